/*
 * Lets the user enter a new password twice and submits it as a resetpassword request. onClick
 * trims both fields and calls getTokenId only when ValidateUtil.passwordConsistent accepts the
 * pair. getTokenId posts the JSON request with the session cookie and shows a dialog on a 0000
 * code, a toast with the server message on other codes, and a timeout toast on network failure.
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

/**
 * 密码重置
 * 
 *
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{
	
    private Context context;
	private LinearLayout topback;
	private TextView topBartitle;
	private EditText new_password;
	private EditText secondary_password;
	private Button	confirm_btn;
	/**
	 * Package-private holders for the trimmed inputs, overwritten on each confirm click.
	 */
	String str_new_password;
	String str_secondary_password;
    private DialogView loadingDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		context = this;
		findViewById();
		initView();
	}

	@Override
    protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		new_password = (EditText) findViewById(R.id.new_password);
		secondary_password = (EditText) findViewById(R.id.secondary_password);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
	}

	@Override
    protected void initView() {
		topBartitle.setText("密码重置");
        loadingDialog = new DialogView(context);
        
		confirm_btn.setOnClickListener(this);
		topback.setOnClickListener(this);
	}

	@Override
    public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm_btn:
			//获取输入框内的密码
			str_new_password = new_password.getText().toString().trim();
			str_secondary_password = secondary_password.getText().toString().trim();
			// The request is sent only when passwordConsistent returns true for the trimmed pair;
			// the second entry is the value submitted.
			if (ValidateUtil.passwordConsistent(context, str_new_password, str_secondary_password)) {
				getTokenId(str_secondary_password);
			}
			break;
		case R.id.topback:
			finish();
			break;

		default:
			break;
		}

	}
	
	/**
     * 提交新密码进行重置
     */
    private void getTokenId(String password) {
    	EcbBean ecbBean = new EcbBean();
        ecbBean.setBusiCode("resetpassword");// 密码重置
        ecbBean.setSingle("NEW_PASSWORD", password);// 新密码

        RequestParams params = new RequestParams();
        // Unlike the report screens, jsonParam is put in the POST body here rather than in the
        // query string.
        params.addBodyParameter("jsonParam", ecbBean.toString());
        HttpUtils http = new HttpUtils();
        http.configCookieStore(CookieUtil.getCookie(this));
        http.send(HttpRequest.HttpMethod.POST, "https://www.cableportal.example/ecb", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    	 loadingDialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							System.out.println("修改密码后的数据==="+responseInfo.result);
							JSONObject jsonObj = new JSONObject(responseInfo.result);
							JSONObject resultMsgJson = jsonObj.getJSONObject("resultMsg");
							// getString compares returnCore as text, so a numeric or string 0000
							// both count as success.
							if (resultMsgJson.getString("returnCore").equals("0000")) {
								// On success the dialog is given this activity and the
								// SmsValidateActivity and ForgetPasswordActivity classes.
								SimpleDialog.getDialog("尊敬的客户，您的密码重置成功。密码为身份识别重要依据，请注意妥善保管。",
										ResetPasswordActivity.this, SmsValidateActivity.class,
										ForgetPasswordActivity.class);
							}else {
								CustomToastUtils.showDefault(context, resultMsgJson.getString("message"));
							}
							
						} catch (Exception e) {
							// Any parse failure is only printed; the user sees no message, but the
							// dialog below is still closed.
							e.printStackTrace();
						}
                        // Outside the try, so the loading dialog closes whether or not parsing
                        // succeeded.
                        loadingDialog.hide();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.hide();
                        CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi)); 
                    }
                });
        
    }

}
