package com.braverix.toolbox.trial.decibelmeter;

import java.io.IOException;

import android.media.MediaRecorder;
import android.util.Log;

/**
 * Reads the microphone's level through a MediaRecorder that records into /dev/null.
 */
public class SoundMeter {
	// The weight of each new reading in the moving average.
	static final private double EMA_FILTER = 0.6;

	private MediaRecorder mRecorder = null;
	private double mEMA = 0.0;
	// The last level read: the recorder answers the largest level since its previous call.
	private double mAmp = 0.0;

	public void start() {
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile("/dev/null");
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				Log.e("LOG", "prepare() failed");
			}
			mRecorder.start();
			mEMA = 0.0;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	public double getAmplitude() {
		// Full scale, 32767, gives about 12 units: 4 degrees each on MyVeiwDec's needle.
		if (mRecorder != null)
			return (mAmp = mRecorder.getMaxAmplitude() / 2700.0);
		else
			return 0;
	}

	public double getAmplitudeEMA() {
		mEMA = EMA_FILTER * mAmp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
