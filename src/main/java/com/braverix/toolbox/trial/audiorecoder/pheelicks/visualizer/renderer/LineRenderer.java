package com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer.AudioData;
import com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer.FFTData;

/**
 * Draws a waveform as one line across the view, silence on the middle line, and the same line
 * again with the flash paint while the FFT capture is loud.
 */
public class LineRenderer {
	/** Magnitude of the strongest band, of about 181 at most, from which the sound is loud. */
	private static final int LOUD = 64;

	private Paint mLinePaint;
	private Paint mFlashPaint;
	private boolean mCycleColor;
	private float mHue;

	public LineRenderer(Paint linePaint, Paint flashPaint, boolean cycleColor) {
		mLinePaint = linePaint;
		mFlashPaint = flashPaint;
		mCycleColor = cycleColor;
	}

	/**
	 * Each call moves the line's hue on by 2 degrees when cycling, and keeps the line paint's
	 * alpha.
	 */
	public void render(Canvas canvas, AudioData audio, FFTData fft, Rect rect) {
		if (mCycleColor) {
			mHue = (mHue + 2) % 360;
			mLinePaint.setColor(Color.HSVToColor(mLinePaint.getAlpha(), new float[] { mHue, 1f, 1f }));
		}
		byte[] bytes = audio.bytes;
		float[] points = new float[(bytes.length - 1) * 4];
		// Samples are unsigned 8-bit, 128 being silence.
		for (int i = 0; i < bytes.length - 1; i++) {
			points[i * 4] = rect.width() * i / (float) (bytes.length - 1);
			points[i * 4 + 1] = rect.height() / 2f - ((bytes[i] & 0xff) - 128) * rect.height() / 256f;
			points[i * 4 + 2] = rect.width() * (i + 1) / (float) (bytes.length - 1);
			points[i * 4 + 3] = rect.height() / 2f - ((bytes[i + 1] & 0xff) - 128) * rect.height() / 256f;
		}
		canvas.drawLines(points, mLinePaint);
		if (isLoud(fft)) {
			canvas.drawLines(points, mFlashPaint);
		}
	}

	/**
	 * FFT bytes hold the DC and Nyquist parts first, then a real and imaginary pair for each band.
	 */
	private boolean isLoud(FFTData fft) {
		if (fft.bytes == null) {
			return false;
		}
		for (int k = 2; k + 1 < fft.bytes.length; k += 2) {
			if (Math.hypot(fft.bytes[k], fft.bytes[k + 1]) >= LOUD) {
				return true;
			}
		}
		return false;
	}
}
