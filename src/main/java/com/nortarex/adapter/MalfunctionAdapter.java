/*
 * Lists Malfunctiontype entries, one row each, showing faulttype in a layout chosen by the caller.
 * The inflater comes from the context's system service, so unlike the other adapters no Activity
 * cast is needed. getItem returns the list element at the position.
 */
package com.nortarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.entity.Malfunctiontype;

import java.util.List;

public class MalfunctionAdapter extends BaseAdapter{
	private List<Malfunctiontype> malfunctiontype;
	private LayoutInflater inflater;
	private int resources;

	public MalfunctionAdapter( Context context, int resources,List<Malfunctiontype> malfunctiontype) {
		this.malfunctiontype = malfunctiontype;
		this.resources = resources;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return malfunctiontype.size();
	}

	@Override
	public Object getItem(int arg0) {
		return malfunctiontype.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resources, null);
		}
		
		// The layout passed as resources must contain a TextView with id android.R.id.text1,
		// because that is the only view this adapter fills.
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1); 
		tv.setText(malfunctiontype.get(position).faulttype);
		
		return convertView;
	}

}
