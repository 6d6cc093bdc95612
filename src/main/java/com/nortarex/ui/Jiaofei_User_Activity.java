/*
 * Lists the devices held in the application object, lets the user pick one, asks the server for
 * that device's status and opens a pay, prepaid-offer or recharge-card screen. The style_type
 * extra decides the tap route: 0 opens a MyDialog chooser whose buttons set jump_logo, and 1 uses
 * the jump_logo extra directly. The tapped entry is kept in ued and the status reply in qsbn, so
 * getData(String) must run after ued is set. When jump_logo is 1, a second request fetches prepaid
 * rules and sends both results on. On resume with Constants.REFRESHMARK at 1, the list is fetched
 * again, filtered to the device numbers already held, stored back and shown.
 */
package com.nortarex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.adapter.JiaofeiUserTerminalListAdapter;
import com.nortarex.application.AllVariables;
import com.nortarex.application.AppManager;
import com.nortarex.application.BaseApplication;
import com.nortarex.config.Constants;
import com.nortarex.entity.DateEntity;
import com.nortarex.entity.PrepayRuleDetailVo;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.entity.QuerySubscriberByCustomerid;
import com.nortarex.entity.UserEquipmentDetailed;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.parser.PrepayRuleDetailVoParser;
import com.nortarex.parser.QuerySubscriberByCustomeridParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MyDialog;
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.KCStringUtils;
import com.nortarex.utils.StateMonitorUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jiaofei_User_Activity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private JiaofeiUserTerminalListAdapter listAdapter;
	private TextView topBartitle;
	private LinearLayout topback;
	private ListView listView;
	/**
	 * style_type 0 means a tap opens the chooser dialog; any other value uses jump_logo (0 pay, 1
	 * prepaid, 2 card), which the dialog buttons also overwrite.
	 */
	private int style_type,jump_logo;
	private Context ctx;
	/**
	 * Device array last read from the application; getRefreshData uses its device numbers as the
	 * filter for the refreshed list.
	 */
	private JSONArray listJson;
	private Dialog dialog;
	/**
	 * Parsed list whose subscriberinfos order must match the adapter rows, because onItemClick
	 * indexes it by list position.
	 */
	private QuerySubscriberByCustomerid qsbc;
	/**
	 * Last status reply, kept so the prepaid-rules callback can pass it on together with the
	 * rules.
	 */
	private QueryStatusByNoEntity qsbn;
	private UserEquipmentDetailed ued;
	private DialogView loadingDialog;
	private BaseApplication mApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplicationContext();
		setContentView(R.layout.activity_jiaofei_user);
		ctx = this;
		findViewById();
		initView();
		// getData can finish this activity at once when the application holds no devices.
		getData();
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode: any RESULT_OK reloads the list, and any
		// other result code, including a cancel, closes this screen.
		switch (resultCode) {
		case RESULT_OK://请求成功，刷新列表数据
			getData();
			break;

		default:
			finish();
			break;
		}
	}
	/**
	 * 得到数据
	 */
	public void getData() {
		// Both a null and a zero-length array send the user to PersonalActivity and finish this
		// screen.
		if(mApplication.getCurrentSheBei()==null){
			CustomToastUtils.showDefault(ctx, "您目前没有可以操作的设备，请添加设备！");
			JumpUiUtils.jumpFromTo(ctx, PersonalActivity.class);
			finish();
		}
		else if(((BaseApplication)getApplication()).getCurrentSheBei().length()==0){
			CustomToastUtils.showDefault(ctx, "您目前没有可以操作的设备，请添加设备！");
			JumpUiUtils.jumpFromTo(ctx, PersonalActivity.class);
			finish();
		}
		else{
			listJson = ((BaseApplication)getApplication()).getCurrentSheBei();
			try {
				// A parse failure is only printed, and the list keeps what it showed before.
				qsbc = (QuerySubscriberByCustomerid) new QuerySubscriberByCustomeridParser()
				.parse(listJson);
				showData(qsbc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将数据显示在页面中
	 */
	public void showData(QuerySubscriberByCustomerid qsbcs) {
		listAdapter = new JiaofeiUserTerminalListAdapter(
				ctx, qsbcs);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Static flag set elsewhere; an empty entity clears the list while the request runs, and
		// resetting the flag to 0 stops later resumes from fetching again.
		if(Constants.REFRESHMARK == 1){//刷新设备列表
			QuerySubscriberByCustomerid qsbcs = new QuerySubscriberByCustomerid();
			showData(qsbcs);
			getEquipmentListData();
			Constants.REFRESHMARK = 0;
		}
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		listView = (ListView) findViewById(R.id.list_view);

	}

	@Override
	protected void initView() {
		loadingDialog = new DialogView(ctx);
		Bundle bundle = getIntent().getExtras();
		// A missing key reads as 0, so a start without it behaves as the chooser-dialog route.
		style_type = bundle.getInt("style_type_key");
		if (style_type != 0) {
			jump_logo = bundle.getInt("jump_logo_key");
		}
		topBartitle.setText(R.string.jiaofei_equipment_selection);
		topback.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		ued = qsbc.subscriberinfos.get(position);
		// 判断是从点击缴费和预存优惠跳入的
		if (style_type == 0) {// 点击缴费
			dialog = new MyDialog(this, R.style.MyDialog,
					ued.businesstypecode, ued.substatuscode, this);
			dialog.show();
		} else if (style_type ==1) {// 预存优惠
			switch (jump_logo) {
			case 0:// 点入缴费
				//判断用户状态是否营业停机
				if(ued.substatuscode.equals("ECB01")){
					SimpleDialog.getDialogs(KCStringUtils.getTextString(ctx, R.string.chongzhika_dianfutingji_msg), ctx);
				}else{
					getData(ued.displayDeviceNo);
				}
				break;
			case 1:// 预存优惠
				// Prepaid is allowed only when smartAndBroadband is true for the business type;
				// the card case below uses the opposite test.
				if (StateMonitorUtil
						.smartAndBroadband(ued.businesstypecode))
					getData(ued.displayDeviceNo);
				else
					CustomToastUtils.showDefault(ctx,
							getString(R.string.jiaofei_no_support_prepaid));
				break;
			case 2:// 充值卡
				if (StateMonitorUtil
						.smartAndBroadband(ued.businesstypecode))
					CustomToastUtils.showDefault(ctx,
							getString(R.string.jiaofei_no_support_card));
				else
					// 判断用户状态
					if (StateMonitorUtil.userCardState(ctx,
							ued.substatuscode, ued.substatus)){
						getData(ued.displayDeviceNo);
					}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			onBackPressed();
			break;
		// Each button sets jump_logo before the request so the success callback routes to the
		// matching screen; AppManager.payCostType holds the same choice for other screens.
		case R.id.pay_tv://点击缴费
			jump_logo = 0;
			AppManager.payCostType = 0;
			// dialog is only created in onItemClick when style_type is 0, which is the only route
			// that shows these buttons.
			dialog.dismiss();
			AllVariables.card_number = ued.displayDeviceNo;
			//判断用户状态是否营业停机
			if(ued.substatuscode.equals("ECB01")){
				SimpleDialog.getDialogs(KCStringUtils.getTextString(ctx, R.string.chongzhika_dianfutingji_msg), ctx);
			}else{
				getData(ued.displayDeviceNo);
			}
			break;
		case R.id.prepaid_pay_tv:// 预存优惠
			jump_logo = 1;
			AppManager.payCostType = 1;
			dialog.dismiss();
			getData(ued.displayDeviceNo);
			break;
		case R.id.rechargeablecard_pay_tv:// 充值卡
			jump_logo = 2;
			AppManager.payCostType = 2;
			dialog.dismiss();
			// 判断用户状态
			if (StateMonitorUtil.userCardState(ctx,
					ued.substatuscode, ued.substatus)){
				getData(ued.displayDeviceNo);
			}
			break;
		case R.id.cancel_tv:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * 根据设备号得到数据
	 * 
	 * @param card
	 */
	public void getData(final String card) {
		// Builds a queryStatusByNo request; TYPE comes from ued, so a device must already be
		// tapped.
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryStatusByNo");
		ecbBean.setSingle("DEVICENO", card);
		ecbBean.setSingle("TYPE", ued.businesstypecode);

		RequestParams params = new RequestParams();
		// The whole EcbBean is sent as one jsonParam value, and the cookie store from CookieUtil
		// goes with each request.
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		// HTTP请求
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.ecb-service.example/ecb",
				params, new RequestCallBack<String>() {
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
							System.out.println("根据卡ID查询余额返回的数据==="
									+ responseInfo.result);
							DataObjectParser parser = new DataObjectParser();
							qsbn = (QueryStatusByNoEntity) parser.parse(
									responseInfo.result,
									QueryStatusByNoEntity.class);
							// Only a reply that passes getErrorValidation is routed on; otherwise
							// the loading dialog is just hidden.
							if (StateMonitorUtil.getErrorValidation(ctx,
									qsbn.resultMsg.returnCore,
									qsbn.resultMsg.message)) {
								if (jump_logo == 2) {// 充值卡跳转
									loadingDialog.hide();
									JumpUiUtils.jumpFromTo(ctx,
											ChongZhiKaActivity.class, "qsbn_key",
											qsbn);
								} else if (jump_logo == 1) {
									// The loading dialog stays visible here, and the prepaid-rules
									// callbacks hide it.
									getPreferentialRules(qsbn.deviceno);
								} else if (jump_logo == 0) {
									loadingDialog.hide();
									JumpUiUtils.jumpFromTo(ctx,
											JiaofeiInputActivity.class,
											"qsbn_key", qsbn);
								}
							} else {
								loadingDialog.hide();
							}
						} catch (Exception e) {
							// If parsing throws, the dialog is hidden here and an error is shown.
							e.printStackTrace();
							loadingDialog.hide();
							CustomToastUtils.showDefault(ctx, "获取数据失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(ctx,
								getString(R.string.loading_chaoshi));
					}
				});
	}

	/**
	 * 预存优惠
	 * 
	 * @param deviceno
	 */
	public void getPreferentialRules(String deviceno) {
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryKdYcBySubid");
		ecbBean.setSingle("DEVICENO", deviceno);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		System.out.println(ecbBean.toString());
		// HTTP请求
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.ecb-service.example/ecb",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							System.out.println("返回的预存优惠套餐规则=="
									+ responseInfo.result);
							// Parsed with DateEntity.class as the target argument, and the result
							// is cast to PrepayRuleDetailVo.
							PrepayRuleDetailVo prdv = (PrepayRuleDetailVo) (new PrepayRuleDetailVoParser())
									.parse(responseInfo.result, DateEntity.class);
							if (StateMonitorUtil.getErrorValidation(ctx,
									prdv.resultMsg.returnCore,
									prdv.resultMsg.message)) {
								// qsbn still holds the status reply from the request that started
								// this one.
								JumpUiUtils.jumpFromTo(ctx,
										JiaofeiPrepaidOwedowntimeActivity.class,
										"qsbn_key", qsbn, "prdv_key", prdv);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after the try block, so the dialog is hidden both when the rules
						// pass and when parsing throws.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(ctx,
								getString(R.string.loading_chaoshi));
					}
				});
	}
	
	/**
	 * 得到原始设备列表
	 */
	private void getEquipmentListData() {
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("querySubscriberByCustomerid");
		// If the stored user JSON has no customerid, the exception is printed and the request goes
		// out without CUSTOMERID.
		try {
			ecbBean.setSingle("CUSTOMERID", mApplication
					.getJsonUser().getString("customerid"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		System.out.println(ecbBean.toString());
		// HTTP请求
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.ecb-service.example/ecb",
				params, new RequestCallBack<String>() {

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
						getRefreshData(responseInfo.result);
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(ctx,
								getString(R.string.loading_chaoshi));
					}
				});
	}
	
	/**
	 * 刷新设备
	 */
	public void getRefreshData(String result){
		// Keeps only fresh entries whose deviceno matches one already held, in the old list's
		// order. Example: old [A, B] and fresh [B, C, A] give [A, B]. C is dropped, and a number
		// repeated in the reply is added once per match.
		JSONArray jsonRefresh = new JSONArray();
		
		try {
			JSONArray srrayContent = new JSONObject(result).getJSONArray("subscriberinfos");
			for (int i = 0; i < listJson.length(); i++) {
				
				 String original_deviceno = listJson.getJSONObject(i).getString("deviceno");
				
				for (int j = 0; j < srrayContent.length(); j++) {
					String deviceno = srrayContent.getJSONObject(j).getString("deviceno");
					if(deviceno.equals(original_deviceno)){
						jsonRefresh.put(srrayContent.getJSONObject(j));
					}
				}
			}
			((BaseApplication)getApplication()).setCurrentSheBeiEmpty();
			((BaseApplication)getApplication()).setCurrentSheBei(jsonRefresh);
			
			// Re-reads the stored array and redraws; if the filter kept nothing, getData sends the
			// user to PersonalActivity.
			getData();
		} catch (JSONException e) {
			e.printStackTrace();
			CustomToastUtils.showDefault(ctx, "获取数据失败");
		}
		
	
	}
	
}
