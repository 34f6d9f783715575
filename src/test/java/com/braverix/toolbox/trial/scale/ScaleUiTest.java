/*
 * Checks the ruler screen. The ruler bitmap's size follows the display height, and both ruler
 * images share one bitmap. A touch places the marker line at the view's middle.
 */
package com.braverix.toolbox.trial.scale;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.braverix.toolbox.trial.AppTest;

import org.junit.Test;

public class ScaleUiTest extends AppTest {
	@Test
	public void ruler() {
		ScaleUi a = start(ScaleUi.class);
		// a 470 px high display gives a 60 x 470*3.7 ruler
		Bitmap b = ((BitmapDrawable) a.scaleid.getDrawable()).getBitmap();
		assertEquals(60, b.getWidth());
		// 470 * 3.7 is exactly 1739, so no rounding enters the height.
		assertEquals(1739, b.getHeight());
		assertSame(b, ((BitmapDrawable) a.scaleid2.getDrawable()).getBitmap());
		assertTrue(touch(a.myVeiw, MotionEvent.ACTION_DOWN));
		assertEquals(a.myVeiw.getHeight() / 2f, a.myVeiw.lineY, 0.01);
		assertTrue(a.myVeiw.lineY > 100);
	}
}
