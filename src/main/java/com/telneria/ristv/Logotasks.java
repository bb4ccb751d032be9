/*
 * Loads the hotel logo JSON on a background thread by reading the service app's shared file
 * through the content resolver, one line at a time. The outcome is wrapped in a table that always
 * has state, reponse, error and call entries. On success, reponse holds the text with its line
 * breaks removed. On failure, state is false and reponse is the word "error". onPostExecute passes
 * the table to the delegate with an empty call string.
 */
package com.telneria.ristv;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Reads the hotel logo rows shared by the service app through its content provider and hands
 * them to delegate. "reponse" holds the JSON text ({"<k>":{"path":"...","Active":"1"}, ...}).
 */
public class Logotasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {

	/**
	 * Must be set before execute; onPostExecute calls it without a null check.
	 */
	public AsyncLogoResponse delegate = null;

	private final Context mContext;

	public Logotasks(Context c) {
		Log.d("Logotasks", "cons");
		this.mContext = c;
	}

	@Override
	protected Hashtable<String, Object> doInBackground(final String[]... theparams) {
		// The task's parameters are ignored; the file name is fixed.
		Hashtable<String, Object> providerdata = sharedDataFromProvider("jsonhotellogo.json");

		return providerdata;
	}

	// Reads a JSON file shared by the service app through its content provider
	private Hashtable<String, Object> sharedDataFromProvider(String filename) {
		Hashtable<String, Object> shareddata = new Hashtable<String, Object>();

		Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/jsonfiles/" + filename);

		try {
			InputStream is = mContext.getContentResolver().openInputStream(uri);
			// Bytes are decoded with the platform default charset.
			BufferedReader r = new BufferedReader(new InputStreamReader(is));

			StringBuilder total = new StringBuilder();
			String line;
			try {
				while ((line = r.readLine()) != null) {
					// readLine drops the line endings, so the JSON is joined into one line; line
					// breaks between JSON tokens carry no meaning.
					total.append(line);
				}

				Log.d("logo is", total.toString());

				shareddata.put("state", true);
				shareddata.put("reponse", total.toString());
				shareddata.put("error", "sharedDataFromProvider noerror");
				shareddata.put("call", "Logotasks");
			} catch (IOException e) {
				Log.d("IOException sharedDataFromProvider", e.toString());
				shareddata.put("state", false);
				shareddata.put("reponse", "error");
				shareddata.put("error", "sharedDataFromProvider " + e.toString());
				shareddata.put("call", "Logotasks");
				e.printStackTrace();
			} finally {
				try {
					r.close();
				} catch (Exception e) {
					Log.d("Logotasks close", e.toString());
				}
			}
		} catch (Exception e) {
			Log.d(" Exception sharedDataFromProvider", e.toString());
			shareddata.put("state", false);
			shareddata.put("reponse", "error");
			shareddata.put("error", "sharedDataFromProvider " + e.toString());
			shareddata.put("call", "Logotasks");
		}
		return shareddata;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(Hashtable<String, Object> result) {
		// The empty second argument is the call name that the interface takes.
		delegate.processLogofinished(result, "");
	}

}
