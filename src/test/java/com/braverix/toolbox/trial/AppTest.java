package com.braverix.toolbox.trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test as the phone runs the app: the manifest's permissions granted as at install,
 * and AsyncTask's pool executor as Android gives to an app that targets SDK 12 or lower.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void host() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Starts an activity as the launcher or a tap would, and brings it to the front. */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		started.add(c);
		return c.setup().visible().get();
	}

	/** Closes what the test left open, as leaving the app would, so that its loops end. */
	@After
	public void close() {
		for (ActivityController<?> c : started) {
			// A step that the test already took throws, and is passed.
			try {
				c.pause();
			} catch (RuntimeException e) {
			}
			try {
				c.stop();
			} catch (RuntimeException e) {
			}
			try {
				c.destroy();
			} catch (RuntimeException e) {
			}
		}
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	/** The activity that a tap on `from` started, brought up as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** A finger down and up on the view. */
	protected static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
	}

	protected static boolean touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
		return v.dispatchTouchEvent(e);
	}

	/** Delivers what the main thread has been posted, after the given time has passed. */
	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits in real time for background loops, delivering their posts to the main thread. */
	protected static void waitFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
