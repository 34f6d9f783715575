/*
 * Shows motion from the accelerometer. Each reading's squared magnitude is scaled so that rest
 * reads about 1, turned into a signed offset and handed to a MyViewVibrometer placed along the
 * bottom of the layout. The listener is registered in onResume and removed in onPause and
 * onDestroy, so readings arrive only while the screen is in front.
 */
package com.braverix.toolbox.trial.vibrometer;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.widget.RelativeLayout;

import com.braverix.toolbox.trial.R;

public class VibrometerUi extends Activity implements SensorEventListener{

	MyViewVibrometer myVeiw;
	SensorManager sensorManager;
	Sensor mAccelerometer;
	private long lastUpdate;  
    /**
     * Static fields, set in onCreate before the view is built, so they hold the size read by the
     * most recent onCreate.
     */
    public static int mobDisplayWidth, mobDisplayHeight;
	
    RelativeLayout rr;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vibrometer_ui);
		
		/* Find the Screen Height and Width */
        Display display = getWindowManager().getDefaultDisplay();
        mobDisplayWidth = display.getWidth();  // deprecated
        mobDisplayHeight = display.getHeight();
        
        myVeiw=new MyViewVibrometer(this);
        myVeiw.invalidate();

		rr=(RelativeLayout)findViewById(R.id.rr);
		
		// The view spans the full width, takes the height it asks for and sits at the bottom of
		// rr.
		RelativeLayout.LayoutParams rLParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		
		rr.addView(myVeiw, rLParams);
		
		// For Sensor bar
		// Initialize the sensor manager.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE); 
		mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and unregistered on every pause.
		sensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_UI);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		getAccelerometer(event);
	}
	
	private void getAccelerometer(SensorEvent event) {
		float[] values = event.values;
    	float accelerationSquared;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        
        // Divided by roughly the square of standard gravity
        accelerationSquared = (x * x + y * y + z * z)/ 96.17039F;
        
        // The offset from 1 flips sign with the parity of the whole part: 0.8 gives 0.2, 1.5 gives
        // 0.5 and 2.4 gives -1.4.
        if((int)accelerationSquared%2==0){
        	myVeiw.updateAccelerationSquared(-(accelerationSquared-1));
        }
        else{
        	myVeiw.updateAccelerationSquared(accelerationSquared-1);
        }
        
        long actualTime = System.currentTimeMillis();
        
        // lastUpdate moves forward only for strong readings, at least twice g squared, spaced 200
        // ms or more apart.
        if (accelerationSquared >= 2){
            if (actualTime - lastUpdate >= 200) {
                lastUpdate = actualTime;
            }
        }
	}
}
