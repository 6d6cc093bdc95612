/*
 * Validates a prepaid recharge card before payment. The screen shows the device number and state
 * of a QueryStatusByNoEntity received under "qsbn_key", collects a card number and password, and
 * posts them to the server as a "cardvalid" request. onCreate must run findViewById before
 * initView, since initView writes into the views that findViewById looks up. A confirm tap with
 * both fields filled starts getDataCardvalid. Its HTTP callbacks show and hide the shared
 * loadingDialog and, when the server's answer passes StateMonitorUtil's check, hand the parsed
 * PrepaidCardEffective, the entity, the card number and the password on to
 * ChongZhiKaQueRenActivity.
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
import com.nortarex.entity.PrepaidCardEffective;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.StateMonitorUtil;
import com.nortarex.utils.ValidateUtil;

/***
 * 充值卡-第一步，充值卡有效性的验证
 */
public class ChongZhiKaActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Kept so the anonymous HTTP callback can reach the activity as a Context for toasts and
	 * navigation.
	 */
	private Context context;
	private TextView topBartitle;
	private LinearLayout topback;
	private TextView deviceno_tv,deviceno_state_tv;
	
	private EditText et_card_number,et_card_password;
	private Button confirm_btn;
	
	private DialogView loadingDialog;
	private String displayDeviceNo;
	/**
	 * Device query result from the launching intent; it is forwarded unchanged to the confirm page
	 * under "qsbne_key".
	 */
	private QueryStatusByNoEntity qsbne;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhika);
		context = this;
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		deviceno_tv = (TextView) findViewById(R.id.deviceno_tv);
		deviceno_state_tv = (TextView) findViewById(R.id.deviceno_state_tv);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		et_card_number = (EditText) findViewById(R.id.card_number);
		et_card_password = (EditText) findViewById(R.id.card_password);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void initView() {
		topBartitle.setText(getString(R.string.jiaofei_menu_rechargeablecard_pay));
		// Precondition: the launching intent must carry extras with a QueryStatusByNoEntity under
		// "qsbn_key", otherwise this line or the next throws a NullPointerException.
		qsbne = (QueryStatusByNoEntity) getIntent().getExtras().getSerializable("qsbn_key");
		displayDeviceNo = qsbne.displayDeviceNo;
		deviceno_tv.setText(displayDeviceNo);
		deviceno_state_tv.setText(qsbne.STATE);
		// One dialog instance is created here and reused by the request's onStart and completion
		// callbacks.
		loadingDialog = new DialogView(context);
		confirm_btn.setOnClickListener(this);
		topback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// Trimming means a field holding only spaces reaches ValidateUtil.isEmpty as an empty
			// string.
			String cardnumber = et_card_number.getText().toString().trim();
			String cardpassword = et_card_password.getText().toString().trim();
			// Both fields must pass; if either fails, no request is sent and only a toast appears.
			if(ValidateUtil.isEmpty(cardnumber)==false && ValidateUtil.isEmpty(cardpassword)==false){
				getDataCardvalid(cardnumber,cardpassword);//获取充值卡-第一步，的请求内容
			}else {
				CustomToastUtils.showDefault(context,
						getString(R.string.jiaofei_cardandpassword_isempty));
			}
			break;
		case R.id.topback:
			finish();
			break;
		default:
			break;
		}	
	}
	
	/***
	 * 充值卡-第一步，的请求内容
	 */
	private void getDataCardvalid(String cardnumber,String cardpassword) {
		
		//充值卡有效性的验证，请求服务器
		EcbBean ecbBean = new EcbBean();
		// Tags the request as the card-validity check; ChongZhiKaQueRenActivity later posts
		// "cardrecharge" with the same card number under "ID".
		ecbBean.setBusiCode("cardvalid");
		ecbBean.setSingle("ID", cardnumber);
		ecbBean.setSingle("OPERATOR_PWD", cardpassword);
		
		RequestParams params = new RequestParams();
		// The whole request is one JSON string, sent as the body parameter "jsonParam".
		params.addBodyParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		// Attaches whatever cookie store CookieUtil returns, so this request carries the app's
		// existing cookies.
		http.configCookieStore(CookieUtil.getCookie(this));

		http.send(HttpRequest.HttpMethod.POST,"https://www.cablepay.example/ecb",params, new RequestCallBack<String>() {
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
							System.out.println("返回充值卡有效性详细的数据==="+ responseInfo.result);
							DataObjectParser parser = new DataObjectParser();
							PrepaidCardEffective pce = (PrepaidCardEffective) parser.parse(
									responseInfo.result, PrepaidCardEffective.class);
							//返回解析的PrepaidCardEffective
							if (StateMonitorUtil.getErrorValidation(ChongZhiKaActivity.this.context,pce.resultMsg.returnCore,pce.resultMsg.message)) {
								// Navigation happens only when getErrorValidation, given the
								// result code and message, returns true. The card number and
								// password are passed along because the recharge request on the
								// next screen sends them again.
								JumpUiUtils.jumpFromTo(context, ChongZhiKaQueRenActivity.class, "pce_key",pce,"qsbne_key",qsbne,"card_key",cardnumber,"password_key",cardpassword);
							}
						} catch (Exception e) {
							// A parse failure or a null field in the response, such as a missing
							// resultMsg, lands here and shows a generic toast instead of
							// navigating.
							e.printStackTrace();
							CustomToastUtils.showDefault(context, "获取数据失败");
						}
						// Reached after both the success and the exception paths, so the dialog is
						// hidden whatever the parse outcome.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// Network or HTTP errors also close the dialog, then show the
						// loading_chaoshi string.
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,getString(R.string.loading_chaoshi));
					}
				});
	
	}
	
	
}
