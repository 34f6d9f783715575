package com.braverix.toolbox.trial.nightvision;
// SKELETON: to be replaced
import android.app.Activity;
public class NightVision extends Activity {

}
