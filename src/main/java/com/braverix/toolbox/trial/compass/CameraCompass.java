/*
 * Shows the camera preview behind a compass rose and a magnetic-field gauge. onCreate opens the
 * camera into the static mCamera and adds a CameraPreview for it. It then sizes the rose and the
 * bar from the screen, and getDirection registers two listeners. Orientation events rotate the
 * rose, and magnetic events update two text views and the progress bar. The camera is released in
 * onPause and reopened in onResume when mCamera is null, while the sensor listeners stay
 * registered until onDestroy. mCamera is static and is shared with the static releaseCamera and
 * getCameraInstance.
 */
package com.braverix.toolbox.trial.compass;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braverix.toolbox.trial.R;
import com.braverix.toolbox.trial.camarapreviewpack.CameraPreview;

import java.util.List;

public class CameraCompass extends Activity implements View.OnTouchListener{
	ProgressBar progressBar;
	TextView textViewX,textViewY,textViewZ;
	SensorManager mySensorManager;
	 /**
	  * Static, so every instance of this activity and the static helpers below share it; null
	  * means no camera is held.
	  */
	 public static Camera mCamera;
	private CameraPreview mPreview;
	FrameLayout preview;
	LinearLayout goback;
	int mag;
	private RelativeLayout comps;
	/**
	 * tempWidth and tempHeight hold the shorter and the longer screen side, so sizing comes out
	 * the same in either orientation.
	 */
	int mobDisplayWidth,mobDisplayHeight,tempWidth,tempHeight;
	private float compassBearing;
	Animation ani;

	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {

			mCamera.startPreview();

		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameracompass);
		textViewX = (TextView) findViewById(R.id.textViewX);
		textViewY = (TextView) findViewById(R.id.textViewY);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		goback=(LinearLayout)findViewById(R.id.goback);
		goback.setOnTouchListener(this);
		mCamera = getCameraInstance();
		// Create Preview View and set as main view
		mPreview = new CameraPreview(this, mCamera);

		preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.addView(mPreview);
		Display display = getWindowManager().getDefaultDisplay();
		mobDisplayWidth = display.getWidth();
		mobDisplayHeight = display.getHeight();
		// A 1920x1080 landscape screen gives tempWidth 1080 and tempHeight 1920, so the rose
		// becomes 756x756 and the bar 1344 wide.
		if (mobDisplayWidth > mobDisplayHeight) {
			tempWidth = mobDisplayHeight;
			tempHeight = mobDisplayWidth;

		} else {
			tempWidth = mobDisplayWidth;
			tempHeight = mobDisplayHeight;

		}
		comps = (RelativeLayout) findViewById(R.id.comps);
		comps.getLayoutParams().width = (int) (tempWidth * 0.7);
		comps.getLayoutParams().height = (int) (tempWidth * 0.7);
		progressBar.getLayoutParams().width=(int) (tempHeight * 0.7);
		// Runs after comps is found, since the branch with no sensor hides it.
		getDirection();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseCamera();
		// mySensorManager was set by getDirection during onCreate. Both listeners are unregistered
		// here and not in onPause, so sensor updates keep arriving while the activity is paused.
		mySensorManager.unregisterListener(mySensorEventListener);
		mySensorManager.unregisterListener(magneticListener);
	}
	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// onPause released the camera: it opens again, in a new preview.
		if (mCamera == null) {
			mCamera = getCameraInstance();
			mPreview = mPreview.replaceWith(mCamera);
		}
	}
	public static void releaseCamera() {
		// The guard makes a second call, or a call after a failed open, do nothing. Setting null
		// afterwards lets onResume see that it must reopen.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release(); // release the camera for other applications
			mCamera = null;
			
		}
	}
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			
		}
		return c; // returns null if camera is unavailable
	}
	private SensorEventListener mySensorEventListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {

			// bearing is shifted by 90 degrees for the camera view
			compassBearing = (event.values[0]) + 90;
			
			// The from and to angles are equal, so the animation holds the rose at one fixed angle
			// for 1000 ms; for example, azimuth 30 gives bearing 120 and a rotation of 240
			// degrees. The rose is square, so passing height/2 as the x pivot and width/2 as the y
			// pivot still lands on its centre.
			ani = new RotateAnimation(360 - compassBearing, 360 - compassBearing,
					comps.getHeight() / 2, comps.getWidth() / 2);
			ani.setDuration(1000);
			comps.startAnimation(ani);

		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	};

	public void getDirection() {

		mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		List<Sensor> mySensors = mySensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);
		List<Sensor> magneticSensors = mySensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
		

		// When there is no orientation sensor, the rose is hidden and a toast is shown instead,
		// and neither listener is registered.
		if (mySensors.size() > 0) {

			mySensorManager.registerListener(mySensorEventListener,
					mySensors.get(0), SensorManager.SENSOR_DELAY_UI);
			mySensorManager.registerListener(magneticListener, magneticSensors.get(0), SensorManager.SENSOR_DELAY_UI);

		} else {

			comps.setVisibility(View.INVISIBLE);

			Toast.makeText(this, "Direction not found", Toast.LENGTH_LONG)
					.show();

		}
	}
	private SensorEventListener magneticListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {

			// use the strongest of the x, y, z field components
			if (Math.abs(event.values[0]) > Math.abs(event.values[1])) {
				// The outer test compares the raw float magnitudes, while the inner tests compare
				// them truncated to int.
				if ((int) Math.abs(event.values[0]) > (int) Math
						.abs(event.values[2])) {
					mag = (int) Math.abs(event.values[0]);
				} else
					mag = (int) Math.abs(event.values[2]);
			}

			else {
				// For example, values (12.7, -45.3, 20.1) fail the outer test, then 45 > 20 here
				// gives mag 45.
				if ((int) Math.abs(event.values[1]) > (int) Math
						.abs(event.values[2]))
					mag = (int) Math.abs(event.values[1]);
				else
					mag = (int) Math.abs(event.values[2]);
			}
			// Readings are capped at 300 uT, so mag/3 runs from 0 to 100 for the progress bar; mag
			// 45 gives progress 15 by integer division.
			if (mag > 300)
				mag = 300;
			// Both text views show the same value.
			textViewX.setText("" + mag + " uT ");
			textViewY.setText("" + mag + " uT ");
			progressBar.setProgress(mag / 3);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean returnValue = false;
		if (v.getId() == R.id.goback) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				goback.setBackgroundResource(R.drawable.compass2);
				finish();
				break;
			}
			// The method returns true for every event on goback, including ACTION_DOWN, and that
			// is what lets the later ACTION_UP reach this method. Touches on other views return
			// false.
			returnValue = true;
		}
		return returnValue;
	}

}
