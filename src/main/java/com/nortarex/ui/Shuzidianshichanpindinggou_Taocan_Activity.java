/*
 * Shows the details of one TV package handed over as a JSON string in the "data" extra, and offers
 * a way to order it that depends on login state. onCreate parses the extra, findViewById binds the
 * views and initView fills them and wires the buttons, in that order. isLogin picks which controls
 * are visible. It runs once during setup and again after a login screen returns RESULT_OK.
 */
package com.nortarex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortarex.application.BaseApplication;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.utils.JumpUiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Shuzidianshichanpindinggou_Taocan_Activity extends BaseActivity {
	LinearLayout topback,bPersonal;
	TextView topBartitle,productname,price,feeunitname,productdesc,borderlineflagname;
	Context context;
	Button btn_kjdg,btn_zudg;
	BaseApplication baseApplication;
	ScrollView sv;
	Boolean isloading = false;
	String errormsg = "";                       //错误信息
	/**
	 * Parsed package; stays null when the extra is absent or not valid JSON, and initView then
	 * hides the details area instead of filling it.
	 */
	JSONObject data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuzidianshichanpindinggou_taocan);
		context = this;
		Intent in = getIntent();
		// Both the extras bundle and the "data" key must be present before parsing is attempted; a
		// parse error is only logged.
		if(in.getExtras()!=null && in.getExtras().getString("data")!=null){
			try {
				data = new JSONObject(in.getExtras().getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		baseApplication = (BaseApplication) getApplication();
		// Views must be bound before initView dereferences them, and baseApplication must already
		// be set because initView calls isLogin.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		productname = (TextView) findViewById(R.id.productname);
		price       = (TextView) findViewById(R.id.price);
		feeunitname = (TextView) findViewById(R.id.feeunitname);
		productdesc = (TextView) findViewById(R.id.productdesc);
		borderlineflagname = (TextView) findViewById(R.id.borderlineflagname);
		btn_zudg    = (Button)findViewById(R.id.btn_zudg);
		btn_kjdg    = (Button)findViewById(R.id.btn_kjdg);
		topback = (LinearLayout) findViewById(R.id.topback);
		bPersonal = (LinearLayout) findViewById(R.id.bPersonals);
		sv = (ScrollView)findViewById(R.id.sv);
	}

	@Override
	protected void initView() {
		topBartitle.setText("套餐详情");
		isLogin();
		if(data!=null){
			try {
				productname.setText(data.getString("productname"));
				price.setText(data.getString("price")+"元");
				// Only the code "01" yields yearly billing; any other value, e.g. "02", shows
				// monthly billing.
				if(data.getString("feeunit").equals("01")){
					feeunitname.setText("按年付费");
				}else{
					feeunitname.setText("按月付费");
				} 
				String productdescString = data.getString("productdesc");
				// A description whose text is exactly "null" is replaced by a placeholder; the
				// else branch reads the same key again and gets the same text.
				if(productdescString.equals("null")){
					productdescString="暂无。";
				}else{
					productdescString=data.getString("productdesc");
				}
				productdesc.setText(productdescString);
				borderlineflagname.setText(data.getString("borderlineflagname"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// INVISIBLE keeps the scroll view's space in the layout while hiding its contents.
			sv.setVisibility(View.INVISIBLE);
		}

		btn_zudg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Regular order for logged-in users: passes a fixed business name and the package
				// JSON re-serialized to the shared device screen.
				JumpUiUtils.jumpFromTo(context, CommSheBeiActivity.class, "businame", "kc_TVProductOrder", "data", data.toString());
			}
		});

		btn_kjdg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Quick order for guests: the quick-order screen receives only the package JSON.
				JumpUiUtils.jumpFromTo(context, Shuzidianshichanpindinggou_Taocan_Kuaijiedinggou_Activity.class ,"data",data.toString());
			}
		});
		topback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//未登录
		bPersonal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1; onActivityResult does not check the code, so any RESULT_OK
				// refreshes the login state.
				startActivityForResult(new Intent(Shuzidianshichanpindinggou_Taocan_Activity.this, LoginActivity.class), 1);
			}
		});
	}
	/**
	 * Logged-in users see only the regular order button; guests see the login entry and the
	 * quick-order button.
	 */
	public void isLogin(){
		if(baseApplication.isLogin()){
			bPersonal.setVisibility(View.GONE);
			btn_zudg.setVisibility(View.VISIBLE);
			btn_kjdg.setVisibility(View.GONE);
		}else{
			bPersonal.setVisibility(View.VISIBLE);
			btn_zudg.setVisibility(View.GONE);
			btn_kjdg.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			isLogin();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and reports the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
