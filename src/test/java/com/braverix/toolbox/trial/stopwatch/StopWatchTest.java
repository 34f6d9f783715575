/*
 * Runs the stopwatch against real time, with the main looper's clock moved on alongside. It reads
 * the shown time in tenths to check start, laps, pause and reset. It also checks that the reading
 * keeps up when its timer task is held up.
 */
package com.braverix.toolbox.trial.stopwatch;

import static org.junit.Assert.*;

import android.widget.TableRow;
import android.widget.TextView;

import com.braverix.toolbox.trial.AppTest;

import org.junit.Test;

public class StopWatchTest extends AppTest {
	StopWatch a;

	// " HH:MM:SS:T " as tenths
	static int tenths(String t) {
		String[] p = t.trim().split(":");
		// Only seconds and tenths count: " 00:00:12:3 " gives 12 * 10 + 3 = 123, so the tests stay
		// below a minute.
		return Integer.parseInt(p[2]) * 10 + Integer.parseInt(p[3]);
	}

	int now() {
		return tenths(a.txtTime.getText().toString());
	}

	void until(int n) throws Exception {
		// Waits at most 500 * 20 ms, ten seconds.
		for (int i = 0; i < 500 && now() < n; i++)
			pass(20);
	}

	/** Real time passes, and the phone's clock with it. */
	static void pass(long ms) throws Exception {
		for (long t = 0; t < ms; t += 20) {
			Thread.sleep(20);
			idle(20);
		}
	}

	void click(android.view.View v) {
		tap(v);
		idle(0);
	}

	// lap part and the reading shown, of lap row i
	int[] lap(int i) {
		String[] p = ((TextView) ((TableRow) a.table.getChildAt(i)).getChildAt(0)).getText().toString()
				.substring(5).split(" - ");
		return new int[] {tenths(p[0]), tenths(p[1])};
	}

	@Test
	public void watch() throws Exception {
		a = start(StopWatch.class);
		assertEquals(" 00:00:00:0 ", a.txtTime.getText().toString());
		click(a.bStart);
		assertEquals("Lap", a.bstop.getText().toString());
		until(3);
		click(a.bstop);
		until(lap(0)[1] + 4);
		click(a.bstop);
		assertEquals(2, a.table.getChildCount());
		assertEquals(lap(0)[1], lap(0)[0]);
		// The second lap's part is the difference between the two readings.
		assertEquals(lap(1)[1] - lap(0)[1], lap(1)[0]);
		assertTrue(lap(1)[0] >= 4);
		click(a.bStart);
		assertEquals("Start", a.bStart.getText().toString());
		pass(300);
		int t = now();
		pass(400);
		// Paused: 400 ms later the reading is unchanged.
		assertEquals(t, now());
		click(a.bstop);
		assertEquals(" 00:00:00:0 ", a.txtTime.getText().toString());
		assertEquals(0, a.table.getChildCount());
		click(a.bStart);
		until(2);
		click(a.bstop);
		assertEquals(lap(0)[1], lap(0)[0]);
	}

	@Test
	public void keepsToTheClock() throws Exception {
		a = start(StopWatch.class);
		click(a.bStart);
		until(1);
		idle(1000); // the clock task is held up for a second, as on a busy phone
		pass(300);
		// The watch started at 0.1 s or more, then the clock was held up for 1 s and 0.3 s more
		// passed. At least 1.1 s therefore shows that the reading follows the clock rather than
		// counting its ticks.
		assertTrue(now() >= 11);
	}
}
