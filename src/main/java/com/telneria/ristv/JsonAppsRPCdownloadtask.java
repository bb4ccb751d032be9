/*
 * Downloads the APKs one after another on a background thread. The index of each package is
 * reported before its download starts, and the absolute path of each file that arrives whole is
 * collected. The path list goes back to the delegate wrapped as the single element of a Vector.
 * Packages that failed are left out, so the list can be shorter than the input.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Downloads the APK of each package of params[0].get(0) (an ArrayList of package names) from
 * "<server>apk/<package>.apk" into files/com.telneria.ristv/apk/, where ApkAsyncInstaller installs
 * them. The delegate gets changeWaitingDialogAsync(index) before each download, then
 * processDownloadAppsFinish([ArrayList of the downloaded APK paths]).
 */
public class JsonAppsRPCdownloadtask extends AsyncTask<Vector, Integer, Vector> {

	/**
	 * Must be set before execute; both progress and completion call it without a null check.
	 */
	public AsyncResponse delegate = null;
	private Context mContext;
	private SharedPreferences sp;
	/**
	 * Filled by doInBackground, in input order, only with complete downloads.
	 */
	ArrayList<String> savedapklist = new ArrayList<String>();

	public JsonAppsRPCdownloadtask(Context context) {
		mContext = context;
		sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// progress[0] is the zero-based index of the package about to download: 0, 1, 2 for three
		// packages.
		delegate.changeWaitingDialogAsync(progress[0]);
	}

	@Override
	protected Vector doInBackground(Vector... params) {
		// The first element of the first Vector must be an ArrayList of names; any other type
		// throws a ClassCastException.
		ArrayList<String> packagelist = (ArrayList<String>) params[0].get(0);
		// Created together with its parents on first use, under the app's internal files folder.
		File savedir = new File(mContext.getFilesDir(), mContext.getPackageName() + "/apk");
		if (!savedir.exists()) {
			savedir.mkdirs();
		}
		for (int i = 0; i < packagelist.size(); i++) {
			publishProgress(i);
			String packagename = packagelist.get(i);
			File file = new File(savedir, packagename + ".apk");
			String fileUrl = sp.getString("server", "") + "apk/" + packagename + ".apk";
			if (createFile(file, fileUrl)) {
				savedapklist.add(file.getAbsolutePath());
			}
		}

		Vector apks = new Vector();
		apks.add(savedapklist);
		return apks;
	}

	@Override
	protected void onPostExecute(Vector result) {
		delegate.processDownloadAppsFinish(result);
	}

	/**
	 * Downloads fileUrl into file. A failed download leaves no file and returns false.
	 */
	private boolean createFile(File file, String fileUrl) {
		Log.i("storage apk", file.getAbsolutePath() + " <- " + fileUrl);
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutput = null;
		// Becomes true only after the whole stream has been copied; an IOException on connect,
		// read or write leaves it false.
		boolean done = false;
		try {
			URL url = new URL(fileUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);
			urlConnection.connect();
			inputStream = urlConnection.getInputStream();
			fileOutput = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int bufferLength;
			int downloadedSize = 0;
			while ((bufferLength = inputStream.read(buffer)) != -1) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
			}
			Log.i("apk downloaded", "" + downloadedSize);
			done = true;
		} catch (IOException e) {
			Log.e("JsonAppsRPCdownloadtask", fileUrl + " : " + e.toString());
		} finally {
			try {
				if (fileOutput != null)
					fileOutput.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		// Runs after the finally block has closed the output stream, so the partial file is no
		// longer open when it is removed.
		if (!done) {
			file.delete();
		}
		return done;
	}
}
