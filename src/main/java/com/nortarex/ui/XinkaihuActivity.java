/*
 * Collects a contact name, phone number and address for a new digital-TV account request and posts
 * them to the service endpoint. The submit button's listener checks the three fields in a fixed
 * order and shows dialog 0 only when every check passes. Confirming that dialog calls Dosubmit,
 * which sends the request with the stored cookies. A success reply opens dialog 3, whose button
 * closes the activity, and other replies are reported through a dialog or a toast. The shared
 * loadingDialog is created in initView and is shown and hidden around the network call.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class XinkaihuActivity extends BaseActivity{
	
	private Context context;
	/**
	 * Progress dialog created in initView. It is shown from the request's onStart and hidden on
	 * either success or failure.
	 */
	private DialogView loadingDialog;
	
	TextView topBartitle;
	LinearLayout topback;
	
	MTextView ma_textview;
	
	EditText USERNAME;//联系人姓名
	EditText ADDRESS;//地址
	EditText PHONE;//联系电话
	
	Button submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinkaihu);
		context = this;
		// Views and listeners are bound before initView creates loadingDialog. This order works
		// because the dialog is first used from a request that only a click can start.
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		ma_textview = (MTextView) findViewById(R.id.ma_textview);
		ma_textview.setTextColor(getResources().getColor(R.color.text_color));
		ma_textview.setMText("请输入您方便联系的手机号码，我们将于24小时以内与您联系。");
		topBartitle.setText("数字电视新开户");
		topback = (LinearLayout) findViewById(R.id.topback);
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		USERNAME = (EditText) findViewById(R.id.USERNAME);
		ADDRESS = (EditText) findViewById(R.id.ADDRESS);
		PHONE = (EditText) findViewById(R.id.PHONE);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in this order: name, phone empty, phone format, then address. The
				// first failure shows its message and returns, so the user sees one error at a
				// time. Text is trimmed first, so input made only of whitespace counts as empty.
				if(USERNAME.getText().toString().trim().equals("")){
					CustomToastUtils.showDefault(context, "联系人姓名不能为空！");
					return;
				}
				if(PHONE.getText().toString().trim().equals("")){
					CustomToastUtils.showDefault(context, "联系人电话不能为空！");
					return;
				}
				// The error text is passed into the helper, and this branch only returns, without
				// a toast of its own.
				if(!ValidateUtil.linkPhoneCheck(context, PHONE.getText().toString().trim(), "联系人电话格式有误，请重新输入！")){
					return;
				}
				if(ADDRESS.getText().toString().trim().equals("")){
					CustomToastUtils.showDefault(context, "联系人地址不能为空！");
					return;
				}
				
				// Id 0 is the confirmation dialog built in onCreateDialog, and the request is sent
				// only after the user confirms there.
				showDialog(0);
			}
		});
		
	}
	@Override
	protected void initView() {
		loadingDialog = new DialogView(context);
	}
	
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("尊敬的客户：您确定要提交开户申请吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// removeDialog drops the cached instance, so the next showDialog(0) builds the
					// dialog afresh instead of reusing the kept one.
					removeDialog(0);
					Dosubmit();
				}
			});
			builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(0);
				}
			});
			dialog = builder.create();
			break;
		case 3:
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setMessage("尊敬的客户，您的申请已提交，我们的工作人员将于一个工作日内与您联系。");
			build.setTitle("提示");
			build.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(3);
					// Success ends this screen, because dismissing the notice closes the activity.
					finish();
				}
			});
			dialog = build.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	/**
	 * Packs the three trimmed fields and a TYPE value under the orderapply business code into an
	 * EcbBean. It sends the bean's string form as the jsonParam body parameter of a POST and
	 * handles the reply in the asynchronous callbacks.
	 */
	private void Dosubmit() {
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("orderapply");
		ecbBean.setSingle("USERNAME", USERNAME.getText().toString().trim());
		ecbBean.setSingle("ADDRESS", ADDRESS.getText().toString().trim());
		ecbBean.setSingle("PHONE", PHONE.getText().toString().trim());
		ecbBean.setSingle("TYPE", "3");
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonParam", ecbBean.toString());
		// Logs only the bean's common part, not the full string that is sent in the body.
		Log.d("jsonParam", ecbBean.getCommon().toString());
		HttpUtils http = new HttpUtils();
		// The timeout is 60000 ms, which is 60 seconds. The cookie store from CookieUtil carries
		// the session cookies with this request.
		http.configTimeout(60000);
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.tv-service.example/ecb", params,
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
						System.out.println(responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							JSONObject resultMsgJson = json.getJSONObject("resultMsg");
							// A returnCore of 0000 counts as success and opens dialog 3. The value
							// from get is compared with equals, so it matches only when the JSON
							// holds the string "0000", not the number.
							if (resultMsgJson.get("returnCore").equals("0000")) {
								showDialog(3);
							}else {
								// For any other code, a message containing 重复 gets a fixed dialog,
								// and any other message is shown as a toast. A missing message key
								// throws JSONException, which is only logged.
								if (resultMsgJson.getString("message").contains("重复")) {
									SimpleDialog.getDialogs("尊敬的客户：不能重复申请！", context);
								}else {
									CustomToastUtils.showDefault(context, resultMsgJson.getString("message"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after the try/catch, so the progress dialog is hidden even
						// when the reply cannot be parsed.
						loadingDialog.hide();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						// Every transport failure shows the same string resource, whatever error
						// and msg contain.
						CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
					}
				});
	}
	
}
