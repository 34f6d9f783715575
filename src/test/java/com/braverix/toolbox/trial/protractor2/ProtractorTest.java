/*
 * Checks the two protractor screens. The first shows its protractor image and opens the camera
 * screen from its button. The camera screen previews and draws its line from the top centre of the
 * display to the last touch point. It releases the camera on pause.
 */
package com.braverix.toolbox.trial.protractor2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.braverix.toolbox.trial.AppTest;
import com.braverix.toolbox.trial.R;
import com.braverix.toolbox.trial.protractor.Protractor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

public class ProtractorTest extends AppTest {

	@Test
	public void protractorOpensCamera() {
		Protractor p = start(Protractor.class);
		ImageView v = (ImageView) p.findViewById(R.id.protractor);
		assertEquals(R.drawable.protractoricon, shadowOf(v.getDrawable()).getCreatedFromResId());
		tap(p.findViewById(R.id.camaraBtn));
		// Lets the posted click work run before the started activity is checked.
		idle(0);
		next(p, Protractor2Ui.class);
	}

	@Test
	public void lineFollowsTouch() {
		ActivityController<Protractor2Ui> c = Robolectric.buildActivity(Protractor2Ui.class).setup().visible();
		Protractor2Ui a = c.get();
		SurfaceView p = (SurfaceView) a.preview.getChildAt(0);
		// Robolectric never creates the surface, so its callbacks are called by hand to start the
		// preview.
		for (SurfaceHolder.Callback cb : shadowOf(p).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(p.getHolder());
		Camera cam = Protractor2Ui.mCamera;
		assertTrue(shadowOf(cam).isPreviewing());
		a.rr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// The move to (60, 80) follows a down at (10, 20); the drawn line ends at the move's
		// point, not at the down's.
		a.rr.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 60, 80, 0));
		Canvas g = new Canvas();
		a.myView.draw(g);
		ShadowCanvas.LinePaintHistoryEvent l = shadowOf(g).getDrawnLine(0);
		assertEquals(a.getWindowManager().getDefaultDisplay().getWidth() / 2, l.startX, 1);
		assertEquals(0, l.startY, 0);
		assertEquals(60, l.stopX, 0);
		assertEquals(80, l.stopY, 0);
		c.pause();
		assertTrue(shadowOf(cam).isReleased());
	}
}
