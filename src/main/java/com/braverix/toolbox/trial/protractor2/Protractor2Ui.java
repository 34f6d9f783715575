package com.braverix.toolbox.trial.protractor2;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.braverix.toolbox.trial.R;
import com.braverix.toolbox.trial.camarapreviewpack.CameraPreview;

/**
 * Camera preview with MyView2 over it: a touch draws the line from the top centre to the touch
 * point.
 */
public class Protractor2Ui extends Activity {
	public static int mobDisplayWidth, mobDisplayHeight;
	static Camera mCamera;
	private CameraPreview mPreview;
	FrameLayout preview;
	RelativeLayout rr;
	MyView2 myView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protractor2_ui);
		Display display = getWindowManager().getDefaultDisplay();
		mobDisplayWidth = display.getWidth();
		mobDisplayHeight = display.getHeight();

		mCamera = getCameraInstance();
		mPreview = new CameraPreview(this, mCamera);
		preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.addView(mPreview);

		myView = new MyView2(this);
		rr = (RelativeLayout) findViewById(R.id.rr);
		rr.addView(myView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause released the camera: it opens again, in a new preview.
		if (mCamera == null) {
			mCamera = getCameraInstance();
			mPreview = mPreview.replaceWith(mCamera);
		}
	}

	static void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

	/** A safe way to get an instance of the Camera object. */
	static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}
}
