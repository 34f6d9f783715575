/*
 * Tests the trial limit kept in a firststart file in the app's files dir, which holds the first
 * start's time in milliseconds as text. A start 29 days later shows no expiry dialog and keeps the
 * stored time; 31 days later, or with an unreadable file, a dialog appears that back cannot
 * dismiss. A running menu shows a trial popup after at least 30 seconds, and store links are
 * checked as VIEW intents to the Play store page.
 */
package com.braverix.toolbox.trial.file;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.braverix.toolbox.trial.AppTest;
import com.braverix.toolbox.trial.R;
import com.braverix.toolbox.trial.ToolBoxMainUi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

public class FileHandlingTest extends AppTest {
	/**
	 * One day in milliseconds, 86,400,000, computed as a long.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	File file() {
		return new File(app.getFilesDir(), "firststart");
	}

	long firstStart() throws Exception {
		return Long.parseLong(new String(Files.readAllBytes(file().toPath())));
	}

	/**
	 * Backdates the stored first start by the given days, e.g. 31 gives now minus 2,678,400,000
	 * ms.
	 */
	void startedDaysAgo(long days) throws Exception {
		FileWriter f = new FileWriter(file());
		f.write((System.currentTimeMillis() - days * DAY) + "");
		f.close();
	}

	void assertStore(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
	}

	@Test
	public void withinTrial() throws Exception {
		start(ToolBoxMainUi.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The first start writes the current time, so it is within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() - firstStart()) < 60000);
		startedDaysAgo(29);
		long first = firstStart();
		start(ToolBoxMainUi.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(first, firstStart());
	}

	ToolBoxMainUi a;

	/** Starts 31 days after the first start: the expiry dialog, which back leaves showing. */
	AlertDialog expired() throws Exception {
		startedDaysAgo(31);
		a = start(ToolBoxMainUi.class);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your trial version is expired",
				((TextView) d.findViewById(android.R.id.message)).getText().toString());
		// Back must leave the dialog up and the menu running, so only the two buttons decide.
		d.onBackPressed();
		assertTrue(d.isShowing());
		assertFalse(a.isFinishing());
		return d;
	}

	@Test
	public void trialExpired() throws Exception {
		expired().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertStore(a);
		assertTrue(a.isFinishing());
		// Calling expired again starts a fresh menu whose dialog is now the latest; its negative
		// button finishes without opening the store.
		expired().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unreadableFileExpires() throws Exception {
		FileWriter f = new FileWriter(file());
		f.write("x");
		f.close();
		start(ToolBoxMainUi.class);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/**
	 * Matches a showing dialog other than last whose context wraps owner; a dialog's context is a
	 * ContextWrapper around the activity, so its base context is compared.
	 */
	static Dialog shown(Activity owner, Dialog last) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d != last && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == owner)
				return d;
		return null;
	}

	/** Waits up to 45 s for a popup of the owner other than the last one. */
	static Dialog popup(Activity owner, Dialog last) throws Exception {
		long end = System.currentTimeMillis() + 45000;
		while (System.currentTimeMillis() < end) {
			waitFor(200);
			Dialog d = shown(owner, last);
			if (d != null) return d;
		}
		throw new AssertionError("no popup");
	}

	@Test
	public void trialPopup() throws Exception {
		long t = System.currentTimeMillis();
		// A menu left at once: its timer must show nothing
		Activity left = Robolectric.buildActivity(ToolBoxMainUi.class).setup().pause().get();
		a = start(ToolBoxMainUi.class);
		Dialog d = popup(a, null);
		assertTrue(System.currentTimeMillis() - t >= 30000);
		assertTrue(((TextView) d.findViewById(R.id.toasttxt)).getText().toString().contains("trial"));
		waitFor(1000);
		assertNull(shown(left, null));
		t = System.currentTimeMillis();
		// Dismissing restarts the wait, so the next popup again comes no sooner than 30 s; button2
		// then opens the store and leaves its popup up.
		d.findViewById(R.id.button1).performClick();
		assertFalse(d.isShowing());
		Dialog d2 = popup(a, d);
		assertTrue(System.currentTimeMillis() - t >= 30000);
		d2.findViewById(R.id.button2).performClick();
		assertStore(a);
		assertTrue(d2.isShowing());
	}
}
