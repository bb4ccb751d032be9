// Stand-in for the hotel server (the server that commands the rooms' boxes): a small HTTP server on
// 127.0.0.1 that answers the JSON-RPC methods the app calls, computing each answer from its data files
// in stubs/hotel_server/, records what the app sends, and serves the files of stubs/hotel_server/www/.
package hotelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelServer {
	public static final File DATA = new File("stubs/hotel_server");

	/** The PMS billing: unpaid, it refuses every film ordered; nothing in stubs/ sets it, only a test may. */
	public boolean paid;
	/** Every JSON-RPC request received, as sent: {"id","method","params"}. */
	public final List<JSONObject> calls = new CopyOnWriteArrayList<>();
	private final HttpServer http;

	public HotelServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The server address as the app stores it in its `server` setting. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The requests received for one method. */
	public List<JSONObject> calls(String method) {
		List<JSONObject> found = new CopyOnWriteArrayList<>();
		for (JSONObject call : calls) {
			if (method.equals(call.optString("method"))) {
				found.add(call);
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				calls.add(request);
				JSONObject response = new JSONObject().put("id", request.opt("id"));
				try {
					response.put("result", answer(request.getString("method"), request.optJSONArray("params")));
				} catch (Exception e) {
					response.put("error", e.getMessage());
				}
				send(exchange, 200, response.toString().getBytes(StandardCharsets.UTF_8));
			} else if (exchange.getRequestURI().getPath().endsWith("villeMeteo.php")) {// the app asks <server>/ + "/newone/villeMeteo.php": after "//" the URI takes newone for a host
				JSONObject forecast = weather(exchange.getRequestURI().getQuery());
				send(exchange, forecast == null ? 404 : 200, forecast == null ? new byte[0] : forecast.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(DATA, "www" + exchange.getRequestURI().getPath());
				if (file.isFile()) {
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				} else if (file.isDirectory()) {
					send(exchange, 200, listing(file).getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 404, new byte[0]);
				}
			}
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Computes the result of one JSON-RPC method from the server's data files. */
	Object answer(String method, JSONArray params) throws Exception {
		switch (method) {
		case "log":
			return "ok";
		case "getbox_id":
			return new JSONObject().put("result", roomCode(params.getString(0), params.getString(1), params.getString(2)));
		case "getServiceVersion": {// (organisation, service id): the slideshow version in services.json
			JSONObject versions = data("services.json");
			JSONObject answer = new JSONObject();
			if (versions.has(params.optString(1))) {
				answer.put("0", new JSONObject().put("service_version", versions.getString(params.optString(1))));
			}
			return answer;
		}
		case "getJsonanswer":// (organisation, room, answers as JSON text): the answers saved
			return new JSONObject().put("saved", new JSONObject(params.getString(2)).length());
		case "getJsonrss":
			return rss(params.getString(0));
		case "getfilmdetails":
			return new JSONObject().put("0", data("films.json").getJSONObject(params.getString(0)));
		case "CmdMovie":// (room, price, p#, film): refused unpaid, else the PMS bills the room and answers with the film billed
			if (!paid) {
				throw new IllegalStateException("Payment refused: room " + params.getString(0) + ", " + params.getString(1) + ", film " + params.getString(3));
			}
			return data("films.json").getJSONObject(params.getString(3)).getString("idfilm");
		case "getJsonvod":
			return localVod(params.getString(1));
		case "putEtabIdAndGetRoomsTypes":
			return roomTypes(params.optString(0));
		case "putRoomType":
			return registerRoom(params.optString(0), params.optString(1), params.optString(2));
		case "getBoxMac":
			return box(params.optString(0));
		case "message":
			return pmsAcknowledge(params.getString(0), params.getString(1), params.getString(2));
		default:
			throw new IllegalArgumentException("Method not found: " + method);
		}
	}

	/**
	 * getbox_id(etab_id, newbox_id, box_id), from rooms.json (each hotel's taken rooms): "1" when the box's
	 * room is not one of the hotel's (nothing to change), "2" when the new room is taken, else "0".
	 */
	static String roomCode(String etab, String newRoom, String room) throws Exception {
		JSONArray taken = data("rooms.json").optJSONArray(etab);
		String rooms = taken == null ? "[]" : taken.toString();
		if (!rooms.contains("\"" + room + "\"")) {
			return "1";
		}
		return rooms.contains("\"" + newRoom + "\"") ? "2" : "0";
	}

	/** getJsonrss(organisation): the hotel's feeds from rss.json, each link served here under www/. */
	JSONObject rss(String organisation) throws Exception {
		JSONObject all = data("rss.json");
		JSONObject feeds = all.has(organisation) ? all.getJSONObject(organisation) : new JSONObject();
		JSONObject result = new JSONObject();
		for (java.util.Iterator<String> keys = feeds.keys(); keys.hasNext();) {
			String key = keys.next();
			result.put(key, new JSONObject().put("rss", url() + feeds.getJSONObject(key).getString("rss")));
		}
		return result;
	}

	/** GET newone/villeMeteo.php?ville=<city>: the weather of a city of weather.json, now and for each day from today on; null for a city it does not know. */
	static JSONObject weather(String query) throws Exception {
		JSONObject cities = data("weather.json");
		String ville = query == null ? "" : query.substring(query.indexOf('=') + 1).toLowerCase(Locale.ROOT);
		if (!cities.has(ville)) {
			return null;
		}
		JSONObject city = cities.getJSONObject(ville);
		JSONArray forecasts = new JSONArray();
		JSONArray days = city.getJSONArray("days");
		LocalDate day = LocalDate.now();
		for (int i = 0; i < days.length(); i++, day = day.plusDays(1)) {
			JSONArray d = days.getJSONArray(i);
			forecasts.put(new JSONObject().put("day", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH))
					.put("date", String.valueOf(day.atTime(12, 0).toEpochSecond(ZoneOffset.UTC)))
					.put("high", d.getString(0)).put("low", d.getString(1)).put("code", d.getString(2)));
		}
		return new JSONObject().put("location", new JSONObject().put("city", city.getString("city")))
				.put("current_observation", new JSONObject().put("condition", new JSONObject().put("temperature", city.getString("temperature")).put("code", city.getString("code"))))
				.put("forecasts", forecasts);
	}

	/** The local VOD films of one category, their Src served by this server. */
	private JSONObject localVod(String catid) throws Exception {
		JSONObject films = data("vod.json"), found = new JSONObject();
		for (java.util.Iterator<String> keys = films.keys(); keys.hasNext();) {
			String key = keys.next();
			JSONObject film = films.getJSONObject(key);
			if (catid.equals(film.getString("catvod_id"))) {
				found.put(key, film.put("Src", url() + film.getString("Src")));
			}
		}
		return found;
	}
	/** The rooms registered by putRoomType: {"organisation","room","roomtype"}. */
	public final List<JSONObject> registrations = new CopyOnWriteArrayList<>();
	private JSONObject setup;

	/** The hotel's organisations (their room types) and its boxes by MAC address, from setup.json; the tests may register more. */
	public JSONObject setup() throws Exception {
		if (setup == null) {
			setup = data("setup.json");
		}
		return setup;
	}

	/** The organisation's room types as rows keyed "0", "1"…; an unknown organisation has none. */
	JSONObject roomTypes(String organisation) throws Exception {
		JSONObject rows = new JSONObject();
		JSONArray types = setup().getJSONObject("organisations").optJSONArray(organisation);
		for (int i = 0; types != null && i < types.length(); i++) {
			rows.put(String.valueOf(i), new JSONObject(types.getJSONObject(i).toString()).put("etab_id", organisation));
		}
		return rows;
	}

	/** A room registered with a room type of its organisation; the registration is recorded. */
	JSONObject registerRoom(String roomType, String organisation, String room) throws Exception {
		JSONObject rows = roomTypes(organisation);
		boolean known = false;
		for (int i = 0; i < rows.length(); i++) {
			known |= rows.getJSONObject(String.valueOf(i)).getString("id").equals(roomType);
		}
		if (known) {
			registrations.add(new JSONObject().put("organisation", organisation).put("room", room).put("roomtype", roomType));
		}
		return new JSONObject().put("result", known);
	}

	/** The box registered under this MAC address, or the hotel's answer for an unknown box. */
	JSONObject box(String mac) throws Exception {
		JSONObject box = setup().getJSONObject("boxes").optJSONObject(mac);
		return box != null ? box : new JSONObject().put("reponse", "false");
	}
	/** PMS middleware: a guest's room acknowledges an RPost message; the check-in must be that room's (pms.json). */
	static String pmsAcknowledge(String room, String checkinid, String messageid) throws Exception {
		JSONObject checkin = data("pms.json").getJSONObject("checkins").optJSONObject(checkinid);
		if (checkin == null || !room.equals(checkin.getString("room"))) {
			throw new IllegalArgumentException("no check-in " + checkinid + " in room " + room);
		}
		return "ok " + messageid;
	}

	static JSONObject data(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
	}

	/** A folder's listing as the local VOD server gives it (nginx autoindex, xml): <file size="bytes">name</file> a file. */
	static String listing(File folder) {
		StringBuilder xml = new StringBuilder("<list>");
		File[] files = folder.listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isFile()) {
				xml.append("<file size=\"").append(f.length()).append("\">").append(f.getName()).append("</file>");
			}
		}
		return xml.append("</list>").toString();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
