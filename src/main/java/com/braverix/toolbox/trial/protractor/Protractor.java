package com.braverix.toolbox.trial.protractor;
// SKELETON: to be replaced
import android.app.Activity;
public class Protractor extends Activity {

}
