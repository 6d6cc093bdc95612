/*
 * Converts a fault-type response into a MalfunctionEntity. Each element of the "malfunction" array
 * becomes a MalfunctionList holding its business type code and a list of Malfunctiontype entries,
 * and each entry carries a fault mark and a fault type. The class argument is not used.
 */
package com.nortarex.parser;

import com.nortarex.entity.MalfunctionEntity;
import com.nortarex.entity.MalfunctionList;
import com.nortarex.entity.Malfunctiontype;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台故障类型列表查询，解析方法类
 * 
 */
public class MalfunctionParser implements ObjectParser {

	@Override
	public Object parse(String jsonstr, Class<?> _class) throws Exception {
		List<MalfunctionList> all = new ArrayList<MalfunctionList>();
		MalfunctionEntity me = new MalfunctionEntity();
		JSONObject json = new JSONObject(jsonstr);
		// getJSONArray and getString throw when a key is missing, so one incomplete entry aborts
		// the whole parse instead of being skipped.
		JSONArray array = json.getJSONArray("malfunction");
		for (int i = 0; i < array.length(); i++) {
			MalfunctionList mList = new MalfunctionList();
			JSONObject List_json = array.getJSONObject(i);
			mList.businesstypecode = List_json.getString("businesstypecode");
			JSONArray malfunctiontype_array = List_json
					.getJSONArray("malfunctiontype");
			List<Malfunctiontype> all_mtype = new ArrayList<Malfunctiontype>();
			for (int j = 0; j < malfunctiontype_array.length(); j++) {
				Malfunctiontype mtype = new Malfunctiontype();
				JSONObject type_json = malfunctiontype_array.getJSONObject(j);
				mtype.faultmark = type_json.getString("faultmark");
				mtype.faulttype = type_json.getString("faulttype");
				all_mtype.add(mtype);
			}
			mList.malfunctiontype = all_mtype;
			all.add(mList);
		}
		me.malfunctionList = all;
		return me;
	}
}
