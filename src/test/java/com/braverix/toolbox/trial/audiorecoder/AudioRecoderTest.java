/*
 * Exercises the voice recorder screen through Robolectric's media and visualizer shadows:
 * recording to a file, picking saved files from a list, playback with pause and seek, the
 * visualizer's drawing, and the clock text that a background loop updates. Every data source
 * reports 61000 ms, so playback clocks count down from 00:01:01. Tests read private fields by
 * reflection, wait in real time for the clock, and set breakFlag where a countdown would still
 * run.
 */
package com.braverix.toolbox.trial.audiorecoder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import com.braverix.toolbox.trial.AppTest;
import com.braverix.toolbox.trial.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioRecoderTest extends AppTest {
	AudioRecoder a;
	File dir;

	@Before
	public void up() {
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(61000, 0));
		dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
		a = start(AudioRecoder.class);
	}

	/** A microphone that another app holds. */
	@Implements(MediaRecorder.class)
	public static class BusyMic extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			throw new IllegalStateException("busy");
		}
	}

	/**
	 * Polls every 50 ms for up to 160 rounds, about 8 s, then asserts the text.
	 */
	void clock(String s) throws Exception {
		for (int i = 0; i < 160 && !s.equals(a.txt.getText().toString()); i++) waitFor(50);
		assertEquals(s, a.txt.getText().toString());
	}

	@Test
	public void records() throws Exception {
		a.recordButton.performClick();
		MediaRecorder r = ReflectionHelpers.getField(a, "recorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(r).getState());
		// The file lands in the AudioRecorder folder on external storage, named by 13 digits.
		assertTrue(shadowOf(r).getOutputPath().matches(dir + "/\\d{13}\\.mp4"));
		clock(" 00:00:01 ");
		a.recordButton.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(r).getState());
	}

	@Test
	public void listPlaysAndDraws() throws Exception {
		dir.mkdirs();
		new File(dir, "1.mp4").createNewFile();
		new File(dir, "2.mp4").createNewFile();
		tap(a.listbtn);
		ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.mylist);
		assertEquals(2, lv.getCount());
		String f = (String) lv.getItemAtPosition(1);
		// Plays the second entry, its name read from the adapter so the check does not depend on
		// list order.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertEquals(toDataSource(dir + "/" + f), shadowOf(a.mediaPlayer).getDataSource());
		assertTrue(a.mediaPlayer.isPlaying());
		clock(" 00:00:59 ");
		View v = a.findViewById(R.id.visualizerView);
		// The view's Visualizer shadow lets the test supply wave and FFT bytes and fire captures
		// by hand.
		ShadowVisualizer sv = shadowOf((Visualizer) ReflectionHelpers.getField(v, "mVisualizer"));
		int[] fft = {0};
		sv.setSource(new ShadowVisualizer.VisualizerSource() {
			public int getWaveForm(byte[] b) { Arrays.fill(b, (byte) 200); return 0; }
			public int getFft(byte[] b) { Arrays.fill(b, (byte) fft[0]); return 0; }
		});
		List<Integer> drawn = new ArrayList<>();
		float[][] last = {null};
		// Records only drawLines calls: each one's colour and the points of the last.
		Canvas c = new Canvas() {
			public void drawLines(float[] p, Paint paint) { drawn.add(paint.getColor()); last[0] = p; }
		};
		sv.triggerDataCapture();
		assertTrue(shadowOf(v).wasInvalidated());
		v.draw(c);
		fft[0] = 100;
		sv.triggerDataCapture();
		v.draw(c);
		// Two captures and draws, with FFT bytes 0 then 100, are expected to give three line
		// calls: alpha 88, a different colour, then white at alpha 188.
		assertEquals(3, drawn.size());
		assertEquals(88, Color.alpha(drawn.get(0)));
		assertNotEquals(drawn.get(0), drawn.get(1));
		assertEquals(Color.argb(188, 255, 255, 255), (int) drawn.get(2));
		float[] p = last[0];
		// The last line ends at the right edge and 22% down, within one pixel.
		assertEquals(v.getWidth(), p[p.length - 2], 0.01);
		assertEquals(v.getHeight() * 0.22f, p[p.length - 1], 1);
		a.breakFlag = true; // ends the countdown
	}

	@Test
	public void playPauseSeekStop() throws Exception {
		a.recordButton.performClick();
		a.recordButton.performClick();
		tap(a.playpause);
		MediaPlayer m = a.mediaPlayer;
		// Recording then stopping first gives the play button pathForPlay to load.
		assertEquals(toDataSource(a.pathForPlay), shadowOf(m).getDataSource());
		assertTrue(m.isPlaying());
		tap(a.playpause);
		assertFalse(m.isPlaying());
		int p = m.getCurrentPosition();
		// While paused, next moves 6100 ms ahead and back returns by the same; idle(0) runs what
		// the taps posted.
		tap(a.next);
		idle(0);
		assertEquals(p + 6100, m.getCurrentPosition());
		tap(a.back);
		idle(0);
		assertEquals(p, m.getCurrentPosition());
		tap(a.playpause);
		tap(a.stop);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(m).getState());
		waitFor(2500);
		assertEquals(" 00:00:00 ", a.txt.getText().toString());
	}

	@Test
	@Config(shadows = BusyMic.class)
	public void failedRecordingOrLoadingCrashesNothing() {
		// BusyMic makes start throw, so recorder is left null; a play source that throws
		// IOException must also leave mediaPlayer null.
		a.recordButton.performClick();
		assertNull(ReflectionHelpers.getField(a, "recorder"));
		a.recordButton.performClick();
		ShadowMediaPlayer.addException(toDataSource(a.pathForPlay), new IOException("no file"));
		tap(a.playpause);
		assertNull(a.mediaPlayer);
	}

	@Test
	public void newFileRestartsTheClock() throws Exception {
		dir.mkdirs();
		new File(dir, "1.mp4").createNewFile();
		List<String> shown = new ArrayList<>();
		// Opens the same file twice, the second time after the first countdown reached 01:00, so
		// the watcher added then sees only the restart.
		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				clock(" 00:01:00 ");
				waitFor(500); // the first clock sleeps
				a.txt.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int st, int c, int n) {}
					public void onTextChanged(CharSequence s, int st, int b, int c) { shown.add(s.toString()); }
					public void afterTextChanged(Editable e) {}
				});
			}
			tap(a.listbtn);
			ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.mylist);
			lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		}
		// Waits up to 5 s for three changes: the clock restarts at 01:01 and counts down.
		for (int i = 0; i < 100 && shown.size() < 3; i++) waitFor(50);
		assertEquals(Arrays.asList(" 00:01:01 ", " 00:01:00 ", " 00:00:59 "), shown.subList(0, 3));
		a.breakFlag = true;
	}

	@Test
	public void leavingEndsTheClock() throws Exception {
		// Built directly, not through start, so the test runs the teardown itself.
		ActivityController<AudioRecoder> c = Robolectric.buildActivity(AudioRecoder.class).setup();
		a = c.get();
		a.recordButton.performClick();
		clock(" 00:00:01 ");
		c.pause().stop().destroy();
		// Once destroyed the recording clock stops, so 1.5 s later it still reads one second.
		waitFor(1500);
		assertEquals(" 00:00:01 ", a.txt.getText().toString());
	}
}
