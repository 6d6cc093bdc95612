/*
 * Reuses the PopWindowAdapter string list with the item_kuandaishenqing row layout, so bandwidth
 * rows look like product rows.
 */
package com.nortarex.adapter;

import android.content.Context;

import com.nortarex.ui.PopWindowAdapter;
import com.nortarex.ui.R;

/**
 * 宽带带宽列表，每行一个数组元素，行号即数组下标。
 */
public class KuandaishenqingdaikuanAdapter extends PopWindowAdapter {

	public KuandaishenqingdaikuanAdapter(Context context, String[] items) {
		// The protected three-argument constructor swaps in this layout; that layout must also
		// hold a TextView with id R.id.tv.
		super(context, items, R.layout.item_kuandaishenqing);
	}
}
