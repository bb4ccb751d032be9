/*
 * Downloads weather JSON for a city from the configured server into weather.json inside a
 * package-named folder under the app's files directory, then passes the file path, update flag and
 * error flag to a WeatherActivity. doInBackground creates the folder and calls createFile.
 * createFile builds the URL from the "server" preference and a city, either the item passed in or
 * the "localtimezone" preference, and copies the response into the file. Each failed step sets
 * erreur and adds "error" to the result before the path, which doInBackground adds last.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class WeatherTask extends AsyncTask<Vector, Integer, Vector> {


	/**
	 * Must be set before the task completes; onPostExecute calls it without a check.
	 */
	public WeatherActivity delegate = null;
	private Context mContext;
	/**
	 * Passed unchanged to processWeatherFinish.
	 */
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
		/**
		 * "none" selects the "localtimezone" preference; any other value is used as the city name.
		 */
		private String item = "none";
	

	/**
	 * Only the other two constructors set the context and preferences that doInBackground reads.
	 */
	public WeatherTask() {
	}

	public WeatherTask(Context context, boolean update, SharedPreferences sp) {
		this.mContext = context;
		this.update = update;
		this.sp = sp;
	}
	public WeatherTask(Context context, boolean update, SharedPreferences sp,String item) {
		this.mContext = context;
		this.update = update;
		this.sp = sp;
		this.item = item;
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

		// The same path is used on every run, and FileOutputStream truncates it, so each download
		// replaces the previous file.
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
		
		String city = "";
		// Case-insensitive, so "None" also selects the preference.
		if(item.equalsIgnoreCase("none") )
			city = sp.getString("localtimezone", "none");
		else
			city = item;

		URL url = null;
		try {
			// Only spaces are escaped: "New York" becomes "New%20York"; other characters pass as
			// they are.
			city = city.replaceAll(" ", "%20");
			// A missing "server" preference leaves a URL with no protocol, which URL rejects, so
			// the catch ends createFile early.
			url = new URL(sp.getString("server", "") + "/"
					+ "newone/villeMeteo.php?ville="+city+"");

		} catch (MalformedURLException e1) {
			erreur = true;
			imagewithnames.add("error");
			e1.printStackTrace();
			// no address to connect to: nothing further can run
			return;
		}
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			erreur = true;
			imagewithnames.add("error");
			e.printStackTrace();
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
