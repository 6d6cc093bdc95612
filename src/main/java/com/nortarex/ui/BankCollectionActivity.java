/*
 * Shows the outcome of a bank-collection payment for one order, then unwinds the payment flow.
 * initView reads the OrderEntity passed under "oe_key" and calls getCollection with its order
 * number. The reply is parsed into SingleResultMsg and kept in sr, and its message is shown before
 * the content area is made visible. The return button, the top back bar and the hardware back key
 * all go through getBack, which uses sr and AppManager.payCostType to decide how much to close.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.AppManager;
import com.nortarex.config.Constants;
import com.nortarex.entity.OrderEntity;
import com.nortarex.entity.SingleResultMsg;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;

public class BankCollectionActivity extends BaseActivity implements View.OnClickListener{
	private TextView topBartitle;
	private LinearLayout topback,lin_content;
	private MTextView tv_collection_prompt;
	private Button btn_confirm_return;
	public Context context;
	private DialogView loadingDialog;
	private OrderEntity ordere;
	/**
	 * Stays null until a query reply parses; getBack treats null as no confirmed payment.
	 */
	private SingleResultMsg sr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaofei_bank_collection);
		context=this;
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		topBartitle=(TextView)findViewById(R.id.topBartitle);
		topback=(LinearLayout)findViewById(R.id.topback);
		lin_content=(LinearLayout)findViewById(R.id.lin_content);
		tv_collection_prompt=(MTextView)findViewById(R.id.tv_collection_prompt);
		btn_confirm_return=(Button)findViewById(R.id.btn_confirm_return);
		
	}

	@Override
	protected void initView() {
		loadingDialog=new DialogView(context);
		topBartitle.setText(getString(R.string.jiaofei_confirm_bank_collection));
		// The extras must be present and hold a serialized OrderEntity under "oe_key"; the query
		// starts at once with its resultMsg.orderNo.
		ordere=(OrderEntity) getIntent().getExtras().getSerializable("oe_key");
		getCollection(ordere.resultMsg.orderNo);
		topback.setOnClickListener(this);
		btn_confirm_return.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_return:
			getBack();
			break;
		case R.id.topback:
			getBack();
			break;
		}
	}
	
	private void getCollection(String orderNo){
		// The order number is appended as-is, so an order "A1" yields
		// ...queryResult?orderNo=A1&channelcode=ANDROID.
		String url="https://www.tvservice.example/pay/queryResult?orderNo="+orderNo+"&channelcode="+"ANDROID";
		HttpUtils http = new HttpUtils();
		//设置cookie
		http.configCookieStore(CookieUtil.getCookie(BankCollectionActivity.this));
		http.send(
				HttpRequest.HttpMethod.GET, 
				url, 
				null, 
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						loadingDialog.show();
					}

					@Override
					public void onLoading(long total, long current, 	boolean isUploading) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							System.out.println("直联扣款返回的数据==="+responseInfo.result);
							DataObjectParser dp=new DataObjectParser();
							sr=(SingleResultMsg) dp.parse(responseInfo.result, SingleResultMsg.class);
							tv_collection_prompt.setMText(sr.resultMsg.message);
							tv_collection_prompt.setTextColor(getResources().getColor(R.color.text_color));
							// The content area stays hidden until a reply is parsed and shown, so
							// on any failure the user sees only a toast.
							lin_content.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that cannot be parsed or displayed leaves the content hidden
							// and reports the failure with a toast.
							CustomToastUtils.showDefault(context, "获取数据失败");
						}
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,getString(R.string.loading_chaoshi));
					}
				}
		);
		}
	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getBack();
			// Returning true consumes the back key, so getBack's unwinding replaces the default
			// finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void getBack(){
		// Only a parsed reply whose returnCore is "0000" counts as paid and sets the shared
		// REFRESHMARK flag to 1; any other result, or no reply, just closes this screen.
		if(sr!=null && sr.resultMsg.returnCore.equals("0000")){
			Constants.REFRESHMARK=1;
			// payCostType picks the two earlier activities closed with this one: 0 closes
			// Jiaofei_QueRen_Activity and JiaofeiInputActivity, 1 closes PrepaidPayConfirmActivity
			// and JiaofeiPrepaidOwedowntimeActivity, 5 closes the package payment activity and
			// CommSheBeiActivity. Any other value matches no case, so this screen stays open.
			switch (AppManager.payCostType) {
			case 0:// 月使用费
				finish();
				AppManager.getInstance().killActivity(Jiaofei_QueRen_Activity.class);//关闭费用确认页面
				AppManager.getInstance().killActivity(JiaofeiInputActivity.class);
				break;
			case 1://预交款
				finish();
				AppManager.getInstance().killActivity(PrepaidPayConfirmActivity.class);
				AppManager.getInstance().killActivity(JiaofeiPrepaidOwedowntimeActivity.class);
				break;
			case 5:// 数字套餐
				finish();
				AppManager.getInstance().killActivity(Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity.class);//关闭缴费页面
				AppManager.getInstance().killActivity(CommSheBeiActivity.class);
				break;
			}
		}else{
			finish();
		}
	}
}
