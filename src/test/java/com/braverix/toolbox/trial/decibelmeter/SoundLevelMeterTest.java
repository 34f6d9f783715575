/*
 * Feeds the sound meter a steady microphone level through a shadowed MediaRecorder and checks
 * where the needle's y settles. The level sits in a static AtomicInteger shared by the shadow and
 * the test across threads.
 */
package com.braverix.toolbox.trial.decibelmeter;

import static org.junit.Assert.assertEquals;

import android.media.MediaRecorder;

import com.braverix.toolbox.trial.AppTest;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Config(shadows = SoundLevelMeterTest.Mic.class)
public class SoundLevelMeterTest extends AppTest {
	static final AtomicInteger sound = new AtomicInteger();

	/** As Android documents: the largest level since the previous call, then 0 until new sound arrives. */
	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		@Implementation
		protected int getMaxAmplitude() { return sound.getAndSet(0); }
	}

	@Test
	public void needleFollowsMic() throws Exception {
		ActivityController<SoundLevelMeter> c = Robolectric.buildActivity(SoundLevelMeter.class).setup().visible();
		MyVeiwDec v = c.get().myVeiw;
		settle(v, 3000, 1.11);
		settle(v, 30000, 11.11);
		c.destroy();
	}

	/** Sound at the given level goes on until the needle settles. */
	static void settle(MyVeiwDec v, int level, double to) throws Exception {
		// Sets the level again before each 50 ms wait because each read clears it to 0, gives up
		// after 200 rounds, about 10 s, and expects 3000 to settle at 1.11 and 30000 at 11.11.
		for (int i = 0; i < 200 && Math.abs(v.y - to) > 0.05; i++) {
			sound.set(level);
			waitFor(50);
		}
		assertEquals(to, v.y, 0.05);
	}
}
