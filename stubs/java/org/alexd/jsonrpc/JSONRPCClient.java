// Stand-in for the outside JSON-RPC client library org.alexd.jsonrpc (not served by any registry):
// a small working client doing JSON-RPC over HTTP POST, with only the members the app calls.
package org.alexd.jsonrpc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRPCClient {
	private static int nextId = 1;
	private final String uri;
	private int connectionTimeout = 15000;
	private int soTimeout = 15000;

	private JSONRPCClient(String uri) {
		this.uri = uri;
	}

	// The second parameter stands for the protocol version; the app always passes null.
	public static JSONRPCClient create(String uri, Object version) {
		// The version argument is ignored in this stub, so no request ever carries a jsonrpc
		// member; in the library, the version passed decides the request format, and its second
		// version adds "jsonrpc": "2.0" to each request.
		return new JSONRPCClient(uri);
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public Object call(String method, Object... params) throws JSONRPCException {
		try {
			return doRequest(method, params).get("result");
		} catch (JSONException e) {
			throw new JSONRPCException("Cannot read result", e);
		}
	}

	public String callString(String method, Object... params) throws JSONRPCException {
		try {
			return doRequest(method, params).getString("result");
		} catch (JSONException e) {
			throw new JSONRPCException("Cannot convert result to String", e);
		}
	}

	public JSONObject callJSONObject(String method, Object... params) throws JSONRPCException {
		try {
			Object result = doRequest(method, params).get("result");
			return result instanceof JSONObject ? (JSONObject) result : new JSONObject(result.toString());
		} catch (JSONException e) {
			throw new JSONRPCException("Cannot convert result to JSONObject", e);
		}
	}

	private JSONObject doRequest(String method, Object[] params) throws JSONRPCException {
		try {
			JSONArray jsonParams = new JSONArray();
			for (Object param : params) {
				jsonParams.put(param == null ? JSONObject.NULL : param);
			}
			JSONObject request = new JSONObject();
			request.put("id", nextId++);
			request.put("method", method);
			request.put("params", jsonParams);
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(connectionTimeout);
			conn.setReadTimeout(soTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			conn.disconnect();
			JSONObject response = new JSONObject(body.toString("UTF-8"));
			if (response.has("error") && !response.isNull("error")) {
				throw new JSONRPCException(response.get("error"));
			}
			return response;
		} catch (JSONRPCException e) {
			throw e;
		} catch (Exception e) {
			throw new JSONRPCException("IO error", e);
		}
	}
}
