/*
 * Fetches the hotel description as JSON and caches it in jsonfiles/jsonhotelinfo.json, under a
 * folder named after the app package. When the cache is missing or the task was built with
 * isupdate true, doInBackground calls "getJsonHotel" with RisActivity.id_organisation and writes a
 * valid reply to the cache; otherwise it parses the cached file. Either way the result Hashtable
 * holds "reponse", which is the JSONObject or an error word, and "method" set to "getJsonHotel".
 * onPostExecute passes that table to delegate.processUIfinished.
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

public class JsonRPCUItasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	public AsyncResponse delegate = null;
	private final Context mContext;
	boolean update;
	JSONObject thestring;
	
	private SharedPreferences sp;

	public JsonRPCUItasks(final Context context,boolean isupdate) {
		super();
		this.mContext = context;
		this.update = isupdate;
		this.sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	}
	
	Hashtable<String,Object> reponse = new Hashtable<String,Object>();

	@Override
	protected Hashtable<String,Object> doInBackground(String[]... params) {
		JSONRPCClient client = JSONRPCClient.create(this.sp.getString("serverjson", ""), null);		
		client.setConnectionTimeout(20000);
		client.setSoTimeout(20000);

		File thedir = new File(this.mContext.getFilesDir()	,mContext.getApplicationContext().getPackageName() +  "/jsonfiles/");
		if(!thedir.exists()){
			thedir.mkdirs();
		}

		File theoutfile = new File(this.mContext.getFilesDir()	,mContext.getApplicationContext().getPackageName() + "/jsonfiles/jsonhotelinfo.json");
		if(!theoutfile.exists() || this.update){
			try {
				Log.d("getJsonHotel",RisActivity.id_organisation);
				thestring = client.callJSONObject("getJsonHotel",RisActivity.id_organisation);
				// An invalid reply is not cached, so the next run asks the server again.
				if(CommonUtilities.isJSONValid(thestring.toString())){
					reponse.put("reponse", thestring);
					reponse.put("method", "getJsonHotel");
					createFile(theoutfile, thestring);
				} else {
					reponse.put("reponse", "invalidJSON");
					reponse.put("method", "getJsonHotel");
				}
			  }catch(JSONRPCException exp){
				  // Any JSONRPCException, not only a timeout, yields "timeouterror".
				  reponse.put("reponse", "timeouterror");
				  reponse.put("method", "getJsonHotel");
				  exp.printStackTrace();
				  
				}
		}else {
			//if the json file exists on the storage
			String thejsondata = "";
			BufferedReader br = null;

			try {

				String sCurrentLine;

				br = new BufferedReader(new FileReader(theoutfile));//reads the file

				// Lines are joined without newlines; JSON treats newlines between tokens as
				// whitespace, so the parse is unaffected.
				while ((sCurrentLine = br.readLine()) != null) {
					thejsondata = thejsondata + sCurrentLine;//append each line to the json text
				}
				JSONObject jObject =  null;
				try {
					// A corrupt cache leaves jObject null and is reported as "invalidJSON"; the
					// file stays, so it is read again unless isupdate forces a fetch.
					jObject = new JSONObject(thejsondata);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(jObject != null && CommonUtilities.isJSONValid(jObject.toString())){
					reponse.put("reponse", jObject);
					reponse.put("method", "getJsonHotel");
				} else {
					reponse.put("reponse", "invalidJSON");
					reponse.put("method", "getJsonHotel");
				}

			} catch (IOException e) {
				reponse.put("reponse", "IOException");
				reponse.put("method", "getJsonHotel");
				e.printStackTrace();
			} finally {
				try {
					if (br != null)br.close();
				} catch (IOException ex) {
					// A close failure overwrites whatever the two entries held before.
					reponse.put("reponse", "closeexception");
					reponse.put("method", "getJsonHotel");
					ex.printStackTrace();
				}
			}


		}
		return reponse;

	}

	@Override
	protected void onPostExecute(final Hashtable<String, Object> v) {
		delegate.processUIfinished(v);

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

	}

	/**
	 * PrintWriter truncates the file and writes the object's compact one-line text.
	 */
	private void createFile(File outfile, JSONObject object) {
		try {
			outfile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			PrintWriter out = new PrintWriter(outfile);
			out.print(object.toString());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
}
