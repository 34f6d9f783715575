package com.braverix.toolbox.trial.vibrometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the recent readings as a trace across the screen about its centre line, newest on the
 * right. VibrometerUi's display size must be set before this view is constructed.
 */
public class MyViewVibrometer extends View {
	// Pixels between two readings across the screen.
	static final int STEP = 4;
	float[] readings;
	Paint paint = new Paint();

	public MyViewVibrometer(Context context) {
		super(context);
		readings = new float[VibrometerUi.mobDisplayWidth / STEP + 1];
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
	}

	public void updateAccelerationSquared(float value) {
		// Shift the older readings left by one and put the new one at the right end.
		System.arraycopy(readings, 1, readings, 0, readings.length - 1);
		readings[readings.length - 1] = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float yCentre = VibrometerUi.mobDisplayHeight / 2;
		// A reading of 1 moves the trace a tenth of the screen height from the centre line.
		float scale = VibrometerUi.mobDisplayHeight * 0.1f;
		for (int i = 1; i < readings.length; i++) {
			canvas.drawLine((i - 1) * STEP, yCentre - readings[i - 1] * scale, i * STEP,
					yCentre - readings[i] * scale, paint);
		}
	}
}
