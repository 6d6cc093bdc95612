/*
 * Runs the SMS step of a password reset. It reads the ID card, bank account, phone number and
 * countdown length from the launching intent, shows a resend countdown, and checks the code the
 * user types. Confirm posts the code with busi code validatecode and opens ResetPasswordActivity
 * when resultMsg.returnCore is 0000; any other code shows the server's message as a toast. The
 * obtain link posts a checkauth request with the stored card and account values and restarts the
 * countdown on 0000. Both requests share CookieUtil's cookie store and one loading dialog, and the
 * countdown state in mCurrentTime is advanced by mHandler.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.nortarex.utils.KCStringUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONObject;

public class SmsValidateActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView topBartitle;// 标题
	private LinearLayout topback;// 返回
	private Button confirm_btn;

	private Context context;
	private DialogView loadingDialog;

	private EditText et_verificationcode;
	private TextView tv_obtain; // 获取验证码
	private TextView tv_resend_countdown;// 重新获取验证码倒计时
	private TextView tv_verifytheclues; // 已向你的手机号发送验证码

	private String str_idcard;
	private String str_bankaccount;
	private String str_mobilephone;
	/**
	 * Countdown length in seconds, as a string from the intent; it appears in the prompt text and
	 * is parsed again on every countdown start.
	 */
	private String msgCodeTime;

	/**
	 * Seconds left in the resend countdown; at zero the obtain link replaces the countdown text.
	 */
	private int mCurrentTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_validate);
		context = this;
		findViewById();
		initView();
		showCountDown();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);

		et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
		tv_obtain = (TextView) findViewById(R.id.tv_obtain);
		tv_resend_countdown = (TextView) findViewById(R.id.tv_resend_countdown);
		tv_verifytheclues = (TextView) findViewById(R.id.tv_verifytheclues);
	}

	@Override
	protected void initView() {
		topBartitle.setText("忘记密码");
		loadingDialog = new DialogView(context);

		// The activity needs extras: when there are none, getExtras returns null and the reads
		// below throw.
		Bundle bundle = getIntent().getExtras();
		str_idcard = bundle.getString("cardid_key");
		str_bankaccount = bundle.getString("bankaccount_key");
		str_mobilephone = bundle.getString("mobilephone_key");
		msgCodeTime = bundle.getString("msgCodeTime_key");

		tv_verifytheclues.setText(KCStringUtils.getTextString(context,
				R.string.verifytheclues, str_mobilephone, msgCodeTime));

		topback.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		tv_obtain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.topback):
			finish();
			break;

		case (R.id.confirm_btn):
			String str_verificationcode = et_verificationcode.getText()
					.toString().trim();

			// The check counts characters, not digits, so any six characters are sent; "12345",
			// for example, shows the six-digit toast and sends nothing.
			if (ValidateUtil.isEmpty(str_verificationcode)) {
				CustomToastUtils.showDefault(context, "请输入验证码！");
			} else if (str_verificationcode.length() != 6) {
				CustomToastUtils.showDefault(context, "尊敬的客户，验证码为6位数字，请重新输入！");
			} else {
				getValidation(str_verificationcode);
			}

			break;
		case (R.id.tv_obtain):
			// The bank account value goes to the server as the PASSWORD field of checkauth.
			getTokenId(str_idcard, str_bankaccount);
			break;

		default:
			break;
		}

	}

	public void showCountDown() {
		// This throws NumberFormatException if the extra is missing or not an integer. The first
		// tick runs at once, so with "60" the text shows 59 immediately and 0 after about 59
		// seconds, and the next tick brings back the obtain link.
		mCurrentTime = Integer.valueOf(msgCodeTime);
		mHandler.sendEmptyMessage(0);
	}

	// 设置短信验证码提示时间
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mCurrentTime == 0) {
				tv_obtain.setVisibility(View.VISIBLE);
				tv_resend_countdown.setVisibility(View.GONE);
			} else {
				mCurrentTime--;
				tv_resend_countdown.setVisibility(View.VISIBLE);
				tv_obtain.setVisibility(View.GONE);
				tv_resend_countdown.setText(KCStringUtils.getTextString(context,
						R.string.resend_countdown, String.valueOf(mCurrentTime)));
				// Removing any pending tick before queuing the next keeps a single chain alive, so
				// a restart during a running countdown does not make it tick twice per second.
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the queued tick so the handler stops touching views once the activity is
		// destroyed.
		mHandler.removeMessages(0);
	}

	// 验证 MSGCODE 验证码是否正确验证
	private void getValidation(String msgcode) {

		EcbBean ecb = new EcbBean();
		ecb.setBusiCode("validatecode");
		// The code is sent as the single MSGCODE field, and the serialized EcbBean is posted as
		// the form field jsonParam.
		ecb.setSingle("MSGCODE", msgcode);

		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonParam", ecb.toString());

		HttpUtils http = new HttpUtils();
		// Attaches the cookie store that CookieUtil returns for this activity, so the request
		// carries those cookies.
		http.configCookieStore(CookieUtil.getCookie(SmsValidateActivity.this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.service.example/ecb", params,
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
						try {
							System.out.println("身份证验证数据===" + responseInfo.result);
							JSONObject dataObj = new JSONObject(responseInfo.result);
							JSONObject jsonObject = dataObj
									.getJSONObject("resultMsg");
							// A reply missing resultMsg, returnCore or message throws inside this
							// try and is only printed, so no toast appears; the dialog is still
							// hidden afterwards.
							if (jsonObject.getString("returnCore").equals(
									"0000")) {
								openActivity(ResetPasswordActivity.class);
							} else {
								CustomToastUtils.showDefault(context,
										jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						loadingDialog.hide();
						// Every transport failure shows the same timeout string, whatever the
						// cause.
						CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));

					}
				});
	}

	// 忘记密码：重新请求短信验证码并重新开始倒计时
	private void getTokenId(String cardid, String password) {

		EcbBean ecb = new EcbBean();
		ecb.setBusiCode("checkauth");
		ecb.setSingle("RESETTYPE", "SMS");
		ecb.setSingle("CARDID", cardid);
		ecb.setSingle("PAPER_TYPE", "01");
		ecb.setSingle("PASSWORD", password);

		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonParam", ecb.toString());

		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(SmsValidateActivity.this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.service.example/ecb", params,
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
						try {
							System.out.println("身份证验证数据===" + responseInfo.result);
							JSONObject dataObj = new JSONObject(responseInfo.result);
							JSONObject jsonObject = dataObj
									.getJSONObject("resultMsg");
							if (jsonObject.getString("returnCore").equals("0000")) {
								// Only a 0000 reply restarts the countdown, again from the
								// msgCodeTime length received in the intent.
								showCountDown();
							} else {
								CustomToastUtils.showDefault(context, jsonObject.getString("message"));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));

					}
				});
	}
}
