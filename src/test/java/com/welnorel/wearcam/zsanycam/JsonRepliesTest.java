/*
 * Plain JUnit tests of JSON reply handling, with no Android runtime. ConfigModels turns a reply's
 * param array into a map keyed by setting name, and HDCamUtils.isSuccess judges a raw reply
 * string.
 */
package com.welnorel.wearcam.zsanycam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnorel.wearcam.zsanycam.json.JSONException;
import com.welnorel.wearcam.zsanycam.models.ConfigModels;
import com.welnorel.wearcam.zsanycam.models.PrencesMode;
import com.welnorel.wearcam.zsanycam.utils.HDCamUtils;

import org.junit.Test;

import java.util.Map;

public class JsonRepliesTest {

	@Test
	public void configModelsMapsEachParamOfTheReply() throws Exception {
		Map<String, PrencesMode> map = new ConfigModels(
				"{\"rval\":0,\"msg_id\":3,\"param\":[{\"video_resolution\":\"1920x1080 30P 16:9\"},"
						+ "{\"photo_size\":\"12M\"},{\"photo_size\":\"8M\"}]}").getConfigMap();
		// A repeated key keeps its last value, so photo_size is 8M and the map holds two entries.
		// A reply without param gives an empty map.
		assertEquals(2, map.size());
		assertEquals("1920x1080 30P 16:9", map.get("video_resolution").getDef_str_value());
		assertEquals("8M", map.get("photo_size").getDef_str_value());
		assertTrue(new ConfigModels("{\"rval\":0}").getConfigMap().isEmpty());
	}

	@Test
	public void isSuccessNeedsRvalZeroAndTheSameMsgId() {
		// isSuccess needs both rval 0 and a matching msg_id. A reply cut off mid-object gives
		// false, not an exception.
		assertTrue(HDCamUtils.isSuccess("{\"rval\":0,\"msg_id\":257,\"param\":1}", 257));
		assertFalse(HDCamUtils.isSuccess("{\"rval\":0,\"msg_id\":7}", 257));
		assertFalse(HDCamUtils.isSuccess("{\"rval\":-4,\"msg_id\":257}", 257));
		assertFalse(HDCamUtils.isSuccess("{\"rval\":0,", 257));
	}

	@Test(expected = JSONException.class)
	public void malformedReplyThrowsJsonException() throws Exception {
		// The unclosed object makes the constructor throw the project's own JSONException.
		new ConfigModels("{\"param\":[{\"a\":\"b\"}");
	}
}
