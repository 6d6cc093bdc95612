/*
 * Collects a bank account, a certificate number and a certificate type, then asks the server to
 * check them before moving on to the password-setting screen. On start it posts a "queryPapertype"
 * request and fills the spinner from the returned list. Picking a spinner item stores the matching
 * certificate code in certificate_type. The confirm button reads the two fields, passes them to
 * ValidateUtil.idcardWhether and, if that returns true, posts a "checkauth" request. Both requests
 * share the session cookie store from CookieUtil and the one loadingDialog, which each request
 * shows on start and hides on completion.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.entity.HoldContentEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户验证
 */
public class LoginValidateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private EditText bank_account_et, paperno_et;
	private Spinner papertype_sp;
	private String bank_account, certificate_type, certificate;
	private TextView topBartitle;
	private LinearLayout topback;
	private Button confirm_btn;
	/**
	 * Parallel arrays filled from the same "multi" entry, so index i of both describes one
	 * certificate type. They are static, so they outlive this activity instance.
	 */
	public static String[] StringforSpinner, StringforSpinnerid;
	private ArrayAdapter<String> adapter;
	private Context context;
	private DialogView loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_validate);
		context = this;
		// Must run before initView, which uses the views found here.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		papertype_sp = (Spinner) findViewById(R.id.papertype_sp);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		bank_account_et = (EditText) findViewById(R.id.bank_account_et);
		paperno_et = (EditText) findViewById(R.id.paperno_et);
	}
	@Override
	protected void initView() {
		topBartitle.setText("客户验证");
		// Created before getListData because that request's onStart shows this dialog.
		loadingDialog = new DialogView(context);
		getListData();
		confirm_btn.setOnClickListener(this);
		topback.setOnClickListener(this);
		papertype_sp.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			onBackPressed();
			break;
		case R.id.confirm_btn:
			// Only the text fields are read here; certificate_type comes from the last spinner
			// selection.
			bank_account = bank_account_et.getText().toString().trim();
			certificate = paperno_et.getText().toString().trim();
			// The checkauth request is sent only when idcardWhether returns true for these values.
			if (ValidateUtil.idcardWhether(context, certificate, bank_account)) {
				this.getTokenId(certificate, certificate_type, bank_account);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the certificate types for the spinner; the spinner stays empty until this asynchronous
	 * response arrives and parses.
	 */
	private void getListData() {
		RequestParams params = new RequestParams();
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryPapertype");
		// Sent as a query string parameter, while getTokenId sends jsonParam in the request body.
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.cableservice.example/ecb", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				loadingDialog.show();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("数据=====" + responseInfo.result);
				if (responseInfo.result != null) {
					try {
						JSONObject jsonObj = new JSONObject(responseInfo.result);
						JSONObject resultMsgJson = jsonObj.getJSONObject("resultMsg");
						Log.d("jsonObj", jsonObj.toString());
						// Only return code "0000" fills the spinner; any other code leaves it
						// unchanged without a message.
						if (resultMsgJson.get("returnCore").equals("0000")) {
							if (jsonObj.has("multi") && jsonObj.getString("multi") != null) {
								JSONArray ja = jsonObj.getJSONArray("multi");
								// An empty "multi" array skips the rebuild, so the arrays keep any
								// earlier contents.
								if (ja != null && ja.length() > 0) {
									StringforSpinner = new String[ja.length()];
									StringforSpinnerid = new String[ja.length()];
									for (int i = 0; i < ja.length(); i++) {
										StringforSpinner[i] = ja.getJSONObject(i).getString("certificatename");
										StringforSpinnerid[i] = ja.getJSONObject(i).getString("certificatecode");
									}
									adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, StringforSpinner);
									adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									papertype_sp.setAdapter(adapter);
									// Restores a stored position; with three types and a stored 1,
									// the second name shows and its code is picked up through
									// onItemSelected.
									papertype_sp.setSelection(HoldContentEntity.papertype_sp);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Outside the try, so the dialog is hidden even after a null result or a
				// JSONException.
				loadingDialog.hide();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.hide();
				CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
			}
		});
	}

	/**
	 * Builds a "checkauth" call with RESETTYPE fixed to "FIRST" plus the card id, certificate type
	 * and third argument as single fields.
	 */
	private void getTokenId(String cardid, String certificate_type, String password) {
		// 调用的参数
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("checkauth");
		ecbBean.setSingle("RESETTYPE", "FIRST");
		ecbBean.setSingle("CARDID", cardid);
		ecbBean.setSingle("PAPER_TYPE", certificate_type);
		ecbBean.setSingle("PASSWORD", password);
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.cableservice.example/ecb", params, new RequestCallBack<String>() {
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
					System.out.println("身份证验证数据===" + responseInfo.result);
					JSONObject js = new JSONObject(responseInfo.result);
					JSONObject resultMsgJson = js.getJSONObject("resultMsg");
					// "0000" opens LoginSetPwdActivity, "3013" reports no matching bank account,
					// "3011" and "3012" share one failure text, and any other code shows the
					// server's "message" field.
					if (resultMsgJson.getString("returnCore").equals("0000")) {
						openActivity(LoginSetPwdActivity.class);
					} else if(resultMsgJson.getString("returnCore").equals("3013"))
					{
						CustomToastUtils.showDefault(context, "尊敬的客户：客户身份验证失败，未查到客户对应的银行账号。");
					} else if(resultMsgJson.getString("returnCore").equals("3012") || resultMsgJson.getString("returnCore").equals("3011") ) {
						CustomToastUtils.showDefault(context, "身份验证失败，详情请联系96933！");
					} else
							{
						CustomToastUtils.showDefault(context, resultMsgJson.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loadingDialog.hide();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.hide();
				CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Maps the spinner position to the code array; position 2 selects the certificatecode of
		// the third returned entry.
		certificate_type = StringforSpinnerid[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
