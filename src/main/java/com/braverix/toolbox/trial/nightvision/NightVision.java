package com.braverix.toolbox.trial.nightvision;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.braverix.toolbox.trial.R;
import com.braverix.toolbox.trial.camarapreviewpack.CameraPreview;

/**
 * Camera preview with one seek bar for zoom and one for exposure compensation.
 */
public class NightVision extends Activity {
	
	public static Camera mCamera;
	private CameraPreview mPreview;
	FrameLayout preview;
	SeekBar seekBarzoom,seekBarBright;
	int zoom=0,maxZoom;
	int brightness=0,minBrightness,maxBrightness;

	Camera.Parameters parameters;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nightvision);
		
		// Create an instance of Camera
		mCamera = getCameraInstance();

		// Create our Preview view and set it as the content of our activity.
		mPreview = new CameraPreview(this, mCamera);
		preview = (FrameLayout) findViewById(R.id.camera_p);
		preview.addView(mPreview);
		if (mPreview.closeIfNoCamera(this)) {
			return;
		}
		
		parameters = mCamera.getParameters();
		maxZoom=parameters.getMaxZoom();
		minBrightness=parameters.getMinExposureCompensation();
		maxBrightness=parameters.getMaxExposureCompensation();
		seekBarzoom=(SeekBar) findViewById(R.id.seekBarzoom);
		seekBarzoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Map the 0..100 seek bar onto the camera's zoom steps
				zoom=maxZoom>0 ? progress/Math.max(1, 100/maxZoom) : 0;
				
				if (parameters.isZoomSupported()) {
					if(zoom>=0 && zoom< maxZoom ){
					    parameters.setZoom(zoom);
					    mCamera.setParameters(parameters);	
					}

				}
				
			}
		});
		
		seekBarBright=(SeekBar) findViewById(R.id.seekBarBright);
		seekBarBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Map the 0..100 seek bar onto the camera's exposure range, 0 the least, 100 the most
				brightness=minBrightness+progress*(maxBrightness-minBrightness)/100;
				parameters.setExposureCompensation(brightness);
				mCamera.setParameters(parameters);
				
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("LOG", "onDestroy");
		releaseCamera();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.v("LOG", "onPause");
		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause released the camera: it opens again, in a new preview.
		if (mCamera == null) {
			mCamera = getCameraInstance();
			mPreview = mPreview.replaceWith(mCamera);
			mPreview.closeIfNoCamera(this);
		}
	}

	public static void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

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
}
