/*
 * Builds a camera request URL from Constants.CAMERA_ADDRESS, a resource string and key/value
 * parameters written as slash-separated path segments. Callers put parameters and set the
 * resource, then call getUrl.
 */
package com.welnorel.wearcam.zsanycam.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.welnorel.wearcam.zsanycam.utils.Constants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestManager {

	private StringBuffer url;
	private HashMap<String, Object> urlParams;
	private String resource;
    private Context context;                                                                                                    

    private static final String SPRIT = "/";

	public RequestManager(Context context) {
		super();
		// getUrl appends to this buffer rather than a copy, so each extra call appends the
		// resource and parameters again.
		url = new StringBuffer(Constants.CAMERA_ADDRESS);
		urlParams = new HashMap<String, Object>();
		this.context = context;
	}   
	
	/**
	 * Null or empty keys and null values are ignored; a repeated key replaces the earlier value.
	 */
	public void put(String key, Object value) {
		if (isEmpty(key) || value == null) {
			return;
		}        
		urlParams.put(key, value);
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getUrl() {
		StringBuilder strParams = new StringBuilder();
        // A fixed "key" parameter is added on every call, overwriting any caller value under that
        // name.
        urlParams.put("key", "ssssxxxx");
		// HashMap iteration order is unspecified, so the order of the segments can vary.
		Iterator<Map.Entry<String, Object>> it = urlParams.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			// With params {a=1, b=2} this yields "a/1/b/2": only the pairs after the first are
			// preceded by a slash.
			if (strParams.length() > 0) {
				strParams.append(SPRIT);
			}
			strParams.append(entry.getKey());
			strParams.append(SPRIT);
			strParams.append(entry.getValue());
		}
		// The resource goes straight before the parameters with no separator; a null resource
		// appends the text "null".
		url.append(resource).append(strParams);         
		return url.toString();
	}


	private boolean isEmpty(String result) {
		if (result == null || TextUtils.isEmpty(result)) { // null 或空串
			return true;
		}
		return false;
	}

}
