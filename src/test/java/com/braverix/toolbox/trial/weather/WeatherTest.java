/*
 * Runs Weather_Ui against the local feed program, started as a child JVM and reached as the http
 * proxy. What the screen shows is compared with readings for given places, as one pipe-joined
 * string. Before each test, the class's public String fields are cleared and the feed is started;
 * the proxy is set once the feed prints its port. After each test the feed is killed and the proxy
 * cleared. Further tests cover an XML error answer, missing network and fix, the dates shown, and
 * location updates stopping on leaving.
 */
package com.braverix.toolbox.trial.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverix.toolbox.trial.AppTest;
import com.braverix.toolbox.trial.R;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Weather_Ui against the feed stand-in stubs/weatherfeed, reached as the JVM's http proxy. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // true bounds for the turned compass bitmap
public class WeatherTest extends AppTest {
	Process feed;
	BufferedReader log;

	@Before
	public void feed() throws Exception {
		ShadowChoreographer.setPaused(true); // else idle() runs the endless satellite turns
		// Each public String field is set to null through a null instance, which works for static
		// fields, so no value left by an earlier test carries over.
		for (Field f : Weather_Ui.class.getFields())
			if (f.getType() == String.class)
				f.set(null, null);
		// Port 0 lets the feed take any free port.
		feed = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/weatherfeed/WeatherFeed.java", "0").start();
		log = new BufferedReader(new InputStreamReader(feed.getInputStream()));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// readLine blocks until the feed prints its "port N" line, so the proxy is set only once
		// the feed listens; substring(5) drops "port ".
		System.setProperty("http.proxyPort", log.readLine().substring(5));
	}

	@After
	public void stop() {
		feed.destroy();
		// Cleared so that later tests do not go through a dead proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	Weather_Ui at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is marked enabled here, unlike in fallbacks, where the toast about disabled GPS
		// appears.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		return start(Weather_Ui.class);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** °C, °F, humidity, both days' max/min, and the span of the turned 96 px compass. */
	static String shown(Activity a) {
		String s = "";
		for (int id : new int[] {R.id.dgrec, R.id.frn, R.id.humidity, R.id.minmaxtemp, R.id.minmaxtemp2})
			s += text(a, id).replace("\n", " ") + "|";
		ImageView c = (ImageView) a.findViewById(R.id.comps);
		// The compass bitmap widens as it turns. 96 * (|cos a| + |sin a|), rounded, gives 136 for
		// wind 225 and 131 for wind 30; an unturned compass gives 96.
		return s + ((BitmapDrawable) c.getDrawable()).getBitmap().getWidth();
	}

	static void await(Activity a, String want) throws Exception {
		// Polls up to 400 times, with 50 ms of real time and 20 ms of looper time each, about 20 s
		// in all.
		for (int i = 0; i < 400 && !shown(a).equals(want); i++) {
			waitFor(50);
			idle(20); // frames: each new window holds the queue until it is laid out
		}
		assertEquals(want, shown(a));
	}

	@Test
	public void readings() throws Exception {
		// Paris: 18 C, wind 225; Nairobi: 24 C, wind 30
		await(at(48.9, 2.4), "18 C|64 F|72|Max   21 C Min   12 C|Max   19 C Min   11 C|136");
		// 24 * 9 / 5 + 32 = 75.2, shown as 75 F; likewise 18 C gives 64.4, shown as 64 F.
		await(at(-1.3, 36.8), "24 C|75 F|55|Max   27 C Min   14 C|Max   26 C Min   15 C|131");
	}

	@Test
	public void errorDocumentShowsFixedValues() throws Exception {
		// A second server, on a free loopback port, answers every path with an XML error document.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			byte[] b = "<data><error><msg>Invalid key</msg></error></data>".getBytes();
			ex.getResponseHeaders().set("Content-Type", "text/xml");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		// Switching the proxy port sends the app's requests to this server instead of the feed.
		System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
		await(at(48.9, 2.4), "31 C|88 F|66|Max   34 C Min   25 C|Max   34 C Min   24 C|131");
		s.stop(0);
	}

	@Test
	public void leavingStopsLocationUpdates() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Robolectric.buildActivity(Weather_Ui.class).setup().pause().stop().destroy();
		assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
	}

	@Test
	public void dates() throws Exception {
		SimpleDateFormat t = new SimpleDateFormat("hh:mm a");
		String before = t.format(new java.util.Date());
		Weather_Ui w = start(Weather_Ui.class);
		String now = text(w, R.id.time);
		// Either the minute before start or the minute after is accepted, since the clock may turn
		// between the two reads.
		assertTrue(now, now.equals(before) || now.equals(t.format(new java.util.Date())));
		SimpleDateFormat d = new SimpleDateFormat("EEEE,\n\n    d   MMMM   yyyy");
		Calendar c = Calendar.getInstance();
		assertEquals(d.format(c.getTime()), text(w, R.id.date));
		c.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(d.format(c.getTime()), text(w, R.id.date2));
	}

	@Test
	public void fallbacks() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// There is no active network, and GPS is not enabled, since at() is not used here.
		shadowOf(cm).setActiveNetworkInfo(null);
		Weather_Ui w = start(Weather_Ui.class);
		assertEquals("No internet access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("GPS is disabled,\nTurn GPS ON", ShadowToast.getTextOfLatestToast());
		// Fixed values, with an unturned 96 px compass.
		assertEquals("31 C|88 F|66|Max   34 C Min   25 C|Max   34 C Min   24 C|96", shown(w));
		shadowOf(cm).setActiveNetworkInfo(net);
		// no fix: the query carries the fallback coordinates, near Salalah
		await(start(Weather_Ui.class), "33 C|91 F|64|Max   36 C Min   28 C|Max   35 C Min   27 C|123");
		// The feed prints the query of each request it answers; q holds the fallback coordinates,
		// and two days of XML are asked for.
		assertTrue(log.readLine().startsWith("q=20.3,52.6&format=xml&num_of_days=2&key="));
	}
}
