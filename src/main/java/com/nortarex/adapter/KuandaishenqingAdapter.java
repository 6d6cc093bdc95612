/*
 * Lists the broadband product JSON objects, showing each one's "productname" in the text view of
 * item_kuandaishenqing; getItem returns the whole JSONObject so the caller can read the product's
 * other fields.
 */
package com.nortarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.ui.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 宽带产品列表（queryKdProduct的productinfos），每行显示产品名称。
 */
public class KuandaishenqingAdapter extends BaseAdapter {
	private List<JSONObject> list;
	private LayoutInflater inflater;

	public KuandaishenqingAdapter(Context context, List<JSONObject> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_kuandaishenqing, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position).optString("productname"));
		return convertView;
	}
}
