/*
 * Reads a string or int from a JSONObject, returning the caller's default when the key is absent
 * or the value can't be read as that type, instead of throwing JSONException.
 */
package com.selvetor.autoshow.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	public static String getString(JSONObject obj, String key, String defaultValue) {
		String toReturn = defaultValue;
		if(obj.has(key)) {
			try {
				toReturn = obj.getString(key);
			} catch (JSONException e) {				
			}
		}
		
		return toReturn;
	}
	
	public static int getInt(JSONObject obj, String key, int defaultValue) {
		int toReturn = defaultValue;
		if(obj.has(key)) {
			try {
				toReturn = obj.getInt(key);
			} catch (JSONException e) {				
			}
		}
		
		return toReturn;
	}
}
