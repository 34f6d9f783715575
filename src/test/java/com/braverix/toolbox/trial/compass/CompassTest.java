/*
 * Checks the compass screens against sensors added to the shadowed SensorManager: the dial's
 * rotation for an orientation reading, the hidden dial when no orientation sensor exists, the
 * camera compass with its magnetic strength readout, and listener cleanup on leaving. Readings go
 * in through feed, and dial angles come back out of the view's running animation through turn.
 */
package com.braverix.toolbox.trial.compass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braverix.toolbox.trial.AppTest;
import com.braverix.toolbox.trial.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

public class CompassTest extends AppTest {
	ShadowSensorManager sm;
	Sensor ori, mag;

	@Before
	public void sensors() {
		// Sensors are created here but added per test before the start, so noSensorHidesDial can
		// run with none.
		sm = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		ori = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
	}

	void feed(Sensor s, float... v) {
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(v).build(), s);
	}

	/** The dial's rotation in degrees, 0..360. */
	static float turn(View v) {
		Animation a = v.getAnimation();
		Transformation t = new Transformation();
		// Samples the animation at time 0; the matrix's scale-x and skew-y entries hold the cosine
		// and sine of the angle, so atan2 gives it in -180..180, and adding 360 then taking the
		// remainder maps it to 0..360, e.g. -30 becomes 330.
		a.getTransformation(0, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return (float) (Math.toDegrees(Math.atan2(m[3], m[0])) + 360) % 360;
	}

	@Test
	public void dialTurnsAgainstBearing() {
		sm.addSensor(ori);
		MainActivity a = start(MainActivity.class);
		feed(ori, 30, 0, 0);
		// A bearing of 30 is expected to turn the dial to 330.
		assertEquals(330, turn(a.findViewById(R.id.comps)), .1);
	}

	@Test
	public void noSensorHidesDial() {
		MainActivity a = start(MainActivity.class);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.comps).getVisibility());
		assertEquals("Direction not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraCompass() {
		sm.addSensor(ori);
		sm.addSensor(mag);
		MainActivity m = start(MainActivity.class);
		tap(m.findViewById(R.id.relativeLayoutcam));
		CameraCompass c = next(m, CameraCompass.class);
		SurfaceView p = (SurfaceView) ((ViewGroup) c.findViewById(R.id.camera_preview)).getChildAt(0);
		// Robolectric's fake holder calls no callbacks itself, so they are run by hand to start
		// the preview.
		for (SurfaceHolder.Callback cb : shadowOf(p).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(p.getHolder());
		assertTrue(shadowOf(CameraCompass.mCamera).isPreviewing());
		feed(ori, 30, 0, 0);
		assertEquals(240, turn(c.findViewById(R.id.comps)), .1);
		TextView x = (TextView) c.findViewById(R.id.textViewX);
		ProgressBar bar = (ProgressBar) c.findViewById(R.id.progressBar);
		feed(mag, 10, -150, 20);
		// The test expects the largest axis magnitude, 150, with the bar at 150 of 300, 50%; 450
		// is shown as 300 with the bar full.
		assertEquals("150 uT ", x.getText().toString());
		assertEquals(50, bar.getProgress());
		feed(mag, 10, 20, 450);
		assertEquals("300 uT ", x.getText().toString());
		assertEquals(100, bar.getProgress());
		tap(c.findViewById(R.id.goback));
		assertTrue(c.isFinishing());
	}

	@Test
	public void leavingStopsSensorsAndReturningShowsCamera() {
		sm.addSensor(ori);
		sm.addSensor(mag);
		ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<CameraCompass> c = Robolectric.buildActivity(CameraCompass.class).setup();
		// Pausing and resuming first checks that the preview comes back after leaving.
		c.pause().resume();
		SurfaceView p = (SurfaceView) ((ViewGroup) c.get().findViewById(R.id.camera_preview)).getChildAt(0);
		for (SurfaceHolder.Callback cb : shadowOf(p).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(p.getHolder());
		assertTrue(shadowOf(CameraCompass.mCamera).isPreviewing());
		c.pause().stop().destroy();
		m.pause().stop().destroy();
		// Destroying both screens must unregister every sensor listener.
		assertTrue(sm.getListeners().isEmpty());
	}
}
