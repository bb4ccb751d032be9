/*
 * Downloads one zip file in the background into the app's shared_by_provider folder and hands its
 * location to a delegate. doInBackground resolves the target file, calls createhttpFile when the
 * file is missing or the task was built with isupdate true, and returns a Vector describing the
 * result. onPostExecute then passes that Vector to delegate.processZipFinish on the UI thread. The
 * download prefix comes from the "server" preference, which only the two-argument constructor
 * reads, so that constructor must be the one used before execute.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class JsonRPCHotelZiptask extends AsyncTask<Vector, Integer, Vector> {
	public AsyncResponse delegate = null;
	private Context mContext;
	/**
	 * Set from isupdate; when true, an existing zip is downloaded again.
	 */
	boolean update;
	String[] fromparampagetype;
	String savedzip;
	private SharedPreferences sp;


	public JsonRPCHotelZiptask(Context context,boolean isupdate) {
		super();
		this.mContext = context;
		this.update = isupdate;
		sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	}

	public JsonRPCHotelZiptask() {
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
		final String type = (String) params[0].get(0);
		final String zipname = (String) params[0].get(1);
		// true when the zip was (re)downloaded and has to be unzipped
		boolean update = false;
		File thedir = new File(this.mContext.getFilesDir()	,  "/shared_by_provider/");
		if(!thedir.exists()){
			thedir.mkdirs();
		}

		// Only the last path segment of zipname names the file, e.g. "media/pack/hotel.zip"
		// becomes shared_by_provider/hotel.zip.
		File theoutzip = new File(this.mContext.getFilesDir() + "/shared_by_provider/", Uri.parse(zipname).getLastPathSegment());
		// When isInsideDir rejects a name that resolves outside the folder, nothing is downloaded
		// and the local flag stays false.
		if((!theoutzip.exists() || this.update) && isInsideDir(thedir, theoutzip)){
			update = true;
			createhttpFile(theoutzip,zipname);
		}

		this.savedzip = theoutzip.getAbsolutePath();
		// Entries in order: type, absolute path, parent folder, file name, and whether a download
		// was attempted; the Vector grows past its initial capacity of 3.
		Vector v = new Vector(3);
		v.add(type);
		v.add(this.savedzip);
		v.add(theoutzip.getParent());
		v.add(theoutzip.getName());
		v.add(update);
		return v ;
	}



	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator stops a sibling such as "shared_by_provider2" from matching,
			// and canonical paths resolve ".." segments; an IOException counts as outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(final Vector v) {
		delegate.processZipFinish(v);
		Log.i("processLogoBgFinish", v.toString());
	}

	public void createhttpFile(File dst, String source) {

		BufferedInputStream in = null;
		FileOutputStream out = null;


		// The preference and source are joined as they are, with no separator added, so one of
		// them must carry the slash.
		String fileUrl = this.sp.getString("server", "") + source;
		String fileName = dst.getPath();

		File f = new File(fileName);
		// Any old copy is removed first, so a failed download leaves no stale file behind.
		if(f.exists()){
			f.delete();
		}

		try {

			URL url = new URL(fileUrl);

			in = new BufferedInputStream(url.openStream());
			out = new FileOutputStream(f);
			byte data[] = new byte[1024];
			int count;
			while ((count = in.read(data, 0, 1024)) != -1) {
				out.write(data, 0, count);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// a zip broken partway is not kept, so that a later run downloads it again
			f.delete();
		}finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}


		System.out.println("Done");
	}


	/**
	 * Sends an HTTP HEAD request and returns the first Content-Type header value, or null when the
	 * request fails or no such header comes back, since a null header fails the instanceof test.
	 */
	public String getContentTypeOfURL(URL url) {
		final HttpClient httpclient = new DefaultHttpClient();
		HttpHead head = null;
		try {
			head = new HttpHead(url.toURI());
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}

		Header contenttype = null;
		try {
			HttpResponse response = httpclient.execute(head);
			/** retrieve content type header */
			contenttype = response.getFirstHeader("Content-Type");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (contenttype instanceof  Header) {
			return contenttype.getValue();
		} else {
			return null;
		}
	}



}
