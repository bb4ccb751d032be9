package com.telneria.ristv.vodlocale;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Fetches the listing of a local VOD folder (params[0], an URL) and parses it with jsoup. The
 * delegate gets the Document, or null when the fetch failed.
 */
public class VodLocaleParseServer extends AsyncTask<String, Void, Document> {

	public AsyncVodLocaleParser delegate = null;

	@Override
	protected Document doInBackground(String... params) {
		Document doc = null;
		try {
			doc = Jsoup.connect(params[0]).timeout(20000).get();
		} catch (IOException e) {
			Log.d("VodLocaleParseServer", params[0] + " : " + e.toString());
		}
		return doc;
	}

	@Override
	protected void onPostExecute(Document result) {
		delegate.processVodLocaleServerReponse(result);
	}
}
