/*
 * Lists the subscribers held in a QuerySubscriberByCustomerid, one row per subscriberinfos entry,
 * in the shared item_jiaofei_user layout. getView looks up the child views into fields and fills
 * them from the entry at position. It then calls getSubstatusBg, which colours whichever
 * substatusTv the field last held, so that call must follow the lookups.
 */
package com.nortarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.entity.QuerySubscriberByCustomerid;
import com.nortarex.ui.R;
import com.nortarex.utils.KCStringUtils;

public class JiaofeiUserTerminalListAdapter extends BaseAdapter {

	private Context ctx;
	private QuerySubscriberByCustomerid qsbc;
	
	TextView devicenoTv;
	TextView installaddressTv;
	TextView substatusTv;
	TextView businesstypeTv;
	
	public JiaofeiUserTerminalListAdapter(Context ctx,	QuerySubscriberByCustomerid qsbc) {
		this.ctx = ctx;
		this.qsbc = qsbc;
	}

	@Override
	public int getCount() {
		// A null subscriberinfos list gives 0 rows, so getView is never asked for a position in
		// that case.
		return (qsbc.subscriberinfos==null?0:qsbc.subscriberinfos.size());
	}

	@Override
	public Object getItem(int arg0) {
		return 0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_jiaofei_user, null);
		}
		
		
		 devicenoTv = (TextView)convertView.findViewById(R.id.deviceno);
		 installaddressTv = (TextView)convertView.findViewById(R.id.installaddress);
		 substatusTv = (TextView) convertView.findViewById(R.id.substatus);
		 businesstypeTv = (TextView) convertView.findViewById(R.id.businesstype);
		
		
		// The device number is formatted through the terminal_serialnumber resource; below,
		// business type "00" shows 电视 and any other code shows 宽带.
		devicenoTv.setText(KCStringUtils.getTextString(ctx, R.string.terminal_serialnumber, qsbc.subscriberinfos.get(position).displayDeviceNo));
		installaddressTv.setText(qsbc.subscriberinfos.get(position).installaddress); 
		substatusTv.setText(qsbc.subscriberinfos.get(position).substatus);
		if(qsbc.subscriberinfos.get(position).businesstypecode.equals("00")){
			businesstypeTv.setText("电视");
		}else{
			businesstypeTv.setText("宽带");
		}
		getSubstatusBg(qsbc.subscriberinfos.get(position).substatuscode);
		return convertView;
	}
	
	/**
	 * 设置状态
	 */
	public void getSubstatusBg(String status){

		// The green border is only for "00" or "ECB03", and any other code gets boder_stop; both
		// branches set a background so a recycled row loses its previous colour.
		if (status.equals("00")   || status.equals("ECB03")) {
			substatusTv.setBackgroundResource(R.drawable.boder_green);
		} else {
			substatusTv.setBackgroundResource(R.drawable.boder_stop);
		}
	}

}
