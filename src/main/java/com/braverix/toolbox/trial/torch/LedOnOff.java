/*
 * Acts as a flashlight screen with three controls. One toggle lights the camera flash in torch
 * mode, another shows a full-screen layer that hides again when tapped, and a lock area holds a
 * dim-screen wake lock. cam is non-null only while the torch is lit; ledoff releases it and clears
 * the field, so onPause and onDestroy can call it in any state. The wake lock follows
 * wakeLockHeld: it is dropped while the activity is paused and taken again on resume.
 */
package com.braverix.toolbox.trial.torch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.braverix.toolbox.trial.R;

public class LedOnOff extends Activity implements View.OnClickListener {
	
	ToggleButton togBtnflash, togBtnscreen;
	Camera cam;
	Camera.Parameters params;
	PackageManager packageManager;
	LinearLayout lock, tBtn, lockicon;
	PowerManager powerManager;
	PowerManager.WakeLock wakeLock;
	/**
	 * True while wakeLock is held. It keeps acquire and release paired on the lock button.
	 */
	boolean wakeLockHeld = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.led_on_off);
		
		packageManager = getPackageManager();
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on but lets it dim; it is taken and released only through the lock area
        // and the pause/resume pair.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        
		lockicon = (LinearLayout) findViewById(R.id.lockicon);
		lock = (LinearLayout) findViewById(R.id.lock);
		lock.setOnClickListener(this);
		
		tBtn = (LinearLayout) findViewById(R.id.lltBtn);
		tBtn.setOnClickListener(this);
		// Stays hidden until the screen toggle is switched on.
		tBtn.setVisibility(View.INVISIBLE);
		
		togBtnflash = (ToggleButton) findViewById(R.id.togBtnflash);
		togBtnflash.setOnClickListener(this);
		
		togBtnscreen = (ToggleButton) findViewById(R.id.togBtnscreen);
		togBtnscreen.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.lock){	
			
			if(wakeLockHeld==false){
		        wakeLock.acquire();
		        wakeLockHeld=true;
		        lockicon.setBackgroundResource(R.drawable.lock);
			}
			else{
				lockicon.setBackgroundResource(R.drawable.unlock);
				wakeLock.release();
				wakeLockHeld=false;
			}
		}
		
		if(v.getId()==R.id.lltBtn){
			tBtn.setVisibility(View.INVISIBLE);
			// setChecked changes the toggle without a click, so the togBtnscreen branch below does
			// not run for it.
			togBtnscreen.setChecked(false);
		}
		
		if(v.getId()==R.id.togBtnflash){
			// After the click, the toggle's label shows its new state; only a label of ON, in any
			// case, turns the torch on, and any other label turns it off.
			if("ON".equals(String.valueOf(togBtnflash.getText()).toUpperCase())){
				// Check for flash light 
				if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
					ledon();
				else
					Toast.makeText(this, "No Flashlight", Toast.LENGTH_SHORT).show();
				
			} else {
				// Check for flash light 
				if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
					ledoff();
				else
					Toast.makeText(this, "No Flashlight", Toast.LENGTH_SHORT).show();
			}
		}
		
		if(v.getId()==R.id.togBtnscreen){
			if("ON".equals(String.valueOf(togBtnscreen.getText()).toUpperCase())){
				tBtn.setVisibility(View.VISIBLE);
			} else {
				tBtn.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	void ledon() {
		// Led On
		cam = Camera.open();
		params = cam.getParameters();
		
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		cam.setParameters(params);
		// Torch mode takes effect with the preview running; the empty autofocus callback ignores
		// the result.
		cam.startPreview();
		cam.autoFocus(new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {
			}
		});
	}

	void ledoff() {
		// Led OFF
		if(cam != null){
			cam.stopPreview();
			cam.release();
			cam = null;
		}
	}
	
	@Override
	protected void onPause() {
		// Releases the camera whenever the screen leaves the foreground, and the screen lock
		// until it comes back.
		ledoff();
		// wakeLockHeld stays true here, so onResume takes the lock again.
		if(wakeLockHeld) wakeLock.release();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(wakeLockHeld) wakeLock.acquire();
	}
	
	@Override
	protected void onDestroy() {
		ledoff();
		super.onDestroy();
	}
}
