/*
 * Shows the broadband applicant's collected details for a last check and submits them as a
 * "cableapply" request. Every value comes from static fields of HoldContentEntity, which this
 * screen reads but does not fill. onCreate binds the views and fills them, then the submit button
 * sends the same fields through submitApply. Submission depends on the static
 * Constants.Kuandaixieyi flag, which onClick resets after each send. A "0000" reply opens dialog
 * 3, whose button clears HoldContentEntity and closes this screen together with the earlier
 * screens of the flow.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.AppManager;
import com.nortarex.config.Constants;
import com.nortarex.entity.HoldContentEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Kuandaishenqing_Confirmation_Activity extends BaseActivity implements View.OnClickListener {
	private TextView	topBartitle;
	private LinearLayout	topback;//返回上一页面
	LinearLayout ll_checkbox;//宽带协议
	private MTextView	address,link_address_;//地址
	private Button	btn_next;//"提交"按钮
	private TextView	choice;//单选框selectiontext
	private TextView		 gift_show,//礼品标题
	new_one,//首次费用
	customer_bank,//账户名
	bank_name_,//银行全称
	gift_zhongduan_show;//赠予终端
	private TextView	account_number_;//银行账号
	LinearLayout gift_name,card_id_linear;
	
	private TextView	name_,//姓名
	name_linkman,//联系人
	phone_,//联系电话
	id_,//身份证
	home_phone_,//家庭电话
	productnames_,//套餐类别
	email_,//email
	wxts;//温馨提示
	private LinearLayout linear_id,//身份证界面
	linear_giftname;//赠予终端名称界面
	private ImageView linear_giftname_line,linear_id_line;
	private Context context;
	private DialogView loadingDialog;
	/**
	 * Holds the server's message from the last rejected reply; it is cleared each time a request
	 * starts.
	 */
	String errormsg="";
	/**
	 * Set to "1" only when a gift was chosen; submitApply then adds the gift's device and product
	 * codes to the request.
	 */
	private String flag="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation);
		context=Kuandaishenqing_Confirmation_Activity.this;
		// Created before any request can start, since the request callbacks show and hide it.
		loadingDialog = new DialogView(context);
		// Must run before the gift check, because the else branch hides views that are looked up
		// there.
		findViewById();//通过id找到控件
		// A non-empty gift_id means a gift package was picked; gift_id must not be null here,
		// since equals is called on it.
		if(!HoldContentEntity.gift_id.equals("")){
			flag="1";
			// These two views are looked up only in this branch, because they are filled only when
			// a gift exists.
			gift_zhongduan_show=(TextView) super.findViewById(R.id.gift_zhongduan_show);
			gift_show=(TextView) super.findViewById(R.id.gift_show);
			gift_zhongduan_show.setText(HoldContentEntity.gift_zhongduan);
			gift_show.setText(HoldContentEntity.productnames_gift);
			
		}else{
			// Without a gift, the gift row, the ID row and their divider lines are hidden
			// together.
			linear_giftname_line.setVisibility(View.GONE);
			linear_id_line.setVisibility(View.GONE);
			linear_id.setVisibility(View.GONE);
			linear_giftname.setVisibility(View.GONE);
		}
		// Runs last, after every view is bound, because setText writes into them.
		initView(); 
	}
	@Override
	protected void findViewById() {
		ll_checkbox=(LinearLayout) super. findViewById(R.id.ll_checkbox);
		linear_giftname_line=(ImageView) super.findViewById(R.id.linear_giftname_line);
		linear_id_line=(ImageView) super.findViewById(R.id.linear_id_line);
		topBartitle=(TextView) super.findViewById(R.id.topBartitle);//设置上方的薄尺的title
		topback=(LinearLayout) super.findViewById(R.id.topback);//返回上一个
		
		name_=(TextView) super.  findViewById(R.id.name);//姓名
		name_linkman=(TextView) super.  findViewById(R.id.name_linkman);
		phone_=(TextView) super. findViewById(R.id.phone);//电话
		address=(MTextView) super. findViewById(R.id.address);//地址
		link_address_=(MTextView) super.  findViewById(R.id.link_address);//联系地址
		 customer_bank=(TextView) super.findViewById(R.id.customer_bank);
		bank_name_=(TextView) super.findViewById(R.id.bank_name);
		account_number_=(TextView) super.findViewById(R.id.account_number);
		btn_next=(Button) super. findViewById(R.id.sumbit);
		id_=(TextView) super. findViewById(R.id.id);
		home_phone_=(TextView) super.  findViewById(R.id.home_phone_);
		productnames_=(TextView) super. findViewById(R.id.productnames);
		
		
		linear_id=(LinearLayout)  super.findViewById(R.id.linear_id);
		linear_giftname=(LinearLayout) super.  findViewById(R.id.linear_giftname);
		new_one=(TextView) super. findViewById(R.id.new_one);
		choice=(TextView) super. findViewById(R.id.choice);
		email_=(TextView) super.findViewById(R.id.email_);
		wxts=(TextView) super.findViewById(R.id.wxts);
	}

	@Override
	protected void initView() {
		topBartitle.setText("客户信息确认");
		setText();
		
		ll_checkbox.setOnClickListener(this);
		topback.setOnClickListener(this);//返回点击
		btn_next.setOnClickListener(this);//提交点击

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_checkbox:
			JumpUiUtils.jumpFromTo(context, KuandaixieyiDialogActivity.class);//跳到宽带协议
			break;
		case R.id.sumbit:
			// Submission goes ahead only when the static agreement flag equals 1; otherwise a
			// toast asks the user to read the agreement first.
			if (Constants.Kuandaixieyi==1) {
				submitApply();
				// submitApply only starts the asynchronous request, so the flag is reset at once
				// whatever the reply is; a second submit needs the flag set to 1 again.
				Constants.Kuandaixieyi=0;
			} else {
				CustomToastUtils.showDefault(context, "请先仔细阅读星河宽带个人业务服务协议！");
			}
		
		
			break;
		case R.id.topback://返回
			finish();
			break;
		}
	}

	private void setText() {

		// The first-time fee gets the yuan suffix, so a stored "480" shows as "480元".
		new_one.setText(HoldContentEntity.new_one+"元");
		address.setMText(HoldContentEntity.adress);
		link_address_.setMText(HoldContentEntity.link_address);
		name_.setText(HoldContentEntity.name);
		name_linkman.setText(HoldContentEntity.linkman);
		phone_.setText(HoldContentEntity.phone);
		customer_bank.setText(HoldContentEntity.customername);
		bank_name_.setText(HoldContentEntity.bank_name);
		account_number_.setText(HoldContentEntity.account_number);
		id_.setText(HoldContentEntity.id);
		home_phone_.setText(HoldContentEntity.home_phone);
		email_.setText(HoldContentEntity.email);
		productnames_.setText(HoldContentEntity.productnames);
		choice.setText(HoldContentEntity.radiobut);
		wxts.setText("1.赠送的节目包在您提供智能卡号的个人机顶盒上开通，且需机顶盒是正常使用状态才能使用.\n" +
				"2. 预付费优惠套餐期限内办理销户，赠送使用时间自动取消，不退还预付费.\n" +
				"3.销户时须交回完好的电缆调制解调器（Cable Modem）、配套电源设备、网线等配件，或高清交互机顶盒及其配套遥控器、HDMI线、音视频线和机尾线.\n" +
				"4.如有其他疑问，可致电55501-1咨询。");
	}
	private void submitApply(){
		RequestParams params=new RequestParams();
		EcbBean ecbBean=new EcbBean();
		ecbBean.setBusiCode("cableapply");
		// Gift keys are added only when onCreate found a gift_id; otherwise the request carries no
		// DEVICENO or PAY_PRODUCT_CODE entry.
		if(flag.equals("1")){
			ecbBean.setSingle("DEVICENO", HoldContentEntity.gift_zhongduan);//2
			ecbBean.setSingle("PAY_PRODUCT_CODE", HoldContentEntity.gift_id);//1

		}
		// The remaining keys are sent on every request, each copied from the matching
		// HoldContentEntity field.
		ecbBean.setSingle("CUSTOMER_NAME", HoldContentEntity.name);//3
		ecbBean.setSingle("PAPER_TYPE", HoldContentEntity.peoplecard_code);//4
		ecbBean.setSingle("PAPER_NO", HoldContentEntity.id);//5
		ecbBean.setSingle("LINKMAN", HoldContentEntity.linkman);//6
		ecbBean.setSingle("MOBILENUM", HoldContentEntity.phone);//7
		ecbBean.setSingle("ADDRESS", HoldContentEntity.adress);//8
		ecbBean.setSingle("ACCOUNT_NAME", HoldContentEntity.customername);//9
		ecbBean.setSingle("BANK_ACCOUNT", HoldContentEntity.account_number);//10
		ecbBean.setSingle("BANK_CODE", HoldContentEntity.bank_code);//11
		ecbBean.setSingle("ADDRESS_CODE", HoldContentEntity.xiaoqu_code);//12
		ecbBean.setSingle("PRODUCT_CODE", HoldContentEntity.productcode);//13
		ecbBean.setSingle("FORULE_CODE", HoldContentEntity.forerulecode);//14
		ecbBean.setSingle("POST_ADDRESS", HoldContentEntity.link_address);//邮寄地址
		
		// The whole bean goes out as one body parameter named jsonParam.
		params.addBodyParameter("jsonParam", ecbBean.toString());
		HttpUtils http=new HttpUtils();
		// 60000 ms gives the request a 60 second timeout before onFailure is called.
		http.configTimeout(60000);
		//取得cook
		http.configCookieStore(CookieUtil.getCookie(this));
		// send is asynchronous, so the callbacks below run later, when the request starts, fails
		// or completes.
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.broadband.example/ecb",params, new RequestCallBack<String>() {
					/**
					 * 开始提交申请
					 */
					@Override
					public void onStart() {
						
						loadingDialog.show();
						// Clears any message left by an earlier rejected attempt.
						errormsg = "";
					}

					/**
					 * 提交申请失败
					 */
					@Override
					public void onFailure(HttpException error, String msg) {
						// Any transport failure, including a timeout, shows the same timeout text.
						loadingDialog.hide();
						CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
					}

					/**
					 * 正在提交申请
					 */
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					/**
					 * 提交申请成功
					 */
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("宽带提交后返回的数据====="+responseInfo.result);
						try {
							// Expects a body of the form
							// {"resultMsg":{"returnCore":...,"message":...}}; a reply without
							// resultMsg throws JSONException, which is only logged.
							JSONObject  jsb = new JSONObject(responseInfo.result)
							.getJSONObject("resultMsg");
					// "0000" is the only success code and opens confirmation dialog 3; any other
					// code shows the server's message instead.
					if ((jsb.get("returnCore")).equals("0000")) {
						showDialog(3);
					} else {
						errormsg = jsb.getString("message");
						CustomToastUtils.showDefault(context, errormsg);
					}
					} catch (JSONException e) {
					e.printStackTrace();
					}
					// Sits after the try block, so the loading dialog is hidden on success, on an
					// error code and on a parse failure alike.
					loadingDialog.hide();
					}
		});
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dia = null;
		// Id 3 is the success dialog opened from onSuccess; any other id goes to the default
		// Activity handling.
		switch (id) {
	case 3:
		AlertDialog.Builder builder3=new AlertDialog.Builder(this);
		builder3.setMessage("您的申请已成功受理，我们将在您登记的银行账号上托收费用，成功收取费用后上门给您进行网络的安装，上门前工程师会与您电话预约安装时间，请保持电话畅通，并请提前准备好您登记的有效证件及银行卡/存折（验原件并收取复印件一份），工程师将上门收取，如有疑问，可致电55501—1咨询。");
		builder3.setTitle("尊敬的客户：");
		// Not cancelable, so the only way out is the button, which is where the cleanup below
		// runs.
		builder3.setCancelable(false);
		builder3.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the shared application data so the next application starts empty.
				HoldContentEntity.removeHoldContent();
				// removeDialog drops the cached instance, so a later showDialog(3) builds a fresh
				// dialog.
				removeDialog(3);
				finish();
				// Also closes the earlier screens of the application flow, so going back does not
				// return to the filled-in forms.
				AppManager.getInstance().killActivity(KuandaishenqingActivity.class);
				AppManager.getInstance().killActivity(Kuandaishenqing_taocan_Activity.class);
				AppManager.getInstance().killActivity(Kuandaishenqing_taocan_zizhushenqing_Activity.class);
				AppManager.getInstance().killActivity(Kuandaishenqing_taocan_zzsq_dizhi_Activity.class);
				AppManager.getInstance().killActivity(Kuandaishenqing_taocan_zzsq_banks_Activity.class);
				
			}
		});
		dia = builder3.create();
		break;

	default:
		dia = super.onCreateDialog(id);
		break;
		}
		return dia;
	}
}
