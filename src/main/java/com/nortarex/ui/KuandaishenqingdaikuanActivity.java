/*
 * Shows the broadband speed tiers in a list and opens the application page for the tier that is
 * tapped. The tier label, with its 宽带 suffix removed, is passed on as the "FLOW" extra, and the
 * top back button closes the page.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.adapter.KuandaishenqingdaikuanAdapter;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.utils.JumpUiUtils;

/**
 * 业务受理之宽带申请页面
 * 
 */
public class KuandaishenqingdaikuanActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView lv;
	private TextView topBartitle; // 页面标题
	private LinearLayout topback; // 退回按钮
	private KuandaishenqingdaikuanAdapter myadapter;
	/**
	 * onItemClick reads this array at the tapped position, so it must match the adapter's rows one
	 * for one.
	 */
	private String daikuan[] = { "4M宽带","10M宽带", "20M宽带", "30M宽带", "50M宽带",
			"100M宽带" };	//套餐宽带
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuandaishenqing);

		context = this;
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {

		lv = (ListView) findViewById(R.id.lv);
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
	}

	@Override
	protected void initView() {
		topBartitle.setText("宽带申请");
		myadapter = new KuandaishenqingdaikuanAdapter(context, daikuan);
		lv.setAdapter(myadapter);
		lv.setOnItemClickListener(this);

		topback.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// For example, tapping the second row turns 10M宽带 into 10M.
		final String flow = daikuan[arg2].replace("宽带", "");
		JumpUiUtils.jumpFromTo(context, KuandaishenqingActivity.class, "FLOW",
				flow);

	}

	/**
	 * Only topback registers this listener in this class, so any click that arrives here closes
	 * the page.
	 */
	@Override
	public void onClick(View v) {
		// 退回按钮
		finish();

	}

}
