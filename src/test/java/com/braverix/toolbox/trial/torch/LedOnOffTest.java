/*
 * Checks the torch screen. The flash toggle opens the camera in torch mode and releases it on the
 * next tap, or shows a toast when the device has no flash. The screen toggle shows and hides a
 * cover button. The lock holds a wake lock while the screen is in front and lets it go on pause
 * and on destroy.
 */
package com.braverix.toolbox.trial.torch;

import static android.content.pm.PackageManager.FEATURE_CAMERA_FLASH;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.braverix.toolbox.trial.AppTest;
import com.braverix.toolbox.trial.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LedOnOffTest extends AppTest {
	LedOnOff a;

	@Before
	public void open() {
		a = start(LedOnOff.class);
	}

	void flash(boolean has) {
		// The feature is set before the tap, so each test chooses whether the device reports a
		// flash.
		shadowOf(app.getPackageManager()).setSystemFeature(FEATURE_CAMERA_FLASH, has);
		tap(a.togBtnflash);
		idle(0);
	}

	@Test
	public void torch() {
		flash(true);
		Camera c = a.cam;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, c.getParameters().getFlashMode());
		assertTrue(shadowOf(c).isPreviewing());
		flash(true);
		// The second tap turns the torch off: it clears the field and releases the camera still
		// kept in c.
		assertNull(a.cam);
		assertTrue(shadowOf(c).isReleased());
	}

	@Test
	public void noFlash() {
		flash(false);
		assertEquals("No Flashlight", ShadowToast.getTextOfLatestToast());
		assertNull(a.cam);
	}

	@Test
	public void cover() {
		tap(a.togBtnscreen);
		idle(0);
		assertEquals(VISIBLE, a.tBtn.getVisibility());
		tap(a.tBtn);
		idle(0);
		assertEquals(INVISIBLE, a.tBtn.getVisibility());
		// Tapping the cover also unchecks the screen toggle, so the next toggle tap shows the
		// cover again.
		assertFalse(a.togBtnscreen.isChecked());
		flash(true); // the torch's state doesn't matter
		for (int v : new int[] {VISIBLE, INVISIBLE}) {
			tap(a.togBtnscreen);
			idle(0);
			assertEquals(v, a.tBtn.getVisibility());
		}
	}

	@Test
	public void lock() {
		tap(a.lock);
		idle(0);
		assertTrue(a.wakeLock.isHeld());
		assertEquals(R.drawable.lock, shadowOf(a.lockicon.getBackground()).getCreatedFromResId());
		tap(a.lock);
		idle(0);
		assertFalse(a.wakeLock.isHeld());
		assertEquals(R.drawable.unlock, shadowOf(a.lockicon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void lockLetsGoWhileAway() {
		ActivityController<LedOnOff> c = Robolectric.buildActivity(LedOnOff.class).setup();
		LedOnOff b = c.get();
		tap(b.lock);
		idle(0);
		c.pause();
		assertFalse(b.wakeLock.isHeld());
		c.resume();
		assertTrue(b.wakeLock.isHeld());
		c.pause().stop().destroy();
		assertFalse(b.wakeLock.isHeld());
	}
}
