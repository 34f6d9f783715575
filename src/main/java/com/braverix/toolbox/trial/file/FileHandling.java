package com.braverix.toolbox.trial.file;
// SKELETON: to be replaced
import android.content.Context;
public class FileHandling {
	public FileHandling(Context context) { }
	public boolean chechkFileExists() { return false; }
}
