package com.nortarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.ui.R;

/**
 * 宽带带宽列表，每行一个数组元素，行号即数组下标。
 */
public class KuandaishenqingdaikuanAdapter extends BaseAdapter {
	private String[] items;
	private LayoutInflater inflater;

	public KuandaishenqingdaikuanAdapter(Context context, String[] items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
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
		((TextView) convertView.findViewById(R.id.tv)).setText(items[position]);
		return convertView;
	}
}
