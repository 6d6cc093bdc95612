package com.nortarex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 产品筛选弹出框的选项列表，每行一个数组元素；点击由页面按下标处理。
 */
public class PopWindowAdapter extends BaseAdapter {
	private String[] items;
	private LayoutInflater inflater;

	public PopWindowAdapter(Context context, String[] items) {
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
			convertView = inflater.inflate(R.layout.activity_pop_window_adapter, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(items[position]);
		return convertView;
	}
}
