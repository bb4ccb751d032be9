/*
 * Runs one shell command, passed as the first string parameter, in a background su process. The
 * command is written as a single line followed by exit. The stream is then closed without waiting
 * for the shell to end, so the returned "ok" does not show whether the command succeeded.
 * onPostExecute only logs the result and whether a delegate was set.
 */
package com.telneria.ristv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.telneria.ristv.appupdater.AsyncUpdaterResponse;

import java.io.DataOutputStream;

public class LauncherAsyncDesinstaller extends AsyncTask<String, Integer, String> {
	public AsyncUpdaterResponse delegate = null;
	public static final String TAG = "InstallInBackgroundSample";
	private Context mContext;

	SharedPreferences sp;

	public  LauncherAsyncDesinstaller()	{
		Log.i("ApkAsyncInstaller", "constructor called");
	}
	/**
	 * Opens the rosarisharedpref preferences. The no-argument constructor leaves both mContext and
	 * sp null.
	 */
	public LauncherAsyncDesinstaller(Context context) {
		mContext=context;
		sp = mContext.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);		
		Log.i("ApkAsyncInstaller", "ApkAsyncInstaller contect cons called");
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
	protected String doInBackground(String... params) { 
		Log.i("shelly", "doInBackground called");
		DataOutputStream dataOutputStream = null;
		String commands= params[0];
		System.out.println("shelly apklist" + commands);
		Log.d("shelly ", commands.toString());
		Process process= null;
		Log.i("shelly", "try doInBackground called");
		try 
		{
			// run the command in a root shell
			process = Runtime.getRuntime().exec("su");
			dataOutputStream = new DataOutputStream(process.getOutputStream());			

				dataOutputStream.writeBytes(commands+" \n");
				dataOutputStream.flush();
			// exit tells the shell to end once the command has run.
			dataOutputStream.writeBytes("exit\n");
			if (dataOutputStream != null) {
				dataOutputStream.close();
				Log.d("dataOutputStream ", "close");
			}
		} 
		catch (Exception e) 
		{
			Log.e("Exception ", e.toString());
		} finally {
			try {
				if (dataOutputStream != null) {
					dataOutputStream.close();
					Log.d("dataOutputStream ", "close");
				}
				Log.d("process ", "destroyed");
			} catch (Exception e) {
				// nothing
			}
		}
		// The task returns "ok" in every case, including after an exception.
		return "ok";
		} 

@Override
protected void onPostExecute(String _installResult) {
	Log.d("process", _installResult);	
	if (delegate==null) {
		Log.d("nullite", "treu");
	}else {
		Log.d("nullite", "not nulle");
	}
}
}
