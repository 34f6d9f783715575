package com.braverix.toolbox.trial.camarapreviewpack;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.IOException;

/**
 * Shows the camera's live preview: it starts once its surface exists and stops when the surface
 * goes. A null camera, as when none could be opened, leaves the view empty.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	private Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * Puts a new preview of the camera in this one's place, as after the camera that this one
	 * showed was released and opened again; a new surface starts it.
	 */
	public CameraPreview replaceWith(Camera camera) {
		ViewGroup parent = (ViewGroup) getParent();
		parent.removeView(this);
		CameraPreview preview = new CameraPreview(getContext(), camera);
		parent.addView(preview);
		return preview;
	}

	/**
	 * With no camera, as when another app holds it or there is none, there is nothing to show: a
	 * toast says so and the screen closes. True then.
	 */
	public boolean closeIfNoCamera(Activity activity) {
		if (mCamera != null) {
			return false;
		}
		Toast.makeText(activity, "Camera not available", Toast.LENGTH_LONG).show();
		activity.finish();
		return true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.v("LOG", "Error setting camera preview: " + e.getMessage());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity releases the camera; stopping a released camera throws, which is ignored.
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}
}
