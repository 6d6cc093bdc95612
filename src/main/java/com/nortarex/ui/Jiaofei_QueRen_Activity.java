/*
 * Confirmation screen shown before payment. It displays the status answer's customer, device,
 * business type, state, entered amount (AllVariables.input_money) and arrears, then requests an
 * order from the server. Logged-in users also see the install address and the bank-entrust button.
 * Both pay buttons set paytype ("01" immediate, "02" bank entrust) and go through yesNoOffer.
 * yesNoOffer first asks for confirmation when FPSTATUS shows an existing bank entrust. getTokenId
 * then sends a GET for the order with the stored cookies and parses the reply into oe. jumpFromTo
 * opens TenpayActivity or BankCollectionActivity with oe, depending on paytype.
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.AllVariables;
import com.nortarex.application.BaseApplication;
import com.nortarex.entity.OrderEntity;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.KCStringUtils;
import com.nortarex.utils.StateMonitorUtil;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONObject;

/**
 * 确定缴费页面
 */

public class Jiaofei_QueRen_Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 智能卡number
	 */
	private TextView devicenoTv;

	/**
	 * 用户customername
	 */
	private TextView customernameTv;

	/**
	 * 安装地址installaddress
	 */
	private MTextView installaddressTv;

	/**
	 * 缴费金额 amount
	 */
	private TextView amountTv;
    /**
     * Visible only when SUMFEE passes getOweValidation; otherwise it is hidden, though it still
     * holds the raw SUMFEE text.
     */
    private TextView owe_tv;
	/**
	 * 立即充值
	 */
	private Button btn_Immediate_payment;

	/**
	 * 银行委托
	 */
	private Button btn_banks_entrust;

	/* 头部 */

	private TextView topBartitle;

	// 头部后退
	private LinearLayout topback;

	public BaseApplication mApplication;

	// 上下文
	public Context context;

	private RelativeLayout rl_install_address;

	// 界面加载对话框
	private DialogView loadingDialog;

	// 订单对象
	private OrderEntity oe;

	/**
	 * Never reassigned in this class, so every order URL is built with module type 0.
	 */
	private int module_type = 0;

	/* 从订单查询返回参数中获取 */

	private TextView tv_business_type;
	private TextView tv_terminal_state;
	private TextView tv_smart_and_broadband;

	private String deviceno;// 设备号

	private String amount;
	/**
	 * 操作类型
	 */
	private String operType;

	/**
	 * 支付类型
	 */
	private String paytype;

	// 查询状态bean
	private QueryStatusByNoEntity qsbn;

	private RelativeLayout rl_handle_type;

	private TextView tv_handle_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jiaofei_queren);
		context = this;
		mApplication = ((BaseApplication) getApplicationContext());

		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		/**
		 * 登陆后 - 用户名
		 */
		customernameTv = (TextView) findViewById(R.id.customername_tv);

		tv_smart_and_broadband = (TextView) findViewById(R.id.tv_smart_and_broadband);

		/**
		 * 设备号
		 */
		devicenoTv = (TextView) findViewById(R.id.deviceno_tv);

		tv_business_type = (TextView) findViewById(R.id.tv_business_type);

		tv_terminal_state = (TextView) findViewById(R.id.tv_terminal_state);

		/**
		 * 登陆后 - 安装地址
		 */
		installaddressTv = (MTextView) findViewById(R.id.installaddress_tv);

		/**
		 * 缴费金额
		 */
		amountTv = (TextView) findViewById(R.id.amount_tv);
		/**
		 * 欠费金额
		 */
		owe_tv = (TextView) findViewById(R.id.owe_tv);
		/**
		 * 支付按钮
		 */
		btn_Immediate_payment = (Button) findViewById(R.id.btn_Immediate_payment);

		btn_banks_entrust = (Button) findViewById(R.id.btn_banks_entrust);

		rl_install_address = (RelativeLayout) findViewById(R.id.rl_install_address);

		rl_handle_type = (RelativeLayout) findViewById(R.id.rl_handle_type);
		tv_handle_type = (TextView) findViewById(R.id.tv_handle_type);
	}

	@Override
	protected void initView() {

		JSONObject jsonUser = mApplication.getJsonUser();

		// Created before any request can start; getTokenId's callbacks show it in onStart and hide
		// it on success or failure.
		loadingDialog = new DialogView(this);

		// 获取状态信息
		Bundle bundle = getIntent().getExtras();
		qsbn = (QueryStatusByNoEntity) bundle.getSerializable("qsbn_key");
		// operType comes from the calling screen; it only changes what is displayed for status
		// "04", but it is always sent in the order URL.
		operType = bundle.getString("operType_key");
		// 初始化头部
		topBartitle.setText(R.string.jiaofei_confirms);

		// A guest has no jsonUser: show the contact name the status answer carries, as the
		// recharge-card confirmation does. Logged in, the customer's name is masked after its first
		// character (an empty customername would throw in secretName).
		String name = qsbn.linkman;
		if (mApplication.isLogin()) {
			String customername = ValidateUtil.secretName(
					jsonUser.optString("customername")).toString(); // 获取JSonOject对象的customername属性
			name = customername.substring(0, 1) + "*"; // 通过customername获取第一个字符串加上*号
		}
		customernameTv.setText(name);

		// 设备号
		devicenoTv.setText(qsbn.displayDeviceNo);

		// 业务类型
		tv_business_type.setText(qsbn.businesstype);

		// 终端状态
		tv_terminal_state.setText(qsbn.STATE);

		// The device label depends on the business type: a broadband serial-number label when
		// smartAndBroadband accepts the code, a smart-card label otherwise.
		if (StateMonitorUtil.smartAndBroadband(qsbn.businesstypecode)) {
			tv_smart_and_broadband.setText(getText(R.string.jiaofei_broadband_serialnumber));
		} else {
			tv_smart_and_broadband.setText(getText(R.string.jiaofei_confirm_smartcard));
		}

		// 缴费金额
		amountTv.setText(KCStringUtils.getTextString(context,
				R.string.jiaofei_confirm_money,AllVariables.input_money));
		if(StateMonitorUtil.getOweValidation(qsbn.SUMFEE)){
			owe_tv.setVisibility(View.VISIBLE);
			owe_tv.setText(KCStringUtils.getTextString(context,
					R.string.jiaofei_confirm_owe,qsbn.SUMFEE));
		}else{
			owe_tv.setVisibility(View.GONE);
			owe_tv.setText(qsbn.SUMFEE);
		}
       

		// 登陆后 - 安装地址
		if (mApplication.isLogin()) {// 登陆了
			installaddressTv.setMText(qsbn.installaddress);
			installaddressTv.setTextColor(getResources().getColor(
					R.color.text_color));

			btn_banks_entrust.setVisibility(View.VISIBLE);
			rl_install_address.setVisibility(View.VISIBLE);

		} else {
			btn_banks_entrust.setVisibility(View.GONE);
			rl_install_address.setVisibility(View.GONE);
		}
		// 缴费并开机
		if (qsbn.STATE_CODE.equals("04")) {
			rl_handle_type.setVisibility(View.VISIBLE);
			if (operType.equals("03")) {
				tv_handle_type.setText("缴费并开机");
			} else if (operType.equals("01")) {
				tv_handle_type.setText("缴费不开机");
			}

		} else {
			rl_handle_type.setVisibility(View.GONE);
		}

		// ====监听========
		btn_Immediate_payment.setOnClickListener(this);
		btn_banks_entrust.setOnClickListener(this);
		topback.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.btn_banks_entrust:
			// paytype must be set before yesNoOffer, because both getTokenId and jumpFromTo read
			// it later.
			paytype = "02";
		    yesNoOffer();
			break;

		case R.id.btn_Immediate_payment:
			paytype = "01";
		   yesNoOffer();
			break;

		case R.id.topback:// 标题栏效果
			finish();
			onBackPressed();
			break;
		default:
			break;
		}
	}


	/** 获取【order_url】支付订单号地址 **/
	private void getTokenId() {
		// The amount comes from the shared AllVariables.input_money rather than the amount field,
		// so it must already be set by the screen that took the input.
		String url = StateMonitorUtil.getOrderUrl(qsbn.businesstypecode, AllVariables.input_money,
				qsbn.SUMFEE, paytype, qsbn.deviceno, qsbn.displayDeviceNo, operType,module_type);
		System.out.println("支付路径url====" + url);

		HttpUtils http = new HttpUtils();

		// cookie设置
		http.configCookieStore(CookieUtil.getCookie(this));

		http.send(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 取得回调得到的支付订单号
						try {
							String order_info = arg0.result;
							System.out.println("支付订单号内容返回的数据===" + order_info);
							DataObjectParser dataObjectParser = new DataObjectParser();
							oe = (OrderEntity) dataObjectParser.parse(
									order_info, OrderEntity.class);
							// Only a reply that passes getErrorValidation opens the payment
							// screen. A parse failure or a null resultMsg is caught below and only
							// printed.
							if (StateMonitorUtil.getErrorValidation(context,
									oe.resultMsg.returnCore, oe.resultMsg.message)) {
							  jumpFromTo(); 
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 关闭加载条
						loadingDialog.hide();

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 关闭加载条
						loadingDialog.hide();
						// 抛出连接网络错误
						CustomToastUtils.showDefault(context,
								getString(R.string.loading_chaoshi));

					}

					@Override
					public void onStart() {
						// 显示加载条
						loadingDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

				});
	}

	/** 跳转到哪个界面 **/
	private void jumpFromTo() {
		// Left null if paytype is neither "01" nor "02"; onClick always sets one of the two before
		// this point is reached.
		Class className = null;

		if (paytype.equals("01")) { // 立即支付
			className = TenpayActivity.class;
		} else if (paytype.equals("02")) { // 银行委托
			className = BankCollectionActivity.class;
		}
		JumpUiUtils.jumpFromTo(context, className, "oe_key", oe);
	}
	
	private void yesNoOffer() {
		// With an existing entrust (getOffer true on FPSTATUS), the order request waits for the
		// user's confirmation in getDialog; otherwise it starts at once.
		if(StateMonitorUtil.getOffer(qsbn.FPSTATUS)){
			//已有委托 
			getDialog("目前正在委托银行扣费，若重复交费将转为您终端预缴费。是否继续？");
		}else{
			//没有委托
			getTokenId();
		}
	}
	
	private void getDialog(String text){
		// The dialog cannot be cancelled, so the user must choose. "确定" requests the order, while
		// "取消" only closes the dialog and leaves the screen as it was.
		Dialog alertDialog = new AlertDialog.Builder(this).
			    setMessage(text).
			    setCancelable(false).
			    setTitle("提示").
			    setPositiveButton("确定", 
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	getTokenId();
			        }
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int whichButton) {
				
			}
		} ).
		create();
		alertDialog.show();
	}
	
	
	
}
