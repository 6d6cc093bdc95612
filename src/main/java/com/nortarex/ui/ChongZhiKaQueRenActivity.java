/*
 * Second step of the prepaid card payment: it shows the customer, device, state and card balance
 * handed over by ChongZhiKaActivity, then posts a "cardrecharge" request on confirm. initView
 * reads four extras whose keys match the ones the first step sends: "qsbne_key", "pce_key",
 * "card_key" and "password_key". The card's BALANCE from the validation answer fills both the
 * message and the amount text, and it is also sent as the recharge amount. A "0000" result code
 * opens a non-cancelable dialog whose button closes this screen and, through AppManager, the
 * earlier card screen, plus PrepaidActivity for users who are not logged in. Any other code only
 * shows the server message.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.AppManager;
import com.nortarex.application.BaseApplication;
import com.nortarex.entity.PrepaidCardEffective;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.entity.SingleResultMsg;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.KCStringUtils;

/***
 * 充值卡-确认页面
 */
public class ChongZhiKaQueRenActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private TextView topBartitle;
	private LinearLayout topback,lin_content;
	private MTextView pay_msg_tv,installaddress_tv;
	private RelativeLayout rl_install_address;
	private TextView customername_tv,deviceno_tv,state_tv,pay_amount_tv;
	private Button confirm_btn;
	private QueryStatusByNoEntity qsubne;
	private DialogView loadingDialog;
	private PrepaidCardEffective pce;
	private String linkman,deviceno,cardnumber,cardpassword,installaddress;
	/**
	 * Static and reassigned on every onCreate; the dialog button listener reads it to decide which
	 * screens to close.
	 */
	private static BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhika_queren);
		// Must be set before initView, which calls isLogin on it.
		mApplication = (BaseApplication) getApplicationContext();
		context = this;
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		lin_content = (LinearLayout) findViewById(R.id.lin_content);
		pay_msg_tv = (MTextView) findViewById(R.id.pay_msg_tv);
		customername_tv = (TextView) findViewById(R.id.customername_tv);
		deviceno_tv = (TextView) findViewById(R.id.deviceno_tv);
		state_tv = (TextView) findViewById(R.id.state_tv);
		installaddress_tv = (MTextView) findViewById(R.id.installaddress_tv);
		pay_amount_tv = (TextView) findViewById(R.id.pay_amount_et);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		rl_install_address = (RelativeLayout) findViewById(R.id.rl_install_address);
	}

	@Override
	protected void initView() {
		loadingDialog = new DialogView(context);
		topBartitle.setText(R.string.jiaofei_menu_rechargeablecard_pay_confirms);
		Bundle bundle = getIntent().getExtras();
		qsubne = (QueryStatusByNoEntity) bundle.getSerializable("qsbne_key");
		linkman = qsubne.linkman;
		deviceno = qsubne.displayDeviceNo;
		// Logged-in users see the install address from the query entity; for other users the row
		// is hidden and installaddress stays null.
		if(mApplication.isLogin()){
			//是登陆用户
			installaddress = qsubne.installaddress;
			installaddress_tv.setMText(installaddress);
			installaddress_tv.setTextColor(context.getResources().getColor(R.color.text_color));
			rl_install_address.setVisibility(View.VISIBLE);
		}else {
			//非登陆用户
			rl_install_address.setVisibility(View.GONE);
		}
		// pce must be present, because its BALANCE is read just below and again when the recharge
		// is sent.
		pce = (PrepaidCardEffective) bundle.getSerializable("pce_key");
		cardnumber = bundle.getString("card_key");
		cardpassword = bundle.getString("password_key");
		//设置正常状态下的，提示信息（服务器数据）
		pay_msg_tv.setMText(KCStringUtils.getTextString(context,
				R.string.chongzhika_zhengchang_msg, pce.BALANCE));
		pay_msg_tv.setTextColor(context.getResources().getColor(
				R.color.text_color));
		
		//设置提取的信息
		customername_tv.setText(linkman);
		deviceno_tv.setText(deviceno);
		state_tv.setText(qsubne.STATE);
		pay_amount_tv.setText(KCStringUtils.getTextString(context,
				R.string.jiaofei_confirm_money, pce.BALANCE));
		
		topback.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// Uses the values cached in initView, so the request reuses the card number and
			// password typed on the first step.
			getConfirmPay(deviceno,cardnumber,cardpassword);
			break;
		case R.id.topback:
			finish();
			break;
		default:
			break;
		}	
	}
	
	/***
	 * 充值卡缴费-确认页面.
	 */
	public void getConfirmPay(String s_deviceno,String cardnumber,String cardpassword) {

		EcbBean ecbBean = new EcbBean();
		// Field names differ from the validation step: the password goes under "PASSWORD" here,
		// and the device number and amount are added.
		ecbBean.setBusiCode("cardrecharge");
		ecbBean.setSingle("DEVICENO", s_deviceno);
		ecbBean.setSingle("ID", cardnumber);
		ecbBean.setSingle("PASSWORD", cardpassword);
		// The recharge amount is the balance that the validation answer reported, not a figure
		// entered by the user.
		ecbBean.setSingle("CZKMONEY", pce.BALANCE);

		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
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
							System.out.println("卡充值提交返回数据==="+ responseInfo.result);
							DataObjectParser parser = new DataObjectParser();
							SingleResultMsg srm = (SingleResultMsg) parser
									.parse(responseInfo.result,
											SingleResultMsg.class);
							
							// Success is judged only by the exact code "0000". A null resultMsg or
							// returnCore throws inside the try and ends in the generic toast.
							if(srm.resultMsg.returnCore.equals("0000")){
								getDialog(srm.resultMsg.message);
							}else {
								CustomToastUtils.showDefault(context, srm.resultMsg.message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							CustomToastUtils.showDefault(context, "获取数据失败");
						}
						// Runs after the success, error-code and exception paths alike.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,getString(R.string.loading_chaoshi));
					}
				});

	}

	public void getDialog(String message) {
		// setCancelable(false) means the Back key cannot dismiss the dialog, so the user leaves
		// only through the button and its cleanup.
		Dialog dialog = new AlertDialog.Builder(context)
		.setMessage(message)
		.setCancelable(false)
		.setTitle("提示")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		// This screen finishes first, then AppManager is asked to close ChongZhiKaActivity, the
		// card entry step.
		finish();
		AppManager.getInstance().killActivity(ChongZhiKaActivity.class);
		// Only for users who are not logged in is PrepaidActivity closed as well; for logged-in
		// users it is left alone here.
		if(!mApplication.isLogin()){
			AppManager.getInstance().killActivity(PrepaidActivity.class);	
		}
		}
		}).create();
		dialog.show();
	}
	

}
