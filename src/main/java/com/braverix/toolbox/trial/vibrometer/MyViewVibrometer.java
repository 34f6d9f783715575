package com.braverix.toolbox.trial.vibrometer;
// SKELETON: to be replaced
import android.content.Context;
import android.view.View;
public class MyViewVibrometer extends View {
	public MyViewVibrometer(Context context) { super(context); }
	public void updateAccelationSquareRoot(float value) { invalidate(); }
}
