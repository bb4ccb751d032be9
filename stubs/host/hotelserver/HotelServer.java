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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelServer {
	public static final File DATA = new File("stubs/hotel_server");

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
			} else {
				File file = new File(DATA, "www" + exchange.getRequestURI().getPath());
				if (file.isFile()) {
					send(exchange, 200, Files.readAllBytes(file.toPath()));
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
		case "message":
			return pmsAcknowledge(params.getString(0), params.getString(1), params.getString(2));
		default:
			throw new IllegalArgumentException("Method not found: " + method);
		}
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

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
