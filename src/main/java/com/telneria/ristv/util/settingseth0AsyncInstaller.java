/*
 * Starts su and feeds it each string of the first array passed to execute, one line per command,
 * then exit, all on a background thread. This is the same flow as the other installer, but with a
 * settingsAsyncResponse delegate. doInBackground always returns null and onPostExecute is empty,
 * so the outcome reaches callers only through the commands' own effects.
 */
package com.telneria.ristv.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.telneria.ristv.settingsAsyncResponse;

import java.io.DataOutputStream;

public class settingseth0AsyncInstaller extends AsyncTask<String[], Integer, String> {

	public static final String TAG = "ETH0tag";
	public settingsAsyncResponse delegate=null;

	public settingseth0AsyncInstaller (){
		Log.i("ApkAsyncInstaller", "constructor called");
	}

	public settingseth0AsyncInstaller (Context c){
		Log.i("eth0AsyncInstaller", "eth0AsyncInstaller contect cons called");		    
	}


	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(String[]... params) {
		Log.i("eth0AsyncInstaller", "doInBackground called");
		// Arrays beyond params[0] are ignored, and an empty array still sends exit.
		String commands[] = params[0];

		Process process = null;
		DataOutputStream os = null; 
		
		try {
			Log.i("ApkAsyncInstaller", "try doInBackground called");
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			
			for (int i = 0; i < commands.length; i++ ) {
				Log.d("command", commands[i]);
				
				// Commands are written and flushed one at a time, so they run in array order.
				os.writeBytes(commands[i] + " \n");
				os.flush();
			}
			os.writeBytes("exit\n");  
			os.flush();
			// waitFor blocks this worker thread until the root shell exits after the exit line.
			process.waitFor();
			
		} catch (Exception e) {
			Log.e("Exception ", e.toString());
		} finally { 
			try { 
				if (os != null) {
					os.close();
				}
				// Cleanup failures, including on a process that never started, are silently
				// caught.
				process.destroy();
			} catch (Exception e) { 
			}
		}
		 
		return null;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
		
	}

}
