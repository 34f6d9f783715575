/*
 * Tests the metal detector screen with a shadowed MediaPlayer that records each start time, so the
 * beep rate is read as the gap between the last two starts. Magnetic readings reach the screen
 * through the shadowed SensorManager; each test builds its own controller and the After method
 * destroys it.
 */
package com.braverix.toolbox.trial.metaldetector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;

import com.braverix.toolbox.trial.AppTest;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@Config(shadows = MetalDetectorUiTest.Beep.class)
public class MetalDetectorUiTest extends AppTest {
	/**
	 * A synchronized Vector, read by the test while it polls.
	 */
	static Vector<Long> starts = new Vector<>();
	static Beep last;

	@Implements(MediaPlayer.class)
	public static class Beep extends ShadowMediaPlayer {
		@Implementation
		protected void start() {
			last = this;
			starts.add(System.currentTimeMillis());
			super.start();
		}
	}

	ActivityController<MetalDetectorUi> c;
	MetalDetectorUi a;
	SensorManager m;
	Sensor s = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

	@Before
	public void up() {
		// Each beep is 100 ms long; starts is cleared because it is static and outlives each test.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(100, 0));
		starts.clear();
		m = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(m).addSensor(s);
		c = Robolectric.buildActivity(MetalDetectorUi.class).setup().visible();
		a = c.get();
	}

	@After
	public void down() { c.destroy(); }

	void field(float x, float y, float z) {
		shadowOf(m).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[] { x, y, z }).build());
	}

	@Test
	public void showsAxesAndStrongest() {
		// Axes are shown cut toward zero, the strongest is 45, and the bar is 45 of 300, 15%; -420
		// shows as 300 with the bar full.
		field(12.7f, -45.2f, 30);
		assertEquals(" 12 | -45 | 30 | 45", a.txtX.getText() + "|" + a.txtY.getText() + "|" + a.txtZ.getText() + "|" + a.txtXYZ.getText());
		assertEquals(15, a.progressBar.getProgress());
		field(0, 0, -420);
		assertEquals(" 300", a.txtXYZ.getText().toString());
		assertEquals(100, a.progressBar.getProgress());
	}

	@Test
	public void beepFasterAndButton() throws Exception {
		// With no field the beeps are at least 750 ms apart; a field of 300 must bring them under
		// 500 ms.
		until(() -> starts.size() >= 3);
		assertTrue(gap() >= 750);
		field(0, 0, 300);
		until(() -> gap() < 500);
		// The sound button stops the player, and a second tap starts beeping again.
		tap(a.sound);
		until(() -> last.getState() == ShadowMediaPlayer.State.END);
		int n = starts.size();
		tap(a.sound);
		until(() -> starts.size() > n);
	}

	@Test
	public void beepStopsWhileAway() throws Exception {
		until(() -> starts.size() >= 1);
		c.pause();
		until(() -> last.getState() == ShadowMediaPlayer.State.END);
		int n = starts.size();
		c.resume();
		until(() -> starts.size() > n);
	}

	/**
	 * Needs at least two starts, which each caller waits for first.
	 */
	static long gap() {
		int n = starts.size();
		return starts.get(n - 1) - starts.get(n - 2);
	}

	/**
	 * Polls every 50 ms for up to 200 rounds, about 10 s, then asserts the condition.
	 */
	static void until(java.util.function.BooleanSupplier ok) throws Exception {
		for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) waitFor(50);
		assertTrue(ok.getAsBoolean());
	}
}
