/*
 * Shows the first fault report found for the subscriber passed in the launching intent and lets
 * the user cancel it. initView reads the IcCidQueryEntity extra, then getListData posts a
 * queryMalfunction request; on a 0000 return code the parsed set is kept in ttsve and setView
 * fills the detail fields from its first entry. The cancel reason and remark controls are filled
 * only for the statuses setView accepts. The confirm button sends supportcancel with ttve, the
 * spinner-derived reson_type and the remark, so a cancel request relies on setView having run
 * after a successful query.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.entity.IcCidQueryEntity;
import com.nortarex.entity.TellTroubleSetVoEntity;
import com.nortarex.entity.TellTroubleVoEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.TellTroubleParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.StateMonitorUtil;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报障取消
 *
 */
public class ReportCancelActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	/**
	 * Set to this activity in onCreate and used for dialogs and toasts inside the HTTP callbacks,
	 * where this refers to the callback object.
	 */
	private Context context;
	private LinearLayout topback;
	private TextView topBartitle;
	private TextView tv_deviceno;
	private TextView reportid_tv;//表单编号、流水号
	private TextView tv_report_type;//表单类型
	private TextView tv_report_content;//表单内容
	private TextView tv_report_time;//建立时间
	private TextView tv_report_disposeresult;//处置结果
    /**
     * Subscriber and device data from the launching intent; supplies the query's subscriber id,
     * the displayed device number and the business type sent on cancel.
     */
    private IcCidQueryEntity icqe;
    
	private Spinner trouble_type_sp;
	private EditText remark_et;
	private Button	confirm_btn;
	/**
	 * Spinner labels whose order fixes the REASON code sent on cancel (the one-based index), so
	 * reordering or inserting entries changes the code sent for an existing label.
	 */
	private String[] cancelReasons = {"客户撤消", "客户暂停", "客户预约派单", "其它", "客户要求变更产品", "资料有误","客户类型错误", "派单错误"};
	/**
	 * One-based spinner position as a string, set only by onItemSelected and sent as REASON; null
	 * until the spinner reports a selection.
	 */
	private String reson_type;
	/**
	 * Hidden in findViewById and shown only by setView, so an empty or failed query leaves the
	 * details hidden.
	 */
	private ScrollView scrollview;

	private DialogView loadingDialog;
	
	/**
	 * First report taken from ttsve in setView; doCancelReport reads its subscriber id and form
	 * id.
	 */
	private TellTroubleVoEntity ttve;
    private LinearLayout lin_cancel;
    private LinearLayout lin_btn;
    /**
     * Parsed query response, assigned only when telltroubles exists and is not a lone null
     * element.
     */
    private TellTroubleSetVoEntity ttsve;
	
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_cancel_list_activity);
        context = this;
		// findViewById must run before initView, because initView and the request callbacks use
		// the views it assigns.
		findViewById();
		initView();
	}

	@Override
    protected void findViewById() {
        topback = (LinearLayout) findViewById(R.id.topback);
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		tv_deviceno = (TextView) findViewById(R.id.tv_deviceno);
		reportid_tv = (TextView) findViewById(R.id.reportid_tv);
		tv_report_type = (TextView) findViewById(R.id.tv_report_type);
		tv_report_content = (TextView) findViewById(R.id.tv_report_content);
		tv_report_time = (TextView) findViewById(R.id.tv_report_time);
		tv_report_disposeresult = (TextView) findViewById(R.id.tv_report_disposeresult);
		trouble_type_sp = (Spinner) findViewById(R.id.trouble_type_sp);
		remark_et = (EditText) findViewById(R.id.remark_et);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		lin_cancel = (LinearLayout) findViewById(R.id.lin_cancel);
		lin_btn = (LinearLayout) findViewById(R.id.lin_btn);
		scrollview.setVisibility(View.GONE);
	}

	@Override
    protected void initView() {
        topBartitle.setText("取消报障");
        loadingDialog = new DialogView(context);
        // Requires the intent to carry an IcCidQueryEntity under icqe_key; getListData reads its
        // subscriberid straight away.
        icqe = (IcCidQueryEntity) getIntent().getExtras().getSerializable("icqe_key");
        
        topback.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        trouble_type_sp.setOnItemSelectedListener(this);

        // The query starts as soon as the screen is built; nothing is shown until its callback
        // calls setView.
        getListData();
    }
    
    
	/**
	 * 查询报障记录
	 */
	private void getListData() {
        EcbBean ecbBean = new EcbBean();
        ecbBean.setBusiCode("queryMalfunction");// 报障查询
        ecbBean.setSingle("SUBSCRIBERID", icqe.subscriberid);// 用户iD

        RequestParams params = new RequestParams();
        // The whole request is one JSON string in the jsonParam query-string parameter, even
        // though the method is POST.
        params.addQueryStringParameter("jsonParam", ecbBean.toString());
        System.out.println(ecbBean.toString());
        HttpUtils http = new HttpUtils();
        // The cookie store from CookieUtil is attached so the server sees the existing session.
        http.configCookieStore(CookieUtil.getCookie(this));
        http.send(HttpRequest.HttpMethod.POST, "https://www.cableportal.example/ecb", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result != null) {
                            System.out.println("报障数据===="+responseInfo.result);
                            try {
                                JSONObject jsonObj = new JSONObject(responseInfo.result);
                                JSONArray telltroubles = jsonObj.optJSONArray("telltroubles");
                                // Checks the serialized array: a single null element prints as
                                // [null] and means no record; if telltroubles is absent,
                                // optJSONArray returns null, toString throws, and the catch below
                                // shows the same dialog.
                                if (telltroubles.toString().equals("[null]")) {
                                    SimpleDialog.getDialogs("尊敬的客户：该终端当前无报障记录。",context,ReportCancelActivity.this);
								}else{
	                                TellTroubleParser tellTroubleParser = new TellTroubleParser();
	                               
                                    ttsve = (TellTroubleSetVoEntity) tellTroubleParser.parse(responseInfo.result, TellTroubleSetVoEntity.class);
                                    // Only a 0000 return code fills the screen; any other code
                                    // just closes the loading dialog and leaves the details
                                    // hidden.
                                    if (ttsve.resultMsg.returnCore.equals("0000")) {
                                        setView();
                                    }
                                
								}
                               
                            } catch (Exception e) {
                            	e.printStackTrace();
                            	// Any parse failure, including a missing resultMsg or an empty
                            	// report list inside setView, ends in the no-record dialog.
                            	SimpleDialog.getDialogs("尊敬的客户：该终端当前无报障记录。",context,ReportCancelActivity.this);
                            }
                        }
                        // Runs after both branches, and a null result skips straight here, so the
                        // loading dialog is always closed on success.
                        loadingDialog.hide();
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.hide();
                        // Network failure shows the loading_chaoshi string as a toast and leaves
                        // the screen hidden.
                        CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi)); 
                    }
                });
    }

    /**
     * Reads only the first element of ttsve.tellTroubleVo, so the list must not be empty; called
     * from onSuccess after a 0000 code.
     */
    public void setView() {
    	
    	ttve = ttsve.tellTroubleVo.get(0);
        tv_deviceno.setText(icqe.displayDeviceNo);
		reportid_tv.setText(ttve.formid);
		tv_report_type.setText(ttve.formtypename);
		tv_report_content.setText(ttve.content);
		tv_report_time.setText(ttve.sendtime);
		tv_report_disposeresult.setText(StateMonitorUtil.getTroubleTicketStatus(ttve.status));
        scrollview.setVisibility(View.VISIBLE);
		  // Only statuses 00, 01 and 02 show the reason and button rows and get a filled spinner;
		  // any other status shows a hint built from its status text and leaves those rows
		  // untouched.
		  if(ttve.status.equals("00")||ttve.status.equals("01")||ttve.status.equals("02")){
			  lin_cancel.setVisibility(View.VISIBLE);
			  lin_btn.setVisibility(View.VISIBLE);
			  // The adapter is set here rather than in initView, so the spinner stays empty unless
			  // a report with an accepted status was loaded.
			  ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cancelReasons);
	          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	          trouble_type_sp.setAdapter(adapter);
		  }else{
			  StateMonitorUtil.abnormalHints(context,  StateMonitorUtil.getTroubleTicketStatus(ttve.status));
		  }
	}

	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		case R.id.confirm_btn:
			// 取消报障
			String remark = remark_et.getText().toString().trim();
			// Normalises any remark ValidateUtil treats as empty to the empty string before
			// sending.
			if(ValidateUtil.isEmpty(remark)){
				remark = "";
			}
			doCancelReport(remark);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Adds one before the string concatenation because + groups left to right: position 0
		// (客户撤消) gives "1", position 7 (派单错误) gives "8".
		reson_type=position+1+"";
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
    
	/**
	 * 取消报障
	 * @param remark 
	 */
	private void doCancelReport(String remark) {
		
        EcbBean ecbBean = new EcbBean();
        ecbBean.setBusiCode("supportcancel");// 取消报障
        // Subscriber id and form id come from ttve, not icqe, so this call needs setView to have
        // assigned ttve.
        ecbBean.setSingle("SUBSCRIBERID", ttve.subscriberid);// 客户id
        ecbBean.setSingle("ID", ttve.formid);// 单号
        ecbBean.setSingle("REMARK", remark);// 取消报障备注
        ecbBean.setSingle("REASON", reson_type);// 取消报障原因
        // The business type still comes from the intent entity, not from the loaded report.
        ecbBean.setSingle("BUSITYPE", icqe.businesstypecode);// 业务类型

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("jsonParam", ecbBean.toString());
        System.out.println(ecbBean.toString());
        HttpUtils http = new HttpUtils();
        http.configCookieStore(CookieUtil.getCookie(this));
        http.send(HttpRequest.HttpMethod.POST, "https://www.cableportal.example/ecb", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    	
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	System.out.println("打印取消报障后返回的状态结果数据==="+responseInfo.result);
                        if (responseInfo.result != null) {
                            try {
                                JSONObject responseJson = new JSONObject(responseInfo.result);
                                JSONObject resultMsgJson = responseJson.getJSONObject("resultMsg");
                                // get returns an Object, so this is true only when returnCore
                                // arrives as the JSON string 0000.
                                if (resultMsgJson.get("returnCore").equals("0000")) {
									SimpleDialog.getDialogs("尊敬的客户：本次取消报障申请成功。", context,ReportCancelActivity.this);
								}else {
									// On a non-zero code the server's message is shown through the
									// overload without the activity argument.
									SimpleDialog.getDialogs(resultMsgJson.getString("message"),context);
								}
                               
							} catch (JSONException e) {
								e.printStackTrace();
								// Reached when the body is not JSON or has no resultMsg object.
								SimpleDialog.getDialogs("获取数据失败", context);
							}
                        }
                        // Closes the loading dialog on every success path, including a null body.
                        loadingDialog.hide();
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.hide();
                        CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi)); 
                    }
                });
    
	}

	
}
