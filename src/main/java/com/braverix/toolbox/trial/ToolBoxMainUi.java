/*
 * Builds a five-page horizontal menu inside a Pager and routes every touch through one onTouch
 * handler, which animates a tile or button on ACTION_DOWN and acts on ACTION_UP. Category tiles on
 * page 0 scroll to pages 1–4 and record that offset in scrollPos, which the back and next buttons
 * step from; homell, the bar holding those buttons, is shown only away from page 0. Tool tiles
 * start separate activities, and one tile opens a map query built from the static location field,
 * which onCreate seeds and MyLocationListener keeps current. The options menu edits three gradient
 * colours stored in default SharedPreferences under dialog1 to dialog3, which also colour menul. A
 * chain of AsyncTaskPopup tasks, gated by toastLoopControl, shows a non-cancelable popup 30 s
 * after onCreate and again 30 s after each press of its first button.
 */
package com.braverix.toolbox.trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverix.toolbox.trial.about.About_Ui;
import com.braverix.toolbox.trial.audiorecoder.AudioRecoder;
import com.braverix.toolbox.trial.colorpickerview.ColorPickerDialog;
import com.braverix.toolbox.trial.compass.MainActivity;
import com.braverix.toolbox.trial.decibelmeter.SoundLevelMeter;
import com.braverix.toolbox.trial.file.FileHandling;
import com.braverix.toolbox.trial.height.HeightUi;
import com.braverix.toolbox.trial.magnifyingglass.MagnifyingglassUi;
import com.braverix.toolbox.trial.metaldetector.MetalDetectorUi;
import com.braverix.toolbox.trial.nightvision.NightVision;
import com.braverix.toolbox.trial.pager.Pager;
import com.braverix.toolbox.trial.protractor.Protractor;
import com.braverix.toolbox.trial.protractor2.Protractor2Ui;
import com.braverix.toolbox.trial.scale.ScaleUi;
import com.braverix.toolbox.trial.spiritlevel.WaterLevel;
import com.braverix.toolbox.trial.stopwatch.StopWatch;
import com.braverix.toolbox.trial.torch.LedOnOff;
import com.braverix.toolbox.trial.vibrometer.VibrometerUi;
import com.braverix.toolbox.trial.weather.Weather_Ui;

import java.util.List;

/**
 * Main menu. Page 0 holds four category tiles that jump to pages 1–4, and the tiles there start
 * the individual tools. It also keeps a GPS fix in a static field, shows an expiry dialog, and
 * repeats a popup every 30 s while toastLoopControl is true.
 */
public class ToolBoxMainUi extends Activity implements OnTouchListener {
	/**
	 * Touch targets on the five pages; each is wired to this activity in onCreate and told apart
	 * in onTouch by its view id, not by the field.
	 */
	LinearLayout llutility, llmeasuring, ll2digita, lltrekking, soundrecoder,
			vibrometer, magnifyingglass, stopwatch, building, scalev,
			spritlevel, scaleprotractor, torch, compass, scaleprotractor2,
			metaldetector, nightvision, mapll, decibelmeter, mapll12;
	/**
	 * Bar with the back, home and next buttons. Being static, it keeps pointing at the views of
	 * the most recently created instance of this activity.
	 */
	public static LinearLayout homell;
	/**
	 * Menu bar whose left-to-right gradient is built from the three stored colours, and rebuilt
	 * whenever one of them is changed in the settings dialog.
	 */
	LinearLayout menul;
	HorizontalScrollView hscrl;
	RelativeLayout firstll, secondll, thirdll, forthll, fifthll, relLttime,
			relativemain1, relativemain2, relativemain3, relativemain4;
	ImageButton backbtn, homebtn, nextbtn;
	SharedPreferences prefs;
	/**
	 * Full display size in pixels, read once in onCreate; dialogs are sized to 90% of it and
	 * setMargin uses 5% of the width.
	 */
	int mobDisplayHeight, mobDisplayWidth;
	/**
	 * Holds the five pages side by side; its width is the page width behind every scroll offset,
	 * so page n starts at n times that width.
	 */
	private Pager scroller;
	int startpos = 0, stoppos = 0, position = 0;
	/**
	 * Loaded in onCreate and started on ACTION_DOWN by every tile and button; being static, it is
	 * replaced each time an instance is created.
	 */
	public static Animation iconAnimation;
	/**
	 * The array index equals the page index, because the pages are passed to addPage in this
	 * order.
	 */
	View[] pageView = new View[5];
	/**
	 * scrollPos is the scroll target used by the back and next buttons. The category tiles set it.
	 */
	int scrollPos, scrollWidth, tempWidth;
	protected LocationManager locationManager;
	/**
	 * Static so that it outlives the instance; written by onCreate and by MyLocationListener, read
	 * by the map tile. After onCreate it is never null, as a fixed fallback is put in place.
	 */
	public static Location location;
	/**
	 * Passed to requestLocationUpdates: an update is asked for at most every 1000 ms and only
	 * after a move of 20 m.
	 */
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 20; // in
																		// Meters
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // in
																	// Milliseconds
	private boolean toastLoopControl = true;
	/**
	 * Kept in a field so that onDestroy can remove the very instance that was registered.
	 */
	MyLocationListener locationListener = new MyLocationListener();
	/**
	 * Sets up location, then the pages and their listeners, the menu gradient and the animation,
	 * then the expiry check, and starts the first popup task last.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Accquire a reference to the system Location Manager
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Register the listener with the Location Manager to receive
		// location updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				MINIMUM_TIME_BETWEEN_UPDATES,
				MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
				locationListener);

		// get the last know location from your location manager.
		List<String> providers = locationManager.getProviders(true);
		// Walks the enabled providers from last to first and keeps the first non-null last-known
		// fix; with providers [gps, network], network is tried first and gps only if network has
		// none.
		for (int i = providers.size() - 1; i >= 0; i--) {
			location = locationManager
					.getLastKnownLocation(providers.get(i));
			if (location != null) break;
		}
		// With no last-known fix from any provider, a location with fixed coordinates is used, so
		// the map tile can always build its query.
		if (location == null)
		{
			location = new Location("dummyprovider");
			location.setLatitude(20.3); 
	        location.setLongitude(52.6); 
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Display display = getWindowManager().getDefaultDisplay();

		// Whole display size in pixels; the layout sizes below are derived from these two values.
		mobDisplayWidth = display.getWidth();
		mobDisplayHeight = display.getHeight();

		scroller = (Pager) findViewById(R.id.scrollView);
		// The scroller's branch in onTouch returns false, so the Pager still gets and handles its
		// own swipe gestures.
		scroller.setOnTouchListener(this);
		homell = (LinearLayout) findViewById(R.id.homell);
		// Hidden at start because page 0, the category page, is the first one shown.
		homell.setVisibility(View.GONE);

		backbtn = (ImageButton) findViewById(R.id.backbtn);
		backbtn.setOnTouchListener(this);

		homebtn = (ImageButton) findViewById(R.id.homebtn);
		homebtn.setOnTouchListener(this);

		nextbtn = (ImageButton) findViewById(R.id.nextbtn);
		nextbtn.setOnTouchListener(this);

		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Page 0 holds the four category tiles; each addPage call appends a page, so the order
		// here fixes the index that the category tiles multiply the width by.
		pageView[0] = layoutInflater
				.inflate(R.layout.tool_box_main_ui0, null);
		lltrekking = (LinearLayout) pageView[0].findViewById(R.id.lltrekking);
		lltrekking.setOnTouchListener(this);

		ll2digita = (LinearLayout) pageView[0].findViewById(R.id.ll2digita);
		ll2digita.setOnTouchListener(this);

		llmeasuring = (LinearLayout) pageView[0]
				.findViewById(R.id.llmeasuring);
		llmeasuring.setOnTouchListener(this);

		llutility = (LinearLayout) pageView[0].findViewById(R.id.llutility);
		llutility.setOnTouchListener(this);

		scroller.addPage(pageView[0]);

		pageView[1] = layoutInflater
				.inflate(R.layout.tool_box_main_ui1, null);
		compass = (LinearLayout) pageView[1].findViewById(R.id.compass);
		compass.setOnTouchListener(this);

		mapll = (LinearLayout) pageView[1].findViewById(R.id.mapll);
		mapll.setOnTouchListener(this);

		mapll12 = (LinearLayout) pageView[1].findViewById(R.id.mapll12);
		mapll12.setOnTouchListener(this);

		nightvision = (LinearLayout) pageView[1].findViewById(R.id.nightvision);
		nightvision.setOnTouchListener(this);

		scroller.addPage(pageView[1]);

		pageView[2] = layoutInflater
				.inflate(R.layout.tool_box_main_ui2, null);

		decibelmeter = (LinearLayout) pageView[2]
				.findViewById(R.id.decibelmeter);
		decibelmeter.setOnTouchListener(this);

		soundrecoder = (LinearLayout) pageView[2]
				.findViewById(R.id.soundrecoder);
		soundrecoder.setOnTouchListener(this);

		metaldetector = (LinearLayout) pageView[2]
				.findViewById(R.id.metaldetector);
		metaldetector.setOnTouchListener(this);

		vibrometer = (LinearLayout) pageView[2].findViewById(R.id.vibrometer);
		vibrometer.setOnTouchListener(this);

		scroller.addPage(pageView[2]);

		pageView[3] = layoutInflater
				.inflate(R.layout.tool_box_main_ui3, null);
		scaleprotractor = (LinearLayout) pageView[3]
				.findViewById(R.id.scaleprotractor);
		scaleprotractor.setOnTouchListener(this);

		scaleprotractor2 = (LinearLayout) pageView[3]
				.findViewById(R.id.scaleprotractor2);
		scaleprotractor2.setOnTouchListener(this);

		building = (LinearLayout) pageView[3].findViewById(R.id.building);
		building.setOnTouchListener(this);

		scalev = (LinearLayout) pageView[3].findViewById(R.id.scalev);
		scalev.setOnTouchListener(this);

		scroller.addPage(pageView[3]);

		pageView[4] = layoutInflater
				.inflate(R.layout.tool_box_main_ui4, null);

		torch = (LinearLayout) pageView[4].findViewById(R.id.torch);
		torch.setOnTouchListener(this);
		spritlevel = (LinearLayout) pageView[4].findViewById(R.id.spritlevel);
		spritlevel.setOnTouchListener(this);
		magnifyingglass = (LinearLayout) pageView[4]
				.findViewById(R.id.magnifyingglass);
		magnifyingglass.setOnTouchListener(this);
		stopwatch = (LinearLayout) pageView[4].findViewById(R.id.stopwatch);
		stopwatch.setOnTouchListener(this);

		scroller.addPage(pageView[4]);

		// getWidth returns 0 until the view has been laid out, so onTouch reads the width again
		// before using it.
		scrollWidth = scroller.getWidth();

		menul = (LinearLayout) findViewById(R.id.menull);

		// Three colour stops from the stored preferences, with the literals as defaults when
		// nothing has been saved yet; the same keys are rewritten by the settings dialog.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
						prefs.getInt("dialog1", 0xff979494), // 979494
						prefs.getInt("dialog2", 0xffffffff),
						prefs.getInt("dialog3", 0xff979494) });
		gd.setCornerRadius(0f);
		menul.setBackgroundDrawable(gd);

		iconAnimation = AnimationUtils.loadAnimation(this,
				R.anim.animationforicon);

		// When FileHandling reports its file, a dialog is shown that cannot be dismissed with
		// back; either of its buttons ends the activity.
		FileHandling fhObj = new FileHandling(this);
		if (fhObj.chechkFileExists()) {
			final AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this);
			builder.setMessage("Your trial version is expired")
					.setCancelable(false)
					.setPositiveButton("Buy",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Opens the fixed web URL with an ACTION_VIEW intent, then
									// finishes this activity so the menu cannot be used behind it.
									String url = "https://play.google.com/store/apps/details?id=com.braverix.toolbox&feature=search_result#?t=W251bGwsMSwyLDEsImNvbS5zY2hvbndlaXNzLnRvb2xib3giXQ..";
									Intent i = new Intent(Intent.ACTION_VIEW);
									Uri u = Uri.parse(url);
									i.setData(u);
									startActivity(i);
									finish();
								}
							})
					.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Cancels the dialog and then finishes, so closing still
									// leaves the menu.
									dialog.cancel();
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
		// The flag must be true before execute, or doInBackground returns without waiting or publishing.
		toastLoopControl = true;
		// Starts the first 30 s wait; each task waits once, and the popup's first button starts
		// the next one.
		new AsyncTaskPopup().execute("");
	}

	/**
	 * Shrinks the given layout to the display size less 10 px wide and 30 px high, e.g. 480x800
	 * gives 470x770. It changes the existing params in place, so the layout must already have
	 * params.
	 */
	public void setHeightWidth(RelativeLayout ll) {
		ll.getLayoutParams().width = (mobDisplayWidth - 10);
		ll.getLayoutParams().height = (mobDisplayHeight - 30);
	}

	/**
	 * Back on page 0 finishes; on any other page it scrolls home and hides the bar. HOME, 1 and
	 * CAMERA are swallowed with no action, and every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (scroller.getScrollX() == 0) {
				finish();
			} else {
				// A 500 ms slide runs on the scroller while smoothScrollTo moves its content to x
				// = 0.
				Animation anm = new TranslateAnimation(-scroller.getScrollX(), 0, 0, 0);
				anm.setDuration(500);
				scroller.startAnimation(anm);
				scroller.smoothScrollTo(0, 0);
			}
			homell.setVisibility(View.GONE);
			break;
		case KeyEvent.KEYCODE_HOME:
			break;
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_CAMERA:
			break;
		default:
			consumed = false;
		}
		// Only keys that were not matched above reach the superclass.
		return consumed ? consumed : super.onKeyDown(keyCode, event);
	}

	/**
	 * Replaces the view's layout params with WRAP_CONTENT in both directions and side margins of
	 * 5% of the display width, e.g. 480 px gives 24 px each side; any earlier params, such as a
	 * weight, are dropped.
	 */
	public void setMargin(LinearLayout ll) {
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l.setMargins((int) (mobDisplayWidth * 0.05), 0,
				(int) (mobDisplayWidth * 0.05), 0);
		ll.setLayoutParams(l);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tool_box_main_ui, menu);
		return true;
	}

	/**
	 * Passes straight to the superclass, which in turn reaches onOptionsItemSelected for option
	 * items.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Exit finishes the activity, settings opens the colour dialog, about starts About_Ui, and any
	 * other item goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.exit:
			finish();
			return true;
		case R.id.settings:
			// Cannot be cancelled with back; only the save button closes it.
			final Dialog dialog1 = new Dialog(this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.toastlayout);
			dialog1.setCancelable(false);
			LinearLayout alrtll = (LinearLayout) dialog1
					.findViewById(R.id.alrtll);
			// Sized to 90% of the display, e.g. 480x800 gives 432x720.
			alrtll.getLayoutParams().width = (int) (mobDisplayWidth * .9);
			alrtll.getLayoutParams().height = (int) (mobDisplayHeight * .9);

			final Button firstcolor = (Button) dialog1
					.findViewById(R.id.firstcolor);
			final Button secondcolor = (Button) dialog1
					.findViewById(R.id.secondcolor);
			final Button thirdcolor = (Button) dialog1
					.findViewById(R.id.thirdcolor);
			final Button savebutton = (Button) dialog1
					.findViewById(R.id.savebutton);
			final LinearLayout firstcolorll = (LinearLayout) dialog1
					.findViewById(R.id.firstcolorll);
			final LinearLayout secondcolorll = (LinearLayout) dialog1
					.findViewById(R.id.secondtcolorll);
			final LinearLayout thirdtcolorll = (LinearLayout) dialog1
					.findViewById(R.id.thirdcolorll);
			// Each swatch is a gradient with the same colour at both stops, so it shows one solid
			// stored colour.
			GradientDrawable gd1 = new GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
							prefs.getInt("dialog1", 0xffffffff),
							prefs.getInt("dialog1", 0xffffffff) });
			gd1.setCornerRadius(0f);
			firstcolorll.setBackgroundDrawable(gd1);

			GradientDrawable gd2 = new GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
							prefs.getInt("dialog2", 0xffffffff),
							prefs.getInt("dialog2", 0xffffffff) });
			gd2.setCornerRadius(0f);
			secondcolorll.setBackgroundDrawable(gd2);

			GradientDrawable gd3 = new GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
							prefs.getInt("dialog3", 0xffffffff),
							prefs.getInt("dialog3", 0xffffffff) });
			gd3.setCornerRadius(0f);
			thirdtcolorll.setBackgroundDrawable(gd3);

			// Save only closes the dialog, because each colour is already committed when its
			// picker's OK is pressed.
			savebutton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});

			firstcolor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker starts at the stored colour. OK stores the new colour, rebuilds
					// menul with it in the first stop, and repaints the first swatch; Cancel
					// changes nothing.
					final ColorPickerDialog d = new ColorPickerDialog(
							ToolBoxMainUi.this, prefs
									.getInt("dialog1", 0xffffffff));
					d.setAlphaSliderVisible(true);
					d.setButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Editor e = prefs.edit();
							e.putInt("dialog1", d.getColor());
							// The write completes before the swatch below reads the key back, so
							// the swatch shows the new colour.
							e.commit();
							GradientDrawable gd = new GradientDrawable(
									GradientDrawable.Orientation.LEFT_RIGHT,
									new int[] {
											d.getColor(),
											prefs.getInt("dialog2",0xffffffff),
											prefs.getInt("dialog3",0xffffffff) });
							gd.setCornerRadius(0f);
							menul.setBackgroundDrawable(gd);

							GradientDrawable gd1 = new GradientDrawable(
									GradientDrawable.Orientation.LEFT_RIGHT,
									new int[] { prefs.getInt("dialog1",0xffffffff),
											prefs.getInt("dialog1", 0xffffffff) });
							gd1.setCornerRadius(0f);
							firstcolorll.setBackgroundDrawable(gd1);

						}
					});
					d.setButton2("Cancel",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

								}

							});
					d.show();
				}
			});

			secondcolor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same flow as the first colour, for the key dialog2 and the middle stop of
					// the menul gradient.
					final ColorPickerDialog d = new ColorPickerDialog(
							ToolBoxMainUi.this, prefs
									.getInt("dialog2", 0xffffffff));
					d.setAlphaSliderVisible(true);
					d.setButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Editor e = prefs.edit();
							e.putInt("dialog2", d.getColor());
							e.commit();
							GradientDrawable gd = new GradientDrawable(
									GradientDrawable.Orientation.LEFT_RIGHT,
									new int[] {
											prefs.getInt("dialog1",
													0xffffffff),
											d.getColor(),
											prefs.getInt("dialog3",
													0xffffffff) });
							gd.setCornerRadius(0f);
							menul.setBackgroundDrawable(gd);

							GradientDrawable gd2 = new GradientDrawable(
									GradientDrawable.Orientation.LEFT_RIGHT,
									new int[] {
											prefs.getInt("dialog2",
													0xffffffff),
											prefs.getInt("dialog2", 0xffffffff) });
							gd2.setCornerRadius(0f);
							secondcolorll.setBackgroundDrawable(gd2);

						}
					});
					d.setButton2("Cancel",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

								}

							});
					d.show();
				}
			});

			thirdcolor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same flow again, for the key dialog3 and the right-hand stop of the menul
					// gradient.
					final ColorPickerDialog d = new ColorPickerDialog(
							ToolBoxMainUi.this, prefs
									.getInt("dialog3", 0xffffffff));
					d.setAlphaSliderVisible(true);
					d.setButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Editor e = prefs.edit();
							e.putInt("dialog3", d.getColor());
							e.commit();
							GradientDrawable gd = new GradientDrawable(
									GradientDrawable.Orientation.LEFT_RIGHT,
									new int[] {
											prefs.getInt("dialog1",	0xffffffff),
											prefs.getInt("dialog2",	0xffffffff),
											d.getColor() });
							gd.setCornerRadius(0f);
							menul.setBackgroundDrawable(gd);

							GradientDrawable gd3 = new GradientDrawable(
									GradientDrawable.Orientation.LEFT_RIGHT,
									new int[] { prefs.getInt("dialog3",0xffffffff),	prefs.getInt("dialog3", 0xffffffff) });
							gd3.setCornerRadius(0f);
							thirdtcolorll.setBackgroundDrawable(gd3);

						}
					});
					d.setButton2("Cancel",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

								}

							});
					d.show();
				}
			});
			dialog1.show();
			return true;
		case R.id.about:
			// show about activity
			Intent i = new Intent(this, About_Ui.class);
			// Starts About_Ui on top; this activity stays below it in the back stack.
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Clearing the flag makes a task still asleep skip its popup when it wakes, and removing the
	 * listener stops the GPS updates asked for in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		toastLoopControl = false;
		locationManager.removeUpdates(locationListener);
	}

	/**
	 * Clearing the flag here keeps a pending popup from appearing once the activity is no longer
	 * in front.
	 */
	protected void onPause() {
		super.onPause();
		toastLoopControl = false;

	}

	/**
	 * Dispatches on the view id. The buttons and the scroller return false, so their default
	 * handling still runs, while a matched tile returns true and takes the whole gesture. Only
	 * DOWN and UP act; MOVE and CANCEL are ignored.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = true;
		// Read on every touch, since the scroller's width is only known after layout and can
		// change, for example on rotation.
		scrollWidth = scroller.getWidth();
		if (v.getId() == R.id.backbtn) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				backbtn.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Animation anm = new TranslateAnimation(-(scrollPos - scrollWidth),
						0, 0, 0);
				anm.setDuration(500);
				scroller.startAnimation(anm);
				scroller.smoothScrollTo(scrollPos - scrollWidth, 0);
				// Each press moves one page width left from scrollPos, e.g. 960 becomes 480 with a
				// 480 px scroller. The bar is hidden once the index page is reached.
				scrollPos = scrollPos - scrollWidth;
				if (scrollPos == 0)
					homell.setVisibility(View.GONE);
				break;
			default:
				break;

			}
			// Returns false so the button's own press handling still runs after the scroll.
			consumed = false;
		} else if (v.getId() == R.id.nextbtn) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				nextbtn.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Animation anm = new TranslateAnimation(scrollPos + scrollWidth, 0, 0, 0);
				anm.setDuration(500);
				scroller.startAnimation(anm);
				scroller.smoothScrollTo(scrollPos + scrollWidth, 0);
				scrollPos = scrollPos + scrollWidth;
				// The last page starts at 4 widths, so stepping past it is undone in scrollPos.
				// With width 480 and scrollPos 1920, next computes 2400, which is over 1920, so
				// scrollPos drops back to 1920.
				if (scrollPos > (scroller.getWidth() * 4)) {
					scrollPos = scrollPos - scrollWidth;
				}
				break;
			default:
				break;

			}
			// Returns false for the same reason as the back button.
			consumed = false;
		} else if (v.getId() == R.id.homebtn) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				homebtn.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				// Slides back to page 0 from wherever the scroller is now, then hides the bar, as
				// back does on the index page.
				Animation anm = new TranslateAnimation(-scroller.getScrollX(), 0, 0, 0);
				anm.setDuration(500);
				scroller.startAnimation(anm);
				scroller.smoothScrollTo(0, 0);
				homell.setVisibility(View.GONE);
				break;
			default:
				break;

			}
			consumed = false;
		} else if (v.getId() == R.id.scrollView) {
			// Not consumed, so the Pager scrolls and pages as usual when swiped.
			consumed = false;
		} else if (v.getId() == R.id.llutility) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				llutility.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				// Category tiles jump straight to a page at x = page index * width, e.g. with a
				// 480 px scroller this is page 4 at 1920. The multipliers must match the addPage
				// order in onCreate. scrollPos is set so back and next step from this page.
				Animation anm = new TranslateAnimation((scroller.getWidth() * 4), 0, 0, 0);
				scrollPos = scroller.getWidth() * 4;
				anm.setDuration(500);
				scroller.startAnimation(anm);
				scroller.smoothScrollTo(scroller.getWidth() * 4, 0);
				homell.setVisibility(View.VISIBLE);
				break;
			default:
				break;

			}
		} else if (v.getId() == R.id.llmeasuring) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				llmeasuring.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				// Measuring goes to page 3, e.g. 1440 with a 480 px scroller.
				Animation anm = new TranslateAnimation(scroller.getWidth() * 3, 0, 0, 0);
				scrollPos = scroller.getWidth() * 3;
				anm.setDuration(500);
				scroller.startAnimation(anm);
				scroller.smoothScrollTo(scroller.getWidth() * 3, 0);
				homell.setVisibility(View.VISIBLE);
				break;
			default:
				break;

			}
		} else if (v.getId() == R.id.ll2digita) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ll2digita.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				// This tile goes to page 2, e.g. 960 with a 480 px scroller.
				Animation anm = new TranslateAnimation(scroller.getWidth() * 2, 0, 0, 0);
				scrollPos = scroller.getWidth() * 2;
				anm.setDuration(500);
				scroller.startAnimation(anm);
				scroller.smoothScrollTo(scroller.getWidth() * 2, 0);
				homell.setVisibility(View.VISIBLE);
				break;
			default:
				break;

			}
		} else if (v.getId() == R.id.lltrekking) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lltrekking.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				// Trekking goes to page 1, at one page width, e.g. 480.
				Animation anm = new TranslateAnimation(scroller.getWidth(), 0, 0, 0);
				scrollPos = scroller.getWidth();
				anm.setDuration(500);
				scroller.startAnimation(anm);
				scroller.smoothScrollTo(scroller.getWidth(), 0);
				homell.setVisibility(View.VISIBLE);
				break;
			default:
				break;

			}
		} else if (v.getId() == R.id.soundrecoder) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				soundrecoder.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				// Tool tiles start their activity on UP; this menu stays below it in the back
				// stack.
				Intent i = new Intent(this, AudioRecoder.class);
				startActivity(i);
				break;
			default:
				break;

			}
		} else if (v.getId() == R.id.vibrometer) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				vibrometer.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, VibrometerUi.class);
				startActivity(i);
				break;
			default:
				break;

			}
		} else if (v.getId() == R.id.magnifyingglass) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				magnifyingglass.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, MagnifyingglassUi.class);
				startActivity(i);
				break;
			default:
				break;
			}

		} else if (v.getId() == R.id.stopwatch) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				stopwatch.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, StopWatch.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.building) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				building.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, HeightUi.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.scalev) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scalev.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, ScaleUi.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.spritlevel) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				spritlevel.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, WaterLevel.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.scaleprotractor) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scaleprotractor.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, Protractor.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.metaldetector) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				metaldetector.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, MetalDetectorUi.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.metaldetector) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				metaldetector.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, MetalDetectorUi.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.mapll) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mapll.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, Weather_Ui.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.mapll12) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mapll12.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				// Builds a geo URI whose query is the current latitude and longitude, e.g.
				// geo:0,0?q=20.3,52.6 when the fallback location is in use.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String strLat = location.getLatitude() + "";
				String strLon = location.getLongitude() + "";
				intent.setData(Uri.parse("geo:0,0?q=" + strLat + ","
						+ strLon));

				// If no installed app handles the geo URI, startActivity throws; the exception is
				// only logged and the menu stays as it was.
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.nightvision) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				nightvision.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, NightVision.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.torch) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				torch.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, LedOnOff.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.compass) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				compass.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.decibelmeter) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				decibelmeter.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, SoundLevelMeter.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.scaleprotractor2) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scaleprotractor2.startAnimation(iconAnimation);
				break;
			case MotionEvent.ACTION_UP:
				Intent i = new Intent(this, Protractor2Ui.class);
				startActivity(i);
				break;
			default:
				break;
			}
		} else {
			// Views not listed above are not consumed.
			consumed = false;
		}
		return consumed;
	}

	// ASYNC task
	private class AsyncTaskPopup extends AsyncTask<String, String, String> {

		/**
		 * Runs off the UI thread, so the 30 s sleep does not block the menu; publishProgress hands
		 * control back to the UI thread in onProgressUpdate.
		 */
		@Override
		protected String doInBackground(String... params) {
			// One wait per task. A loop would re-check the flag before onProgressUpdate clears it
			// and run on beside the task that button1 starts, bringing the popup back early.
			if (toastLoopControl == true) {
				// Wait 30 seconds before the next popup
				try {
					// An interrupt is only logged. The task then publishes as usual.
					Thread.sleep(30 * 1000l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Hands control to onProgressUpdate on the UI thread, where the dialog can be
				// built.
				publishProgress("");
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// The flag is checked again here because onPause or onDestroy may have cleared it
			// during the 30 s sleep. It is then cleared so that no other popup shows until the
			// first button starts a new task.
			super.onProgressUpdate(values);
			// Popup toast

			if (toastLoopControl == true) {
				toastLoopControl = false;
				final Dialog dialog1 = new Dialog(ToolBoxMainUi.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setContentView(R.layout.toastlayoutpopup);
				// Not cancelable, so only the first button closes it; the second opens the URL and
				// leaves the dialog showing.
				dialog1.setCancelable(false);
				LinearLayout alrtll = (LinearLayout) dialog1
						.findViewById(R.id.alrtll);
				alrtll.getLayoutParams().width = (int) (mobDisplayWidth * .9);
				alrtll.getLayoutParams().height = (int) (mobDisplayHeight * .9);
				TextView view = (TextView) dialog1.findViewById(R.id.toasttxt);

				Button yes = (Button) dialog1.findViewById(R.id.button1);
				Button no = (Button) dialog1.findViewById(R.id.button2);

				yes.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog1.dismiss();

						// A fresh task is needed because an AsyncTask can only be executed once.
						// Setting the flag before execute lets the new task wait its 30 s and show the popup again.
						toastLoopControl = true;
						new AsyncTaskPopup().execute("");
					}

				});

				no.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Opens the same fixed URL as the expiry dialog; the dialog stays open and
						// no new task is started.
						String url = "https://play.google.com/store/apps/details?id=com.braverix.toolbox&feature=search_result#?t=W251bGwsMSwyLDEsImNvbS5zY2hvbndlaXNzLnRvb2xib3giXQ..";
						Intent i = new Intent(Intent.ACTION_VIEW);
						Uri u = Uri.parse(url);
						i.setData(u);
						startActivity(i);
					}

				});
				dialog1.show();
			}

		}
	}

	/**
	 * Only onLocationChanged does anything: each fix overwrites the static location, so the map
	 * tile always uses the newest one. Provider and status changes are ignored.
	 */
	public class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location locationArg) {
			location = locationArg;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}
	}
}
