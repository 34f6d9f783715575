/*
 * Tests the magnifier's camera controls: the seek bar sets zoom, the plus and minus pads step
 * exposure compensation, the pads keep working after a pause and resume, and a camera that fails
 * to open closes the screen with a toast.
 */
package com.braverix.toolbox.trial.magnifyingglass;

import static org.junit.Assert.*;

import android.hardware.Camera;
import android.widget.SeekBar;

import com.braverix.toolbox.trial.AppTest;
import com.braverix.toolbox.trial.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

public class MagnifyingglassUiTest extends AppTest {
	/** A camera that another app holds. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("busy");
		}
	}

	@Test
	public void zoomAndExposure() {
		// Parameters are set before the screen starts, so it sees zoom supported with a maximum of
		// 30; the seek bar at 60 is then expected to give zoom 20.
		Camera.Parameters p = Camera.open().getParameters();
		p.set("zoom-supported", "true");
		p.set("max-zoom", "30");
		MagnifyingglassUi a = start(MagnifyingglassUi.class);
		((SeekBar) a.findViewById(R.id.seekBar1)).setProgress(60);
		tap(a.findViewById(R.id.plusll));
		tap(a.findViewById(R.id.plusll));
		tap(a.findViewById(R.id.minusll));
		p = MagnifyingglassUi.mCamera.getParameters();
		assertEquals(20, p.getZoom());
		assertEquals(1, p.getExposureCompensation());
		// Eight more taps from 1 would reach 9, but the test expects exposure to stop at 6.
		for (int i = 0; i < 8; i++) tap(a.findViewById(R.id.plusll));
		assertEquals(6, MagnifyingglassUi.mCamera.getParameters().getExposureCompensation());
	}

	@Test
	public void padsWorkAfterLeavingAndComingBack() {
		ActivityController<MagnifyingglassUi> c = Robolectric.buildActivity(MagnifyingglassUi.class).setup();
		c.pause().resume();
		tap(c.get().findViewById(R.id.plusll));
		assertEquals(1, MagnifyingglassUi.mCamera.getParameters().getExposureCompensation());
		c.pause().stop().destroy();
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void busyCameraClosesTheScreen() {
		MagnifyingglassUi a = start(MagnifyingglassUi.class);
		assertTrue(a.isFinishing());
		assertEquals("Camera not available", ShadowToast.getTextOfLatestToast());
	}
}
