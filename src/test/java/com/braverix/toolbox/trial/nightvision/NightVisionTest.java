/*
 * Drives the night-vision screen through Robolectric. It opens the activity and fires the preview
 * surface's creation by hand. It then moves the zoom and brightness bars and checks what reaches
 * the camera's parameters. Last, it pauses and resumes to check that the camera is released and
 * that a camera previews again.
 */
package com.braverix.toolbox.trial.nightvision;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.braverix.toolbox.trial.AppTest;
import com.braverix.toolbox.trial.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

public class NightVisionTest extends AppTest {
	@Test
	public void zoomAndExposure() {
		// Zoom support and a 30-step maximum are set before the activity opens its camera; the
		// zoom of 20 asserted later rests on them.
		Camera.Parameters p = Camera.open().getParameters();
		p.set("zoom-supported", "true");
		p.set("max-zoom", "30");
		ActivityController<NightVision> c = Robolectric.buildActivity(NightVision.class).setup().visible();
		NightVision a = c.get();
		Camera cam = NightVision.mCamera;
		// the surface appears, as on a phone
		SurfaceView v = (SurfaceView) ((FrameLayout) a.findViewById(R.id.camera_p)).getChildAt(0);
		FakeSurfaceHolder h = shadowOf(v).getFakeSurfaceHolder();
		// Robolectric never creates the surface itself, so each registered callback is called by
		// hand to let the preview start.
		for (SurfaceHolder.Callback k : h.getCallbacks()) k.surfaceCreated(h);
		assertTrue(shadowOf(cam).isPreviewing());
		((SeekBar) a.findViewById(R.id.seekBarzoom)).setProgress(60);
		SeekBar b = (SeekBar) a.findViewById(R.id.seekBarBright);
		b.setProgress(100);
		assertEquals(6, cam.getParameters().getExposureCompensation());
		b.setProgress(25);
		// The zoom is read after the second brightness change, so an exposure update must leave
		// the earlier zoom in place.
		assertEquals(20, cam.getParameters().getZoom());
		assertEquals(-3, cam.getParameters().getExposureCompensation());
		c.pause();
		assertTrue(shadowOf(cam).isReleased());
		c.resume(); // back in front: a new preview shows the camera again
		v = (SurfaceView) ((FrameLayout) a.findViewById(R.id.camera_p)).getChildAt(0);
		h = shadowOf(v).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback k : h.getCallbacks()) k.surfaceCreated(h);
		// The camera is read from the static field again rather than from cam, which was released
		// on pause.
		assertTrue(shadowOf(NightVision.mCamera).isPreviewing());
		c.pause().stop().destroy();
	}
}
