/*
 * Turns the device array from a customer ID query into a QuerySubscriberByCustomerid whose list
 * holds one UserEquipmentDetailed per element, with values copied key by key as strings. Elements
 * whose ISVIP value is "1" are dropped, so the result can be shorter than the input array and may
 * be empty.
 */
package com.nortarex.parser;

import com.nortarex.entity.QuerySubscriberByCustomerid;
import com.nortarex.entity.UserEquipmentDetailed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户ID查询设备信息，解析方法类
 * 
 */
public class QuerySubscriberByCustomeridParser implements ArrayParser {

	@Override
	public Object parse(JSONArray jsonarray) throws Exception {
		List<UserEquipmentDetailed> all = new ArrayList<UserEquipmentDetailed>();
		QuerySubscriberByCustomerid qsbc = new QuerySubscriberByCustomerid();
		for (int index = 0; index < jsonarray.length(); index++) {
			JSONObject subscriberinfos_json = jsonarray.getJSONObject(index);
			// ISVIP is read with getString before the filter, so an element lacking it throws
			// rather than being kept. Any value other than exactly "1", such as "0", is kept.
			if (subscriberinfos_json.getString("ISVIP").equals("1")) {
				continue;
			}
			// All keys below are required, so a missing one aborts the whole parse, including
			// elements already converted.
			UserEquipmentDetailed subscriberinfos = new UserEquipmentDetailed();
			subscriberinfos.businesstype = subscriberinfos_json
					.getString("businesstype");
			subscriberinfos.businesstypecode = subscriberinfos_json
					.getString("businesstypecode");
			subscriberinfos.creditcardflag = subscriberinfos_json
					.getString("creditcardflag");
			subscriberinfos.deviceno = subscriberinfos_json
					.getString("deviceno");
			subscriberinfos.installaddress = subscriberinfos_json
					.getString("installaddress");
			subscriberinfos.installaddresscode = subscriberinfos_json
					.getString("installaddresscode");
			subscriberinfos.linkman = subscriberinfos_json
					.getString("linkman");
			subscriberinfos.linkmanemail = subscriberinfos_json
					.getString("linkmanemail");
			subscriberinfos.linkmanmobilephone = subscriberinfos_json
					.getString("linkmanmobilephone");
			subscriberinfos.mastermachine = subscriberinfos_json
					.getString("mastermachine");
			subscriberinfos.paperno = subscriberinfos_json
					.getString("paperno");
			subscriberinfos.papertype = subscriberinfos_json
					.getString("papertype");
			subscriberinfos.productname = subscriberinfos_json
					.getString("productname");
			subscriberinfos.sex = subscriberinfos_json.getString("sex");
			subscriberinfos.subscriberid = subscriberinfos_json
					.getString("subscriberid");
			subscriberinfos.substatus = subscriberinfos_json
					.getString("substatus");
			subscriberinfos.substatuscode = subscriberinfos_json
					.getString("substatuscode");
			subscriberinfos.subtype = subscriberinfos_json
					.getString("subtype");
			subscriberinfos.subtypecode = subscriberinfos_json
					.getString("subtypecode");
			// Because of the filter above, every stored ISVIP differs from "1".
			subscriberinfos.ISVIP = subscriberinfos_json.getString("ISVIP");
			subscriberinfos.displayDeviceNo = subscriberinfos_json
					.getString("displayDeviceNo");
			all.add(subscriberinfos);
		}
		// Kept elements appear in their input order, and an empty input array gives an empty list.
		qsbc.subscriberinfos = all;
		return qsbc;
	}
}
