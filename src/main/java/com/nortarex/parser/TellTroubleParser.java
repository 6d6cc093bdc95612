/*
 * Converts a trouble-ticket query response into a TellTroubleSetVoEntity holding the result status
 * and one TellTroubleVoEntity per element of the "telltroubles" array. Unlike the other parsers
 * here, ticket data is read leniently, while the status block is still required.
 */
package com.nortarex.parser;

import com.nortarex.entity.ReturnStateEntity;
import com.nortarex.entity.TellTroubleSetVoEntity;
import com.nortarex.entity.TellTroubleVoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 故障单查询的处理类
 * 
 */
public class TellTroubleParser implements ObjectParser {

	@Override
	public Object parse(String jsonstr, Class<?> _class) throws Exception {
		List<TellTroubleVoEntity> all = new ArrayList<TellTroubleVoEntity>();
		TellTroubleSetVoEntity ttsve = new TellTroubleSetVoEntity();
		JSONObject json_ttsve = new JSONObject(jsonstr);
		ReturnStateEntity resultMsg = new ReturnStateEntity();
		// resultMsg and both its keys are required and throw when missing.
		JSONObject resultMsg_json = json_ttsve.getJSONObject("resultMsg");
		resultMsg.returnCore = resultMsg_json.getString("returnCore");
		resultMsg.message = resultMsg_json.getString("message");
		// optJSONArray yields null when the key is absent or not an array, and the null check in
		// the loop condition then gives an empty ticket list.
		JSONArray Jsonarray = json_ttsve.optJSONArray("telltroubles");
		for (int i = 0; Jsonarray != null && i < Jsonarray.length(); i++) {
			TellTroubleVoEntity ttve = new TellTroubleVoEntity();
			JSONObject ttve_json = Jsonarray.getJSONObject(i);
			// optString returns an empty string for a missing key, so incomplete tickets are kept
			// with blank fields.
			ttve.subscriberid = ttve_json.optString("subscriberid");
			ttve.formtypecode = ttve_json.optString("formtypecode");
			ttve.customerid = ttve_json.optString("customerid");
			ttve.formid = ttve_json.optString("formid");
			ttve.otherformid = ttve_json.optString("otherformid");
			ttve.sendtime = ttve_json.optString("sendtime");
			ttve.status = ttve_json.optString("status");
			ttve.urgetimes = ttve_json.optString("urgetimes");
			ttve.address = ttve_json.optString("address");
			ttve.content = ttve_json.optString("content");
			ttve.subtype = ttve_json.optString("subtype");
			ttve.formtypename = ttve_json.optString("formtypename");
			all.add(ttve);
		}
		ttsve.resultMsg = resultMsg;
		ttsve.tellTroubleVo = all;
		return ttsve;
	}
}
