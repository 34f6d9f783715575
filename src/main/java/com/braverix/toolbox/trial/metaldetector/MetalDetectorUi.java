/*
 * Shows the magnetometer's three axis readings and the largest absolute one, capped at 300, as
 * digits in an LED typeface and a progress bar, and plays a repeating beep whose pace follows that
 * value. onSensorChanged writes the shared mag field on the main thread, while a background
 * AsyncTaskAudio reads it and keeps beeping as long as soundButtonFlag stays true. Clearing the
 * flag from pause, destroy or the speaker button ends the loop, and onResume starts a new task
 * only if the beep was on when the screen was left.
 */
package com.braverix.toolbox.trial.metaldetector;

import android.app.Activity;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverix.toolbox.trial.R;

public class MetalDetectorUi extends Activity implements SensorEventListener, View.OnClickListener {
		private SensorManager mSensorManager;
		private Sensor mMagneticField;
		TextView txtXYZ,txtX,txtY,txtZ;
		int mobDisplayWidth,mobDisplayHeight;
		ProgressBar progressBar;
		int mag=1;
		
		Typeface tf;
		RelativeLayout sound;
		/**
		 * Written on the main thread and read by the background beep loop; volatile makes a
		 * cleared flag visible to that loop on its next pass.
		 */
		volatile boolean soundButtonFlag=true;
		// Whether the beep was on when the screen was left, so that it comes back on resume.
		boolean soundOnResume;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.metaldetectorui);
			
			sound=(RelativeLayout) findViewById(R.id.sound);
			sound.setOnClickListener(this);
			
			mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
			mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

			Display display = getWindowManager().getDefaultDisplay(); 
			mobDisplayWidth = display.getWidth();
			mobDisplayHeight = display.getHeight();

			// Must run after the display width is read, since init sizes the progress bar to 70%
			// of it (a 1080-pixel screen gives 756), and before the typeface calls, which use the
			// text views it looks up.
			init();

			tf=Typeface.createFromAsset(getAssets(), "fonts/LED.ttf");
			txtXYZ.setTypeface(tf);
			txtX.setTypeface(tf);
			txtY.setTypeface(tf);
			txtZ.setTypeface(tf);
			
			new AsyncTaskAudio().execute("");
		}
		
		public void init(){
			
			txtX=(TextView)findViewById(R.id.txtX);
			txtY=(TextView)findViewById(R.id.txtY);
			txtZ=(TextView)findViewById(R.id.txtZ);
			progressBar=(ProgressBar)findViewById(R.id.progressBar);
			progressBar.getLayoutParams().width=(int)(mobDisplayWidth*0.7);
			txtXYZ=(TextView)findViewById(R.id.txtXYZ);
			}

		@Override
		protected void onResume() {
			super.onResume();
			mSensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_UI);
			if(soundOnResume){
				soundButtonFlag=true;
				new AsyncTaskAudio().execute("");
			}
		}

		@Override
		protected void onPause() {
			super.onPause();
			mSensorManager.unregisterListener(this);
			// The beep loop ends while the screen is away.
			soundOnResume=soundButtonFlag;
			soundButtonFlag=false;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}


		@Override
		public void onSensorChanged(SensorEvent event) {
			Log.v("LOG"," X "+event.values[0]);
			Log.v("LOG"," Y "+event.values[1]);
			Log.v("LOG"," Z "+event.values[2]);

			txtX.setText(" "+(int)event.values[0]+" ");
			txtY.setText(" "+(int)event.values[1]+" ");
			txtZ.setText(" "+(int)event.values[2]+" ");

			// Use the largest absolute axis value as the field strength
			if(Math.abs(event.values[0])>Math.abs(event.values[1])){
				if(((int)Math.abs(event.values[0]))>((int)Math.abs(event.values[2]))){
					mag=(int)Math.abs(event.values[0]);
				}else{
					mag=(int)Math.abs(event.values[2]);
				}
			}else{
				if(((int)Math.abs(event.values[1]))>((int)Math.abs(event.values[2]))){
					mag=(int)Math.abs(event.values[1]);
					}else{
						mag=(int)Math.abs(event.values[2]);
					}
			}
		
			// The cap keeps progress at most 100 (300/3) and the beep gap in doInBackground at
			// least 800-600=200 ms; a reading of 150 gives progress 50 and a 500 ms gap.
			if(mag>300){
				mag=300;
			}
			progressBar.setProgress((mag/3));
			txtXYZ.setText(" "+mag);
					
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			Log.v("LOG", "onDestroy");
			
			soundButtonFlag=false;

		}

		

		@Override
		public void onClick(View v) {

			if(v.getId()==R.id.sound){
				// Turning the beep off only clears the flag, so the running task stops after its
				// current sleep; turning it on starts a fresh task with its own player.
				if(soundButtonFlag){
					sound.setBackgroundResource(R.drawable.speakeroff);
					soundButtonFlag=false;

					}else{
				sound.setBackgroundResource(R.drawable.speakeron);
					soundButtonFlag=true;
				new AsyncTaskAudio().execute("");
					}
			}
			
		}
		
		private class AsyncTaskAudio extends AsyncTask<String, String, String> {

			MediaPlayer mPlayer;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the main thread before doInBackground, so the player exists before the
				// loop first starts it.
				mPlayer = MediaPlayer.create(MetalDetectorUi.this, R.raw.beep);
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Log.v("LOG", "onPostExecute");
				
				// Runs on the main thread once the loop sees the flag cleared; each task stops and
				// releases only the player it created.
				mPlayer.stop();
				mPlayer.release();
				
			}
			
			@Override
			protected String doInBackground(String... params) {
				
				// Beep faster the stronger the field
				while(soundButtonFlag){
					mPlayer.start();
						try {
							// mag is read anew on each pass, so a stronger field shortens the next
							// gap, from 800 ms at zero down to 200 ms at the cap.
							Thread.sleep(800-mag*2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						mPlayer.pause();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}
		}
		
		
	}
