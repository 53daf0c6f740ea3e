/*
 * Turns JSON text into plain Java maps and lists, recursively, so callers can read replies without
 * org.json types.
 */
package com.welnorel.wearcam.zsanycam.json;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class JSONUtilities {

	/**
	 * Parses the first JSON value of the text: objects become HashMap, arrays ArrayList, other
	 * values stay as they are and null stays null.
	 */
	public static Object parse(String json) throws JSONException {
		try {
			// Only the first value is read, so "[1] junk" gives [1].
			return convert(new JSONTokener(json).nextValue());
		} catch (Exception e) {
			// Every failure, including org.json's own, becomes this package's JSONException;
			// String.valueOf turns a null message into "null".
			throw new JSONException(String.valueOf(e.getMessage()));
		}
	}

	private static Object convert(Object value) throws org.json.JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, convert(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i)));
			}
			return list;
		}
		// This also maps nulls nested in objects and arrays, so {"a":[1,null]} gives a map from a
		// to [1, null].
		return value == JSONObject.NULL ? null : value;
	}
}
