/*
 * Loads the background configuration as a JSON object off the main thread and hands the outcome to
 * delegate.processBgfinished on the main thread. The object comes from the remote getBackground
 * JSON-RPC method or from a cached file under the app's files directory. Each valid remote answer
 * is written to that file, so later runs with update false read the file instead of the network.
 * The result always carries two keys: reponse holds the JSONObject or an error word, and method is
 * getBackground.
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

public class JsonRPCBgtasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	/**
	 * Must be assigned before execute, because onPostExecute calls it without a null check.
	 */
	public AsyncResponse delegate = null;
	private final Context mContext;
	Hashtable<String, Object> reponse = new Hashtable<String, Object>();
	
	  private SharedPreferences sp;
	   JSONObject thestring;
	   boolean update;
	   private static JsonRPCBgtasks asyncsigleton;
	   
	   /**
	    * Passing update as true forces a remote fetch even when a cached file already exists.
	    */
	   public JsonRPCBgtasks(Context context, boolean update){
			mContext = context;
			this.update = update;
			sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
			
		}
	   
	@Override
	protected Hashtable<String, Object> doInBackground(String[]... params) {
		// The endpoint comes from the serverjson preference, and each wait is capped at 20
		// seconds.
		JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson",""), null);
		client.setConnectionTimeout(20000);
		client.setSoTimeout(20000);
		File jsondir = new File(mContext.getFilesDir(), mContext.getApplicationContext().getPackageName()+"/jsonfiles/");
		// The folder must exist before createFile can create the cache file inside it.
		if(!jsondir.exists()){
			jsondir.mkdirs();
		}
	   
		File jsonforbackground = new File(mContext.getFilesDir(),mContext.getApplicationContext().getPackageName()+"/jsonfiles/jsonhotelbg.json");
		
		// Fetch from the server when there is no cached file or an update is requested
		if(!jsonforbackground.exists() || update){
			try {
				Log.d("RisActivity.id_organisation,RisActivity.id_room_type",""+RisActivity.id_organisation+"_"+RisActivity.id_room_type);
				 thestring =  client.callJSONObject("getBackground", RisActivity.id_organisation);
				 
				if (CommonUtilities.isJSONValid(thestring.toString())) {
					reponse.put("reponse", thestring);
					reponse.put("method", "getBackground");
					createFile(jsonforbackground, thestring);
				}else{
					reponse.put("reponse", "invalidJSON");
					reponse.put("method", "getBackground");
				}
				
			} catch (JSONRPCException e) {
				
				// Every JSONRPCException, not only a timeout, is reported as timeouterror.
				reponse.put("reponse", "timeouterror");
				reponse.put("method", "getBackground");
				e.printStackTrace();
			}
			
		}else{
			JSONObject jsonObj = null;
			BufferedReader br = null;
			try {
				String sCurrentLine, thejsondata= "";
				br = new BufferedReader(new FileReader(jsonforbackground));
				// Lines are joined without separators, which loses nothing because the file is
				// written from JSONObject.toString, and that output has no line breaks.
				while ((sCurrentLine = br.readLine()) != null) {
					System.out.println(sCurrentLine);
					thejsondata += sCurrentLine;
				}
				try {
					jsonObj = new JSONObject(thejsondata);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				 
				if (jsonObj != null && CommonUtilities.isJSONValid(jsonObj.toString())) {
					reponse.put("reponse", jsonObj);
					reponse.put("method", "getBackground");
				}else{
					reponse.put("reponse", "invalidJSON");
					reponse.put("method", "getBackground");
				}
				
				
			} catch (IOException e) {
				reponse.put("reponse", "IOException");
				reponse.put("method", "getBackground");
				e.printStackTrace();
			} finally {
				try {
					if (br != null)br.close();
				} catch (IOException ex) {
					// A close failure overwrites the entries set above, so the caller sees
					// closeexception even after a good read.
					reponse.put("reponse", "closeexception");
					reponse.put("method", "getBackground");
					ex.printStackTrace();
				}
			}
		}
		return reponse;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(Hashtable<String, Object> result) {
		delegate.processBgfinished(result);

	}
	
	private void createFile(File m, JSONObject theObject){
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
}
