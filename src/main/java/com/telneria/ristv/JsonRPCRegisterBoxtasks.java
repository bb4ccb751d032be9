/*
 * Registers the device with the JSON-RPC server in the background. doInBackground calls
 * "registerBox" at the URL in the "serverjson" preference, passing the device id from params[0][0]
 * along with the room type and organisation id held as static fields of RisActivity. The reply is
 * not read, and onPostExecute is empty, so no delegate is called.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONObject;

public class JsonRPCRegisterBoxtasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	public AsyncResponse delegate = null;
	private final Context mContext;
	JSONObject thestring;
	boolean update;
	Hashtable<String,Object> reponse = new Hashtable<String,Object>();
	
	private SharedPreferences sp;


	public JsonRPCRegisterBoxtasks(final Context context,boolean isupdate) {
		super();
		this.mContext = context;
		this.update = isupdate;
		sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	}


	@Override
	protected Hashtable<String,Object> doInBackground(String[]... params) {
		JSONRPCClient client = JSONRPCClient.create(this.sp.getString("serverjson", ""), null);		
		// 20000 ms each: 20 s to connect and 20 s of socket silence before the call fails.
		client.setConnectionTimeout(20000);
		client.setSoTimeout(20000);
		String device_id = params[0][0];
		try {
			// id_room_type must be a decimal string; otherwise Integer.valueOf throws
			// NumberFormatException, which this catch does not cover.
			client.call("registerBox",device_id,null,Integer.valueOf(RisActivity.id_room_type),RisActivity.id_organisation);

			}catch(JSONRPCException exp){
				exp.printStackTrace();
			}

		// Returns the field table, which this method leaves empty.
		return reponse;

	}

	@Override
	protected void onPostExecute(final Hashtable<String,Object> v) {

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

	}

	private void createFile(File outfile, JSONObject thestring) {

		try {
			outfile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			PrintWriter out = new PrintWriter(outfile);
			out.print(thestring.toString());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}


}
