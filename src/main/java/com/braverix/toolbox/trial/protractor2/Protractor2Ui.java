package com.braverix.toolbox.trial.protractor2;
// SKELETON: to be replaced
import android.app.Activity;
public class Protractor2Ui extends Activity {
	public static int mobDisplayWidth, mobDisplayHeight;
}
