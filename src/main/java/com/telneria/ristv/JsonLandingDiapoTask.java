package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the slide show of a "diapo" service: params[0] = [src, Integer version]. The archive
 * "<serverimages><src>" is a zip of images named "<order>_<seconds>.<ext>"; they are unpacked into
 * files/diapo/ and their names, joined by "%%", are written to files/<src>.data, the list that
 * ServiceDetailActivity plays. The delegate gets [src, version] when the slide show is in place,
 * or [src] alone when it failed, so the version is not stored.
 */
public class JsonLandingDiapoTask extends AsyncTask<Vector, Integer, Vector> {

	public AsyncDiapoResponse delegate = null;
	private SharedPreferences sp;
	private Context mContext;

	public JsonLandingDiapoTask(SharedPreferences sharedPreferences, Context context) {
		sp = sharedPreferences;
		mContext = context;
	}

	@Override
	protected Vector doInBackground(Vector... params) {
		String src = (String) params[0].get(0);
		Object version = params[0].get(1);
		Vector result = new Vector(2);
		result.add(src);

		String fileUrl = sp.getString("serverimages", "") + src;
		File zip = new File(mContext.getCacheDir(), "diapo.zip");
		Log.d("JsonLandingDiapoTask", fileUrl);

		if (download(fileUrl, zip)) {
			File diapodir = new File(mContext.getFilesDir(), "diapo");
			if (!diapodir.exists()) {
				diapodir.mkdirs();
			}
			ArrayList<String> names = unzip(zip, diapodir);
			if (names != null && names.size() > 0) {
				StringBuilder list = new StringBuilder();
				for (int i = 0; i < names.size(); i++) {
					if (i > 0) {
						list.append("%%");
					}
					list.append(names.get(i));
				}
				try {
					OutputStreamWriter out = new OutputStreamWriter(mContext.openFileOutput(src + ".data", Context.MODE_PRIVATE));
					out.write(list.toString());
					out.close();
					Log.d("diapo files", list.toString());
					result.add(version);
				} catch (IOException e) {
					Log.e("JsonLandingDiapoTask", src + ".data : " + e.toString());
				}
			}
		}
		zip.delete();
		return result;
	}

	@Override
	protected void onPostExecute(Vector result) {
		delegate.processLandingDiapoFinish(result);
	}

	private boolean download(String fileUrl, File dst) {
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		FileOutputStream out = null;
		boolean done = false;
		try {
			URL url = new URL(fileUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);
			urlConnection.connect();
			in = new BufferedInputStream(urlConnection.getInputStream());
			out = new FileOutputStream(dst);
			byte data[] = new byte[8192];
			int count;
			while ((count = in.read(data)) != -1) {
				out.write(data, 0, count);
			}
			done = true;
		} catch (IOException e) {
			Log.e("JsonLandingDiapoTask", fileUrl + " : " + e.toString());
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return done;
	}

	/**
	 * Unpacks every file of the zip, without its folders, into destdir. Returns the file names in
	 * archive order, or null when the archive cannot be read.
	 */
	private ArrayList<String> unzip(File zip, File destdir) {
		ArrayList<String> names = new ArrayList<String>();
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
			ZipEntry ze;
			byte[] buffer = new byte[8192];
			while ((ze = zis.getNextEntry()) != null) {
				if (ze.isDirectory()) {
					continue;
				}
				String name = new File(ze.getName()).getName();
				FileOutputStream fout = new FileOutputStream(new File(destdir, name));
				int count;
				while ((count = zis.read(buffer)) != -1) {
					fout.write(buffer, 0, count);
				}
				fout.close();
				zis.closeEntry();
				names.add(name);
			}
		} catch (IOException e) {
			Log.e("JsonLandingDiapoTask", "unzip : " + e.toString());
			return null;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
				}
			}
		}
		return names;
	}
}
