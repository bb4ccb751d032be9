/*
 * Installs a list of APK files in the background by piping chmod and pm install commands into a
 * root shell. The caller passes a Vector whose first element is an ArrayList of file paths. Each
 * file's index is published as progress and forwarded to delegate, which must be set before
 * execution. The result is always an empty Vector.
 */
package com.telneria.ristv;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Vector;

public class ApkAsyncInstaller extends AsyncTask<Vector, Integer, Vector> {
	
	public static final String TAG = "InstallInBackgroundSample";
	public AsyncResponse delegate = null; 
	private Context mContext=null;
	
	public ApkAsyncInstaller() {
		super();
		Log.i("ApkAsyncInstaller", "constructor called");
	}
	
	public ApkAsyncInstaller(Context mContext) {
		super();
		this.mContext=mContext;
		Log.i("ApkAsyncInstaller", "ApkAsyncInstaller contect cons called");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.i("onProgressUpdate","" +values[0]);
		delegate.changeSetupDialogAsync(values[0]);
		super.onProgressUpdate(values);	
	}
	
	

	@Override
	protected Vector doInBackground(Vector... arg0) {
		Log.i("ApkAsyncInstaller", "doInBackground called");
		ArrayList<String> apklist = null;
		
		// This runs before the try block, so a missing or wrongly typed first element fails the
		// task uncaught.
		apklist = (ArrayList<String>) arg0[0].get(0);
		System.out.println("ApkAsyncInstaller apklist"+apklist);
		
		Log.i("ApkAsyncInstaller ", apklist.toString() );
		Process ps = null;
		DataOutputStream os = null;
		try {		
			Log.i("ApkAsyncInstaller", "try doInBackground called");
			// commands are fed to a root shell through its stdin
			ps = Runtime.getRuntime().exec("su");				
			os = new DataOutputStream(ps.getOutputStream());
			
			
			

			// Mode 755 gives other users search access on each directory down to the apk folder,
			// so the installer can reach the files.
			os.writeBytes("chmod 755 /data/ \n");
			os.flush();
			os.writeBytes("chmod 755 /data/data/ \n");
			os.flush();
			os.writeBytes("chmod 755 /data/data/com.telneria.ristv/ \n");
			os.flush();
			os.writeBytes("chmod 755 /data/data/com.telneria.ristv/files/ \n");
			os.flush();
			os.writeBytes("chmod 755 /data/data/com.telneria.ristv/files/com.telneria.ristv/ \n");
			os.flush();
			os.writeBytes("chmod 755 /data/data/com.telneria.ristv/files/com.telneria.ristv/apk/ \n");


			
			
			
			
			os.flush();
			
			for (int i =0; i<apklist.size() ; i++)
			{
				// Progress is published before each install, so a three-file list reports 0, 1, 2.
				publishProgress(i);
			
				Log.i("ApkAsyncInstaller", "loop "+i+"doInBackground called");
				Log.i("ApkAsyncInstaller", "loop "+apklist.get(i)+"doInBackground iuntall");
				os.writeBytes("chmod 644 "+shellQuote(apklist.get(i))+"\n");
				os.flush();
				
				os.writeBytes("pm install "+shellQuote(apklist.get(i))+"\n");
				os.flush();
			}
			
			
			
			
			os.writeBytes("exit\n");
			os.flush();
			// Blocks until the shell has run every queued command and exited.
			ps.waitFor();
		} catch (Exception e) {
			Log.e("Exception ", e.toString());
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// Any failure here, including a null ps, is ignored.
				ps.destroy();
			} catch (Exception e) {
			}
		}
		
		
		
		
		return new Vector();
	}

	private static String shellQuote(String arg) {
		// Wraps the path in single quotes and rewrites each embedded quote as '\'' so the shell
		// keeps it literal.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	@Override
	protected void onPostExecute(Vector result) {		
	
	}

}
