/*
 * Adapts a String array to a list of rows, one element per row, each shown in the layout's
 * R.id.tv; the item id is the index. Subclasses choose another row layout through the protected
 * constructor.
 */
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
	/**
	 * The layout resource that is inflated for each row; it is fixed for the adapter's lifetime,
	 * so recycled rows always have the same structure.
	 */
	private int layout;

	public PopWindowAdapter(Context context, String[] items) {
		this(context, items, R.layout.activity_pop_window_adapter);
	}

	/** The same list with another row layout (its text view R.id.tv). */
	protected PopWindowAdapter(Context context, String[] items, int layout) {
		this.items = items;
		this.layout = layout;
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
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(items[position]);
		return convertView;
	}
}
