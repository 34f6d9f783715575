package com.braverix.toolbox.trial.decibelmeter;

import static org.junit.Assert.assertEquals;

import android.media.MediaRecorder;

import com.braverix.toolbox.trial.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Config(shadows = SoundLevelMeterTest.Mic.class)
public class SoundLevelMeterTest extends AppTest {
	static volatile int level;

	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		@Implementation
		protected int getMaxAmplitude() { return level; }
	}

	@Test
	public void needleFollowsMic() throws Exception {
		level = 3000;
		ActivityController<SoundLevelMeter> c = Robolectric.buildActivity(SoundLevelMeter.class).setup().visible();
		MyVeiwDec v = c.get().myVeiw;
		settle(v, 1.11);
		level = 30000;
		settle(v, 11.11);
		c.destroy();
	}

	static void settle(MyVeiwDec v, double to) throws Exception {
		for (int i = 0; i < 200 && Math.abs(v.y - to) > 0.05; i++) waitFor(50);
		assertEquals(to, v.y, 0.05);
	}
}
