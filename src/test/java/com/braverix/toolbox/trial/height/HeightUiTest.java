/*
 * Tests the height tool, which reads the accelerometer's z value and a typed distance: the angle
 * label and buttons react to z, start checks the distance field, and stop shows the computed
 * height. The camera test checks that the preview restarts after a pause and resume.
 */
package com.braverix.toolbox.trial.height;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braverix.toolbox.trial.AppTest;
import com.braverix.toolbox.trial.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class HeightUiTest extends AppTest {
	HeightUi a;
	Sensor s;
	EditText d;

	@Before
	public void up() {
		SensorManager m = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(m).addSensor(s);
		a = start(HeightUi.class);
		d = (EditText) a.findViewById(R.id.distanceFromTower);
	}

	/**
	 * Sends an accelerometer reading with only z set, through the activity's own SensorManager.
	 */
	void z(float z) {
		SensorManager m = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(m).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(s).setValues(new float[] {0, 0, z}).build());
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void measures() {
		// z of 1 colours the angle red and disables both buttons; z of 0 enables start again.
		z(1);
		assertEquals(Color.RED, ((TextView) a.findViewById(R.id.angle)).getCurrentTextColor());
		assertFalse(a.findViewById(R.id.btn_start).isEnabled());
		assertFalse(a.findViewById(R.id.btn_stop).isEnabled());
		z(0);
		assertTrue(a.findViewById(R.id.btn_start).isEnabled());
		d.setText("10");
		a.findViewById(R.id.btn_start).performClick();
		// With 10 entered, z of -5 is expected to read Angle 45, and stop to give 9.992 M.
		z(-5);
		assertEquals("Angle 45", text(R.id.angle));
		a.findViewById(R.id.btn_stop).performClick();
		assertEquals("9.992 M ", text(R.id.towerHeight));
	}

	@Test
	public void badDistance() {
		// Empty, zero and a lone dot each set an error on the field.
		a.findViewById(R.id.btn_start).performClick();
		assertEquals("Field empty", String.valueOf(d.getError()));
		d.setText("0");
		a.findViewById(R.id.btn_start).performClick();
		assertEquals("Error value", String.valueOf(d.getError()));
		d.setText(".");
		a.findViewById(R.id.btn_start).performClick();
		assertEquals("Error value", String.valueOf(d.getError()));
	}

	@Test
	public void previewComesBackAfterLeaving() {
		ActivityController<HeightUi> c = Robolectric.buildActivity(HeightUi.class).setup();
		c.pause().resume();
		SurfaceView v = (SurfaceView) ((ViewGroup) c.get().findViewById(R.id.camera_preview)).getChildAt(0);
		// Runs the fake holder's callbacks by hand so the preview starts as it would on a real
		// surface.
		for (SurfaceHolder.Callback k : shadowOf(v).getFakeSurfaceHolder().getCallbacks())
			k.surfaceCreated(v.getHolder());
		assertTrue(shadowOf(HeightUi.mCamera).isPreviewing());
		c.pause().stop().destroy();
	}
}
