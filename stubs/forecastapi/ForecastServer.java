/*
 * Stand-in for the forecast API (GlobalVariables.url_requette), which can't be reached here: a
 * real HTTP server on loopback that answers /data/2.5/forecast/daily from cities.csv beside it.
 * A city is found by name (q, "_" for a space, any case) or as the nearest to lat/lon; cnt days
 * come back dated from today, in Celsius with units=metric and in Kelvin without.
 */
package forecastapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ForecastServer {

	private final HttpServer server;
	private final List<String[]> cities = new ArrayList<String[]>();
	private final Map<String[], List<String[]>> days = new HashMap<String[], List<String[]>>();

	private ForecastServer(HttpServer server) throws IOException {
		this.server = server;
		BufferedReader in = new BufferedReader(new InputStreamReader(
				ForecastServer.class.getResourceAsStream("cities.csv"), StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			String[] f = line.split(";");
			if (f[0].equals("city")) {
				cities.add(f);
				days.put(f, new ArrayList<String[]>());
			} else if (f[0].equals("day")) {
				days.get(cities.get(cities.size() - 1)).add(f);
			}
		}
		in.close();
		server.createContext("/data/2.5/forecast/daily", this::answer);
		server.start();
	}

	/** Starts on the given loopback port, 0 for any free one. */
	public static ForecastServer start(int port) throws IOException {
		return new ForecastServer(HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
	}

	/** Where the server answers, e.g. http://127.0.0.1:40123, to stand before the API's path. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		// Any API key parameter is read and then ignored; the real API answers 401 without a valid
		// key.
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String[] city = null;
		if (query.containsKey("q")) {
			// q is matched whole against the city name, so a "name,country" value, which the real
			// API accepts, finds nothing here.
			String name = query.get("q").replace('_', ' ').trim();
			for (String[] c : cities) {
				if (c[2].equalsIgnoreCase(name)) {
					city = c;
				}
			}
		} else if (query.containsKey("lat") && query.containsKey("lon")) {
			double lat = Double.parseDouble(query.get("lat"));
			double lon = Double.parseDouble(query.get("lon"));
			double best = Double.MAX_VALUE;
			for (String[] c : cities) {
				double dLat = Double.parseDouble(c[4]) - lat;
				double dLon = (Double.parseDouble(c[5]) - lon) * Math.cos(Math.toRadians(lat));
				double distance = dLat * dLat + dLon * dLon;
				if (distance < best) {
					best = distance;
					city = c;
				}
			}
		} else {
			send(exchange, 400, "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}");
			return;
		}
		if (city == null) {
			send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
			return;
		}
		List<String[]> list = days.get(city);
		// cnt is capped only by the city's day rows in cities.csv; the real API allows at most 16
		// days.
		int cnt = query.containsKey("cnt") ? Math.min(Integer.parseInt(query.get("cnt")), list.size())
				: list.size();
		// units=imperial also gives Kelvin here, where the real API gives Fahrenheit.
		double kelvin = "metric".equals(query.get("units")) ? 0 : 273.15;
		long noon = LocalDate.now(ZoneOffset.UTC).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
		StringBuilder json = new StringBuilder();
		json.append(String.format(Locale.ROOT, "{\"cod\":\"200\",\"city\":{\"id\":%s,\"name\":\"%s\","
				+ "\"country\":\"%s\",\"coord\":{\"lon\":%s,\"lat\":%s}},\"cnt\":%d,\"list\":[",
				city[1], city[2], city[3], city[5], city[4], cnt));
		for (int i = 0; i < cnt; i++) {
			String[] d = list.get(i);
			json.append(i == 0 ? "" : ",").append(String.format(Locale.ROOT,
					"{\"dt\":%d,\"temp\":{\"day\":%.2f,\"min\":%.2f,\"max\":%.2f,\"night\":%.2f,"
							+ "\"eve\":%.2f,\"morn\":%.2f},\"pressure\":%s,\"humidity\":%s,"
							+ "\"weather\":[{\"id\":%s,\"main\":\"%s\",\"description\":\"%s\","
							+ "\"icon\":\"%s\"}],\"speed\":%s,\"clouds\":%s}",
					noon + i * 86400L, kelvin + Double.parseDouble(d[2]),
					kelvin + Double.parseDouble(d[5]), kelvin + Double.parseDouble(d[6]),
					kelvin + Double.parseDouble(d[4]), kelvin + Double.parseDouble(d[3]),
					kelvin + Double.parseDouble(d[1]), d[7], d[8], d[11], d[12], d[13], d[14],
					d[9], d[10]));
		}
		send(exchange, 200, json.append("]}").toString());
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
