/*
 * Screen that polls a SoundMeter and moves the MyVeiwDec needle. onCreate stores the screen size
 * in static fields that MyVeiwDec reads, adds the view at the bottom of layout rr, starts the
 * meter and launches AsyncTaskAmplitude. The task's background loop reads the meter every 100 ms
 * and publishes each value as a string. onProgressUpdate, on the UI thread, copies the value into
 * the view's y and redraws. onDestroy stops the meter and clears flagForWhile, the loop's
 * condition.
 */
package com.braverix.toolbox.trial.decibelmeter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.widget.RelativeLayout;

import com.braverix.toolbox.trial.R;

public class SoundLevelMeter extends Activity {
	MyVeiwDec myVeiw;

	RelativeLayout rr;
	SoundMeter soundMeter;
	boolean flagForWhile=true;
	public static int mobDisplayWidth, mobDisplayHeight;
	public static double r;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Display display = getWindowManager().getDefaultDisplay();
		// Set before MyVeiwDec is created, because its onDraw reads these static fields to place
		// the needle.
		mobDisplayWidth = display.getWidth();
		mobDisplayHeight = display.getHeight();
		setContentView(R.layout.sound_level_meter);
		myVeiw = new MyVeiwDec(this);
		rr = (RelativeLayout) findViewById(R.id.rr);
		RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		rr.addView(myVeiw, rLParams);
		Log.v("LOG", "SoundMeter started");
		soundMeter = new SoundMeter();
		soundMeter.start();
		Log.v("LOG", "Thread started");
		
		
		new AsyncTaskAmplitude().execute("");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundMeter.stop();
		flagForWhile = false;
	}
	public class AsyncTaskAmplitude extends AsyncTask<String, String, String> {
		double tempAmp;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			while (flagForWhile) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// getAmplitude is called on each pass before getAmplitudeEMA is read; its own
				// return value is not used.
				soundMeter.getAmplitude();
				tempAmp = soundMeter.getAmplitudeEMA();
				Log.v("LOG", "tempAmp  " + tempAmp);
				// Values travel as strings because the task's progress type is String; they are
				// narrowed to float first, matching the type of MyVeiwDec.y.
				publishProgress("" + (float) tempAmp);

			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			// Runs on the UI thread, so the view can be changed and invalidated directly.
			myVeiw.y = Float.parseFloat(values[0]);
			myVeiw.invalidate();
		}

	}
}
