/*
 * Shows one row per JSON object in listJson, filling the item_jiaofei_user layout with install
 * address, display device number, a business-type label and a status text whose background depends
 * on substatuscode. getView looks up the child views into fields on every call and then calls
 * getSubstatusBg. That method colours the substatusTv field, so it must run after those lookups
 * for the same row.
 */
package com.nortarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.ui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommSheBeiListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray listJson;
	private TextView devicenoTv;
	private TextView installaddressTv;
	private TextView substatusTv;
	private TextView businesstypeTv;
	
	public CommSheBeiListAdapter(Context context,JSONArray listJson){
		this.context = context;
		this.listJson = listJson;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_jiaofei_user, null);
		}
		
		devicenoTv = (TextView)convertView.findViewById(R.id.deviceno);
		installaddressTv = (TextView)convertView.findViewById(R.id.installaddress);
		substatusTv = (TextView) convertView.findViewById(R.id.substatus);
		businesstypeTv = (TextView) convertView.findViewById(R.id.businesstype);
		
		
		// If a key is missing, filling stops at that key and the exception is printed, so the row
		// keeps any text a recycled view already held.
		try {
			JSONObject jsonObj = listJson.getJSONObject(position);
			
			installaddressTv.setText(jsonObj.getString("installaddress"));
			devicenoTv.setText("终端编码："+ jsonObj.getString("displayDeviceNo"));
			// Business type "00" shows the 电视 label; any other code, including an unknown one,
			// shows 宽带.
			if(jsonObj.getString("businesstypecode").equals("00")){
				businesstypeTv.setText("电视");
			}else{
				businesstypeTv.setText("宽带");
			}
			
			String status = jsonObj.getString("substatuscode");
			substatusTv.setText( jsonObj.getString("substatus"));
			installaddressTv.setText(jsonObj.getString("installaddress"));
			getSubstatusBg(status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return listJson.length();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * 设置状态
	 */
	public void getSubstatusBg(String status){

		// Only "00" and "ECB03" get the green border; every other code gets boder_stop, and both
		// branches set a background so a recycled row drops its old colour.
		if (status.equals("00")   || status.equals("ECB03")) {
			substatusTv.setBackgroundResource(R.drawable.boder_green);
		} else {
			substatusTv.setBackgroundResource(R.drawable.boder_stop);
		}
	}

}
