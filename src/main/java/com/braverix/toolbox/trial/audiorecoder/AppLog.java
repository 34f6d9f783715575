/*
 * Writes informational log lines under one fixed tag and returns what Log.i returns.
 */
package com.braverix.toolbox.trial.audiorecoder;

import android.util.Log;

public class AppLog {

	private static final String APP_TAG = "AudioRecorder";
	public static int logString(String message){
		return Log.i(APP_TAG, message);
	}
}
