/*
 * Collects an ID card number and a bank account, checks them locally, and sends them to the server
 * in a "checkauth" request before moving on to SMS validation. onCreate binds the views in
 * findViewById and then wires the listeners in initView. When confirm is tapped, onClick stores
 * the trimmed inputs in fields, and getTokenId posts them with the session cookie reused. On a
 * "0000" reply, the success callback forwards those same field values, plus the returned phone
 * number and message-code time, to SmsValidateActivity.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONObject;

// 忘记密码
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button confirm_btn;
	private EditText idcard, bankaccount;

	private LinearLayout topback;
	private TextView topBartitle;

	private Context context;
	private DialogView loadingDialog;
	
	/**
	 * Inputs saved at click time; the asynchronous success callback reads these fields rather than
	 * the views, so the forwarded values are exactly the ones that were validated and sent.
	 */
	private String str_idcard,str_bankaccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		context = this;
		// Must run before initView, which dereferences the bound views.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		idcard = (EditText) findViewById(R.id.idcard);
		bankaccount = (EditText) findViewById(R.id.bankaccount);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
	}

	@Override
	protected void initView() {
		topBartitle.setText("忘记密码");
		
		// One dialog per screen, shown in the request's onStart and hidden in both result
		// callbacks.
		loadingDialog = new DialogView(context);
		
		topback.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			this.finish();
			break;
		case R.id.confirm_btn:
			 str_idcard = idcard.getText().toString().trim();
			 str_bankaccount = bankaccount.getText().toString().trim();

			// The request goes out only when Retrievepassword returns true; otherwise the click
			// does nothing more here.
			if (ValidateUtil.Retrievepassword(context, str_idcard, str_bankaccount)) {
				// Reset type and paper type are fixed, and the bank account travels as the
				// password argument.
				getTokenId(str_idcard, "SMS", "01", str_bankaccount);
			}
			break;
		}
	}
	
	private void getTokenId(String cardid,String resettype,String paper_type, String password) {
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("checkauth");
		ecbBean.setSingle("RESETTYPE", resettype);
		ecbBean.setSingle("CARDID", cardid);
		ecbBean.setSingle("PAPER_TYPE", paper_type);
		ecbBean.setSingle("PASSWORD", password);
		RequestParams rp = new RequestParams();
		// The whole EcbBean is serialized into a single form body field named jsonParam.
		rp.addBodyParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		//复用sessionid的代码
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://ecb.service.example/ecb", rp,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						loadingDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> rinfo) {
						try {
							System.out.println("身份证验证数据==="+rinfo.result);
							
							JSONObject obj = new JSONObject(rinfo.result);
							// A reply without resultMsg or returnCore throws here and ends in the
							// catch, which shows the generic failure toast.
							JSONObject resultMsg = obj.getJSONObject("resultMsg");

							String returnCore = resultMsg.getString("returnCore");

							// Only "0000" leads on; mobilephone and msgCodeTime are read from the
							// top level of the reply, not from resultMsg, and sent as two of four
							// key/value extras.
							if (returnCore.equals("0000")) {
								JumpUiUtils.jumpFromTo(context,	SmsValidateActivity.class, 
										"cardid_key",str_idcard,
										"bankaccount_key",str_bankaccount,
										"mobilephone_key",obj.getString("mobilephone"),
										"msgCodeTime_key",obj.getString("msgCodeTime"));
							} else {
								CustomToastUtils.showDefault(context,resultMsg.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							CustomToastUtils.showDefault(context, "获取数据失败");
						}
						// Placed after the try/catch so the dialog closes on success, on a
						// server-side error code and on a parse failure alike.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,getString(R.string.loading_chaoshi));
					}
				});
	}
	
}
