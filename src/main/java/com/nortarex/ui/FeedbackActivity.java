/*
 * Collects feedback text and an email address and checks both with ValidateUtil. It then posts
 * them as one jsonParam body field, built by EcbBean with busi code "advice", using the cookie
 * store from CookieUtil. When the user is logged in, the customer id and name are copied from the
 * application's user JSON; otherwise both are sent as empty strings. The reply's
 * resultMsg.returnCore picks the dialog text, and only "0000" closes the screen once the dialog is
 * confirmed. context must be set in onCreate before any click, since validation, toasts and the
 * dialog all use it.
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
import com.nortarex.application.BaseApplication;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private TextView topBartitle;
	private LinearLayout topback;
	private EditText  content_et;//意见建议
	private EditText  email_et;//电子邮件
	private Button confirm_btn;//提交按钮
	
	private DialogView loadingDialog;
	private BaseApplication mApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new DialogView(this);
		mApplication = (BaseApplication)getApplicationContext();
		setContentView(R.layout.activity_feedback);
		context=this;
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		content_et=(EditText)findViewById(R.id.content_et);
		email_et=(EditText)findViewById(R.id.email_et);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		topback = (LinearLayout) findViewById(R.id.topback);
	}

	@Override
	protected void initView() {
		topBartitle.setText("使用反馈");
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
			
		confirm_btn.setOnClickListener(this);	
	
	
	}
	

	/**
	 * Set to this activity in onCreate and used for validation, toasts and the result dialog.
	 */
	Context context;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.confirm_btn:
			// && short-circuits, so the email is checked only after the content passes, and the
			// request is sent only when both pass.
			if(ValidateUtil.validate(content_et, context, "意见和建议", 0)&&ValidateUtil.validate(email_et, context, "电子邮件", 1)){
				commitFeedback();
			}
			break;
		default:	
			break;
		}
	}
	
	private void commitFeedback(){
		String username="";
		String customerid="";
		EcbBean ecbBean = new EcbBean();		
		ecbBean.setBusiCode("advice");
		// If either getString throws, the exception is printed and the remaining empty strings are
		// sent; if customerid is read but customername is missing, the id goes out with an empty
		// name.
		if(mApplication.isLogin()){
			try {
				customerid = mApplication.getJsonUser().getString("customerid");
				username = mApplication.getJsonUser().getString("customername");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ecbBean.setSingle("USERNAME", username);
		ecbBean.setSingle("CUSTOMERID",customerid);
		ecbBean.setSingle("EMAIL",email_et.getText().toString().trim());
		ecbBean.setSingle("CONTENT",content_et.getText().toString().trim());
		ecbBean.setSingle("TYPE","2");//意见建议代表是2
		Log.d("FeedbackActivity", ecbBean.toString());
				
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonParam", ecbBean.toString());
		
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST,"https://www.ecb-portal.example/ecb", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// The loading dialog also acts as a guard, because both result callbacks
						// act only while it is still showing.
						FeedbackActivity.this.loadingDialog.show();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {	
						// If the dialog was already hidden, the response is ignored and no result
						// dialog appears.
						if(FeedbackActivity.this.loadingDialog.isShowing()){
							FeedbackActivity.this.loadingDialog.hide();
							try {
								Log.d("FeedbackActivity", responseInfo.result);
								// A body that is not JSON, or that lacks resultMsg, throws
								// JSONException, which is only printed, so the user sees neither a
								// dialog nor a toast.
								JSONObject resultMsgJson=new JSONObject(responseInfo.result).getJSONObject("resultMsg");
								getDialog(resultMsgJson);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if(FeedbackActivity.this.loadingDialog.isShowing()){
							FeedbackActivity.this.loadingDialog.hide();
							// Every transport failure shows the same loading_chaoshi string
							// resource, whatever the error.
							CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
						}
					}
		});

	}
	/**
	 * Builds the result alert from resultMsg.returnCore: "0000" gives the success text and any
	 * other code the failure text; a missing returnCore throws and is printed, so nothing is
	 * shown.
	 */
	private void getDialog(JSONObject resultMsgJson){
		try {
			final String returnCore=resultMsgJson.getString("returnCore");
			String str_message;
			if(returnCore.equals("0000")){
				str_message="反馈成功，您的意见已成功提交，感谢您的关注。";
			}else{
				str_message="反馈失败，您的意见未提交成功，请重新提交。";
			}
			// Non-cancelable, so the user must press the positive button; returnCore is final so
			// the click listener can read it.
			Dialog alertDialog = new AlertDialog.Builder(context).
					setMessage(str_message).
					setCancelable(false)
				.setTitle("提示").
					setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only on success does confirming close the screen; on failure the
							// form stays filled so the user can submit again.
							if(returnCore.equals("0000")){
								finish();
							}							
						}
					}).
					create();
			alertDialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
