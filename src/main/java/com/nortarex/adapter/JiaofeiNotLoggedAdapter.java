/*
 * Shows exactly one row built from a single IcCidQueryEntity, filling the shared item_jiaofei_user
 * layout with its device number, address, status and business type as given. getCount is fixed at
 * 1, so getView never uses position.
 */
package com.nortarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.entity.IcCidQueryEntity;
import com.nortarex.ui.R;
import com.nortarex.utils.KCStringUtils;

public class JiaofeiNotLoggedAdapter extends BaseAdapter {

	private Context ctx;
	private IcCidQueryEntity icqe;

	public JiaofeiNotLoggedAdapter(Context ctx,IcCidQueryEntity icqe) {
		this.ctx = ctx;
		this.icqe = icqe;
	}

	@Override
	public int getCount() {
		return 1;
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
		// The context is cast to Activity to get its inflater, so this adapter needs an Activity
		// context.
		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		if(convertView==null)
			convertView = inflater.inflate(R.layout.item_jiaofei_user, null);
		TextView devicenoTv = (TextView)convertView.findViewById(R.id.deviceno);
		TextView installaddressTv = (TextView)convertView.findViewById(R.id.installaddress);
		TextView substatusTv = (TextView)convertView.findViewById(R.id.substatus);
		TextView businesstypeTv = (TextView)convertView.findViewById(R.id.businesstype);
		// The device number is passed through KCStringUtils.getTextString with the
		// terminal_serialnumber resource rather than set raw; status gets no background colour
		// here, unlike the other terminal lists.
		devicenoTv.setText(KCStringUtils.getTextString(ctx, R.string.terminal_serialnumber, icqe.displayDeviceNo));
		installaddressTv.setText(icqe.installaddress);
		substatusTv.setText(icqe.substatus);
		businesstypeTv.setText(icqe.businesstype);
		return convertView;
	}
}
