/*
 * Shows a confirmation screen for activating a trial card: the customer name comes from the user
 * JSON held by the application object, and the device number and install address come from the
 * launching Intent's extras. Pressing confirm opens CommonResultActivity with a result bundle
 * built locally, without sending any request. onCreate must set the layout before findViewById and
 * initView, because initView writes into the views found there.
 */
package com.nortarex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortarex.application.BaseApplication;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;

import org.json.JSONObject;

public class ExperCardConfirmActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTitle;//标题
	private TextView customername_tv,deviceno_tv,installaddress_tv;//姓名、终端编号、地址
	/**
	 * Kept in a field because onClick builds the result message from it after initView has
	 * returned.
	 */
	private String deviceno;//终端编号，确认按钮需要传终端编号
	private Button confirm_btn;//确认下单按钮
	private DialogView loadingDialog;
	private BaseApplication mApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingDialog = new DialogView(this);
		mApplication = (BaseApplication)getApplicationContext();
		setContentView(R.layout.exper_card_confirm_activity);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mTitle = (TextView) findViewById(R.id.title);
		customername_tv =(TextView)findViewById(R.id.customername_tv);
		deviceno_tv =(TextView)findViewById(R.id.deviceno_tv);
		installaddress_tv =(TextView)findViewById(R.id.installaddress_tv);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
	}

	@Override
	protected void initView() {
		// Any exception, such as a null extras Bundle, is only printed; the listener below is then
		// never attached, so the confirm button does nothing.
		try {
			Bundle bundle = getIntent().getExtras();
			mTitle.setText("体验卡激活");
			
			JSONObject jsonUser = mApplication.getJsonUser();
			customername_tv.setText(jsonUser != null ? jsonUser.optString("customername") : "");
			deviceno = bundle.getString("deviceno");
			deviceno_tv.setText(deviceno);
			installaddress_tv.setText(bundle.getString("installaddress"));

			confirm_btn.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		// The result screen always gets result "true", a title and a message that embeds deviceno.
		case R.id.confirm_btn://确认下单
			Bundle bundle = new Bundle();
			bundle.putString("result", "true");
			bundle.putString("title", "体验卡激活");
			bundle.putString("resultMsg", "激活成功，您的终端"+deviceno+"已成功激活体验卡");
			
			Intent intent = new Intent(this, CommonResultActivity.class);
			intent.putExtras(bundle);			
			startActivity(intent);
			
			
			break;
		default:	
			break;
		}
	}
	
	private void turnOff(){
		
	}
}
