/*
 * Shows a confirmation screen for a prepaid payment, using the account entity, chosen package and
 * amount passed in by the previous screen, then requests an order from the server and opens a
 * payment screen. onCreate binds the views, and initView reads the intent extras and fills them
 * through getData. A click on either pay button sets paytype and goes through yesNoOffer, which
 * may first ask the user to confirm. getTokenId then sends a cookie-bearing GET, parses an
 * OrderEntity and calls jumpFromTo, which picks the target screen from paytype, so paytype must be
 * set before the request.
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.BaseApplication;
import com.nortarex.entity.Forerules;
import com.nortarex.entity.OrderEntity;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.entity.UserEquipmentDetailed;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.KCStringUtils;
import com.nortarex.utils.StateMonitorUtil;

/**
 * 预缴费确认页
 */
public class PrepaidPayConfirmActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	private TextView topBartitle;
	private LinearLayout topback;
	/**客户名称**/
	private TextView tv_customer_name;
	/**终端编号**/
	private TextView tv_terminal_number;
	/**业务类型**/
	private TextView tv_business_type;
	/**终端状态**/
	private TextView tv_terminal_state;
	/**安装地址**/
	private MTextView tv_installation_address;
	/**产品名称**/
	private TextView tv_product_name;
	/**套餐名称**/
	private TextView tv_package_name;
	/**应收金额**/
	private TextView tv_amount_receivable;
	/**当前欠费**/
	private TextView owe_tv;
	/**立即充值**/
	private Button btn_Immediate_payment;
	/**银行代扣**/
	private Button btn_banks_entrust;
	/**安装地址显示**/
	private LinearLayout ll_installation_address;
	
	/**业务类型编号**/
	private String businesstypecode;
	/**业务类型**/
	private String businesstype;
	/**产品名称**/
	private String productname;
	/**联系人**/
	private String linkman;
	/**安装地址**/
	private String installaddress;
	/**终端编号**/
	private String displayDeviceNo;
	/**设备编号**/
	private String deviceno;
	/**上一页传递过的数据**/
	private QueryStatusByNoEntity qsbn;
	/**状态**/
	private String substatus;
	/**
	 * Amount receivable read from "payable_key"; it is displayed by getData and also sent as a
	 * parameter of the order URL.
	 */
	private String payable;
	/**
	 * Payment kind, set only in onClick: "01" for immediate payment and "02" for bank deduction;
	 * getTokenId puts it in the URL and jumpFromTo chooses the next screen from it.
	 */
	private String paytype;
	/**标示**/
	private int module_type = 1;
	/**
	 * Package chosen on the previous page; its forerulename is displayed and its forerulecode is
	 * sent in the order URL.
	 */
	private Forerules forerules;
	private DialogView loadingDialog;
	/**
	 * Order parsed in the getTokenId success callback and handed to the payment screen by
	 * jumpFromTo.
	 */
	private OrderEntity oe;
	private UserEquipmentDetailed ued;

	public BaseApplication mApplication;
	
	/**
	 * Read from "operType_key" in initView.
	 */
	private String operType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepaidpay_confirm_layout);
		
		context = this;
		// isLogin on this application object decides in initView whether the bank-deduction button
		// and the install address row are shown.
		mApplication = (BaseApplication) getApplicationContext();
		// Views must be bound before initView, because initView writes to them straight away.
		findViewById();
		initView();
	}
	
	

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_terminal_number = (TextView) findViewById(R.id.tv_terminal_number);
		tv_business_type = (TextView) findViewById(R.id.tv_business_type);
		tv_terminal_state = (TextView) findViewById(R.id.tv_terminal_state);
		tv_installation_address = (MTextView) findViewById(R.id.tv_installation_address);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_package_name = (TextView) findViewById(R.id.tv_package_name);
		tv_amount_receivable = (TextView) findViewById(R.id.tv_amount_receivable);
		
		btn_Immediate_payment = (Button) findViewById(R.id.btn_Immediate_payment);
		btn_banks_entrust = (Button) findViewById(R.id.btn_banks_entrust);
		
		ll_installation_address = (LinearLayout) findViewById(R.id.ll_installation_address);
		
		owe_tv = (TextView) findViewById(R.id.owe_tv);
		
	}



	@Override
	protected void initView() {
		loadingDialog = new DialogView(context);
		
		topBartitle.setText(R.string.jiaofei_menu_prepaid_pay_confirm);
		// The launching intent must carry extras holding "qsbn_key", "forerules_key" and
		// "payable_key"; if the extras or qsbn are null, the calls below throw.
		Bundle bundle = getIntent().getExtras();
		qsbn = (QueryStatusByNoEntity) bundle.getSerializable("qsbn_key");
		linkman = qsbn.linkman;
		deviceno = qsbn.deviceno;
		businesstype = qsbn.businesstype;
		substatus = qsbn.STATE;
		displayDeviceNo = qsbn.displayDeviceNo;
		productname = qsbn.productname;
		businesstypecode = qsbn.businesstypecode;
		
		// installaddress is only assigned when the user is logged in; otherwise it stays null and
		// its row is hidden.
		if (mApplication.isLogin()) {//登录显示银行代扣
			installaddress = qsbn.installaddress;
			tv_installation_address.setMText(installaddress);
			tv_installation_address.setTextColor(getResources().getColor(R.color.text_color));
			
			btn_banks_entrust.setVisibility(View.VISIBLE);
			ll_installation_address.setVisibility(View.VISIBLE);
		} else {
			btn_banks_entrust.setVisibility(View.GONE);
			ll_installation_address.setVisibility(View.GONE);
		}
		
		// The arrears line is shown only when getOweValidation accepts SUMFEE; otherwise it is
		// hidden but still holds the raw SUMFEE text.
		if (StateMonitorUtil.getOweValidation(qsbn.SUMFEE)) {
			owe_tv.setVisibility(View.VISIBLE);
			owe_tv.setText(KCStringUtils.getTextString(context, R.string.jiaofei_confirm_owe, qsbn.SUMFEE));
		} else {
			owe_tv.setVisibility(View.GONE);
			owe_tv.setText(qsbn.SUMFEE);
		}
		
		/**上一页传过来得**/
		forerules = (Forerules) bundle.getSerializable("forerules_key");
		payable = bundle.getString("payable_key");
		operType = bundle.getString("operType_key");
		
		// getData runs only after forerules and payable are read, because it displays
		// forerules.forerulename and the payable amount.
		getData();
		
		topback.setOnClickListener(this);
		btn_Immediate_payment.setOnClickListener(this);
		btn_banks_entrust.setOnClickListener(this);
	}
	
	private void getData() {
		/**客户名称**/
		tv_customer_name.setText(linkman);
		/**终端编号**/
		tv_terminal_number.setText(displayDeviceNo);
		/**业务类型**/
		tv_business_type.setText(businesstype);
		/**终端状态**/
		tv_terminal_state.setText(substatus);
		/**产品名称**/
		tv_product_name.setText(productname);
		/**套餐名称**/
		tv_package_name.setText(forerules.forerulename);
		/**应收金额**/
		tv_amount_receivable.setText(KCStringUtils.getTextString(context, R.string.jiaofei_confirm_money, payable));
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_banks_entrust://银行代扣
			// "02" later makes jumpFromTo open BankCollectionActivity; "01" below opens
			// TenpayActivity.
			paytype = "02";
			yesNoOffer();
			break;
		case R.id.btn_Immediate_payment://立即充值
			paytype = "01";
			yesNoOffer();
			break;
		case R.id.topback:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getTokenId() {
		// The URL combines the business type code, the payable amount, the current arrears SUMFEE,
		// paytype, the internal and displayed device numbers, the package code and module_type,
		// which is always 1 here.
		String url = StateMonitorUtil.getOrderUrl(businesstypecode, payable, qsbn.SUMFEE, paytype, deviceno, displayDeviceNo, forerules.forerulecode, module_type);
	
		System.out.println("支付路径url===="+url);	
		HttpUtils http = new HttpUtils();
		// Session cookies from CookieUtil are attached so the order request is made under the
		// current login.
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.GET,
				url,
				null,
		    new RequestCallBack<String>() {

		    @Override
		    public void onStart() {
		    	// The loading dialog opened here is hidden in both onSuccess and onFailure.
		    	loadingDialog.show();
		    }

		    @Override
		    public void onLoading(long total, long current, boolean isUploading) {
		    }

		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {		    	
		    	try {
		    		System.out.println("支付订单号内容返回的数据==="+responseInfo.result);
		    		DataObjectParser parser = new DataObjectParser();
	                oe = (OrderEntity) parser.parse(responseInfo.result, OrderEntity.class);
	                
	            	/**打开支付页**/
	            	if (StateMonitorUtil.getErrorValidation(context, oe.resultMsg.returnCore, oe.resultMsg.message)) {
	            		jumpFromTo();
		            }	                
	            }  catch (Exception e) {
	            	e.printStackTrace();
	            	CustomToastUtils.showDefault(context, "获取数据失败");
	            }
		        // Runs after the try/catch, so the dialog is hidden whether parsing succeeded or
		        // failed.
		        loadingDialog.hide();
		    }
		
		    @Override
		    public void onFailure(HttpException error, String msg) {
		        loadingDialog.hide();
		    	CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
		    }
		});
	}
	
	private void yesNoOffer() {
		// When getOffer accepts FPSTATUS, the request waits for the user to confirm in a dialog;
		// otherwise it is sent at once.
		if (StateMonitorUtil.getOffer(qsbn.FPSTATUS)) {
			getDialog("目前正在委托银行扣费，若重复交费将转为您终端预缴费。是否继续？");
		} else {
			getTokenId();
		}
	}
	
	private void getDialog(String message) {
		Dialog dialog = new AlertDialog.Builder(context)
		.setMessage(message)
		.setCancelable(false)
		.setTitle("提示")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button sends the order request; the negative button just
				// closes the dialog and nothing is sent.
				getTokenId();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				
			}
		}).create();
		dialog.show();
	}
	
	private void jumpFromTo() {
		Class<?> toClass = null;
		// onClick only sets paytype to "01" or "02", so one of these two branches picks the
		// target.
		if (paytype.equals("01")) {//立即充值
     		toClass = TenpayActivity.class;
     	} else if (paytype.equals("02")) {//银行代扣
     		toClass = BankCollectionActivity.class;
     	} 
		/**给支付页传值**/
		JumpUiUtils.jumpFromTo(context, toClass,
				"oe_key", oe);
		
	}
}
