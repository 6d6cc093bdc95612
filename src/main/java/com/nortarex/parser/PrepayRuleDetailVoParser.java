/*
 * Converts a one-time fee rule query response into a PrepayRuleDetailVo holding the result status
 * and one Forerules object per element of the "forerules" array. Plain fields are copied key by
 * key. The three date fields are instead handed to DataObjectParser, so Gson builds them from the
 * text read under their keys.
 */
package com.nortarex.parser;

import com.nortarex.entity.DateEntity;
import com.nortarex.entity.Forerules;
import com.nortarex.entity.PrepayRuleDetailVo;
import com.nortarex.entity.ReturnStateEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一次性费用的查询
 * 
 */
public class PrepayRuleDetailVoParser implements ObjectParser {

	@Override
	public Object parse(String jsonstr, Class<?> _class) throws Exception {
		List<Forerules> all = new ArrayList<Forerules>();
		PrepayRuleDetailVo prdv = new PrepayRuleDetailVo();
		JSONObject jsons = new JSONObject(jsonstr);
		ReturnStateEntity resultMsg = new ReturnStateEntity();
		// resultMsg is required; a missing object or a missing returnCore or message key throws
		// before any rule is read.
		JSONObject resultMsg_json = jsons.getJSONObject("resultMsg");
		resultMsg.returnCore = resultMsg_json.getString("returnCore");
		resultMsg.message = resultMsg_json.getString("message");
		JSONArray array = jsons.getJSONArray("forerules");
		for (int i = 0; i < array.length(); i++) {
			Forerules forerules = new Forerules();
			JSONObject forerules_json = array.getJSONObject(i);
			// The class argument decides what Gson builds here, and the result is cast to
			// DateEntity, so passing an incompatible class fails with a ClassCastException.
			forerules.createdate = (DateEntity) new DataObjectParser().parse(
					forerules_json.getString("createdate"), _class);
			forerules.duration = forerules_json.getString("duration");
			forerules.fitcustomer = forerules_json.getString("fitcustomer");
			forerules.foreaccountbook = forerules_json
					.getString("foreaccountbook");
			forerules.foreenddate = (DateEntity) new DataObjectParser().parse(
					forerules_json.getString("foreenddate"), _class);
			forerules.forerulecode = forerules_json.getString("forerulecode");
			forerules.forerulename = forerules_json.getString("forerulename");
			forerules.forestartdate = (DateEntity) new DataObjectParser()
					.parse(forerules_json.getString("forestartdate"), _class);
			// fundnum and presentnum are read as doubles and orderno as an int, so a non-numeric
			// value throws, while sumnum stays a string.
			forerules.fundnum = forerules_json.getDouble("fundnum");
			forerules.operatorcode = forerules_json.getString("operatorcode");
			forerules.orderno = forerules_json.getInt("orderno");
			forerules.presentaccountbook = forerules_json
					.getString("presentaccountbook");
			forerules.presentnum = forerules_json.getDouble("presentnum");
			forerules.productcode = forerules_json.getString("productcode");
			forerules.remark = forerules_json.getString("remark");
			forerules.states = forerules_json.getString("states");
			forerules.sumnum = forerules_json.getString("sumnum");
			all.add(forerules);
		}
		prdv.forerules = all;
		prdv.resultMsg = resultMsg;
		return prdv;
	}

}
