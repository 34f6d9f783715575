package com.braverix.toolbox.trial.colorpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picker: a square of saturation (left to right) and value (top to bottom) for the current
 * hue, the hue bar on its right and, while the alpha slider is visible, the alpha strip below.
 * A finger that goes down on one of them sets that one's values as it moves.
 */
public class ColorPickerView extends View {
	public interface OnColorChangedListener {
		public void onColorChanged(int color);
	}

	float[] hsv = new float[3];
	int alpha = 0xff;
	int color;
	boolean alphaSliderVisible = false;
	OnColorChangedListener listener;
	Paint paint = new Paint();
	Paint paintMark = new Paint();
	RectF svRect = new RectF(), hueRect = new RectF(), alphaRect = new RectF();
	float pad, barSize;
	// The part the finger went down on: 0 none, 1 the square, 2 the hue bar, 3 the alpha strip.
	int touched = 0;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		pad = 8 * density;
		barSize = 30 * density;
		paintMark.setStyle(Paint.Style.STROKE);
		paintMark.setStrokeWidth(2 * density);
		paintMark.setColor(Color.BLACK);
		paintMark.setAntiAlias(true);
	}

	public void setColor(int color) {
		this.color = color;
		alpha = Color.alpha(color);
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	public int getColor() {
		return color;
	}

	public void setAlphaSliderVisible(boolean visible) {
		alphaSliderVisible = visible;
		requestLayout();
		invalidate();
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// Tall enough for the square to be square, plus the alpha strip when shown.
		int h = (int) (w - barSize - pad);
		if (alphaSliderVisible)
			h = (int) (h + barSize + pad);
		setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
	}

	void places() {
		float w = getWidth(), h = getHeight();
		float bottom = h - pad;
		if (alphaSliderVisible)
			bottom = bottom - barSize - pad;
		svRect.set(pad, pad, w - barSize - 2 * pad, bottom);
		hueRect.set(w - barSize - pad, pad, w - pad, bottom);
		alphaRect.set(pad, h - barSize - pad, w - pad, h - pad);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		places();
		int hueColor = Color.HSVToColor(new float[] { hsv[0], 1f, 1f });
		// White to the full hue across, then darkened to black downwards.
		paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0,
				Color.WHITE, hueColor, Shader.TileMode.CLAMP));
		canvas.drawRect(svRect, paint);
		paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom,
				0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(svRect, paint);
		canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top
				+ (1 - hsv[2]) * svRect.height(), pad, paintMark);

		// Hue 0 at the top to 360 at the bottom.
		int[] hues = new int[7];
		for (int i = 0; i < 7; i++) {
			hues[i] = Color.HSVToColor(new float[] { (i * 60) % 360, 1f, 1f });
		}
		paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom,
				hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(hueRect, paint);
		float y = hueRect.top + hsv[0] / 360f * hueRect.height();
		canvas.drawRect(hueRect.left, y - 2, hueRect.right, y + 2, paintMark);

		if (alphaSliderVisible) {
			int opaque = color | 0xff000000;
			paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
					opaque & 0x00ffffff, opaque, Shader.TileMode.CLAMP));
			canvas.drawRect(alphaRect, paint);
			float x = alphaRect.left + alpha / 255f * alphaRect.width();
			canvas.drawRect(x - 2, alphaRect.top, x + 2, alphaRect.bottom, paintMark);
		}
		paint.setShader(null);
	}

	public boolean onTouchEvent(MotionEvent event) {
		places();
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (svRect.contains(x, y))
				touched = 1;
			else if (hueRect.contains(x, y))
				touched = 2;
			else if (alphaSliderVisible && alphaRect.contains(x, y))
				touched = 3;
			else
				touched = 0;
			choose(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			choose(x, y);
			break;
		default:
			break;
		}
		return true;
	}

	// Sets the touched part's values from where the finger is, held to the part's edges.
	void choose(float x, float y) {
		RectF r = touched == 1 ? svRect : touched == 2 ? hueRect : alphaRect;
		float fx = Math.max(0f, Math.min(1f, (x - r.left) / r.width()));
		float fy = Math.max(0f, Math.min(1f, (y - r.top) / r.height()));
		switch (touched) {
		case 1:
			hsv[1] = fx;
			hsv[2] = 1 - fy;
			break;
		case 2:
			hsv[0] = fy * 360f;
			break;
		case 3:
			alpha = (int) (fx * 255);
			break;
		default:
			return;
		}
		color = Color.HSVToColor(alpha, hsv);
		invalidate();
		if (listener != null)
			listener.onColorChanged(color);
	}
}
