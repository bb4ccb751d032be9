package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells the push server (the "push/" folder of the hotel server set in the "server" setting) which
 * GCM registration id this box has.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	/**
	 * Registers this device's GCM id on the push server. Failures are logged only.
	 */
	public static void register(final Context context, final String regId) {
		Log.i(TAG, "registering device (regId = " + regId + ")");
		post(context, "register", regId);
	}

	/**
	 * Removes this device's GCM id from the push server. Failures are logged only.
	 */
	public static void unregister(final Context context, final String regId) {
		Log.i(TAG, "unregistering device (regId = " + regId + ")");
		post(context, "unregister", regId);
	}

	/**
	 * POSTs regId=<regId> (form-encoded) to <server>push/<action>.
	 */
	private static void post(Context context, String action, String regId) {
		SharedPreferences sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
		String endpoint = sp.getString("server", "") + "push/" + action;
		byte[] bytes = ("regId=" + Uri.encode(regId)).getBytes();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(endpoint);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int status = conn.getResponseCode();
			Log.d(TAG, action + " " + endpoint + " : " + status);
		} catch (IOException e) {
			Log.e(TAG, action + " failed " + endpoint + " : " + e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
