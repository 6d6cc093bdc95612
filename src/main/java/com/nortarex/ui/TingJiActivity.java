/*
 * Confirms halting service on a terminal whose details arrive as two entities in the intent
 * extras. initView fills the device fields and shows or hides the owed block from the owed sum in
 * qsbn. The confirm button opens a confirmation dialog; when an amount is owed, getOrderId creates
 * a payment order and opens TenpayActivity with it, otherwise turnOff posts a halt request with a
 * fee of "0" and shows the reply in a dialog. oweMoney, icqe and qsbn are set once in initView and
 * read by the later request steps.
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
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.config.Constants;
import com.nortarex.entity.IcCidQueryEntity;
import com.nortarex.entity.OrderEntity;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.KCStringUtils;
import com.nortarex.utils.StateMonitorUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TingJiActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private LinearLayout topback,pay_amount_ll;
	private TextView deviceno_tv, substatus_tv, pay_amount_tv,
			topBartitle;
	private MTextView installaddress_tv,tingji_msg_tv;
    private DialogView loadingDialog;
    private Button confirm_btn;
    private QueryStatusByNoEntity qsbn;
    private IcCidQueryEntity icqe;
    /**
     * SUMFEE from qsbn kept as a string; used both for display and for the owed check that chooses
     * between paying first and halting directly.
     */
    private String oweMoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tingji);
		loadingDialog = new DialogView(this);
		context = this;
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		deviceno_tv = (TextView)findViewById(R.id.deviceno_tv);
		substatus_tv = (TextView)findViewById(R.id.substatus_tv);
		installaddress_tv = (MTextView)findViewById(R.id.installaddress_tv);
		tingji_msg_tv = (MTextView)findViewById(R.id.tingji_msg_tv);
		pay_amount_ll = (LinearLayout)findViewById(R.id.pay_amount_ll);
		confirm_btn = (Button)findViewById(R.id.confirm_btn);
		pay_amount_tv = (TextView)findViewById(R.id.pay_amount_tv);
		installaddress_tv.setTextColor(getResources().getColor(R.color.text_color));
		tingji_msg_tv.setTextColor(getResources().getColor(R.color.text_color));
	}

	@Override
	protected void initView() {
		topBartitle.setText(getString(R.string.halt_msg_confirm));
		
		// Both "icqe_key" and "qsbn_key" must be present; a missing extras bundle or entity fails
		// here before any view is filled.
		Bundle bundle = getIntent().getExtras();
		icqe = (IcCidQueryEntity) bundle.getSerializable("icqe_key");
		qsbn = (QueryStatusByNoEntity) bundle.getSerializable("qsbn_key");
		oweMoney = qsbn.SUMFEE;
		
		deviceno_tv.setText(icqe.deviceno);
		substatus_tv.setText(icqe.substatus);
		installaddress_tv.setMText(icqe.installaddress);
		pay_amount_tv.setText(KCStringUtils.getTextString(context, R.string.jiaofei_confirm_money, oweMoney));
		// The owed message and the amount row are shown or hidden together, so the screen never
		// shows one without the other.
		if(StateMonitorUtil.getOweValidation(oweMoney)){//有欠费
			tingji_msg_tv.setVisibility(View.VISIBLE);
			pay_amount_ll.setVisibility(View.VISIBLE);
			tingji_msg_tv.setMText(KCStringUtils.getTextString(context, R.string.halt_yes_owe, oweMoney));
		}else{
			tingji_msg_tv.setVisibility(View.GONE);
			pay_amount_ll.setVisibility(View.GONE);
		}
		
		confirm_btn.setOnClickListener(this);
		topback.setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// Nothing is sent until the user confirms in getBothwayDialog.
			getBothwayDialog("您确认对选择的终端进行停机？");
			break;
		case R.id.topback:
			finish();
			break;
		default:
			break;
		}
	}
    //是否有欠费
	public boolean getOweValidation(String oweMoney){
		// Parses the amount as a double, so "12.5" gives true and "0" or "-3" gives false; a null
		// or non-numeric string throws instead of returning.
		return Double.valueOf(oweMoney) > 0;
	}
	
	private void getOrderId(String pay_amount,String paytype,String operType,int module_type) {
		// The device number is passed twice and a fixed "0" fills the third argument; the other
		// values come from the caller, which here is only getBothwayDialog with paytype "01", an
		// empty operType and module type 2.
		String url = StateMonitorUtil.getOrderUrl(icqe.businesstypecode, pay_amount, "0", paytype, icqe.deviceno, icqe.deviceno, operType, module_type);
		System.out.println("支付路径url===="+url);
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.GET, url, null,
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
							System.out.println("支付订单号内容返回的数据==="+responseInfo.result);
							//解析数据
							DataObjectParser parser = new DataObjectParser();
							OrderEntity oe = (OrderEntity) parser.parse(responseInfo.result, OrderEntity.class);
							// Opens the payment page only when returnCore and message pass the
							// error check; the loading dialog is hidden below either way,
							// including after a parse exception.
							if(StateMonitorUtil.getErrorValidation(context, oe.resultMsg.returnCore,oe.resultMsg.message)){
								//跳转到下一层页面
								JumpUiUtils.jumpFromTo(context, TenpayActivity.class, "oe_key", oe);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,
								getString(R.string.loading_chaoshi));
					}
				});
	}
	
	/** 停机接口 **/
	private void turnOff(String cost) {
		// Builds the halt request: busi code "off" with the subscriber id and the fee, serialized
		// into the jsonParam query parameter of a POST.
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("off");
		ecbBean.setSingle("SUBSCRIBERID", icqe.subscriberid);
		ecbBean.setSingle("FEE", cost);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.ecb-service.example/ecb", params,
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
						// The loading dialog is hidden before parsing, so a malformed reply leaves
						// no dialog open.
						loadingDialog.hide();
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(responseInfo.result);
							JSONObject resultMsgJson = jsonObj.getJSONObject("resultMsg");
							getDialog(resultMsgJson.getString("message"), resultMsgJson.getString("returnCore"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
					}
				});
	}

	/** 信息提示框 **/
	private void getDialog(String string_msg,final String returnCore) {
		// Not cancelable, so the user must press the button; the screen closes and REFRESHMARK is
		// set only when returnCore passes the error check, otherwise the user stays here and can
		// retry.
		Dialog dialog = new AlertDialog.Builder(context)
				.setMessage(string_msg)
				.setCancelable(false)
				.setTitle("提示")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(StateMonitorUtil.getErrorValidation(context, returnCore)){
									finish();
									Constants.REFRESHMARK = 1;
								}
							}
						}).create();
		dialog.show();
	}
	
	/**停机确认对话框**/
	public void getBothwayDialog(String message) {
		// Confirming pays the owed amount first if any is owed, or else halts at once with fee
		// "0"; cancelling closes this whole screen, not only the dialog.
		Dialog dialog = new AlertDialog.Builder(context).setMessage(message)
				.setTitle("提示")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						if(StateMonitorUtil.getOweValidation(oweMoney)){//有欠费则先支付
							getOrderId(oweMoney, "01", "", 2);
						}else{
							turnOff("0");//直接停机
						}
						
					}
				})
				.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				}).create();
		dialog.show();
	}
	
		
}
