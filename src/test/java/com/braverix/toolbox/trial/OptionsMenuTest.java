/*
 * Drives the main menu's options: the settings dialog's three colour pickers, the about screen's
 * rating star and the exit item. Each test starts the menu with the first colour seeded in default
 * preferences and opens dialogs through the activity's shadowed menu. Results are read back from
 * preferences, the settings swatches and the menu's gradient background.
 */
package com.braverix.toolbox.trial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.braverix.toolbox.trial.about.About_Ui;
import com.braverix.toolbox.trial.colorpickerview.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OptionsMenuTest extends AppTest {
	SharedPreferences prefs;
	ToolBoxMainUi a;
	Dialog s;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Seeded before the start so the menu reads it; the other two keys stay unset.
		prefs.edit().putInt("dialog1", 0xff112233).commit();
		a = start(ToolBoxMainUi.class);
	}

	/**
	 * Opens settings and keeps that dialog in s for later checks, then clicks one colour button
	 * and lets the main looper run briefly so the picker it posts is shown as the latest dialog.
	 */
	ColorPickerDialog pick(int button) {
		shadowOf(a).clickMenuItem(R.id.settings);
		s = ShadowDialog.getLatestDialog();
		s.findViewById(button).performClick();
		idle(10);
		return (ColorPickerDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The gradient's colours: the menu background holds one per saved colour in order, while a
	 * swatch holds the same colour at both ends.
	 */
	static int[] bg(View v) {
		return ((GradientDrawable) v.getBackground()).getColors();
	}

	static int panel(Dialog d, int id) {
		return ((ColorDrawable) d.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void okStoresColourAndNextStartUsesIt() {
		int[] btn = { R.id.firstcolor, R.id.secondcolor, R.id.thirdcolor };
		int[] sw = { R.id.firstcolorll, R.id.secondtcolorll, R.id.thirdcolorll };
		int[] c = new int[3];
		for (int i = 0; i < 3; i++) {
			ColorPickerDialog d = pick(btn[i]);
			// Only the first key was seeded, so keys two and three are expected to start as opaque
			// white.
			int old = i == 0 ? 0xff112233 : 0xffffffff;
			assertEquals(old, d.getColor());
			assertEquals(old, panel(d, R.id.old_color_panel));
			// A press on the picker changes its colour, so the new panel must differ from the old.
			touch(d.findViewById(R.id.color_picker_view), MotionEvent.ACTION_DOWN);
			c[i] = d.getColor();
			assertNotEquals(old, c[i]);
			assertEquals(c[i], panel(d, R.id.new_color_panel));
			d.getButton(Dialog.BUTTON_POSITIVE).performClick();
			idle(10);
			assertEquals(c[i], prefs.getInt("dialog" + (i + 1), 0));
			assertArrayEquals(new int[] { c[i], c[i] }, bg(s.findViewById(sw[i])));
			assertEquals(c[i], bg(a.findViewById(R.id.menull))[i]);
		}
		// A fresh start must read all three saved colours back into the menu background.
		assertArrayEquals(c, bg(start(ToolBoxMainUi.class).findViewById(R.id.menull)));
	}

	@Test
	public void cancelKeepsColourAndSaveCloses() {
		ColorPickerDialog d = pick(R.id.firstcolor);
		touch(d.findViewById(R.id.color_picker_view), MotionEvent.ACTION_DOWN);
		d.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertFalse(d.isShowing());
		assertEquals(0xff112233, prefs.getInt("dialog1", 0));
		assertEquals(0xff112233, bg(s.findViewById(R.id.firstcolorll))[0]);
		s.findViewById(R.id.savebutton).performClick();
		assertFalse(s.isShowing());
	}

	@Test
	public void aboutStarOpensStore() {
		shadowOf(a).clickMenuItem(R.id.about);
		View star = next(a, About_Ui.class).findViewById(R.id.btnrating);
		touch(star, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.star2, shadowOf(star.getBackground()).getCreatedFromResId());
		touch(star, MotionEvent.ACTION_UP);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("com.braverix.toolbox", i.getData().getQueryParameter("id"));
	}

	@Test
	public void exitFinishes() {
		shadowOf(a).clickMenuItem(R.id.exit);
		assertTrue(a.isFinishing());
	}
}
