/*
 * Runs a fault-report form for one subscriber device. It reads an IcCidQueryEntity from the
 * launching intent, fills the fault-detail spinner from an embedded JSON catalogue chosen by
 * business type and product name, and asks the server for the fault-type list. On confirm, the
 * name and phone are checked, then the form fields plus customer data from the application's user
 * JSON are posted as a "malfunction" request, and the server's return code picks the dialog shown.
 * The fields icqe, malfunctiontype and error_type link these steps: icqe must be loaded before
 * either list is built, and error_type follows the detail spinner's selection.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.BaseApplication;
import com.nortarex.entity.IcCidQueryEntity;
import com.nortarex.entity.MalfunctionEntity;
import com.nortarex.entity.MalfunctionList;
import com.nortarex.entity.Malfunctiontype;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.MalfunctionParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and spinner selections; both listeners are registered in initView.
 */
public class ReportApplyActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemSelectedListener{

	private Context context;
	private DialogView loadingDialog;
	private TextView deviceno_tv,trouble_man_et,link_phone_et,content_et;
	private Button confirm_btn;
	private Spinner trouble_type_sp,trouble_type_error;
	private TextView  topBartitle;
	private LinearLayout topback;
	private List<String> typeList;
	private ArrayAdapter<String> typeAdapter,malfunctionAdapter;
	/**
	 * Device and subscriber record passed in under the "icqe_key" extra; its businesstypecode,
	 * productname, subscriberid and displayDeviceNo drive the list choice and the request fields.
	 */
	private IcCidQueryEntity icqe;
	/**
	 * Faultmark of the selected detail entry, sent as SUBWORKFORMTYPE.
	 */
	private String error_type;
	private BaseApplication mApplication;
	/**
	 * Entries of the chosen catalogue group, in the same order as malfunction, so a spinner
	 * position maps directly to its faultmark.
	 */
	private List<Malfunctiontype> malfunctiontype;
	private MalfunctionEntity me;
	/**
	 * Display names (faulttype) shown by the detail spinner; an empty array if parsing fails.
	 */
	private String[] malfunction;
	
	
	
	/**
	 * Local fault catalogue with three groups in a fixed order: groups 0 and 1 both carry code
	 * "00" and group 2 carries "01", so getInitFault picks a group by position rather than by its
	 * code.
	 */
	String str_jsons="{"
			+ "\"malfunction\": ["
			//分业务类型
			+ "{"
			//标清
			+ "\"businesstypecode\": \"00\","//业务类型
			+ "\"malfunctiontype\": ["
			//故障类型
			+ " { \"faultmark\": \"D001\", \"faulttype\": \"无信号\"},"
			+ "{\"faultmark\": \"D003\",\"faulttype\": \"图像不好\"},"
			+ " { \"faultmark\": \"D004\", \"faulttype\": \"部分台收看不到\"},"
			+ "{ \"faultmark\": \"D005\",\"faulttype\": \"信号常中断\"},"
			+ "{\"faultmark\": \"D006\",\"faulttype\": \"伴音不好\" },"
			+ " {\"faultmark\": \"D008\",\"faulttype\": \"其他故障\" },"
			+ "{ \"faultmark\": \"D040\",\"faulttype\": \"机顶盒故障\"},"
			+ "{\"faultmark\": \"D041\",\"faulttype\": \"遥控器故障\"},"
			+ "{ \"faultmark\": \"D046\",\"faulttype\": \"网页超时\"},"
			+ "{ \"faultmark\": \"D047\", \"faulttype\": \"系统繁忙\"},"
			+ "{ \"faultmark\": \"D054\",\"faulttype\": \"进入退出慢\"},"
			+ "{ \"faultmark\": \"D057\",\"faulttype\": \"未授权\"},"
			+ "{\"faultmark\": \"D058\",\"faulttype\": \"插入智能卡\" }"
			+ "]"
			+ "},"
			//高清
			+ "{"
			+ "\"businesstypecode\": \"00\","//业务类型
			+ "\"malfunctiontype\": ["

			//故障类型
			+ "{\"faultmark\": \"D032\",\"faulttype\": \"无信号\"},"
			+ "{      \"faultmark\": \"D034\",     \"faulttype\": \"图像不好\" },"
			+ "  {  \"faultmark\": \"D035\", \"faulttype\": \"部分台收看不到\" },"
			+ "{   \"faultmark\": \"D036\", \"faulttype\": \"信号常终端\" },"
			+ "  {    \"faultmark\": \"D037\",     \"faulttype\": \"伴音不好\"  },"
			+ "  {    \"faultmark\": \"D039\",  \"faulttype\": \"其他故障\"  },"
			+ "  { \"faultmark\": \"D009\", \"faulttype\": \"机顶盒故障\" },"
			+ "{   \"faultmark\": \"D010\",    \"faulttype\": \"遥控器故障\"},"
			+ "{  \"faultmark\": \"D015\",   \"faulttype\": \"网页超时\" },"
			+ "{ \"faultmark\": \"D016\",  \"faulttype\": \"系统繁忙\" },"
			+ "{ \"faultmark\": \"D023\", \"faulttype\": \"进入退出慢\" },"
			+ "{\"faultmark\": \"D026\",\"faulttype\": \"未授权\" },"
			+ "{  \"faultmark\": \"D027\",\"faulttype\": \"插入智能卡\"}"
			+ "]"
			+ " },"
			+ "{"
			//数据上网
			+ "\"businesstypecode\": \"01\","//业务类型
			+ "\"malfunctiontype\": ["

			//故障类型
			+ " { \"faultmark\": \"01\", \"faulttype\": \"不能上网\"},"
			+ "{ \"faultmark\": \"02\", \"faulttype\": \"线路不稳定\"},"
			+ " { \"faultmark\": \"03\", \"faulttype\": \"网速慢\" },"
			+ "{ \"faultmark\": \"04\", \"faulttype\": \"某一时段经常不能上网\"},"
			+ "{\"faultmark\": \"05\",\"faulttype\": \"部分网站不能登录\" },"
			+ "{\"faultmark\": \"06\",\"faulttype\": \"不能收发邮件\"},"
			+ "{\"faultmark\": \"07\", \"faulttype\": \"病毒感染\" },"
			+ " { \"faultmark\": \"08\",\"faulttype\": \"电脑设置问题\"},"
			+ "{\"faultmark\": \"09\",\"faulttype\": \"其他故障\"},"
			+ "{ \"faultmark\": \"10\",\"faulttype\": \"催维护\" },"
			+ " { \"faultmark\": \"11\", \"faulttype\": \"怀疑MAC有误\" },"
			+ "{ \"faultmark\": \"12\",\"faulttype\": \"授权故障\"},"
			+ "{\"faultmark\": \"13\", \"faulttype\": \"疑难故障\" },"
			+ " { \"faultmark\": \"14\", \"faulttype\": \"手机问题(3G)\"}"
			+ "]"
			+ "}"
			+ "]"
			+ "}";
			
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast holds only if the app's application object is a BaseApplication; it supplies
		// the user JSON read at submit time.
		mApplication=(BaseApplication) getApplicationContext();
		setContentView(R.layout.report_apply_activity);
		context=this;
		// Views must be bound before initView, which writes to them and attaches adapters.
		findViewById();
		initView();
		
	}

	@Override
	protected void findViewById() {
		topBartitle=(TextView) findViewById(R.id.topBartitle);
		topback=(LinearLayout) findViewById(R.id.topback);
		deviceno_tv=(TextView) findViewById(R.id.deviceno_tv);
		trouble_man_et=(TextView) findViewById(R.id.trouble_man_et);//报障人姓名
		link_phone_et=(TextView) findViewById(R.id.link_phone_et);//联系人电话
		trouble_type_sp=(Spinner) findViewById(R.id.trouble_type_sp);//故障类型
		content_et=(TextView) findViewById(R.id.content_et);//故障描述
		trouble_type_error=(Spinner) findViewById(R.id.trouble_type_error);//故障详情
		confirm_btn=(Button) findViewById(R.id.confirm_btn);//确定
		
	}

	@Override
	protected void initView() {
		topBartitle.setText("报障申请");
		loadingDialog=new DialogView(context);
		// icqe must be read before getInitFault and the network query, both of which dereference
		// it.
		Bundle bundle=getIntent().getExtras();
		icqe=(IcCidQueryEntity) bundle.getSerializable("icqe_key");
		// Builds malfunction, which the detail adapter below wraps, so it has to run before that
		// adapter is created.
		getInitFault();
		deviceno_tv.setText(icqe.displayDeviceNo);
		
		//故障内容
		malfunctionAdapter= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, malfunction);
		malfunctionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		trouble_type_error.setAdapter(malfunctionAdapter);
		
		//故障类型
		typeList=new ArrayList<String>();
		// Starts empty; getMalfunctionType fills it asynchronously and notifies this adapter.
		typeAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,typeList);  
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		trouble_type_sp.setAdapter(typeAdapter);
		// Only the detail spinner gets the listener; its selection sets error_type.
		trouble_type_error.setOnItemSelectedListener(this);
		confirm_btn.setOnClickListener(this);
		topback.setOnClickListener(this);
		
		// Sent last so the type adapter exists before any response can append to typeList.
		getMalfunctionType();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn://确定
			String trouble_man=trouble_man_et.getText().toString().trim();//报障人
			String link_phone=link_phone_et.getText().toString().trim();//联系电话
			String content=content_et.getText().toString().trim();
			// Short-circuit order means only the first failing check shows its message; for
			// example, an empty name stops before the phone is examined.
			if(fieldCheck(trouble_man, "请输入报障人姓名！")&&fieldCheck(link_phone, "请输入联系人电话！")&&ValidateUtil.linkPhoneCheck(context, link_phone, "输入的电话号码格式不正确,请重新输入！")){
				getExecuteMalfunction(trouble_man,link_phone,content);
			}
			break;
		case R.id.topback:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交
	 * @param trouble_man 
	 * @param link_phone 
	 * @param content 
	 */
	private void getExecuteMalfunction(String trouble_man, String link_phone, String content){
		// Builds a "malfunction" EcbBean from the form, icqe and the application's user JSON,
		// posts it as the jsonParam body field with stored cookies, and reports the outcome in a
		// dialog.
		JSONObject jsonUser = mApplication
		.getJsonUser();
		EcbBean ecbBean=new EcbBean();
		try {
			ecbBean.setBusiCode("malfunction");
			// TROUBLE_TYPE is set only for codes "00" and "01"; any other code leaves it out.
			if(icqe.businesstypecode.equals("00")){//数字设备
				ecbBean.setSingle("TROUBLE_TYPE", "D_GZ");
			}else if (icqe.businesstypecode.equals("01")) {
				ecbBean.setSingle("TROUBLE_TYPE", "N_GZ");
			}
			ecbBean.setSingle("BUSITYPE", icqe.businesstypecode);//业务编号
			ecbBean.setSingle("SUBSCRIBERID", icqe.subscriberid);//用户编号
			ecbBean.setSingle("CUSTOMERID", jsonUser.getString("customerid"));//客户编码
			ecbBean.setSingle("CUSTOMER_NAME", jsonUser.getString("customername"));//客户名称
			ecbBean.setSingle("TROUBLET_MAN", trouble_man);//报障人姓名
			ecbBean.setSingle("SUBWORKFORMTYPE", error_type);//故障类型编码
			ecbBean.setSingle("LINK_PHONE", link_phone);//联系电话
			ecbBean.setSingle("CONTENT", content);//故障描述
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonParam",ecbBean.toString());
		System.out.println(ecbBean.toString());
		HttpUtils http = new HttpUtils();
		// The cookie store from CookieUtil is attached so the request carries the stored cookies.
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.service.example/ecb",
				params,new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Shown here; hidden in onSuccess after parsing or in onFailure.
						loadingDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("调用报障接口返回的数据="+responseInfo.result);
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							JSONObject resultmsg = jsonObj
									.getJSONObject("resultMsg");
							// "0001" and "0008" both mean an open fault ticket already exists, and
							// "0000" means accepted. Any other code shows no dialog; only the
							// loading dialog is hidden.
							if(resultmsg.getString("returnCore").equals("0001")||
									resultmsg.getString("returnCore").equals("0008")){
								SimpleDialog.getDialogs("尊敬的客户：您当前有未处理的故障单，暂不能再提交故障申请。", context, ReportApplyActivity.class);
							}
							else if(resultmsg.getString("returnCore").equals("0000")){
								SimpleDialog.getDialogs("尊敬的客户：本次网上报障提交成功，24小时内工作人员将与您联系。",context,ReportApplyActivity.class);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try so the loading dialog closes even when the body isn't
						// valid JSON.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failures show the timeout text resource.
						loadingDialog.hide();
						CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
					}
				});
	}
	
	
	/**
	 * 报障类型
	 */
	private void getMalfunctionType(){
		// Queries fault types for the subscriber; on a "0000" reply each TYPE_NAME in the "multi"
		// array is appended to typeList in order.
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryMalfunctionType");
		ecbBean.setSingle("SUBSCRIBERID", icqe.subscriberid);			
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonParam", ecbBean.toString());
		System.out.println(ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil
				.getCookie(ReportApplyActivity.this));
		http.send(
				HttpRequest.HttpMethod.POST,
				"https://www.service.example/ecb", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
	
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						try {
							if(responseInfo.result!=null){
								JSONObject jsonObj = new JSONObject(
										responseInfo.result);
								Log.d("jsonObjjsonObj", jsonObj.toString());
								
								// get returns an Object, and equals("0000") is true only when the
								// value is that string, so a numeric returnCore leaves the list
								// empty.
								Object returnCore = jsonObj.getJSONObject("resultMsg").get("returnCore");
								if(returnCore.equals("0000")){
									JSONArray jsonArray = jsonObj.getJSONArray("multi");
									if(jsonArray!=null&&jsonArray.length()>0){
										for(int i=0;i<jsonArray.length();i++){
											// Appends without clearing typeList first.
											typeList.add(jsonArray.getJSONObject(i).getString("TYPE_NAME"));
										}
										typeAdapter.notifyDataSetChanged();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// No loading dialog is shown for this query, so only the toast reports
						// failure.
						CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
					}
				});
	
	}
	
	/**
	 * 验证空值
	 */
	private boolean fieldCheck(String value, String msg){
		// Returns false and shows msg when value is null or empty; callers trim first, so
		// whitespace-only input also fails.
		boolean isCheck=true;
		if(TextUtils.isEmpty(value)){
			CustomToastUtils.showDefault(context, msg);
			isCheck=false;
		}
		return isCheck;
	}
	
	
	/**
	 *解析JSON 
	 * 无信号、图像不好、部分台收看不到、信号常中断、伴音不好、其他故障、机顶盒故障、遥控器故障、网页超时、系统繁忙、
	 * 进入退出慢、未授权、插入智能卡
	 */
	private void getInitFault(){
		MalfunctionParser malparser=new MalfunctionParser();
		
		try {
			// MalfunctionParser maps the whole catalogue string into a MalfunctionEntity.
			me=(MalfunctionEntity) malparser.parse(str_jsons,MalfunctionEntity.class);
			MalfunctionList  malfunction_list=null;
			
			// Group choice: code "00" with "标清" in productname takes group 0, other "00" products
			// take group 1, and "01" takes group 2.
			if(icqe.businesstypecode.equals("00")){
				if(icqe.productname.contains("标清")){
					malfunction_list=me.malfunctionList.get(0);//标清
				}else{
					malfunction_list=me.malfunctionList.get(1);//高清
				}
			}else if(icqe.businesstypecode.equals("01")){
				malfunction_list=me.malfunctionList.get(2);//数据
			}
			// 故障类型
			malfunctiontype = malfunction_list.malfunctiontype;
			// Array indices match malfunctiontype positions; for example, group 2 gives 14 names,
			// with "不能上网" at index 0 and faultmark "01".
			malfunction=new String[malfunctiontype.size()];
			for (int i = 0; i < malfunctiontype.size(); i++) {
				malfunction[i]=malfunctiontype.get(i).faulttype;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// Also reached when businesstypecode is neither "00" nor "01": malfunction_list stays
			// null, its dereference throws, and the spinner gets an empty list.
			malfunction = new String[0];
		}		
	}

	//选中的spinner值  故障详情
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,  long id) {
		// Identity comparison picks which spinner fired; only the detail spinner is wired to this
		// listener.
		if(parent==trouble_type_sp){//故障类型
		}else if (parent==trouble_type_error) {//故障详情
			// The position indexes malfunctiontype because the adapter was built from the
			// same-ordered array; for example, position 1 in group 0 gives "D003".
			error_type=malfunctiontype.get(position).faultmark;
		}
	}

	/**
	 * Leaves error_type at its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
