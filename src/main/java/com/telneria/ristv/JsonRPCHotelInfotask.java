/*
 * Fetches one kind of hotel content as a JSON object and passes it, with the update flag and
 * language variant, to delegate.processInfoFinish. The object comes from the remote
 * getHotelAppContent method or from a per-type cache file. The kind sent to the server is the
 * infoType given to the constructor, but the cache file name comes from the first string passed to
 * execute. Both must name the same content, or the cache will not match. A remote answer is cached
 * without checks; a cached one is answered as invalidJSON only when it does not parse.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRPCHotelInfotask extends
		AsyncTask<String[], Integer, Hashtable<String, Object>> {
	public AsyncResponse delegate = null;
	private final Context mContext;
	Hashtable<String, Object> reponse = new Hashtable<String, Object>();
	SharedPreferences sp;
	JSONObject thestring;
	String name, etab_id, infotype;
	boolean update;
	private String variant_lang_push;
	public JsonRPCHotelInfotask(Context context, SharedPreferences sp, boolean update, String infoType, String variant_lang_push) {
		mContext = context;
		this.sp = sp;
		name = infoType;
		// Without an organisation_id preference, a fixed built-in id is sent.
		etab_id = sp.getString("organisation_id", "65d2ea");
		this.update = update;
		this.variant_lang_push = variant_lang_push;
	}

	@Override
	protected Hashtable<String, Object> doInBackground(String[]... params) {
		JSONRPCClient client = JSONRPCClient.create(
				sp.getString("serverjson", ""), null);
		client.setConnectionTimeout(20000);
		client.setSoTimeout(20000);
		
		infotype = params[0][0];
		Log.d("infotype", infotype);
		Log.d("this.name", name);
		Log.d("this.etab_id", etab_id);
		// The leading slash does not make the path absolute, because File(parent, child) still
		// places it under the files directory.
		File infoDir = new File(mContext.getFilesDir(),
				"/shared_by_provider/hotelinfojsonfiles/");

		if (!infoDir.exists()) {
			infoDir.mkdirs();
		}
		File m = new File(mContext.getFilesDir(),
				"/shared_by_provider/hotelinfojsonfiles/"
						+ infotype.replace("/","_")+ ".json");
		if (!m.exists() || update) {
			try {
			
				thestring = client.callJSONObject("getHotelAppContent",name,etab_id);
				
				reponse.put("reponse", thestring);
				reponse.put("method", name);
				

				// The answer goes into the response before the file is written, and a failed write
				// is only printed, so the caller still gets the data.
				createFile(m, thestring);
				
			} catch (JSONRPCException e) {

				reponse.put("reponse", "timeouterror");
				reponse.put("method", name);
				e.printStackTrace();
			}

		} else {
			JSONObject jsonObj = null;
			BufferedReader br = null;
			try {
				String sCurrentLine, thejsondata = "";
				br = new BufferedReader(new FileReader(m));
				while ((sCurrentLine = br.readLine()) != null) {
					System.out.println(sCurrentLine);
					thejsondata += sCurrentLine;
				}

				try {
					jsonObj = new JSONObject(thejsondata);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// a cache file that does not parse is answered as invalid JSON
				reponse.put("reponse", jsonObj != null ? jsonObj : "invalidJSON");
				reponse.put("method", name);

			} catch (IOException e) {
				reponse.put("reponse", "IOException");
				reponse.put("method", name);
				e.printStackTrace();
			} finally {
				try {
					if (br != null)
						br.close();
				} catch (IOException ex) {
					// A close failure replaces the data read above with closeexception.
					reponse.put("reponse", "closeexception");
					reponse.put("method", name);
					ex.printStackTrace();
				}
			}
		}
		return reponse;
	}

	private void createFile(File m, JSONObject theObject) {
		try {
			m.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			PrintWriter out = new PrintWriter(m);
			out.print(theObject.toString());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(Hashtable<String, Object> result) {
		delegate.processInfoFinish(result, update, variant_lang_push);

	}
}
