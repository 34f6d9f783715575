package com.braverix.toolbox.trial.file;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Trial check. The first check writes the time of the app's first start into a file in its
 * private files directory, and every check measures the time passed since then.
 */
public class FileHandling {
	/**
	 * 30 days in milliseconds.
	 */
	private static final long TRIAL_PERIOD = 30L * 24 * 60 * 60 * 1000;
	private File file;

	public FileHandling(Context context) {
		file = new File(context.getFilesDir(), "firststart");
	}

	/**
	 * True once TRIAL_PERIOD has passed since the time in the file. Without the file, the current
	 * time is written first, so the first start answers false.
	 */
	public boolean chechkFileExists() {
		try {
			if (!file.exists()) {
				FileWriter writer = new FileWriter(file);
				writer.write(System.currentTimeMillis() + "");
				writer.close();
			}
			BufferedReader reader = new BufferedReader(new FileReader(file));
			long firstStart = Long.parseLong(reader.readLine());
			reader.close();
			return System.currentTimeMillis() - firstStart >= TRIAL_PERIOD;
		} catch (Exception e) {
			// A file that can't be read or holds no time doesn't pass the check.
			e.printStackTrace();
			return true;
		}
	}
}
