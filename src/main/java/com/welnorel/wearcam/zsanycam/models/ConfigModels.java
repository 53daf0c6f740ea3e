/*
 * Parses a JSON string, reads its "param" array of objects, and keys a PrencesMode by each entry's
 * name, holding both name and value. The constructor does all the work. getConfigMap returns the
 * live map, so changes made by a caller are seen by this instance.
 */
package com.welnorel.wearcam.zsanycam.models;

import com.welnorel.wearcam.zsanycam.json.JSONException;
import com.welnorel.wearcam.zsanycam.json.JSONUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigModels implements Serializable{

	private static final long serialVersionUID = 1L;
	HashMap<String, PrencesMode> configMap = new HashMap<>();

	// 创建时要调用方法转换返回的JOSN数据
	public ConfigModels(Object object) throws JSONException {
		// A ClassCastException results if the argument is not a String or the parsed top level is
		// not a HashMap.
		HashMap<?, ?> result = (HashMap<?, ?>) JSONUtilities.parse((String) object);
		setConfigModelsInfo(result);
	}

	public HashMap<String, PrencesMode> getConfigMap() {
		System.out.println("configList + " + configMap);
		return configMap;
	}

	private void setConfigModelsInfo(HashMap<?, ?> result) {
		ArrayList<?> params = (ArrayList<?>) result.get("param");
		HashMap<String, String> paramsMap = new HashMap<>();


		// A missing "param" array leaves the map empty rather than failing.
		if (params != null) {
			Iterator<?> paramsIterator = params.iterator();
			while (paramsIterator.hasNext()) {
				@SuppressWarnings("unchecked")
				Map<String, String> param = (Map<String, String>) paramsIterator.next();
				// For {"rec":"on"}, the key set prints "[rec]" and becomes "rec", and the values
				// print "[on]" and become "on". An entry with two pairs would yield the single key
				// "a, b".
				String param_KEY = param.keySet().toString();
				String param_Value = param.values().toString();
				// strip the surrounding brackets of the collection's toString()
				param_KEY = param_KEY.substring(1, param_KEY.length() - 1);
				param_Value = param_Value.substring(1, param_Value.length() - 1);

				PrencesMode prencesMode = new PrencesMode();
				prencesMode.setDef_str(param_KEY);
				prencesMode.setDef_str_value(param_Value);
				// A repeated name overwrites the earlier entry, so the last occurrence wins.
				configMap.put(param_KEY, prencesMode);
			}
		}
	}
}
