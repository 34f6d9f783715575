package com.braverix.toolbox.trial.height;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverix.toolbox.trial.R;
import com.braverix.toolbox.trial.camarapreviewpack.CameraPreview;

import java.math.BigDecimal;

/**
 * Estimates an object's height from a typed distance and the tilt change between pressing Start
 * and Stop, over a live camera preview.
 */
public class HeightUi extends Activity implements
		SensorEventListener, View.OnClickListener {
	
	SensorManager sensorManager;
	Sensor mAccelerometer;
	Sensor orientation;
	Float distanceFromTower=100f;
	float angle=0,startangle=0,endangle=0;

	public static Camera mCamera;
	private CameraPreview mPreview;
	FrameLayout preview;
	TextView txtangle,towerHeight;
	int zoom=0,maxZoom;
	
	Camera.Parameters parameters;
	
	EditText eddistanceFromTower;
	RelativeLayout rr;
	Button btn_start,btn_stop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.height_ui);
		
		btn_start=(Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);
		 btn_stop=(Button) findViewById(R.id.btn_stop);
		btn_stop.setOnClickListener(this);

		// Create an instance of Camera
		mCamera = getCameraInstance();

		// Create our Preview view and set it as the content of our activity.
		mPreview = new CameraPreview(this, mCamera);
		 preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.addView(mPreview);
		
		
		txtangle=(TextView) findViewById(R.id.angle);
		towerHeight=(TextView) findViewById(R.id.towerHeight);
		eddistanceFromTower=(EditText) findViewById(R.id.distanceFromTower);
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		orientation = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		
		
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("LOG", "onDestroy");
		releaseCamera();
		sensorManager.unregisterListener(this);

		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.v("LOG", "onPause");
		releaseCamera();
		sensorManager.unregisterListener(this);
	}

	/**
	 * Static, so it clears the shared field; nulling mCamera makes a second call, as from onPause
	 * then onDestroy, do nothing.
	 */
	public static void releaseCamera() {
		Log.v("LOG", "releaseCamera");

		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause released the camera: it opens again, in a new preview.
		if (mCamera == null) {
			mCamera = getCameraInstance();
			mPreview = mPreview.replaceWith(mCamera);
		}
		
		sensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, orientation,
				SensorManager.SENSOR_DELAY_UI);
		
	}

	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

             mCamera.startPreview();

		}

	};

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			getAccelerometer(event);
		}
	}

	private void getAccelerometer(SensorEvent event) {
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		
		Log.v("Log", "x   "+x+"   y   "+y+"   z   "+z);
		
		// Measuring is allowed only while z is zero or negative; a positive z turns the angle red
		// and disables both buttons.
		if(z>0){
			txtangle.setTextColor(Color.RED);
			btn_start.setEnabled(false);
			btn_stop.setEnabled(false);
			}else{
				txtangle.setTextColor(Color.GREEN);
				btn_start.setEnabled(true);
				btn_stop.setEnabled(true);

			}
		// Map the gravity z component to a tilt angle in degrees
		float p=z+10;
		// Worked values: z=0 gives |10*9-90| = 0 degrees, z=-5 gives 45, and z=-10 or z=10 both
		// give 90.
		p=p*9;
		p=Math.abs(p-90);
		angle=p;
		
		txtangle.setText("Angle "+(int)angle);
		
	}



	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.btn_stop){
		
			// Height is distance times tan of the tilt since Start, with 3.14/180 turning degrees
			// into radians; 100 at 45 degrees gives about 99.9.
			float towerH = (float) (distanceFromTower * Math.tan((angle-startangle)*3.14/180));
			try{
			String towerHText = new BigDecimal(""+towerH).toPlainString();
			// Shows at most five characters, or the whole number part where it is longer, so
			// 99.92034 becomes "99.92 M" and 1.2345678E7 "12345678 M"; Math.min keeps shorter
			// strings in range.
			int end = Math.max(5, (towerHText+".").indexOf('.'));
			towerHeight.setText(towerHText.subSequence(0, Math.min(end, towerHText.length()))+" M ");
			}catch(Exception e){}
		}
		
		if(v.getId()==R.id.btn_start){
			
			// An empty field only shows an error; a value above zero is stored and the current
			// angle becomes the baseline for Stop. Text that is no number counts as zero.
			if( !(String.valueOf(eddistanceFromTower.getText()).equals("") )){
				float typed=0;
				try{
				typed=Float.parseFloat( String.valueOf(eddistanceFromTower.getText()) );
				}catch(NumberFormatException e){}
				if(typed>0){
				distanceFromTower=typed;
				startangle=angle;
				
				}else{
				eddistanceFromTower.setError("Error value");
				}
				
			}else{
				
				eddistanceFromTower.setError("Field empty");
			}
			
			
		}
		
	}
	
	
}
