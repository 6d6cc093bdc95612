/*
 * Shows the outcome of a payment from two extras: the boolean "result" chooses the title and
 * whether the success icon is shown, and "resultMsg" fills the message. The confirm button, the
 * top back bar and the hardware Back key all go through getBack. After success, getBack closes
 * this screen and, through AppManager, both prepaid card screens, and also PrepaidActivity when
 * the user is not logged in. A logged-in user also gets Constants.REFRESHMARK set to 1. After
 * failure, only this screen finishes.
 */
package com.nortarex.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.application.AppManager;
import com.nortarex.application.BaseApplication;
import com.nortarex.config.Constants;
import com.nortarex.ui.base.BaseActivity;

public class CommonResultActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView result_msg;
	private ImageView successIv;
	private Button confirm_btn;
	private LinearLayout topback;
	private TextView topBartitle;
	private BaseApplication application;
	/**
	 * Read once in initView; getBack relies on it to choose which screens to close.
	 */
	boolean isSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_result);
		application = (BaseApplication) getApplicationContext();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		result_msg = (TextView) findViewById(R.id.result_msg);
		successIv =  (ImageView) findViewById(R.id.success_iv);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		topback = (LinearLayout) findViewById(R.id.topback);
		topBartitle = (TextView) findViewById(R.id.topBartitle);
	}

	@Override
	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		// getBoolean returns false when the key is absent, so a missing flag is treated as
		// failure.
		isSuccess = bundle.getBoolean("result");
		if (isSuccess) {
			topBartitle.setText("缴费成功");
		}else {
			topBartitle.setText("缴费失败");
		}
		result_msg.setText(bundle.getString("resultMsg"));
		// The icon is only ever made visible here; on failure it keeps the visibility set in the
		// layout.
		if(bundle.getBoolean("result"))
			successIv.setVisibility(View.VISIBLE);
		confirm_btn.setOnClickListener(this);

		topback.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.confirm_btn:
			getBack();
			break;
		case R.id.topback:
			getBack();
			break;
		default:
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getBack();
			// Returning true consumes Back, so the default finish does not run alongside getBack's
			// cleanup.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void getBack() {
		if(isSuccess){
			if(application.isLogin()){
				// Set before closing, and only for logged-in users; the other branch leaves
				// REFRESHMARK unchanged.
				Constants.REFRESHMARK = 1;
				finish();
				AppManager.getInstance().killActivity(ChongZhiKaQueRenActivity.class);
				AppManager.getInstance().killActivity(ChongZhiKaActivity.class);
			}else {
				finish();
				AppManager.getInstance().killActivity(ChongZhiKaQueRenActivity.class);
				AppManager.getInstance().killActivity(ChongZhiKaActivity.class);
				AppManager.getInstance().killActivity(PrepaidActivity.class);
			}
		}else {
			finish();
		}
	}
	
}
