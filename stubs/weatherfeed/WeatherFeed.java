// STAND-IN for the weather feed that Weather_Ui reads (.../feed/weather.ashx): a small HTTP
// server on this machine, for tests and runs by hand; it never reaches the real feed. Run it
// from the project's root.
// It answers from the readings in places.txt beside it, for the place nearest to q=LAT,LON,
// giving °F from °C. Point the app's JVM at it with -Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=PORT. Start: java stubs/weatherfeed/WeatherFeed.java [PORT] (0 or none: any
// free port). It prints "port N" once listening, then the query of each request it answers.
package weatherfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class WeatherFeed {
	static final String ICONS = "http://www.worldweatheronline.com/images/wsymbols01_png_64/";

	public static void main(String[] args) throws Exception {
		Path data = Paths.get("stubs/weatherfeed/places.txt");
		final List<String[]> places = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				places.add(line.trim().split("\\s+"));
			}
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/feed/weather.ashx", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String query = ex.getRequestURI().getRawQuery();
				System.out.println(query);
				String[] p = nearest(places, param(query, "q"));
				if (p == null) {
					send(ex, 400, "q=LAT,LON is needed");
				} else {
					send(ex, 200, xml(p));
				}
			}
		});
		server.start();
		System.out.println("port " + server.getAddress().getPort());
	}

	static String param(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	/** The place nearest to "LAT,LON" along the earth's surface, or null if q is no such pair. */
	static String[] nearest(List<String[]> places, String q) {
		String[] at = q == null ? new String[0] : q.split(",");
		double lat;
		double lon;
		try {
			lat = Math.toRadians(Double.parseDouble(at[0]));
			lon = Math.toRadians(Double.parseDouble(at[1]));
		} catch (RuntimeException e) {
			return null;
		}
		String[] best = null;
		double bestAngle = Double.MAX_VALUE;
		for (String[] p : places) {
			double pLat = Math.toRadians(Double.parseDouble(p[1]));
			double pLon = Math.toRadians(Double.parseDouble(p[2]));
			double cos = Math.sin(lat) * Math.sin(pLat)
					+ Math.cos(lat) * Math.cos(pLat) * Math.cos(lon - pLon);
			double angle = Math.acos(Math.max(-1, Math.min(1, cos)));
			if (angle < bestAngle) {
				bestAngle = angle;
				best = p;
			}
		}
		return best;
	}

	static String fahrenheit(String celsius) {
		return String.valueOf(Math.round(Integer.parseInt(celsius) * 9 / 5.0 + 32));
	}

	/** p: name lat lon temp_C humidity winddirDegree, then max min icon for each day. */
	static String xml(String[] p) {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n");
		s.append("<request><type>LatLon</type><query>").append(p[0]).append("</query></request>\n");
		s.append("<current_condition><temp_C>").append(p[3]).append("</temp_C><temp_F>")
				.append(fahrenheit(p[3])).append("</temp_F><humidity>").append(p[4])
				.append("</humidity><winddirDegree>").append(p[5]).append("</winddirDegree></current_condition>\n");
		for (int d = 6; d + 2 < p.length; d += 3) {
			s.append("<weather><tempMaxC>").append(p[d]).append("</tempMaxC><tempMinC>")
					.append(p[d + 1]).append("</tempMinC><weatherIconUrl>").append(ICONS).append(p[d + 2])
					.append(".png</weatherIconUrl></weather>\n");
		}
		return s.append("</data>\n").toString();
	}

	static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				status == 200 ? "application/xml; charset=utf-8" : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
