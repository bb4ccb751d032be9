/*
 * Fetches one APK by name over HTTP on a background thread, writes it under internal storage and
 * reports percentage progress as the bytes arrive. Progress is published only when the whole
 * percentage changes and only when the content length is known. Every complete download ends by
 * reporting 100. The result, "ok" or "error", goes to the delegate with the context, and a failed
 * download deletes its partial file.
 */
package com.telneria.ristv.appupdater;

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

/**
 * Downloads the launcher's own APK, params[0] naming it ("ristv" gives ristv.apk), from
 * "<server>apk/<name>.apk" into files/com.telneria.ristv/apk/, where ApkAsyncInstaller installs it.
 * The delegate gets processDownloadProgress(0..100), then processDownloadFinished("ok" or "error").
 */
public class JsonAppsRPCdownloadtask extends AsyncTask<String, Integer, String> {

	/**
	 * Must be set before execute; both callbacks use it without a null check.
	 */
	public AsyncUpdaterResponse delegate = null;
	private Context mContext;
	private SharedPreferences sp;

	public JsonAppsRPCdownloadtask(Context context) {
		mContext = context;
		sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		delegate.processDownloadProgress(progress[0]);
	}

	@Override
	protected String doInBackground(String... params) {
		File savedir = new File(mContext.getFilesDir(), mContext.getPackageName() + "/apk");
		if (!savedir.exists()) {
			savedir.mkdirs();
		}
		// params[0] is required; an empty array throws before any network access.
		File file = new File(savedir, params[0] + ".apk");
		String fileUrl = sp.getString("server", "") + "apk/" + params[0] + ".apk";
		Log.i("update apk", file.getAbsolutePath() + " <- " + fileUrl);

		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutput = null;
		// Stays "error" unless the copy loop finishes; this value decides both the delete below
		// and what the delegate receives.
		String result = "error";
		try {
			URL url = new URL(fileUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);
			urlConnection.connect();
			// -1 when the server sends no length, which turns off progress inside the loop.
			long totalSize = urlConnection.getContentLength();
			inputStream = urlConnection.getInputStream();
			fileOutput = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int bufferLength;
			long downloadedSize = 0;
			int lastprogress = -1;
			while ((bufferLength = inputStream.read(buffer)) != -1) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
				if (totalSize > 0) {
					// Whole percent from the byte counts: 3,000,000 of 12,000,000 gives 25. The
					// long multiplication comes first, which keeps precision and avoids int
					// overflow.
					int progress = (int) (downloadedSize * 100 / totalSize);
					// Repeated values are dropped, so each percentage reaches the UI once instead
					// of once per 8 KB buffer.
					if (progress != lastprogress) {
						lastprogress = progress;
						publishProgress(progress);
					}
				}
			}
			Log.i("update apk downloaded", "" + downloadedSize);
			// Covers an unknown length, where nothing was published, so the delegate still sees
			// 100 on completion.
			if (lastprogress != 100)
				publishProgress(100);
			result = "ok";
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
		if (!result.equals("ok")) {
			// no half-downloaded APK for the installer
			file.delete();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		delegate.processDownloadFinished(result, mContext);
	}
}
