/*
 * Runs a batch of shell commands in a background su process and then returns the the_localbg
 * string given to the constructor. doInBackground takes the command array as its first parameter.
 * It writes each command as a line, sends exit and waits for the shell to end. Failures are only
 * logged, and the string is returned either way.
 */
package com.telneria.ristv.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.telneria.ristv.AsyncResponse;

import java.io.DataOutputStream;

public class BgAsyncInstaller extends AsyncTask<String[], Integer, String> {

	public AsyncResponse delegate = null;
	public static final String TAG = "bgtag";
	public String the_localbg;
	/**
	 * With this constructor the_localbg stays null, and null is what the task returns.
	 */
	public  BgAsyncInstaller()	{
		
		Log.i("ApkAsyncInstaller", "constructor called");
	}
	public BgAsyncInstaller(Context context, String the_localbg) {
		this.the_localbg = the_localbg;
		Log.i("bgAsyncInstaller", "bgAsyncInstaller contect cons called");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(String[]... params) { 
		Log.i("bgAsyncInstaller", "doInBackground called");
		DataOutputStream dataOutputStream = null;
		String[] commands= params[0];
		Process process= null;
		try {
			Log.i("ApkAsyncInstaller", "try doInBackground called");
			// run the commands in a root shell
			process = Runtime.getRuntime().exec("su");
			dataOutputStream = new DataOutputStream(process.getOutputStream());			
			for (int i = 0; i < commands.length; i++) {
				Log.d("command", commands[i]);
				// Each command ends with a newline so the shell runs it as its own line. The flush
				// pushes it to the shell right away.
				dataOutputStream.writeBytes(commands[i] + " \n");
				dataOutputStream.flush();
			}
			// Sending exit makes the shell finish, so the waitFor below can return.
			dataOutputStream.writeBytes("exit\n");
			dataOutputStream.flush();
			process.waitFor();
		} catch (Exception e) {
			Log.e("Exception ", e.toString());
		} finally {
			try {
				if (dataOutputStream != null) {
					dataOutputStream.close();
				}
				process.destroy();
			} catch (Exception e) {
				// nothing
			}
		}
		return the_localbg;
	}

	@Override
	protected void onPostExecute(String _installResult) {	
	}	
}
