/*
 * Feeds accelerometer readings to the spirit level through Robolectric's sensor manager. It checks
 * the bubble position, the X and Y labels and whether the ball drifts, before and after
 * calibrating and holding. A second test checks that the view's bitmap keeps being replaced, on a
 * second opening and after a pause and resume.
 */
package com.braverix.toolbox.trial.spiritlevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.braverix.toolbox.trial.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class WaterLevelTest extends AppTest {
	ShadowSensorManager sm;
	/**
	 * Added to the sensor manager before each test, so the activity finds an accelerometer when it
	 * starts.
	 */
	Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	WaterLevel a;

	void feed(float x, float y) {
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
				.setValues(new float[] {x, y, 9.8f}).setTimestamp(1).build());
	}

	// x, y as bubbles, labels and the ball's drift on a draw
	void is(float bx, float by, String lx, String ly, boolean drift) {
		float cx = a.myVeiw.cx, cy = a.myVeiw.cy;
		a.myVeiw.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		assertEquals(bx, a.myVeiw.x, 0.01);
		assertEquals(by, a.myVeiw.y, 0.01);
		assertEquals(lx, a.xvalue.getText().toString());
		assertEquals(ly, a.yvalue.getText().toString());
		// Drift means that both cx and cy grew during the one draw.
		assertEquals(drift, a.myVeiw.cx > cx && a.myVeiw.cy > cy);
	}

	// a label's value, as a number
	static float shown(TextView label) {
		// Drops the four-character "X : " or "Y : " prefix.
		return Float.parseFloat(label.getText().toString().substring(4));
	}

	void zero() {
		assertEquals(0, shown(a.xvalue), 0);
		assertEquals(0, shown(a.yvalue), 0);
	}

	@After
	public void reset() {
		WaterLevel.holdFlag = true; // Hold's state outlives the screen
	}

	@Before
	public void sensor() {
		sm = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sm.addSensor(s);
	}

	@Test
	public void level() {
		a = start(WaterLevel.class);
		// 320x470: x travel (x+10)*256/20, y travel (y+10)*450/20
		feed(-4.25f, 3.5f);
		// The second reading replaces the first, so the labels show 0 rather than a sum or the
		// older value.
		feed(0, 0);
		zero();
		feed(2.25f, -1.25f);
		// x = (2.25 + 10) * 256 / 20 = 156.8; the Y label shows 1.25 for a reading of -1.25, and
		// (1.25 + 10) * 450 / 20 = 253.125.
		is(156.8f, 253.125f, "X : 2.25", "Y : 1.25", true);
		tap(a.calibrate);
		idle(0);
		feed(2.25f, -1.25f);
		// Calibrated on that reading, the same reading now sits at the centre: 10 * 256 / 20 = 128
		// and 10 * 450 / 20 = 225.
		assertEquals(128, a.myVeiw.x, 0.01);
		assertEquals(225, a.myVeiw.y, 0.01);
		zero();
		feed(2.5f, -1.5f);
		// Only the offset from the calibrated reading counts: 0.25 on each axis gives 10.25 * 12.8
		// = 131.2 and 10.25 * 22.5 = 230.625.
		is(131.2f, 230.625f, "X : 0.25", "Y : 0.25", true);
		tap(a.hold);
		idle(0);
		feed(-5.25f, 3.25f);
		// While held, a new reading changes neither bubbles nor labels, and the ball stops
		// drifting.
		is(131.2f, 230.625f, "X : 0.25", "Y : 0.25", false);
	}

	@Test
	public void framesStepOnSecondOpeningAndAfterResume() throws Exception {
		// A whole first lifecycle runs here, so the checks below run on a second opening.
		Robolectric.buildActivity(WaterLevel.class).setup().pause().stop().destroy();
		ActivityController<WaterLevel> c = Robolectric.buildActivity(WaterLevel.class).setup();
		a = c.get();
		for (int round = 0; round < 2; round++) {
			if (round == 1) {
				c.pause();
				waitFor(400); // the frame task ends
				c.resume();
			}
			Bitmap first = a.myVeiw.bitmap;
			// Up to 40 readings 50 ms apart, about two seconds, until a new bitmap appears.
			for (int i = 0; i < 40 && a.myVeiw.bitmap == first; i++) {
				feed(i % 5, -i % 3);
				waitFor(50);
			}
			assertNotSame(first, a.myVeiw.bitmap);
		}
		c.pause().stop().destroy();
	}
}
