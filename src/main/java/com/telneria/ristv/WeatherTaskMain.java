/*
 * Downloads weather JSON into weather.json inside a package-named folder under the app's files
 * directory and reports the path, update flag and error flag to a RisActivity. The city is the
 * first comma-separated part of the "localtimezone" preference, "geneve" by default. Any name
 * containing "Genève" is replaced by "geneve" before the name is URL-encoded. createFile records
 * each failed step by setting erreur and adding "error" to the result. doInBackground then adds
 * the file path last.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.GridLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class WeatherTaskMain extends AsyncTask<Vector, Integer, Vector> {


	/**
	 * Must be set before the task completes; onPostExecute calls it without a check.
	 */
	public RisActivity delegate = null;
	private Context mContext;
	private boolean update;
	SharedPreferences sp;
	Vector imagewithnames;
	String[] fromparampagetype;
		String savedimglist = "";
		/**
		 * Set by any failed step in createFile; when already set before reading, it skips the copy
		 * loop.
		 */
		boolean erreur = false;
		private GridLayout thecatgridlayout;
		private int px,py;
	

	public WeatherTaskMain() {
	}

	public WeatherTaskMain(Context context, boolean update, SharedPreferences sp) {
		this.mContext = context;
		this.update = update;
		this.sp = sp;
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
	protected Vector doInBackground(Vector... params) {
		File savedir = new File(mContext.getFilesDir(), mContext.getApplicationContext().getPackageName());
		if (!savedir.exists())
			savedir.mkdirs();

		// The same path is reused, so each run overwrites the previous download.
		File file = new File(mContext.getFilesDir(), mContext.getApplicationContext().getPackageName()+"/weather.json");
		imagewithnames = new Vector();
		createFile(file);
		imagewithnames.add(file.getAbsolutePath());
		return imagewithnames;
	}

	
	@Override
	protected void onPostExecute(Vector result) {
		delegate.processWeatherFinish(result, update, erreur);
		Log.i("onPostExecute", "json image list  finished");
	}

	private void createFile(File file) {

		try {
			file.createNewFile();
		} catch (IOException e) {
			erreur = true;
			imagewithnames.add("error");
			e.printStackTrace();
		}
		
		String thecity = sp.getString("localtimezone", "geneve");
		// Example: "Genève, Suisse" splits to "Genève", which becomes "geneve"; a value without a
		// comma is used whole.
		String [] arr = thecity.split(",");
		String city = arr[0];
		Log.d("cityarr", city);
		if(city.contains("Genève"))
			city = "geneve";

		URL url = null;
		try {
			// Uri.encode turns each character outside letters, digits and "_-!.~'()*" into UTF-8
			// percent escapes, for example a space into %20 and "è" into %C3%A8.
			city = Uri.encode(city, "utf-8");
			// A built-in server is used when the "server" preference is absent.
			url = new URL(sp.getString("server", "http://www.weather-host.example") + "/"
					+ "newone/villeMeteo.php?ville="+city+"");
			
			Log.d("urlmeteo", url.toString());

		} catch (MalformedURLException e1) {
			erreur = true;
			imagewithnames.add("error");
			
		}
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			erreur = true;
			imagewithnames.add("error");
		}

		try {
			urlConnection.connect();
		} catch (IOException e) {
			erreur = true;
			imagewithnames.add("error");
			e.printStackTrace();
		}
		
		

		FileOutputStream fileOutput = null;
		try {
			fileOutput = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			erreur = true;
			imagewithnames.add("error");
			e.printStackTrace();
		}
		

		InputStream inputStream = null;
		try {
			inputStream = urlConnection.getInputStream();
		} catch (IOException e) {
			erreur = true;
			imagewithnames.add("error");
			e.printStackTrace();
		}

		int downloadedSize = 0;

		int totalSize = urlConnection.getContentLength();

	

		byte[] buffer = new byte[1024];
		int bufferLength = 0;
		try {
			// Copies only when no earlier step failed; a read returning 0 or -1 ends the loop.
			if(!erreur){
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;

			}}
		} catch (IOException e) {
			imagewithnames.add("error");
			erreur = true;
			e.printStackTrace();
		}
		Log.i("xmlresponse", downloadedSize+"");
		try {
			fileOutput.close();
		} catch (IOException e) {
			imagewithnames.add("error");
			erreur = true;
			e.printStackTrace();
		}
	}

}
