package com.braverix.toolbox.trial.scale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class MyVeiwScale extends View {

	/**
	 * lineY starts at 5, so before the first touch the upper red line sits at y = 1.
	 */
	public float lineX = 100, lineY = 5;
	Bitmap bitmap;
	Paint paintGray;
	Paint paintLTGray;
	Paint paintDKGray, paintBlue;
	Paint paintRed;
	
	
	boolean flagFinish = true;

	public MyVeiwScale(Context context) {
		super(context);

		//this is Blue color line properties, and blue color are set
		paintBlue = new Paint();
		paintBlue.setColor(Color.BLUE);
		paintBlue.setAntiAlias(true);

		//this is the outer line properties, and red color is set

		paintRed = new Paint();
		paintRed.setColor(Color.RED);
		paintRed.setAntiAlias(true);
	}
	@Override
	public boolean onTouchEvent(MotionEvent me) {

		// invalidate only schedules the redraw, so onDraw sees the updated lineY.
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
		
		
		
		
		// Returning true keeps move events coming after the first touch.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		// Each line spans from x = 0 to ScaleUi.mobDisplayWidth, which ScaleUi sets in onCreate
		// before it creates this view. A touch at y = 200 puts the red lines at 196 and 204.
		canvas.drawLine(0, lineY-4, ScaleUi.mobDisplayWidth, lineY-4, paintRed);
		canvas.drawLine(0, lineY, ScaleUi.mobDisplayWidth, lineY, paintBlue);
		canvas.drawLine(0, lineY+4, ScaleUi.mobDisplayWidth, lineY+4, paintRed);

	}
}
