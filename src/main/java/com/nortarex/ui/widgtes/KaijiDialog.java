/*
 * A power-on menu dialog whose buttons all go to a single listener supplied by the caller. The
 * scheduled power-on row appears only when isBroadband is true.
 */
package com.nortarex.ui.widgtes;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nortarex.ui.R;

/**
 * 开机菜单：开机、预约开机（只限宽带）、取消。点击交给listener，按控件id区分。
 */
public class KaijiDialog extends Dialog {
	private View.OnClickListener listener;
	private boolean isBroadband;

	public KaijiDialog(Context context, int theme, View.OnClickListener listener, boolean isBroadband) {
		super(context, theme);
		this.listener = listener;
		this.isBroadband = isBroadband;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaiji_dialog);
		// The views are looked up in onCreate, which first runs on the first show(), so the layout
		// is not there before that.
		findViewById(R.id.rl_yuyue_kaiji).setVisibility(isBroadband ? View.VISIBLE : View.GONE);
		findViewById(R.id.kaiji_tv).setOnClickListener(listener);
		findViewById(R.id.yuyue_kaiji_tv).setOnClickListener(listener);
		// Because all three buttons share one listener, the caller tells them apart by view id:
		// kaiji_tv, yuyue_kaiji_tv or cancel_tv.
		findViewById(R.id.cancel_tv).setOnClickListener(listener);
	}
}
