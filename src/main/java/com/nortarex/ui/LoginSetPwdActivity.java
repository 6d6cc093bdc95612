/*
 * Lets a new user set a password: the two entered values are checked with
 * ValidateUtil.setPasswordConsistent, then the confirmation value is posted as NEW_PASSWORD in a
 * "resetpassword" request. A 0000 reply opens SimpleDialog with a success message and
 * LoginValidateActivity.class. Any other reply shows the server's message, and a network failure
 * shows the loading_chaoshi string. The loading dialog is shown when the request starts and hidden
 * after the reply is handled or the request fails.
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
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONObject;

public class LoginSetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView topBartitle;
	private LinearLayout topback;
	private EditText login_pwd_et, confirm_pwd_et;
	private Button confirm_btn;
	private String str_password, str_secondary_password;
	private Context context;
	private DialogView loadingDialog;// 网络加载圈

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);
		context = this;
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		login_pwd_et = (EditText) findViewById(R.id.login_pwd_et);
		confirm_pwd_et = (EditText) findViewById(R.id.confirm_pwd_et);
	}

	@Override
	protected void initView() {
		topBartitle.setText("新用户设置密码");
		// Created here rather than in onCreate, so initView must run before any request can use
		// it.
		loadingDialog = new DialogView(context);
		topback.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// Both values are trimmed before comparison; leading or trailing spaces are never part
			// of the password sent.
			str_password = login_pwd_et.getText().toString().trim();
			str_secondary_password = confirm_pwd_et.getText().toString().trim();
			if (ValidateUtil.setPasswordConsistent(context, str_password,
					str_secondary_password)) {
				// Only called when ValidateUtil reports the two entries as consistent; otherwise
				// nothing is sent.
				getTokenId(str_secondary_password);// 设置密码
			}
			break;
		case R.id.topback:
			finish();
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * 设置密码
	 * 
	 * @param password
	 */
	private void getTokenId(String password) {
		// The request body is the EcbBean string in the jsonParam form field, sent with the cookie
		// store from CookieUtil.
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("resetpassword");
		ecbBean.setSingle("NEW_PASSWORD", password);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(
				HttpRequest.HttpMethod.POST,
				"https://www.provider.example/ecb",
				params,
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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Parsing, the returnCore check and the message lookup share one try, so
						// any failure among them is only printed and no toast appears.
						try {
							System.out.println("设置密码后的数据==="
									+ responseInfo.result);
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							JSONObject resultMsgJson = jsonObj
									.getJSONObject("resultMsg");
							if (resultMsgJson.getString("returnCore").equals(
									"0000")) {
								// Shown only when returnCore equals "0000"; the activity passed
								// here is this screen, along with LoginValidateActivity.class.
								SimpleDialog
										.getDialog(
												"尊敬的客户，您的密码设置成功。密码为身份识别重要依据，请注意妥善保管。",
												LoginSetPwdActivity.this,
												LoginValidateActivity.class);
							} else {
								CustomToastUtils.showDefault(context,
										resultMsgJson.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Placed after the try block, so the dialog is hidden even when the reply
						// cannot be parsed.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Hides the dialog before the toast so the failure message is not left
						// behind a spinner.
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,
								getString(R.string.loading_chaoshi));
					}

				});
	}

}
