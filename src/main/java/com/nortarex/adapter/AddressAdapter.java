/*
 * Shows a list of address strings, one line per row, in the TextView R.id.tv of
 * address_item_layout; getItem returns that same string.
 */
package com.nortarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.ui.R;

import java.util.ArrayList;

/**
 * 地址列表，每行一条地址；getItem返回该地址文字。
 */
public class AddressAdapter extends BaseAdapter {
	private ArrayList<String> items;
	private LayoutInflater inflater;

	public AddressAdapter(Context context, ArrayList<String> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_item_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(items.get(position));
		return convertView;
	}
}
