/*
 * Feeds accelerometer readings to the vibrometer screen. It measures the height the trace spans by
 * drawing the view onto a Canvas that only records line ends. It also checks that the sensor
 * listener is registered only while the screen is in front.
 */
package com.braverix.toolbox.trial.vibrometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.braverix.toolbox.trial.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class VibrometerUiTest extends AppTest {
	@Test
	public void traceFlatAtRestSwingsWithShake() {
		SensorManager m = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(m).addSensor(s);
		VibrometerUi a = start(VibrometerUi.class);
		float[][] rest = { { 0, 0, 9.81f }, { 0, 9.81f, 0 }, { 0, 0, 9.81f } };
		// The same 9.81 magnitude on a different axis must leave the trace flat, within 1 px.
		for (float[] v : rest) shadowOf(m).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, v).build());
		assertEquals(0, spread(a.myVeiw), 1);
		// Readings with magnitudes of about 14.9, 5 and 13.2 must swing the trace by more than 40
		// px.
		float[][] shake = { { 3, 4, 14 }, { 0, 0, 5 }, { 2, 0, 13 } };
		for (float[] v : shake) shadowOf(m).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, v).build());
		assertTrue(spread(a.myVeiw) > 40);
	}

	@Test
	public void listensOnlyInFront() {
		ShadowSensorManager m = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		m.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<VibrometerUi> c = Robolectric.buildActivity(VibrometerUi.class).setup();
		c.pause();
		assertFalse(m.hasListener(c.get()));
		c.resume();
		assertTrue(m.hasListener(c.get()));
		c.pause().stop().destroy();
	}

	/** The height that the drawn trace spans. */
	static float spread(MyViewVibrometer v) {
		// Any drawn y replaces these start values; if no line is drawn, the result is -2e9.
		float[] r = { 1e9f, -1e9f };
		// onDraw is called straight on a Canvas subclass whose drawLine keeps the least and the
		// greatest y, so nothing is rendered.
		v.onDraw(new Canvas() {
			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint p) {
				r[0] = Math.min(r[0], Math.min(y1, y2));
				r[1] = Math.max(r[1], Math.max(y1, y2));
			}
		});
		return r[1] - r[0];
	}
}
