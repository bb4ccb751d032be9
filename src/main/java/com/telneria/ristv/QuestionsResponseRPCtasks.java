/*
 * Background task that sends a JSON string of questionnaire answers, with an establishment id and
 * a box id, to the JSON-RPC server whose URL is stored in shared preferences. When it finishes, it
 * reports "ok" or "error" to its delegate on the UI thread.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import org.alexd.jsonrpc.JSONRPCClient;
import org.json.JSONObject;

public class QuestionsResponseRPCtasks extends AsyncTask<String[], Integer, String>{
	
	private Context mContext;
	JSONObject thestring;
	public AsyncQuestionResponse delegate=null;
	String reponse="null";
	private String box_id;
	private SharedPreferences sp;
	private String message;
	private String etab_id;
	private static QuestionsResponseRPCtasks asyncsigleton;
	
	public QuestionsResponseRPCtasks(Context context,String etab_id,String box_id,String message) {
		Log.d("JsonRPCtasks", "cons");
		mContext = context;
		this.box_id=box_id;
		this.etab_id=etab_id;
		this.message=message;
		Log.d("etab_id", etab_id);
		Log.d("box_id", box_id);
		this.sp = mContext.getSharedPreferences(
				"rosarisharedpref", Context.MODE_PRIVATE);
		
		Log.d("message", message);
	}

	@Override
	protected String doInBackground(String[]... args) {
		
		Log.d("doInBackground", "cons");

		// Server URL is empty when none is stored; connect and read timeouts are both 20 seconds.
		JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson", ""), null);
		client.setConnectionTimeout(20000);
		client.setSoTimeout(20000);
		
		try {
			// Only success or failure is reported; any exception, including a timeout, yields
			// "error".
			thestring = client.callJSONObject("getJsonanswer",etab_id,box_id,message);
		} catch (Exception e) {
			return "error";
		}
		
		return "ok";
	}
	

	@Override
	protected void onProgressUpdate(Integer... progress) {
		
	}

	@Override
	protected void onPostExecute(String result) {
		
		Log.d("result", result.toString());
		// delegate must be set before execute, or this call throws NullPointerException.
		delegate.processQuestionsResponsefinished(result);
	}
	

}
