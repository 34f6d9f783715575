/*
 * Draws a blue line from the top middle of the screen to where the finger last touched, and
 * follows the finger as it moves. onTouchEvent stores the touch point in lineX and lineY and
 * requests a redraw, and onDraw reads those two fields to place the line's end.
 */
package com.braverix.toolbox.trial.protractor2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class MyView2 extends View {

	public float x = 100, y = 5;
	Bitmap bitmap;
	Paint paintGray;
	Paint paintLTGray;
	Paint paintDKGray, paintBlue;
	Paint paintBlack;

	/**
	 * The end point starts at (0, 0), so before any touch the line runs from the top middle to the
	 * top-left corner.
	 */
	float lineX = 0;
	float lineY = 0;
	boolean flagFinish = true;

	public MyView2(Context context) {
		super(context);

		paintBlue = new Paint();
		paintBlue.setColor(Color.BLUE);
		paintBlue.setAntiAlias(true);

		paintBlack = new Paint();
		paintBlack.setColor(Color.BLACK);
		paintBlack.setAntiAlias(true);
	}
	@Override
	public boolean onTouchEvent(MotionEvent me) {

		// invalidate only schedules a later draw, so onDraw sees the coordinates set below.
		invalidate();
		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lineX = me.getX();
			lineY = me.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			lineX = me.getX();
			lineY = me.getY();

			break;
		}
		// Returning true claims the gesture, which keeps ACTION_MOVE events arriving after
		// ACTION_DOWN.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With the default blend mode a transparent fill leaves the canvas unchanged.
		canvas.drawColor(Color.TRANSPARENT);

		// line from the top middle of the screen to the touch point
		float mid = Protractor2Ui.mobDisplayWidth / 2;
		canvas.drawLine(mid, 0, lineX, lineY, paintBlue);

	}
}
