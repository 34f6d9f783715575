package com.braverix.toolbox.trial.magnifyingglass;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.braverix.toolbox.trial.R;
import com.braverix.toolbox.trial.camarapreviewpack.CameraPreview;

/**
 * Camera preview with a seek bar for zoom and two touch pads that step exposure compensation.
 */
public class MagnifyingglassUi extends Activity implements View.OnTouchListener {
	
	public static Camera mCamera;
	private CameraPreview mPreview;
	FrameLayout preview;
	SeekBar seekbar;
	int zoom=0,maxZoom;
	LinearLayout minusll,plusll;

	Camera.Parameters parameters;
	int brightness=0;

	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			mCamera.startPreview();
		}

	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magnifyingglass_ui);
		
		plusll =(LinearLayout) findViewById(R.id.plusll);
		plusll.setOnTouchListener(this);
		minusll =(LinearLayout) findViewById(R.id.minusll);
		minusll.setOnTouchListener(this);
		
		// Create an instance of Camera
		mCamera = getCameraInstance();

		// Create our Preview view and set it as the content of our activity.
		mPreview = new CameraPreview(this, mCamera);
		 preview = (FrameLayout) findViewById(R.id.camera_p);
		preview.addView(mPreview);
		if (mPreview.closeIfNoCamera(this)) {
			return;
		}
		
		 // This single Parameters object is reused by both zoom and exposure changes, so each
		 // setParameters call carries both current settings.
		 parameters = mCamera.getParameters();
		maxZoom=parameters.getMaxZoom();
		seekbar=(SeekBar) findViewById(R.id.seekBar1);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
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
				Log.v("", "progress "+progress);

				Log.v("", "maxZoom "+maxZoom);
				Log.v("", "Zoom "+zoom);
				
				// Worked values: maxZoom 30 gives steps of 3, so progress 60 is zoom 20, while
				// progress 90 and above yields 30 or more and is skipped. A maxZoom above 100
				// makes each step 1.
				if (parameters.isZoomSupported()) {
					if(zoom<0){
						
					}else if(zoom>=0 && zoom< maxZoom ){
					    parameters.setZoom(zoom);
					    mCamera.setParameters(parameters);	
					}

				}
				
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
			mPreview.closeIfNoCamera(this);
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returning true for either pad consumes ACTION_DOWN, which that view needs in order to
		// receive the later ACTION_UP.
		boolean consumed=false;
		if(v.getId()==R.id.plusll){
			
			
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				// Exposure moves one step per release, starting from 0, within the camera's range.
				brightness=Math.min(brightness+1, parameters.getMaxExposureCompensation());
				parameters.setExposureCompensation(brightness);
				mCamera.setParameters(parameters);

			}

				break;

			}
			consumed=true;

			
		}else if(v.getId()==R.id.minusll){
			
			
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
					brightness=Math.max(brightness-1, parameters.getMinExposureCompensation());
					parameters.setExposureCompensation(brightness);
					mCamera.setParameters(parameters);

			}

				break;

			}
			consumed=true;
			
		}
		
		return consumed;
	}
}
