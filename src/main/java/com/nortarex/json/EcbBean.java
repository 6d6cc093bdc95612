/*
 * Builds the request body sent to the server as a JSON object holding three nested sections: a
 * common block pre-filled with the channel code, a single block of string key/value pairs and an
 * array block. The constructor puts the three field objects into this object, so later writes
 * through setBusiCode and setSingle(String, String) show up when the bean is serialized.
 */
package com.nortarex.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器请求的JsonObject对象
 */
public class EcbBean extends JSONObject {
	private JSONObject common = new JSONObject();
	private JSONObject single = new JSONObject();
	private JSONArray multipy = new JSONArray();

	public EcbBean() {
		try {
			common.put("CHANNEL_CODE", "ANDROID");
			put("COMMON", common);
			put("SINGLE", single);
			put("MULTILPY", multipy);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getCommon() {
		return common;
	}

	/**
	 * Only the field is reassigned; the value stored under "COMMON" stays the object put by the
	 * constructor, so later setBusiCode calls no longer reach the serialized body.
	 */
	public void setCommon(JSONObject common) {
		this.common = common;
	}

	public JSONObject getSingle() {
		return single;
	}

	public void setSingle(JSONObject single) {
		this.single = single;
	}

	public JSONArray getMultipy() {
		return multipy;
	}

	public void setMultipy(JSONArray multipy) {
		this.multipy = multipy;
	}

	public void setBusiCode(String busiCode) {
		try {
			common.put("BUSI_CODE", busiCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setSingle(String key, String value) {
		try {
			single.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
