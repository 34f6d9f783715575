/*
 * Checks the home screen's horizontal pager. Pages lie side by side, one pager width apart. Tiles
 * and the next, back and home buttons scroll to the right page, and the home bar shows on every
 * page but the first. The back key returns home before it finishes the activity, and each tool
 * tile starts its activity. Scrolling is smooth, so go and back draw frames for a second before
 * scrollX is read.
 */
package com.braverix.toolbox.trial.pager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;

import com.braverix.toolbox.trial.AppTest;
import com.braverix.toolbox.trial.R;
import com.braverix.toolbox.trial.ToolBoxMainUi;
import com.braverix.toolbox.trial.audiorecoder.AudioRecoder;
import com.braverix.toolbox.trial.compass.MainActivity;
import com.braverix.toolbox.trial.decibelmeter.SoundLevelMeter;
import com.braverix.toolbox.trial.height.HeightUi;
import com.braverix.toolbox.trial.magnifyingglass.MagnifyingglassUi;
import com.braverix.toolbox.trial.metaldetector.MetalDetectorUi;
import com.braverix.toolbox.trial.nightvision.NightVision;
import com.braverix.toolbox.trial.protractor.Protractor;
import com.braverix.toolbox.trial.protractor2.Protractor2Ui;
import com.braverix.toolbox.trial.scale.ScaleUi;
import com.braverix.toolbox.trial.spiritlevel.WaterLevel;
import com.braverix.toolbox.trial.stopwatch.StopWatch;
import com.braverix.toolbox.trial.torch.LedOnOff;
import com.braverix.toolbox.trial.vibrometer.VibrometerUi;
import com.braverix.toolbox.trial.weather.Weather_Ui;

import com.braverix.toolbox.trial.scrolview.PagerInfinite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagerTest extends AppTest {
	/**
	 * Set by open, which each test that uses the activity calls first; w is the pager's laid-out
	 * width, the width of one page.
	 */
	ToolBoxMainUi a;
	View pager, bar;
	int w;

	void open() {
		a = start(ToolBoxMainUi.class);
		// Lets the first layout pass run, so getWidth is no longer 0.
		idle(100);
		pager = a.findViewById(R.id.scrollView);
		bar = a.findViewById(R.id.homell);
		w = pager.getWidth();
	}

	/** Taps the view, lets the scroll run, and checks the page and the home bar. */
	void go(int id, int page) {
		tap(a.findViewById(id));
		frames();
		// Page n sits at n*w: in a 320 px pager, page 3 is reached at scrollX 960.
		assertEquals(page * w, pager.getScrollX());
		assertEquals(page == 0 ? View.GONE : View.VISIBLE, bar.getVisibility());
	}

	/** The screen: a frame drawn every 50 ms for a second, which runs the smooth scroll. */
	void frames() {
		View d = a.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so each draw covers the whole window, pager
		// included.
		Canvas c = new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			idle(50);
			d.draw(c);
		}
	}

	void back() {
		// Only a key-down is sent, and that is enough for the effects asserted after it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames();
	}

	@Test
	public void tilesOpenPages() {
		open();
		assertTrue(w > 0);
		assertEquals(View.GONE, bar.getVisibility());
		int[] tiles = { R.id.lltrekking, R.id.compass, R.id.decibelmeter, R.id.building, R.id.torch };
		for (int i = 0; i < 5; i++) {
			// A tile's grandparent is the page that holds it; tiles[i] lies on page i.
			View page = (View) a.findViewById(tiles[i]).getParent().getParent();
			assertEquals(i * w, page.getLeft());
			assertEquals(w, page.getWidth());
		}
		go(R.id.lltrekking, 1);
		go(R.id.ll2digita, 2);
		go(R.id.llmeasuring, 3);
		go(R.id.llutility, 4);
	}

	@Test
	public void navigation() {
		open();
		go(R.id.lltrekking, 1);
		go(R.id.nextbtn, 2);
		go(R.id.nextbtn, 3);
		go(R.id.backbtn, 2);
		go(R.id.homebtn, 0);
		go(R.id.llutility, 4);
		// On the last page, next leaves the pager at 4 rather than wrapping or going past it.
		go(R.id.nextbtn, 4);
		go(R.id.backbtn, 3);
		// The back key from page 3 lands on page 0, not on page 2: it goes home rather than one
		// page back.
		back();
		assertEquals(0, pager.getScrollX());
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(a.isFinishing());
		back();
		assertTrue(a.isFinishing());
	}

	@Test
	public void toolTiles() {
		open();
		int[] ids = { R.id.compass, R.id.mapll, R.id.nightvision, R.id.decibelmeter,
				R.id.soundrecoder, R.id.metaldetector, R.id.vibrometer, R.id.scaleprotractor,
				R.id.scaleprotractor2, R.id.building, R.id.scalev, R.id.torch, R.id.spritlevel,
				R.id.magnifyingglass, R.id.stopwatch };
		Class<?>[] types = { MainActivity.class, Weather_Ui.class, NightVision.class,
				SoundLevelMeter.class, AudioRecoder.class, MetalDetectorUi.class,
				VibrometerUi.class, Protractor.class, Protractor2Ui.class, HeightUi.class,
				ScaleUi.class, LedOnOff.class, WaterLevel.class, MagnifyingglassUi.class,
				StopWatch.class };
		for (int i = 0; i < ids.length; i++) {
			tap(a.findViewById(ids[i]));
			// Each call takes the next intent off the recorded queue, so every tap is matched with
			// the intent it started.
			Intent n = shadowOf(a).getNextStartedActivity();
			assertEquals(types[i].getName(), n.getComponent().getClassName());
		}
	}

	String map() {
		tap(a.findViewById(R.id.mapll12));
		Intent n = shadowOf(a).getNextStartedActivity();
		// The map tile sends a view intent with a geo URI instead of naming an activity class.
		assertEquals(Intent.ACTION_VIEW, n.getAction());
		return n.getDataString();
	}

	static Location fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void mapTile() {
		open();
		// With no location known, the URI carries the fixed fallback coordinates.
		assertEquals("geo:0,0?q=20.3,52.6", map());
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(3.5, 4.5));
		// Reopened so that the new activity reads the last known fix when it starts.
		open();
		assertEquals("geo:0,0?q=3.5,4.5", map());
		// A live fix replaces the one read at start, so the activity must be listening for
		// updates.
		shadowOf(lm).simulateLocation(fix(1.5, 2.5));
		idle(100);
		assertEquals("geo:0,0?q=1.5,2.5", map());
		int n = shadowOf(lm).getRequestLocationUpdateListeners().size();
		// Another instance runs its whole lifecycle; the listener count afterwards matches the
		// count before, so whatever it registered it also removed.
		Robolectric.buildActivity(ToolBoxMainUi.class).setup().pause().stop().destroy();
		assertEquals(n, shadowOf(lm).getRequestLocationUpdateListeners().size());
	}

	@Test
	public void infinitePagerWithOnePage() {
		PagerInfinite p = new PagerInfinite(app, null);
		View page = new View(app);
		page.setMinimumWidth(100);
		p.addPage(page);
		// Two measure and layout passes, so a repeated layout is checked as well as the first.
		for (int i = 0; i < 2; i++) {
			p.requestLayout();
			p.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
			p.layout(0, 0, 300, 100);
		}
		assertEquals(1, p.getPageCount());
	}
}
