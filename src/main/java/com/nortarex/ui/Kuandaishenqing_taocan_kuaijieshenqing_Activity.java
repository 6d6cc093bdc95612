/*
 * A broadband quick-apply screen that collects a contact name and phone number, checks both, and
 * posts them as a "kdpreapply" request. onCreate binds the views and initView wires the listeners.
 * A submit tap runs the two checks and then Dosubmit, whose asynchronous callback shows the
 * loading dialog while the request runs. On a "0000" return code the callback opens dialog 3,
 * which closes this screen and two earlier screens of the application flow; any other code shows
 * the server's message as a toast.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.nortarex.application.AppManager;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Kuandaishenqing_taocan_kuaijieshenqing_Activity extends BaseActivity {

	Context context;
	TextView topBartitle;
	LinearLayout topback;
	EditText CUSTOMER_NAME;
	EditText MOBILENUM;
	Button submit;
	DialogView loadingDialog;
	String yhgzid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuandaishenqing_taocan_kuaijieshenqing);
		context=this;
		Intent intent=getIntent();
		// The launching Intent must carry an extras Bundle, because getExtras() is dereferenced
		// without a check.
		yhgzid=intent.getExtras().getString("yhgzid");
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle=(TextView)findViewById(R.id.topBartitle);
		topback=(LinearLayout)findViewById(R.id.topback);
		CUSTOMER_NAME=(EditText)findViewById(R.id.CUSTOMER_NAME);
		MOBILENUM=(EditText)findViewById(R.id.MOBILENUM);
		submit=(Button)findViewById(R.id.submit);
	}
	@Override
	protected void initView() {
		loadingDialog=new DialogView(context);
		topBartitle.setText("宽带-快捷申请");
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The && short-circuits, so phoneCheck runs only after the name passes, and a tap
				// shows at most one validation toast.
				if(nameCheck() && phoneCheck())
				{
					Dosubmit();
				}
			}
		});
	}
	private boolean nameCheck()
	{
		// The text is trimmed first, so a name of only spaces counts as empty and is rejected.
		boolean bool = TextUtils.isEmpty(CUSTOMER_NAME.getText().toString().trim());
		if(bool){
			CustomToastUtils.showDefault(context, "请输入联系人姓名！");
		}
		return !bool;
	}
	
	private boolean phoneCheck()
	{
		boolean result = false;
		String phone = MOBILENUM.getText().toString().trim();
		// An empty number gets its own toast; a non-empty one is judged by
		// ValidateUtil.linkPhoneCheck, which is handed the invalid-number message text.
		if(!ValidateUtil.isEmpty(phone)){
			if( ValidateUtil.linkPhoneCheck(context, phone, "请输入有效的联系电话！")){
				result = true;
			}
		}else{
			CustomToastUtils.showDefault(context, "请输入联系人电话！");
		}
		return result;
	}
	
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id) {
		// Id 3 is the one Dosubmit's success path passes to showDialog.
		case 3:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("尊敬的客户：您的新开户申请已提交，稍后客服人员会联系您。");
			builder.setTitle("提示");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Removing the managed dialog makes a later showDialog(3) build a fresh one;
					// the two killActivity calls also close the earlier broadband screens, so the
					// user does not land back in the finished flow.
					removeDialog(3);
					finish();
					AppManager.getInstance().killActivity(KuandaishenqingActivity.class);
					AppManager.getInstance().killActivity(Kuandaishenqing_taocan_Activity.class);
				}
			});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	private void Dosubmit(){
		EcbBean ecbBean=new EcbBean();
		ecbBean.setBusiCode("kdpreapply");
		ecbBean.setSingle("CUSTOMER_NAME", CUSTOMER_NAME.getText().toString().trim());
		ecbBean.setSingle("MOBILENUM", MOBILENUM.getText().toString().trim());

		RequestParams params = new RequestParams();
		// The whole request travels as the bean's string form in a single form-body field named
		// "jsonParam".
		params.addBodyParameter("jsonParam", ecbBean.toString());
		Log.d("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		// The client reuses the cookie store CookieUtil returns for this context, so the request
		// carries the stored session cookies.
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.broadband-service.example/ecb", params, new RequestCallBack<String>() {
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
						System.out.println("宽带提交申请==="+responseInfo.result);
						try {
							JSONObject resultMsgJson = new JSONObject(responseInfo.result).getJSONObject("resultMsg");
							// Success means resultMsg.returnCore equals the string "0000". A
							// JSONException only prints a stack trace with no toast, and the hide
							// call after the try still runs in every case.
							if(resultMsgJson.get("returnCore").equals("0000")){
								showDialog(3);
							} else {
								CustomToastUtils.showDefault(context, resultMsgJson.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						loadingDialog.hide();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure or timeout hides the loading dialog and shows the
						// loading_chaoshi string resource instead of any server message.
						loadingDialog.hide();
						CustomToastUtils.showDefault(context, context.getString(R.string.loading_chaoshi));
					}
				});
	}
}
