/*
 * Runs the login screen: it fills in the saved name and password from the "login" preferences,
 * loads a verification image on a background thread, and posts a "login" request once three fields
 * pass validation. The reply's resultMsg.returnCore selects the branch. 0000 and 211 store the
 * customer and subscriber data on BaseApplication and then call getSaveAccount. That method saves
 * or clears the credentials, then either opens the agreement dialog or finishes with RESULT_OK.
 * When the agreement screen sets Constants.AGREEMENT to 1, onResume closes this screen with
 * RESULT_OK. Backing out returns result code -999.
 */
package com.nortarex.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.BaseApplication;
import com.nortarex.config.Constants;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.HttpUtil;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView topBartitle;
	private LinearLayout topback;
	private ProgressBar login_vericode_progress;
	private ImageView login_vericode_iv;
	private Button mLoginBtn, new_login_btn;
	private CheckBox checkBox_remember;
	private TextView tv_forget;
	private EditText login_name_et;
	private EditText login_password_et;
	private EditText login_vericode_et;

	private Context context;
	private HttpUtil httpUtil;
	private SharedPreferences sp;// 新建sharedPreperence数据存储
	/**
	 * Created once in onCreate and reused by getSaveAccount for every save or clear.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Written by the worker thread in refreshVericode and read in the runnable it posts to the UI
	 * thread.
	 */
	private Bitmap bitmap;
	/**
	 * Set from customerinfo[0].isagreement in onSuccess just before getSaveAccount reads it, so it
	 * is null until a 0000 or 211 reply arrives.
	 */
	private String isagreement;
	private DialogView loadingDialog;// 网络加载圈

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		context = this;
		
		loadingDialog = new DialogView(context);
		httpUtil = HttpUtil.getInstance(this);
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		editor = sp.edit();// 创建SharedPreferences.Editor接口实例

		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		login_vericode_progress = (ProgressBar) findViewById(R.id.login_vericode_progress);
		login_vericode_iv = (ImageView) findViewById(R.id.login_vericode_iv);
		mLoginBtn = (Button) findViewById(R.id.login_comfirm_btn);
		new_login_btn = (Button) findViewById(R.id.new_login_btn);
		checkBox_remember = (CheckBox) findViewById(R.id.checkBox_remember);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		login_name_et = (EditText)findViewById(R.id.login_name_et);
		login_password_et = (EditText)findViewById(R.id.login_password_et);
		login_vericode_et = (EditText)findViewById(R.id.login_vericode_et);
	}

	@Override
	protected void initView() {
		// 标题栏
		topBartitle.setText("登录");
		// Falls back to null when nothing was saved, for example after an earlier login without
		// the remember box checked.
		login_name_et.setText(sp.getString("login_name", null));
		login_password_et.setText(sp.getString("login_password", null));
		refreshVericode();
		login_vericode_iv.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		new_login_btn.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		topback.setOnClickListener(this);
	}

	/**
	 * Shows the progress bar in place of the image, fetches the image off the UI thread, and then
	 * swaps the views back on the UI thread. A null result leaves a light gray image area. Each
	 * call starts a new thread.
	 */
	private void refreshVericode() {
		login_vericode_progress.setVisibility(View.VISIBLE);
		login_vericode_iv.setVisibility(View.GONE);
		new Thread() {
			public void run() {
				bitmap = httpUtil.getValiImg();
				runOnUiThread(new Runnable() {
					public void run() {
						if (bitmap != null) {
							login_vericode_iv.setImageBitmap(bitmap);
						} else {
							login_vericode_iv.setBackgroundColor(Color.LTGRAY);
						}
						login_vericode_progress.setVisibility(View.GONE);
						login_vericode_iv.setVisibility(View.VISIBLE);
					}
				});
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		// -999 lets the caller tell a user who backed out apart from a login that finished with
		// RESULT_OK.
		setResult(-999);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			onBackPressed();
			break;
		case R.id.login_vericode_iv:
			refreshVericode();
			break;
		case R.id.tv_forget:
			openActivity(ForgetPasswordActivity.class);
			break;
		case R.id.login_comfirm_btn:
			// Checks run in order (name, password, verification code); the first failure stops the
			// rest, and no request is sent.
			if (ValidateUtil.validate(login_name_et, context, "客户编码", 0)
					&& ValidateUtil.validate(login_password_et, context,
							"密码", 0)
					&& ValidateUtil.validate(login_vericode_et, context,
							"验证码", 0, 4)) {
				getLoginPost();
			}
			break;
		case R.id.new_login_btn:
			openActivity(LoginValidateActivity.class);
			break;
		}
	}

	/**
	 * Builds an EcbBean with business code "login" and the trimmed name, password and code, and
	 * sends its string form as the jsonParam form field. The request uses the cookie store from
	 * CookieUtil.
	 */
	private void getLoginPost() {
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("login");
		ecbBean.setSingle("CUSTOMERID", login_name_et.getText().toString()
				.trim());
		ecbBean.setSingle("PASSWORD", login_password_et.getText().toString()
				.trim());
		ecbBean.setSingle("ATTACHCODE", login_vericode_et.getText().toString()
				.trim());
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, 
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
						// The reply is only acted on while the loading dialog is still showing;
						// otherwise only a new verification image is fetched.
						if (loadingDialog.isShowing()) {
							loadingDialog.hide();
							System.out.println("打印用户登录过程中返回的信息内容="
									+ responseInfo.result);
							try {
								JSONObject jsonObj = new JSONObject(
										responseInfo.result);
								JSONObject resultMsgJson = jsonObj
										.getJSONObject("resultMsg");
								if (resultMsgJson.get("returnCore").equals(
										"0000")) {
									// Success: the first customerinfo entry becomes the user, and
									// subscriberinfos is stored both as the user's devices and as
									// the current devices.
									Constants.returnCore = 0;
									((BaseApplication) getApplication())
											.setJsonUser(jsonObj
													.getJSONArray(
															"customerinfo")
													.getJSONObject(0));
									((BaseApplication) getApplication())
											.setJsonUserSheBei(jsonObj
													.getJSONArray("subscriberinfos"));
									((BaseApplication) getApplication())
											.setCurrentSheBei(jsonObj
													.getJSONArray("subscriberinfos"));
									isagreement = jsonObj
											.getJSONArray("customerinfo")
											.getJSONObject(0)
											.getString("isagreement");
									getSaveAccount();
								} else if (resultMsgJson.get("returnCore")
										.equals("211")) {
									// Same handling as 0000, except returnCore is recorded as 211
									// and the current device list is not set.
									Constants.returnCore = 211;
									((BaseApplication) getApplication())
											.setJsonUser(jsonObj
													.getJSONArray(
															"customerinfo")
													.getJSONObject(0));
									((BaseApplication) getApplication())
											.setJsonUserSheBei(jsonObj
													.getJSONArray("subscriberinfos"));
									isagreement = jsonObj
											.getJSONArray("customerinfo")
											.getJSONObject(0)
											.getString("isagreement");
									getSaveAccount();
								} else if (resultMsgJson.get("returnCore")
										.equals("012")) {// 密码或者用户名错误
									// Wrong name or password: the old verification code is
									// refreshed and all three fields are cleared, so the user has
									// to re-enter everything.
									CustomToastUtils.showDefault(context,
											"用户名或密码错误，登录失败！");// 提示用户名或密码错误
									refreshVericode();
									cleanTextview();
								} else if (resultMsgJson.get("returnCore")
										.equals("-1005")) {
									// Only the verification image is refreshed here; the typed
									// fields are kept and SimpleDialog is shown.
									refreshVericode();
									SimpleDialog.getDialog(context);
								} else {
									// Any other code shows the server's message text, then resets
									// the verification image and the fields.
									CustomToastUtils.showDefault(context,
											resultMsgJson.getString("message"));
									refreshVericode();
									cleanTextview();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							refreshVericode();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The timeout toast appears only if the dialog was still showing when the
						// failure arrived.
						if (loadingDialog.isShowing()) {
							loadingDialog.hide();
							CustomToastUtils.showDefault(context,
									"登录超时，请稍后再试！");
						}
					}

				});
	}

	public void cleanTextview() {
		login_name_et.setText("");
		login_password_et.setText("");
		login_vericode_et.setText("");
	}

	/**
	 * With the remember box checked, the trimmed name and password are stored; otherwise clear()
	 * removes every key in the "login" preferences. commit() writes synchronously before the
	 * screen may close. An isagreement value of "0" opens AgreementDialogActivity and keeps this
	 * screen open for onResume to handle. Any other value ends the screen with RESULT_OK.
	 */
	public void getSaveAccount() {
		if (checkBox_remember.isChecked()) {
			editor.putString("login_name", login_name_et.getText().toString()
					.trim());
			editor.putString("login_password", login_password_et.getText()
					.toString().trim());
		} else {
			editor.clear();
		}
		editor.commit();
		if (isagreement.equals("0")) {
			JumpUiUtils.jumpFromTo(context, AgreementDialogActivity.class);
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}
	/**
	 * 重新启动页面的事件
	 */
	@Override
	protected void onResume() {
		super.onResume();
		 // The flag is reset before finishing so a later resume does not close the screen again.
		 if(Constants.AGREEMENT == 1){
			 Constants.AGREEMENT = 0;
			setResult(RESULT_OK);
			finish();
		 }
	}
}
