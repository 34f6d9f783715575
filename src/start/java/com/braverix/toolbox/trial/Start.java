package com.braverix.toolbox.trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app as a phone does: the manifest's launcher activity, with the manifest's
 * permissions granted as at install, AsyncTask's pool executor as Android gives to an app that
 * targets SDK 12 or lower, and a media player that opens any media. It then taps the views named
 * in the system property "taps" (id names, comma-separated; settings, about and exit choose the
 * options menu item), following each activity that a tap starts, and after each step prints the
 * texts on screen and saves a screenshot under target/.
 *
 * mvn -q test -Dtest=Start -Dtaps=llutility,stopwatch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private Activity current;
	private ActivityController<? extends Activity> controller;
	private final Deque<ActivityController<? extends Activity>> behind =
			new ArrayDeque<ActivityController<? extends Activity>>();
	private CharSequence lastToast;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// A phone's media player opens any media; the raw beep is about 0.1 s long.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(100, 0);
			}
		});
		// Frames come with the clock, as on a screen, so that endless animations end no idle().
		ShadowChoreographer.setPaused(true);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launch);
		show(0, "start");
		String taps = System.getProperty("taps", "");
		int step = 0;
		for (String name : taps.split(",")) {
			name = name.trim();
			if (name.length() == 0) {
				continue;
			}
			if (current == null) {
				System.out.println("The app is closed; " + name + " is not tapped.");
				break;
			}
			int id = R.id.class.getField(name).getInt(null);
			if (name.equals("settings") || name.equals("about") || name.equals("exit")) {
				shadowOf(current).clickMenuItem(id);
			} else {
				View v = find(id);
				if (v == null) {
					System.out.println("No view " + name + " on screen.");
					continue;
				}
				tap(v);
			}
			settle();
			follow();
			show(++step, name);
		}
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// The screen that is left goes to the background, as on a phone.
		if (controller != null) {
			controller.pause().stop();
			behind.push(controller);
		}
		controller = Robolectric.buildActivity(type, intent).setup().visible();
		current = controller.get();
		settle();
	}

	/** Brings up an activity of the app that the last step started; reports any other intent. */
	private void follow() throws Exception {
		Intent started = shadowOf(current).getNextStartedActivity();
		if (started != null) {
			if (started.getComponent() != null
					&& started.getComponent().getPackageName().equals(current.getPackageName())) {
				open(started);
			} else {
				System.out.println("Started: " + started);
			}
		} else if (current.isFinishing()) {
			// Back to the screen that started it, as the back stack does; none is left at the end.
			controller.pause().stop().destroy();
			if (behind.isEmpty()) {
				System.out.println("The app closed.");
				current = null;
			} else {
				controller = behind.pop();
				controller.restart().resume();
				current = controller.get();
				settle();
			}
		}
	}

	private View find(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.findViewById(id) != null) {
			return d.findViewById(id);
		}
		return current.findViewById(id);
	}

	private static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP,
				v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	/**
	 * Lets the screen's animations and background work run for a second, drawing a frame every
	 * 20 ms as a screen does (a smooth scroll moves only as it is drawn).
	 */
	private void settle() throws InterruptedException {
		Canvas frame = null;
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (current != null) {
				View root = current.getWindow().getDecorView();
				if (frame == null && root.getWidth() > 0) {
					frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(),
							Bitmap.Config.ARGB_8888));
				}
				if (frame != null) {
					root.draw(frame);
				}
			}
		}
	}

	private void show(int step, String name) throws Exception {
		if (current == null) {
			return;
		}
		System.out.println("== " + step + " " + name + ": " + current.getClass().getSimpleName());
		View root = current.getWindow().getDecorView();
		print(root);
		Dialog d = ShadowDialog.getLatestDialog();
		View dialogRoot = d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
		if (dialogRoot != null) {
			System.out.println("  [dialog]");
			print(dialogRoot);
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("  [toast] " + toast.toString().replace("\n", " / "));
			lastToast = toast;
		}
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		if (dialogRoot != null) {
			canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f,
					(root.getHeight() - dialogRoot.getHeight()) / 2f);
			dialogRoot.draw(canvas);
		}
		File file = new File("target", "start-" + step + "-" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screenshot " + file);
	}

	private static void print(View v) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText().toString().replace("\n", " / "));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}
