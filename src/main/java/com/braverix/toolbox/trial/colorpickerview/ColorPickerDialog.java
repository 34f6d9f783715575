package com.braverix.toolbox.trial.colorpickerview;
// SKELETON: to be replaced
import android.app.AlertDialog;
import android.content.Context;
public class ColorPickerDialog extends AlertDialog {
	int color;
	public ColorPickerDialog(Context context, int initialColor) { super(context); color = initialColor; }
	public void setAlphaSliderVisible(boolean visible) { }
	public int getColor() { return color; }
}
