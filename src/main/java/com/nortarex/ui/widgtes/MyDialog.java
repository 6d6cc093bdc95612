/*
 * A payment-method dialog that shows either the prepaid row or the rechargeable-card row, chosen
 * by the terminal's business type code. Its four buttons all report to one caller-supplied
 * listener.
 */
package com.nortarex.ui.widgtes;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nortarex.ui.R;
import com.nortarex.utils.StateMonitorUtil;

/**
 * 缴费方式菜单：缴费、预存优惠（只限宽带）、充值卡（只限电视）、取消。点击交给listener，按控件id区分。
 */
public class MyDialog extends Dialog {
	private String businesstypecode;
	private View.OnClickListener listener;

	/**
	 * substatuscode is not used here: the caller checks the terminal's status after the choice.
	 */
	public MyDialog(Context context, int theme, String businesstypecode,
			String substatuscode, View.OnClickListener listener) {
		super(context, theme);
		this.businesstypecode = businesstypecode;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		// When smartAndBroadband reports true, prepaid shows and the card row is removed; when it
		// reports false, the reverse happens. Exactly one of the two rows is visible.
		boolean broadband = StateMonitorUtil.smartAndBroadband(businesstypecode);
		findViewById(R.id.rl_prepaid_pay).setVisibility(broadband ? View.VISIBLE : View.GONE);
		findViewById(R.id.rl_rechargeablecard).setVisibility(broadband ? View.GONE : View.VISIBLE);
		// Every button gets the same listener, even inside a row that is GONE. Hidden buttons
		// cannot be tapped, so the caller only ever sees the ids of visible choices.
		findViewById(R.id.pay_tv).setOnClickListener(listener);
		findViewById(R.id.prepaid_pay_tv).setOnClickListener(listener);
		findViewById(R.id.rechargeablecard_pay_tv).setOnClickListener(listener);
		findViewById(R.id.cancel_tv).setOnClickListener(listener);
	}
}
