/*
 * Shows the logged-in user's devices, stored on the application object, narrowed to those that fit
 * the business named by the "businame" extra, and routes a tapped device to that business's
 * screen. onCreate checks login and device presence, then getListData filters the shared list into
 * listJson, whose order matches list positions. onItemClick fills icqe and substatuscode from the
 * tapped row, and getInterfaceJump picks a dialog, a screen, or a status query. Status queries
 * (getOweData) finish by calling performDusinessJump with the type field, so type must be set
 * before each query starts.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.nortarex.adapter.CommSheBeiListAdapter;
import com.nortarex.application.BaseApplication;
import com.nortarex.config.Constants;
import com.nortarex.entity.IcCidQueryEntity;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.KaijiDialog;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.KCStringUtils;
import com.nortarex.utils.StateMonitorUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字电视公共设备列表
 */
public class CommSheBeiActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	LinearLayout topback;
	private LinearLayout warmming;
	private TextView mTitle;
	private ListView listView;
	/**
	 * Device list currently bound to the ListView, after business filtering; row positions index
	 * into it.
	 */
	private JSONArray listJson;
	private JSONObject jsonObj;
	/**
	 * Parsed from the "data" extra; stays null if that extra is absent or not valid JSON.
	 */
	private JSONObject data;
	private Context context;
	private String businame;
	private BaseApplication mApplication;
	/**
	 * Status code of the tapped device, copied from icqe in onItemClick; every status branch below
	 * reads it.
	 */
	private String substatuscode;
	private CommSheBeiListAdapter listAdapter;
	private DialogView loadingDialog;
	/**
	 * Status-query result from the last getOweData response; passed on to the boot and halt
	 * screens.
	 */
	private QueryStatusByNoEntity qsbn;
	/**
	 * Entity built from the tapped row by getBuildEntity.
	 */
	private IcCidQueryEntity icqe;
	private KaijiDialog dialog;
	/**
	 * Selects the target in performDusinessJump after a status query: 0 boot, 1 scheduled boot, 2
	 * halt, 3 program purchase.
	 */
	private int type;
	Boolean isloading = false;
	/**
	 * Holds only the row last logged in getListData.
	 */
	JSONObject jsobj; 
	private LinearLayout ll_nodata;
	private MTextView ma_textview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast relies on the manifest declaring BaseApplication as the application class.
		mApplication = (BaseApplication) getApplicationContext();
		Bundle bundle=this.getIntent().getExtras();
		businame=bundle.getString("businame");
		try {
			// A failure here is only logged, so later uses of data can meet null.
			data=new JSONObject(bundle.getString("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_comm_shebei);
		context = this;
		// Views must be looked up before initView attaches listeners and before initData fills the
		// list.
		findViewById();
		initView();
		initData();
	}

	public void initData() {
		//判断是否登录
		if (!mApplication.isLogin()) {
			CustomToastUtils.showDefaults(context, "请您先登录！");
			JumpUiUtils.jumpFromTo(context, PersonalActivity.class);
			finish();
		} else {
			// A null or empty device array sends the user to the personal page to add one, and
			// this screen closes.
			if(mApplication.getCurrentSheBei() == null || ((BaseApplication) this.getApplication()).getCurrentSheBei().length() == 0 ){
				CustomToastUtils.showDefault(context, "您目前没有可以操作的设备，请添加设备！");
				JumpUiUtils.jumpFromTo(context, PersonalActivity.class);
				finish();
			}else{
				getListData();
				// The adapter receives the already filtered listJson, so row positions line up
				// with the indexes onItemClick uses.
				listAdapter = new CommSheBeiListAdapter(context, listJson);
				listView.setAdapter(listAdapter);
			}
		}

	}

	@Override
	protected void findViewById() {
		// Views are cast to their layout types, so a layout change to any of these ids must keep
		// the same widget class.
		ma_textview=(MTextView) findViewById(R.id.ma_textview);
		warmming=(LinearLayout) findViewById(R.id.warmming);
		
		ma_textview.setTextColor(getResources().getColor(R.color.text_color));
		mTitle = (TextView) findViewById(R.id.topBartitle);
		listView = (ListView) findViewById(R.id.list_view);
		topback = (LinearLayout) findViewById(R.id.topback);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
	}

	@Override
	protected void initView() {
		loadingDialog = new DialogView(context);
		mTitle.setText("当前设备列表");
		listView.setOnItemClickListener(this);
		topback.setOnClickListener(this);
		
	}

	/**
	 * 得到列表信息值
	 */
	private void getListData() {
			// Reads the application's full device list on every call, so a repeat call filters
			// from scratch instead of filtering an already filtered list again.
			listJson = ((BaseApplication) this.getApplication()).getCurrentSheBei();
			for(int i=0;i<listJson.length();i++){
				try {
					jsobj = listJson.getJSONObject(i);
					Log.d("listjson数据", jsobj.getString("productname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only the listed businesses filter; any other businame shows the whole list. For
			// example, "tingji" with devices whose codes are "00" and "01" keeps only the "00"
			// one.
			if(listJson != null && listJson.length()>0){				
				if(businame.equals("experCardAct")){
					filterNet("尊敬的客户，目前只能办理数字电视体验卡激活业务，感谢您的支持。星河广电90000。");
				}else if(businame.equals("tingji")){
					warmming.setVisibility(View.VISIBLE);
					ma_textview.setMText("尊敬的客户，目前只能办理电视停机业务，感谢您的支持。星河广电90000");
					filterNet("尊敬的客户，目前只能办理数字电视停机业务，感谢您的支持。星河广电90000。");
				}else if(businame.equals("kc_TVProductOrder")){
					filterNet("尊敬的客户，目前只能办理数字电视购买节目业务，感谢您的支持。星河广电90000。");
				}else if(businame.equals("yijishenqing")){
					warmming.setVisibility(View.VISIBLE);
					ma_textview.setMText("尊敬的客户，目前只能办理宽带迁移业务，感谢您的支持。星河广电90000");
					filterTV();
				}
				ll_nodata.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Filtering can empty the list even though it started non-empty; in that case the
				// filter method has already shown its notice and the list is hidden.
				if(listJson.length() == 0){					
					listView.setVisibility(View.GONE);
				}
				
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		// The boot ids come from KaijiDialog, which receives this activity as its listener. Codes
		// "00" and "ECB02" count as a normal state and only show a notice; "ECB01" shows the
		// advance-downtime notice; "04", "02", "ECB03" and "07" start a status query with type 0.
		case R.id.kaiji_tv:	//开机
			type=0;
			if(!substatuscode.equals("00") && !substatuscode.equals("ECB02")){
				if(substatuscode.equals("ECB01")){
					getDialog(KCStringUtils.getTextString(context, R.string.boot_advancesdowntime,getString(R.string.terminal)));
				}else if(substatuscode.equals("04") || substatuscode.equals("02") || substatuscode.equals("ECB03") || substatuscode.equals("07")){
					getOweData(icqe.deviceno,0);
				}
			}else {
				getDialog(KCStringUtils.getTextString(context, R.string.boot_normal_states,icqe.substatus));
			}
			// The selection dialog closes in every branch, including after a query has started.
			dialog.dismiss();
				break;
		case R.id.yuyue_kaiji_tv:	//预约开机
			type=1;
			// Same as boot, except arrears code "04" is refused with a notice here instead of
			// being queried.
			if(!substatuscode.equals("00") && !substatuscode.equals("ECB02")){
				if(substatuscode.equals("ECB01")){
					getDialog(KCStringUtils.getTextString(context, R.string.boot_advancesdowntime,getString(R.string.terminal)));
				}
				else if(substatuscode.equals("04") ){
					getDialog(KCStringUtils.getTextString(context, R.string.boot_yes_owe));
				}else if(substatuscode.equals("02") || substatuscode.equals("ECB03") || substatuscode.equals("07")){
					// A fresh loading dialog replaces the one made in initView before this query.
					loadingDialog = new DialogView(context);
					getOweData(icqe.deviceno,0);
				}
			}else {
				getDialog(KCStringUtils.getTextString(context, R.string.boot_normal_states,icqe.substatus));
			}
			dialog.dismiss();
			break;
		case R.id.cancel_tv:  // 机顶盒开机对话框的，取消button
			dialog.dismiss();
		break;
		case R.id.jiaofei_item_ll: // 缴费列表
			try {
				// The row's tag is read as its position in listJson; a tag that is not an Integer
				// ends in the catch below.
				jsonObj = listJson.getJSONObject((Integer) v.getTag());
				Bundle bundle = new Bundle();
				bundle.putString("deviceno", jsonObj.getString("deviceno"));
				bundle.putString("installaddress", jsonObj.getString("installaddress"));
				bundle.putString("subscriberid", jsonObj.getString("subscriberid"));
				bundle.putString("substatus", jsonObj.getString("substatus"));
				bundle.putString("data", jsonObj.toString());
				Intent intent = null;
				if(businame.equals("experCardAct")){//体验卡激活
					intent = new Intent(this, ExperCardActActivity.class);
					bundle.putString("flag", "0");
				}else if(businame.equals("tingji")){//停机
					intent = new Intent(this, TingJiActivity.class);
				}else if(businame.equals("reportList")){//报障列表
					intent = new Intent(this, ReportListActivity.class);
				}else if(businame.equals("reportApply")){//报障 
					intent = new Intent(this, ReportApplyActivity.class);
				}else if(businame.equals("zhangdanchaxun")){//账单查询
					intent = new Intent(this, Zhangdanchaxun_User_Activity.class);
				}else if(businame.equals("reportCancel")){//取消报障
					intent = new Intent(this, ReportCancelActivity.class);
				}else if(businame.equals("yijishenqing")){		//宽带迁移申请
					intent = new Intent(this ,YijiActivity.class);
				}else if(businame.equals("fycx")){//费用查询
					intent = new Intent(this, Chaxun_Feiyongchaxun_Activity.class);
				}else if(businame.equals("ywblcx")){//业务办理查询
					intent = new Intent(this, Chaxun_Yewubanlichaxun_Activity.class);
				}else if(businame.equals("ydgcx")){//定单
					intent = new Intent(this, OrderedBusiListActivity.class);
				}else if(businame.equals("kc_openmachine")){ //数字电视开机			
					// The boolean tells KaijiDialog whether the device's business type is the
					// broadband one.
					dialog = new KaijiDialog(this, R.style.MyDialog, this, "宽带".equals(jsonObj.getString("businesstype")));
					dialog.show();	
					return;
				}else if(businame.equals("kc_TVProductOrder")){//节目购买
					intent = new Intent(this, Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity.class);
					intent.putExtra("userdata", jsonObj.toString());
					intent.putExtra("data2", data.toString());
				}
				// A businame with no branch leaves intent null; the exception is caught and no
				// screen opens.
				intent.putExtras(bundle);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}
	 //过滤     宽带
	private void filterNet(String msg) {
		// Keeps only entries whose businesstypecode is "00" and replaces listJson with them; the
		// given message is shown when nothing remains.
		JSONArray filtered = new JSONArray();
		try {
			for (int i = 0; i < listJson.length(); i++) {
				JSONObject jsonObject = listJson.getJSONObject(i);
				if (jsonObject.getString("businesstypecode").equals("00")) {
					filtered.put(jsonObject);
				}
			}
			System.out.println("打印监测数据集合===="+filtered);
			listJson = filtered;
			if (listJson.length() == 0) {
				SimpleDialog.getDialogs(msg, context,CommSheBeiActivity.this);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//过滤电视业务

		private void filterTV() {
			// The reverse of filterNet: keeps entries whose businesstypecode is not "00", and
			// shows the migration notice when none remain.
			JSONArray filtered = new JSONArray();
			try {
				for (int i = 0; i < listJson.length(); i++) {
					JSONObject jsonObject = listJson.getJSONObject(i);
					if (!jsonObject.getString("businesstypecode").equals("00")) {
						filtered.put(jsonObject);
					}
				}
				listJson = filtered;
				if (listJson.length() == 0) {
					SimpleDialog.getDialogs("尊敬的客户，目前只能办理宽带迁移业务，感谢您的支持。星河广电90000。", context,CommSheBeiActivity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Builds the dialog for id 0 (load failure). Both buttons call removeDialog(0), so the
		// next request builds it again. Retry calls getListData again.
		Dialog dialog;
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(getResources().getDrawable(R.drawable.failure));
			builder.setMessage("获取数据失败");
			builder.setTitle("提示");
			builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(0);
					getListData();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(0);
				}
			});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and returns false without passing the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Order matters: icqe must be built from the row before substatuscode is copied from it,
		// and both before routing reads them.
		getBuildEntity(position);
		substatuscode=icqe.substatuscode;
		getInterfaceJump(position);
	}
	
	private void getOweData(String deviceno,final int flag){
		// Sends a queryStatusByNo request for one device. flag 1 runs the program-purchase check
		// against the returned SUMFEE; flag 0 runs the generic result validation. Either check,
		// when it passes, continues with performDusinessJump(type).
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryStatusByNo");
		ecbBean.setSingle("DEVICENO", deviceno);
		//获取请求参数
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		//发送请求数据
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.provider.example/ecb", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The loading dialog shows when the request starts and hides after success
				// handling or failure.
				loadingDialog.show();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("开机欠费金额打印="+responseInfo.result);
				try {
					DataObjectParser parser = new DataObjectParser();
					// Parse or lookup errors are caught below, so no jump happens and the loading
					// dialog still hides.
					qsbn=(QueryStatusByNoEntity)parser.parse(responseInfo.result, QueryStatusByNoEntity.class);
					if(flag==1){
						// The product type code comes from the "data" extra, not from the tapped
						// row.
						boolean falg=StateMonitorUtil.getBuffetOrder(icqe.substatuscode,icqe.substatus, data.getString("producttypecode"), icqe.productname, qsbn.SUMFEE, icqe.displayDeviceNo,context);
						if(falg){
							performDusinessJump(type);
						}
					}else{
						if (StateMonitorUtil.getErrorValidation(context, qsbn.resultMsg.returnCore, qsbn.resultMsg.message)) {							
							performDusinessJump(type);
						}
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
	
	private void performDusinessJump(int businessType){
		// Dispatches on the type value set by the caller before the status query started; any
		// other value does nothing.
		switch (businessType) {
		case 0:		//开机
			getYesOweBootJump();
			break;
		case 1:		//预约开机
			getYesOweMakeJump();
			break;
		case 2:		//停机
			getHaltJump();
			break;
		case 3:			//节目购买
			getProductOrderJump();
			break;
		default:
			break;
		}
	}
	
	private void getDialog(String string) {
		// Informational dialog that cannot be cancelled; its only button just closes it.
		Dialog dialog = new AlertDialog.Builder(context).setMessage(string)
				.setCancelable(false).setTitle("提示")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						}).create();
		dialog.show();
	}
	
	private void getInterfaceJump(int i){
		try {
			// Bundle fields are read from the tapped row. A missing key throws JSONException
			// before any jump, so nothing opens.
			jsonObj = listJson.getJSONObject(i);
			Bundle bundle = new Bundle();
			bundle.putString("deviceno", jsonObj.getString("deviceno"));
			bundle.putString("installaddress", jsonObj.getString("installaddress"));
			bundle.putString("subscriberid", jsonObj.getString("subscriberid"));
			bundle.putString("substatus", jsonObj.getString("substatus"));
			bundle.putString("data", jsonObj.toString());
			Intent intent = null;
			if(businame.equals("experCardAct")){//体验卡激活
				getExperCardJump();
				return;
			}else if(businame.equals("tingji")){//停机
				getHaltManageJump();
				return;
			}else if(businame.equals("reportList")){//报障列表
				intent = new Intent(this, ReportListActivity.class);
			}else if(businame.equals("reportApply")){//报障 
				getReportFaultJump();
				return;
			}else if(businame.equals("zhangdanchaxun")){//账单查询
				intent = new Intent(this, Zhangdanchaxun_User_Activity.class);
			}else if(businame.equals("reportCancel")){//取消报障
				getReportCancelJump();
				return;
			}else if(businame.equals("yijishenqing")){		//宽带迁移申请
					// Migration is refused for codes "02", "04" and "07" (stopped, arrears,
					// suspended); any other code opens the migration screen.
					if (substatuscode.equals("02")) {
						getDialog("尊敬的客户:您的宽带终端当前处于已停状态,请先办理开机后再申请移机业务。");
						return;
					} else if (substatuscode.equals("04")) {
						getDialog("尊敬的客户:您的宽带终端当前处于欠费停机状态,请先办理开机后再申请移机业务。");
						return;
					} else if (substatuscode.equals("07")) {
						getDialog("尊敬的客户:您的宽带终端当前处于暂停状态,请先办理开机后再申请移机业务。");
						return;
					} else {
						intent = new Intent(this, YijiActivity.class);
					}
			}else if(businame.equals("fycx")){//费用查询
				// Devices whose businesstypecode is not "00" go straight to the fee detail screen
				// with type "5"; "00" devices use the general fee query screen.
				if(!jsonObj.getString("businesstypecode").equals("00")){
					intent = new Intent(this, Feiyongchaxun_User_Detail_Activity.class);
					intent.putExtra("data", jsonObj.toString());
					intent.putExtra("type", "5");
					startActivity(intent);
					return;
				}

				intent = new Intent(this, Chaxun_Feiyongchaxun_Activity.class);
			}else if(businame.equals("ywblcx")){//业务办理查询
				intent = new Intent(this, Chaxun_Yewubanlichaxun_Activity.class);
			}else if(businame.equals("ydgcx")){//定单
				intent = new Intent(this, OrderedBusiListActivity.class);
			}else if(businame.equals("kc_openmachine")){ //数字电视开机			
				dialog = new KaijiDialog(this, R.style.MyDialog, this, "宽带".equals(jsonObj.getString("businesstype")));
				dialog.setCancelable(false);
				dialog.show();	
				return;
			}else if(businame.equals("kc_TVProductOrder")){//节目购买
				// Purchase first queries the device status with flag 1; the jump happens only if
				// the purchase check in the response handler passes.
				type=3;
				getOweData(icqe.deviceno,1);
				return;
			}
			// Reached only by branches that built an intent; an unmatched businame leaves it null.
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getBuildEntity(int i){
		try {
			JSONObject jsonObj = listJson.getJSONObject(i);
			// org.json getString throws on a missing key, so the first absent field stops the copy
			// and the remaining icqe fields stay unset, while icqe already points to the new
			// object.
			icqe=new IcCidQueryEntity();
			icqe.subtypecode=jsonObj.getString("subtypecode");
			icqe.businesstypecode=jsonObj.getString("businesstypecode");
			icqe.sex=jsonObj.getString("sex");
			icqe.paperno=jsonObj.getString("paperno");
			icqe.displayDeviceNo=jsonObj.getString("displayDeviceNo");
			icqe.linkmanemail=jsonObj.getString("linkmanemail");
			icqe.businesstype=jsonObj.getString("businesstype");//业务类型
			icqe.creditcardflag=jsonObj.getString("creditcardflag");
			icqe.substatus=jsonObj.getString("substatus");
			icqe.subscriberid=jsonObj.getString("subscriberid");
			icqe.papertype=jsonObj.getString("papertype");
			icqe.subtype=jsonObj.getString("subtype");
			icqe.substatuscode=jsonObj.getString("substatuscode");
			icqe.installaddress=jsonObj.getString("installaddress");
			icqe.deviceno=jsonObj.getString("deviceno");
			icqe.linkman=jsonObj.getString("linkman");
			icqe.installaddresscode=jsonObj.getString("installaddresscode");
			icqe.linkmanmobilephone=jsonObj.getString("linkmanmobilephone");
			icqe.mastermachine=jsonObj.getString("mastermachine");
			icqe.productname = jsonObj.getString("productname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getHaltManageJump(){
		// Checks run in order: the subtype refusal first, then stopped or arrears codes, then
		// other abnormal codes. Only a code in none of these lists, for example "00", triggers the
		// type 2 status query.
		if(StateMonitorUtil.getSubtype(icqe.subtype)){
			getDialog(getString(R.string.halt_yes_urban_villages));
		}else if(substatuscode.equals("02") || substatuscode.equals("04") || substatuscode.equals("ECB01")){
			getDialog(getString(R.string.halt_state));
		}else if(substatuscode.equals("01") || substatuscode.equals("03") || substatuscode.equals("07") || substatuscode.equals("ECB02") || substatuscode.equals("ECB03")){
			getDialog(KCStringUtils.getTextString(context, R.string.halt_abnormal_state,icqe.substatus));
		}else {
			type=2;
			getOweData(icqe.deviceno,0);
		}
	}
	

	/**
	 * 得到公共设备列表
	 */
	private void getEquipmentListData() {
		// Fetches the customer's current subscriber list by customerid so the stored device
		// details can be refreshed. The response is handled in getRefreshData.
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("querySubscriberByCustomerid");
		try {
			ecbBean.setSingle("CUSTOMERID", mApplication.getJsonUser().getString("customerid"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 获取请求参数
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		System.out.println(ecbBean.toString());
		// 发送请求数据
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.provider.example/ecb", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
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
				CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
			}
		});
	}
	
	public void getRefreshData(String result) {
		// Keeps, in stored-list order, every server record whose deviceno matches a stored device.
		// For example, stored A,B and a response of B,C,A give A,B; C is dropped because it was
		// not stored.
		JSONArray jsonRefresh = new JSONArray();
		try {
			JSONObject jsonResult = new JSONObject(result);
			JSONArray srrayContent = jsonResult.getJSONArray("subscriberinfos");
			listJson = ((BaseApplication) this.getApplication()).getCurrentSheBei();//全部设备，而非本业务过滤后的列表
			for (int i = 0; i < listJson.length(); i++) {
				JSONObject jsonObject = listJson.getJSONObject(i);
				String original_deviceno = jsonObject.getString("deviceno");
				for (int j = 0; j < srrayContent.length(); j++) {
					JSONObject jsonObjects = srrayContent.getJSONObject(j);
					String deviceno = jsonObjects.getString("deviceno");
					if (deviceno.equals(original_deviceno)) {
						jsonRefresh.put(srrayContent.getJSONObject(j));
					}
				}
			}
			//刷新设备信息
			((BaseApplication) this.getApplication()).setCurrentSheBeiEmpty();
			((BaseApplication) this.getApplication()).setCurrentSheBei(jsonRefresh);
			//重新过滤数据
			getListData();
			// Rebinds the adapter to the newly filtered listJson.
			getShowData(listJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// REFRESHMARK is set to 1 by getHaltJump before opening the halt screen. On return the
		// list is blanked, refetched, and the flag reset so later resumes do not refetch.
		if(Constants.REFRESHMARK == 1){
			JSONArray arr = new JSONArray();
			getShowData(arr);
			getEquipmentListData();
			Constants.REFRESHMARK = 0;
		}
	}
	
	/**
	 * Replaces the adapter instead of updating it, so any array, including an empty one, binds
	 * directly.
	 */
	public void getShowData(JSONArray jsonArray) {			
		listAdapter = new CommSheBeiListAdapter(context, jsonArray);
		listView.setAdapter(listAdapter);
	}
		
	/**
	 * 异常，欠费，暂停状态提示
	 */
	private boolean haltHint(String statuscode) {
		// Codes "02", "04", "ECB01" and "ECB02" block the fault report with a notice and return
		// false; any other code returns true.
		boolean canJump=true;
		if (statuscode.equals("02") || statuscode.equals("04") 
				|| statuscode.equals("ECB01") || statuscode.equals("ECB02")) {
			SimpleDialog.getDialogs(KCStringUtils.getTextString(context, R.string.report_apply_massge,icqe.substatus), context,ReportApplyActivity.class);
			canJump=false;
		}
		return canJump;
	}
	
	private void getReportFaultJump(){
		if(haltHint(substatuscode)){
			JumpUiUtils.jumpFromTo(context, ReportApplyActivity.class,"icqe_key",icqe);								
		}
	}
	
	private void getReportCancelJump(){
		JumpUiUtils.jumpFromTo(context, ReportCancelActivity.class,"icqe_key",icqe);
	}
	private void getHaltJump() {
		// Marks the list for refresh, since halting changes the device status shown here.
		Constants.REFRESHMARK = 1;
		JumpUiUtils.jumpFromTo(context, TingJiActivity.class,"icqe_key",icqe,"qsbn_key",qsbn);
	}
	
	private void getYesOweBootJump(){
		JumpUiUtils.jumpFromTo(context, KaiJiNormalActivity.class,"qsbn_key",qsbn);
	}
	
	private void getYesOweMakeJump(){
		JumpUiUtils.jumpFromTo(context, KaiJiYuYueActivity.class,"qsbn_key",qsbn);
	}
	
	private void getProductOrderJump(){
		// Relies on jsonObj still holding the row set in getInterfaceJump when the purchase flow
		// started.
		JumpUiUtils.jumpFromTo(context, Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity.class,"userdata",jsonObj.toString(),"data2",data.toString());
	}
	
	private void getExperCardJump() {
		// The jump happens only when StateMonitorUtil accepts the device status.
		if (StateMonitorUtil.getStatus(icqe.substatuscode,icqe.substatus, context)) {
			JumpUiUtils.jumpFromTo(context, ExperCardActActivity.class,"icqe_key",icqe);
		}
	}
}
