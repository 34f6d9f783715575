/*
 * Draws a shaded needle gauge whose angle follows the public field y, which SoundLevelMeter sets
 * before calling invalidate. onDraw turns y into an angle and places the pivot at half the screen
 * width and three quarters of the screen height, read from static fields in SoundLevelMeter. It
 * hands these to createPoints, which computes the needle tip and ten points near the pivot.
 * drawOnCanvas then draws a line from the pivot and from each of those points to the tip. The
 * static sizes must be set before the first draw.
 */
package com.braverix.toolbox.trial.decibelmeter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class MyVeiwDec extends View {
	public float x = 100;
	/**
	 * Starting value of y; it gives a needle angle of 280.8 before the first update.
	 */
	public float y = 5;
	boolean flagFinish = true;
	Bitmap bitmap;
	Paint paintBlue = new Paint();
	Paint paintGray;
	Paint paintDKGray;
	Paint paintLTGray;
	Paint paintNeedle;

	public MyVeiwDec(Context context) {
		super(context);
		paintBlue.setColor(Color.BLUE);
		paintBlue.setAntiAlias(true);
		
		paintNeedle = new Paint();
		paintNeedle.setColor(Color.WHITE);
		paintNeedle.setAntiAlias(true);

	}

	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// map the amplitude to the needle angle in degrees
		float sweepAngle = (4 * y) + 250;
		// y = 0 gives 250 * 1.04 = 260, and y = 5 gives 270 * 1.04 = 280.8; each unit of y adds
		// 4.16.
		sweepAngle = (float) (sweepAngle*1.04);

		// mobDisplayWidth is an int, so the halving is integer division done before conversion to
		// float: a width of 1081 gives 540.
		float xCentre = SoundLevelMeter.mobDisplayWidth / 2;

		// The pivot sits at 75% of the screen height and the needle length is 70% of half the
		// width; a 1080x1920 screen gives pivot (540, 1440) and length 378.
		createPoints(canvas, sweepAngle, (int) (SoundLevelMeter.mobDisplayHeight*0.75),xCentre,0.7*xCentre);

	}

	public void createPoints(Canvas canvas,float startAngle, float yCentre,float xCentre,double radius)
	{
		
		
		// The tip lies at distance radius from the pivot along startAngle. Every cos and sin call
		// in this method first multiplies its angle by the same constant.
		float x2 = (float) (xCentre + Math.cos(startAngle*0.017444444444444446) * radius);
		float y2 = (float) (yCentre + Math.sin(startAngle*0.017444444444444446) * radius);
		
		// The M points lie at startAngle minus 45 and the P points at startAngle plus 45, at
		// distances 1 to 5 from the pivot. Lines from them to the tip fan out into a narrow wedge.
		float x5M = (float) (xCentre + Math.cos(0.017444444444444446*(startAngle-45)) * 5);
		float y5M = (float) (yCentre + Math.sin(0.017444444444444446*(startAngle-45)) * 5);
		
		float x5P = (float) (xCentre + Math.cos(0.017444444444444446*((45)+startAngle)) * 5);
		float y5P = (float) (yCentre + Math.sin(0.017444444444444446*((45)+startAngle)) * 5);
		
		float x2M = (float) (xCentre + Math.cos(0.017444444444444446*(startAngle-45)) * 2);
		float y2M = (float) (yCentre + Math.sin(0.017444444444444446*(startAngle-45)) * 2);
		
		float x2P = (float) (xCentre + Math.cos(0.017444444444444446*((45)+startAngle)) * 2);
		float y2P = (float) (yCentre + Math.sin(0.017444444444444446*((45)+startAngle)) * 2);
		
		float x1M = (float) (xCentre + Math.cos(0.017444444444444446*(startAngle-45)) * 1);
		float y1M = (float) (yCentre + Math.sin(0.017444444444444446*(startAngle-45)) * 1);
		
		float x1P = (float) (xCentre + Math.cos(0.017444444444444446*((45)+startAngle)) * 1);
		float y1P = (float) (yCentre + Math.sin(0.017444444444444446*((45)+startAngle)) * 1);
		
		float x3M = (float) (xCentre + Math.cos(0.017444444444444446*(startAngle-45)) * 3);
		float y3M = (float) (yCentre + Math.sin(0.017444444444444446*(startAngle-45)) * 3);
		
		float x3P = (float) (xCentre + Math.cos(0.017444444444444446*((45)+startAngle)) * 3);
		float y3P = (float) (yCentre + Math.sin(0.017444444444444446*((45)+startAngle)) * 3);
		
		float x4M = (float) (xCentre + Math.cos(0.017444444444444446*(startAngle-45)) * 4);
		float y4M = (float) (yCentre + Math.sin(0.017444444444444446*(startAngle-45)) * 4);
		
		float x4P = (float) (xCentre + Math.cos(0.017444444444444446*((45)+startAngle)) * 4);
		float y4P = (float) (yCentre + Math.sin(0.017444444444444446*((45)+startAngle)) * 4);
			
		
		
		
		// The centre line is drawn darkest, the M side mid gray and the P side light gray, so the
		// two halves of the needle look shaded. The colour is reset on every draw, which overrides
		// the white set in the constructor.
		paintNeedle.setColor(0xff444444);
		drawOnCanvas(canvas, xCentre, yCentre, x2, y2, paintNeedle);
		paintNeedle.setColor(0xff888888);
		drawOnCanvas(canvas, x5M, y5M, x2, y2, paintNeedle);
		drawOnCanvas(canvas, x4M, y4M, x2, y2, paintNeedle);
		drawOnCanvas(canvas, x3M, y3M, x2, y2, paintNeedle);
		drawOnCanvas(canvas, x2M, y2M, x2, y2, paintNeedle);
		drawOnCanvas(canvas, x1M, y1M, x2, y2, paintNeedle);
		paintNeedle.setColor(0xffcccccc);
		drawOnCanvas(canvas, x5P, y5P, x2, y2, paintNeedle);
		drawOnCanvas(canvas, x2P, y2P, x2, y2, paintNeedle);
		drawOnCanvas(canvas, x1P, y1P, x2, y2, paintNeedle);
		drawOnCanvas(canvas, x3P, y3P, x2, y2, paintNeedle);
		drawOnCanvas(canvas, x4P, y4P, x2, y2, paintNeedle);
	

	}
	public void drawOnCanvas(Canvas canvas, float x1,
			float y1, float x2, float y2, Paint p) {
		canvas.drawLine(x1, y1, x2, y2, p);
	}

}
