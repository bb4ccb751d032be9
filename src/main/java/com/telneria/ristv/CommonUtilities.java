package com.telneria.ristv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtilities {

	/**
	 * True when the text parses as a JSON object or a JSON array, false otherwise. It never throws.
	 */
	public static boolean isJSONValid(String test) {
		try {
			new JSONObject(test);
		} catch (JSONException ex) {
			try {
				new JSONArray(test);
			} catch (JSONException ex1) {
				return false;
			}
		} catch (NullPointerException ex) {
			return false;
		}
		return true;
	}
}
