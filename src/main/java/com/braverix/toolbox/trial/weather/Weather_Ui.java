/*
 * Shows a two-day weather screen: it finds a location, fetches a two-day forecast as XML in the
 * background, and draws current and forecast temperatures, icons, dates, a wind compass and
 * looping satellite animations. onCreate registers GPS updates, picks a last known location, draws
 * once from the static fields, then either starts AsyncTaskWeather or shows a no-network dialog.
 * The task's onPostExecute writes parsed values or fixed fallbacks into the static fields and
 * calls weatherView, which reads them to fill the views. The location listener only replaces the
 * location field, and its updates are removed in onDestroy.
 */
package com.braverix.toolbox.trial.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braverix.toolbox.trial.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Weather_Ui extends Activity {
	/**
	 * Weather values are static, so they outlive this activity instance and are shared by all
	 * instances in the process. onPostExecute and the offline branch of onCreate write them, and
	 * weatherView reads them; all hold raw text as parsed, with no units.
	 */
	public static String degree;
	public static String fahrenheit;
	public static String tempMaxC;
	public static String tempMinC;
	public static String wind;
	public static String webViewUrl;
	public static String tempMaxC2;
	public static String tempMinC2;
	public static String webViewUrl2;
	public static String humiditystr;
	/**
	 * Set from isNetworkAvailable on each onCreate and read only there in this file.
	 */
	public static boolean netAccess = false;
	public static String degree2;
	public static String fahrenheit2;
	public static String wind2;
	// The minimum distance to change Updates in meters
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 20;

	// The minimum time between updates in milliseconds
	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000 * 1;

	protected LocationManager locationManager;
	/**
	 * Created with the activity, registered for GPS updates in onCreate and unregistered in
	 * onDestroy.
	 */
	MyLocationListener locationListener = new MyLocationListener();

	TextView dgrec;
	TextView frn;
	TextView date;
	TextView minmaxtemp;
	TextView humidity;
	TextView dgrec2;
	TextView frn2;
	TextView date2;
	TextView minmaxtemp2;
	TextView time;
	ImageView imageView1;
	ImageView imageView2;
	Location location;
	WebView webView;
	RelativeLayout satalite1;
	RelativeLayout satalite2;
	RelativeLayout satalite3;
	RelativeLayout relativemain1;
	RelativeLayout relativemain2;
	RelativeLayout relLttime;
	ImageView windComps;
	/**
	 * Screen size in pixels, taken in onCreate; weatherView uses the width to size the two
	 * forecast panels.
	 */
	int mobDisplayWidth;
	int mobDisplayHeight;
	WebView webView2;
	ImageView comps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		Display display = getWindowManager().getDefaultDisplay();

		mobDisplayWidth = display.getWidth();
		mobDisplayHeight = display.getHeight();
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// GPS fixes arrive at most once per second or every 20 metres moved; each one only
		// replaces the location field, so a fetch already running keeps the coordinates it started
		// with.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
				locationListener);

		// Passing true limits the list to enabled providers.
		List<String> providers = locationManager.getProviders(true);

		// Walks the providers from last to first and keeps the first non-null last-known fix, so
		// later providers in the list take priority.
		for (int i = providers.size() - 1; i >= 0; i--) {
			location = locationManager.getLastKnownLocation(providers.get(i));
			if (location != null)
				break;

		}

		// With no fix at all, fixed coordinates are used so the query can still be built.
		if (location == null) {
			location = new Location("dummyprovider");
			location.setLatitude(20.3000);
			location.setLongitude(52.6000);
			// Tell the user that GPS is disabled
			Toast.makeText(this, "GPS is disabled,\nTurn GPS ON", Toast.LENGTH_LONG).show();
		}

		// weatherView reads the static fields before the fetch below starts, so it shows values
		// from an earlier fetch in this process or its placeholders until onPostExecute calls it
		// again.
		weatherView();
		// Decides whether to fetch at all; without a network only the dialog and fallback values
		// follow.
		netAccess = isNetworkAvailable();

		if (netAccess) {
			// The string argument is not read by doInBackground.
			new AsyncTaskWeather().execute("");

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Check your internet connection");
			builder.setIcon(R.drawable.netconnection);
			builder.setTitle("No internet access");

			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

			// These fallbacks are written after weatherView has already run, so they reach the
			// screen only on a later weatherView call; webViewUrl and humiditystr keep whatever
			// they held.
			degree = "31";
			fahrenheit = "88";
			tempMaxC = "33";
			tempMinC = "26";
			wind = "120";
			tempMaxC2 = "33";
			tempMinC2 = "26";

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with requestLocationUpdates in onCreate so the listener stops receiving fixes.
		locationManager.removeUpdates(locationListener);
	}

	/**
	 * Counts the network as available whenever an active NetworkInfo exists; its connected state
	 * is not checked.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			// No Internet Access

			return false;
		} else {
			return true;
		}

	}

	/**
	 * doInBackground runs on a worker thread and stores the parsed XML in doc; onPostExecute then
	 * reads doc on the UI thread, so doc is the only hand-off between them.
	 */
	private class AsyncTaskWeather extends AsyncTask<String, Long, Void> {
		Document doc = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... params) {

			try {

				// The query uses latitude and longitude joined by a comma and asks for XML
				// covering two days. Any exception, such as a network or parse failure, is
				// swallowed and leaves doc null, which sends onPostExecute to its fallback branch.
				doc = Jsoup.connect(
						"http://free.worldweatheronline.com/feed/weather.ashx?q="
								+ location.getLatitude()
								+ ","
								+ location.getLongitude()
								+ "&format=xml&num_of_days=2&key=YOUR_API_KEY").get();

			} catch (Exception e) {

			}

			return null;

		}

		@Override
		protected void onProgressUpdate(Long... values) {

		}

		@Override
		protected void onPostExecute(Void result) {
			// Web Api To get day Temp. An answer without two forecast days, such as an error
			// document, counts as none.
			if (doc != null && doc.select("tempMaxC").size() > 1) {
				// Jsoup's Elements.text() joins the text of every matching element with spaces, so
				// several temp_C elements would give one space-separated string.
				degree = doc.select("temp_C").text();
				fahrenheit = doc.select("temp_F").text();
				// The index 0 entries belong to the first forecast day and the index 1 entries to
				// the second, matching num_of_days=2 in the query.
				webViewUrl = doc.select("weatherIconUrl").get(0).text();
				tempMaxC = doc.select("tempMaxC").get(0).text();
				tempMinC = doc.select("tempMinC").get(0).text();
				wind = doc.select("winddirDegree").get(0).text();
				humiditystr = doc.select("humidity").get(0).text();
				tempMaxC2 = doc.select("tempMaxC").get(1).text();
				tempMinC2 = doc.select("tempMinC").get(1).text();
				webViewUrl2 = doc.select("weatherIconUrl").get(1).text();

			} else {
				// Only the temperatures and wind are reset. webViewUrl and humiditystr keep
				// earlier values: on a first failure webViewUrl is still null, so weatherView uses
				// its placeholder branch, while after an earlier success it shows these
				// temperatures with the old icon.
				degree = "31";
				fahrenheit = "88";
				tempMaxC = "33";
				tempMinC = "26";
				wind = "120";
				tempMaxC2 = "33";
				tempMinC2 = "26";

			}
			weatherView();
		}

	}

	/**
	 * Only onLocationChanged acts; the provider and status callbacks do nothing.
	 */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			// The new fix is used by the next AsyncTaskWeather query, not by one already running.
			location = loc;
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	/**
	 * Loads the icon only when the URL has an http or https scheme. A null URL, one without a
	 * scheme (getScheme returns null, which never matches) or any other scheme leaves the view
	 * showing its previous content.
	 */
	private static void loadIcon(WebView view, String url) {
		if (url == null) {
			return;
		}
		String scheme = Uri.parse(url).getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			view.loadUrl(url);
		}
	}

	/**
	 * Decodes the compass drawable on each call and rotates it clockwise by ang degrees.
	 * createBitmap with the matrix grows the bitmap's bounds to fit the turned image, for example
	 * 120 for a wind direction of "120".
	 */
	public void rotateCompass(float ang) {
		comps = (ImageView) findViewById(R.id.comps);
		Bitmap arrowbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass222);
		Matrix matrix = new Matrix();
		matrix.postRotate(ang);
		Bitmap rotatedBitmap = Bitmap.createBitmap(arrowbitmap, 0, 0, arrowbitmap.getWidth() ,
				arrowbitmap.getHeight(), matrix, true);
		comps.setImageBitmap(rotatedBitmap);
	}

	/**
	 * Can run more than once; each call looks the views up again, restarts the animations, reloads
	 * the fonts and refills every text from the static fields and the clock.
	 */
	public void weatherView() {
		dgrec = (TextView) findViewById(R.id.dgrec);

		frn = (TextView) findViewById(R.id.frn);
		date = (TextView) findViewById(R.id.date);
		minmaxtemp = (TextView) findViewById(R.id.minmaxtemp);
		windComps = (ImageView) findViewById(R.id.comps);
		time = (TextView) findViewById(R.id.time);
		webView = (WebView) findViewById(R.id.webView);
		// Swallow move events so the icon view does not scroll
		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes only move events, so the icon cannot be scrolled while
				// taps and other events still reach the WebView.
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

		// `Weather Info

		humidity = (TextView) findViewById(R.id.humidity);
		dgrec2 = (TextView) findViewById(R.id.dgrec2);

		frn2 = (TextView) findViewById(R.id.frn2);
		date2 = (TextView) findViewById(R.id.date2);
		minmaxtemp2 = (TextView) findViewById(R.id.minmaxtemp2);
		webView2 = (WebView) findViewById(R.id.webView2);
		webView2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

		relLttime = (RelativeLayout) findViewById(R.id.relLttime);

		satalite1 = (RelativeLayout) findViewById(R.id.satalite1);
		satalite2 = (RelativeLayout) findViewById(R.id.satalite2);
		satalite3 = (RelativeLayout) findViewById(R.id.satalite3);
		// Pivot coordinates are absolute pixels: a full 360-degree turn from -180 to 180 around
		// (0, 320), taking 10 seconds.
		final RotateAnimation r = new RotateAnimation(-180, 180, 0, 320);
		r.setDuration(10 * 1000);
		satalite1.startAnimation(r);

		// Restart each rotation when it ends so the satellites keep circling
		r.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Starting the same animation again from onAnimationEnd makes it loop
				// indefinitely.
				satalite1.startAnimation(r);

			}
		});

		// From -100 to 260 is also a full 360-degree turn, this time around (100, 320) over 15
		// seconds.
		final RotateAnimation r2 = new RotateAnimation(-100, +260, 100, 320);
		r2.setDuration(15 * 1000);
		satalite2.startAnimation(r2);

		r2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				satalite2.startAnimation(r2);

			}
		});

		// A full turn around (160, 120) over 16 seconds; the three different periods keep the
		// satellites out of step.
		final RotateAnimation r3 = new RotateAnimation(-180, 180, 160, 120);
		r3.setDuration(16 * 1000);
		satalite3.startAnimation(r3);

		r3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				satalite3.startAnimation(r3);

			}
		});

		relativemain1 = (RelativeLayout) findViewById(R.id.relativemain1);
		relativemain2 = (RelativeLayout) findViewById(R.id.relativemain2);
		// Leaves a 10-pixel margin, for example 470 pixels on a screen 480 pixels wide.
		relativemain1.getLayoutParams().width = mobDisplayWidth - 10;
		relativemain2.getLayoutParams().width = mobDisplayWidth - 10;
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Molot.otf");
		Typeface tfBold = Typeface.createFromAsset(getAssets(), "fonts/LobsterTwo-Bold.otf");
		Typeface tfBoldItalic = Typeface.createFromAsset(getAssets(), "fonts/LobsterTwo-BoldItalic.otf");

		time.setTypeface(tf);
		dgrec.setTypeface(tfBold);
		frn.setTypeface(tfBold);
		date.setTypeface(tfBoldItalic);

		dgrec2.setTypeface(tfBold);
		frn2.setTypeface(tfBold);
		date2.setTypeface(tfBoldItalic);

		// Requires every value the first branch prints except humiditystr and webViewUrl2;
		// loadIcon returns on a null webViewUrl2.
		if ((humidity != null && degree != null && fahrenheit != null && webViewUrl != null
				&& tempMaxC != null && tempMinC != null && tempMaxC2 != null && tempMinC2 != null && webViewUrl != null)) {
			humidity.setText(humiditystr);
			dgrec.setText(degree + " C");
			frn.setText(fahrenheit + " F");

			loadIcon(webView, webViewUrl);
			minmaxtemp.setText("Max   " + tempMaxC + " C" + "\n" + "Min   " + tempMinC + " C");
			minmaxtemp2.setText("Max   " + tempMaxC2 + " C" + "\n" + "Min   " + tempMinC2 + " C");
			loadIcon(webView2, webViewUrl2);

		} else {

			// Placeholders shown when any required field is null; they are independent of the
			// fallbacks written into the static fields.
			humidity.setText("66");
			dgrec.setText("31 C");
			frn.setText("88 F");

			webView.loadUrl("http://www.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0002_sunny_intervals.png"); 
			minmaxtemp.setText("Max   " + "34" + " C" + "\n" + "Min   " + "25" + " C");
			minmaxtemp2.setText("Max   " + "34" + " C" + "\n" + "Min   " + "24" + " C");
			webView2.loadUrl("http://www.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0002_sunny_intervals.png"); 
		}
		// The second day has no current reading, so its current-temperature fields stay blank.
		dgrec2.setText(""); 
		frn2.setText("");
	
		Date now = new Date(System.currentTimeMillis());

		// With single-word day and month names this gives eleven space-separated tokens: the
		// weekday with a trailing comma, month, day, "at", hh:mm, AM/PM marker, "in", "the",
		// "year", the year and the era. Both parsers below rely on these positions.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"EEEE, MMMM d 'at' hh:mm a 'in the year' yyyy G");

		String formattedDateString = formatter.format(now);

		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		// Calendar.add rolls the month and year over as needed, so tomorrow is correct at month or
		// year end.
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String formattedDateString2 = formatter.format(cal.getTime());

		// ---------------------------------------------------------------------------------------------------------
		// For Today

		StringTokenizer tok = new StringTokenizer(formattedDateString, " ");
		// Tokens 0 to 2 are weekday (comma included), month and day; token 3 is "at".
		String week = tok.nextToken();
		String month = tok.nextToken();
		String datenum = tok.nextToken();
		// skip "at"
		tok.nextToken();
		// Tokens 4 and 5, such as "09:05" and "PM", form the time text, and tokens 6 to 8 are then
		// skipped.
		String timetxt = tok.nextToken() + " " + tok.nextToken();
		// skip "in the year"
		tok.nextToken();
		tok.nextToken();
		tok.nextToken();
		// Token 9 is the year; the era token after it is never read.
		String year = tok.nextToken();

		// Puts the weekday on its own line, then a blank line, then the day, month and year.
		date.setText(week + "\n\n    " + datenum + "   " + month + "   " + year);
		time.setText(timetxt);
		// ---------------------------------------------------------------------------------------------------------
		// For Tomorrow

		StringTokenizer tok2 = new StringTokenizer(formattedDateString2, " ");
		// Tomorrow uses the same token positions, but the time is not shown for it.
		String week2 = tok2.nextToken();
		String month2 = tok2.nextToken();
		String datenum2 = tok2.nextToken();
		// skip "at", the time, the marker and "in the year"
		tok2.nextToken();
		tok2.nextToken();
		tok2.nextToken();
		tok2.nextToken();
		tok2.nextToken();
		tok2.nextToken();
		String year2 = tok2.nextToken();

		date2.setText(week2 + "\n\n    " + datenum2 + "   " + month2 + "   " + year2);

		// The wind text is read as degrees for the compass, and a non-numeric string makes
		// parseFloat throw. With no wind value yet, the compass is turned 90 degrees.
		if (wind != null) {
			rotateCompass(Float.parseFloat(wind));

		} else {
			rotateCompass(90);

		}

	}

}
