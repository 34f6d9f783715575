/*
 * Shows a compass rose that turns with the device heading, plus a button that opens CameraCompass.
 * onCreate sizes the rose to 70% of the shorter screen side and its surrounding layout to the full
 * shorter side. getDirection then registers one orientation listener whose events rotate the rose.
 * The listener is unregistered only in onDestroy, so it stays registered while CameraCompass is in
 * front. Touching the camera button starts CameraCompass when the finger is lifted.
 */
package com.braverix.toolbox.trial.compass;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braverix.toolbox.trial.R;

import java.util.List;

public class MainActivity extends Activity implements View.OnTouchListener {
	private RelativeLayout comps;
	private float compassBearing;
	Animation ani;
	int mobDisplayWidth, mobDisplayHeight, tempWidth;
	RelativeLayout relativeLayoutcam;
	RelativeLayout recomp;
	Boolean compassThreadCondition = true;
	Boolean animationCondition = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Display display = getWindowManager().getDefaultDisplay();
		mobDisplayWidth = display.getWidth();
		mobDisplayHeight = display.getHeight();
		// tempWidth is the shorter side, for example 1080 on a 1080x1920 screen, which makes the
		// rose 756x756 and recomp 1080x1080.
		if (mobDisplayWidth > mobDisplayHeight) {
			tempWidth = mobDisplayHeight;

		} else {
			tempWidth = mobDisplayWidth;

		}
		comps = (RelativeLayout) findViewById(R.id.comps);
		comps.getLayoutParams().width = (int) (tempWidth * 0.7);
		comps.getLayoutParams().height = (int) (tempWidth * 0.7);
		recomp = (RelativeLayout) findViewById(R.id.recomp);
		recomp.getLayoutParams().width = tempWidth;
		recomp.getLayoutParams().height = tempWidth;
		relativeLayoutcam = (RelativeLayout) findViewById(R.id.relativeLayoutcam);
		relativeLayoutcam.setOnTouchListener(this);
		getDirection();

	}

	private SensorEventListener mySensorEventListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {

			// Unlike CameraCompass, this uses the raw azimuth with no 90-degree shift.
			compassBearing = (event.values[0]);
			// Equal from and to angles place the rose at one angle for 1000 ms; azimuth 90 gives a
			// rotation of 270 degrees. Each event replaces the running animation with a new one.
			ani = new RotateAnimation(360 - compassBearing, 360 - compassBearing,
					comps.getHeight() / 2, comps.getWidth() / 2);
			ani.setDuration(1000);
			comps.startAnimation(ani);

		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	};

	@Override
	protected void onDestroy() {
		// The manager is looked up again here because getDirection keeps it only in a local
		// variable.
		super.onDestroy();
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(mySensorEventListener);
	}

	public void getDirection() {

		SensorManager mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		List<Sensor> mySensors = mySensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);

		// Without an orientation sensor the rose is hidden and a toast is shown, and no listener
		// is registered.
		if (mySensors.size() > 0) {

			mySensorManager.registerListener(mySensorEventListener,
					mySensors.get(0), SensorManager.SENSOR_DELAY_UI);

		} else {

			comps.setVisibility(View.INVISIBLE);

			Toast.makeText(this, "Direction not found", Toast.LENGTH_LONG)
					.show();

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean returnValue = false;
		if (v.getId() == R.id.relativeLayoutcam) {
			// ACTION_DOWN and ACTION_UP both set the same drawable; only ACTION_UP opens
			// CameraCompass.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				relativeLayoutcam
						.setBackgroundResource(R.drawable.cam);
				break;
			case MotionEvent.ACTION_UP:
				relativeLayoutcam
						.setBackgroundResource(R.drawable.cam);
				Intent i = new Intent(MainActivity.this, CameraCompass.class);
				startActivity(i);
				break;
			}
			// Returning true for every event on this view, ACTION_DOWN included, is what lets the
			// later ACTION_UP arrive here.
			returnValue = true;
		}
		return returnValue;
	}

}
