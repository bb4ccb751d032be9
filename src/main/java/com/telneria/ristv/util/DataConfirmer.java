/*
 * Checks and clears the JSON cache kept under the app's files directory. isFilesInCache only tests
 * that the category file and the hotel info file exist. isFilesInCacheValid parses the category
 * file and, only if that passes, the hotel info file, so both must hold valid JSON for a true
 * result. deleteAllJsonFiles empties the whole files directory.
 */
package com.telneria.ristv.util;

import android.content.Context;
import android.util.Log;

import com.telneria.ristv.CommonUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DataConfirmer {
	Context ctx ;
	File filecats;
	File filehotelinfo;

	public DataConfirmer(Context c) {
		ctx = c;
		// The paths are <files dir>/<package name>/jsonfiles/jsoncat.json and jsonhotelinfo.json.
		filecats = new File(ctx.getFilesDir(), ctx.getPackageName()+"/jsonfiles/jsoncat.json");
		filehotelinfo = new File(ctx.getFilesDir(), ctx.getPackageName()+"/jsonfiles/jsonhotelinfo.json");

	}


	public boolean isFilesInCache() {
		if (filecats.exists() && filehotelinfo.exists()) {
			return true;
		}else {
			return false;
		}

	}


	public boolean isFilesInCacheValid() {

		BufferedReader br = null;
		JSONObject jsonObj = null;
		try {
			String sCurrentLine;
			String thejsondata="";
			br = new BufferedReader(new FileReader(filecats));			
			while ((sCurrentLine = br.readLine()) != null) {
				System.out.println(sCurrentLine);
				// Lines are joined with no separator, so the JSON is parsed as one string.
				thejsondata = thejsondata+sCurrentLine;	
			}
			try {
				jsonObj = new JSONObject(thejsondata);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// jsonObj stays null when parsing failed, and that yields false.
			if (jsonObj != null && CommonUtilities.isJSONValid(jsonObj.toString())) {
				return isFileshotelInfoInCacheValid();
			}else{
				return false;
			}

		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (br != null)br.close();
			} catch (IOException ex) {
				// A return inside finally replaces any earlier result, so a failed close gives
				// false even after a successful check.
				return false;
			}
		}

	}

	private boolean isFileshotelInfoInCacheValid() {

		BufferedReader br = null;
		JSONObject jsonObj = null;
		try {
			String sCurrentLine;
			String thejsondata="";
			br = new BufferedReader(new FileReader(filehotelinfo));			
			while ((sCurrentLine = br.readLine()) != null) {
				System.out.println(sCurrentLine);
				thejsondata = thejsondata+sCurrentLine;	
			}
			try {
				jsonObj = new JSONObject(thejsondata);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jsonObj != null && CommonUtilities.isJSONValid(jsonObj.toString())) {
				return true;
			}else{
				return false;
			}

		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (br != null)br.close();
			} catch (IOException ex) {
				return false;
			}
		}
	}

	public void deleteAllJsonFiles() {
		File jsondir = new File(ctx.getFilesDir(), "/");
		try {
			Log.d("jsondir", jsondir.getAbsolutePath());
			// cleanDirectory deletes everything inside the files directory, including the
			// jsonfiles folder, but keeps the directory itself.
			FileUtils.cleanDirectory(jsondir);
		} catch (IOException e) {
			e.printStackTrace();

		}
	}
}
