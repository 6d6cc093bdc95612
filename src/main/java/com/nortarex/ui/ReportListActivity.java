/*
 * Shows the first fault report returned for the subscriber id in the intent extras. initView
 * starts getListData, whose callback keeps the telltroubles array in listJson on a 0000 return
 * code; filterNull then drops entries that are not JSON objects and setText fills the detail
 * fields from the first one left. Every error path hides lin_content and shows ll_nodata, while a
 * network failure only shows a toast.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.StateMonitorUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报障单查看
 * 
 * 
 */
public class ReportListActivity extends BaseActivity {

	private Context context;

	private LinearLayout topback;
	private TextView topBartitle;
	private RelativeLayout rl_content;
    private TextView tv_report_formtypename;
    private MTextView tv_report_content;
    private TextView tv_report_status;
    private TextView tv_report_time;
    private TextView tv_report_phone;
    private TextView tv_report_phenomenon;
	private LinearLayout lin_content;
	private LinearLayout ll_nodata;
    private DialogView loadingDialog;
	/**
	 * Intent extras, read in onCreate before initView because getListData needs its subscriberid.
	 */
	private Bundle bundle;
	/**
	 * Starts empty in initView, is replaced by the server array and then by its filtered copy;
	 * setText reads only index 0.
	 */
	private JSONArray listJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_list);
		context = this;
		bundle = getIntent().getExtras();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		lin_content = (LinearLayout) findViewById(R.id.lin_content);
		tv_report_formtypename = (TextView) findViewById(R.id.tv_report_formtypename);
		tv_report_phenomenon = (TextView) findViewById(R.id.tv_report_phenomenon);
		tv_report_phone = (TextView) findViewById(R.id.tv_report_phone);
		tv_report_time = (TextView) findViewById(R.id.tv_report_time);
		tv_report_content = (MTextView) findViewById(R.id.tv_report_content);
		// Text color is set in code on this MTextView, whose text setText sets through setMText.
		tv_report_content.setTextColor(getResources().getColor(R.color.text_color));
		tv_report_status = (TextView) findViewById(R.id.tv_report_status);
	}

	@Override
	protected void initView() {
		topBartitle.setText("报障查询结果");
        loadingDialog = new DialogView(context);
        topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // Gives listJson a non-null value before any response arrives.
        listJson = new JSONArray();

        getListData();

	}
	
	private void setText() {
		  // rl_content is made visible before reading, so it is shown even when the catch switches
		  // to the no-data view.
		  rl_content.setVisibility(View.VISIBLE);
			try {
				// getJSONObject(0) throws JSONException on an empty array, which the catch turns
				// into the no-data view.
				tv_report_formtypename.setText(listJson.getJSONObject(0).optString("formtypename"));
				// 数字类报障显示具体现象，其它类型显示现象描述
				if (listJson.getJSONObject(0).optString("formtypename").contains("数字")) {
					tv_report_phenomenon.setText(listJson.getJSONObject(0).optString("phenomenon"));
				}else {
					tv_report_phenomenon.setText(listJson.getJSONObject(0).optString("phenomenondesc"));
				}
				tv_report_phone.setText(listJson.getJSONObject(0).optString("mobile"));
				tv_report_time.setText(listJson.getJSONObject(0).optString("sendtime"));
				tv_report_content.setMText(listJson.getJSONObject(0).optString("content"));
				tv_report_status.setText(StateMonitorUtil.getTroubleTicketStatus(listJson.getJSONObject(0).optString("status")));
			} catch (JSONException e) {
				e.printStackTrace();
				lin_content.setVisibility(View.GONE);
				ll_nodata.setVisibility(View.VISIBLE);
			}
		
			
		}

	/**
	 * 报障单查看列表
	 */
	private void getListData() {
        EcbBean ecbBean = new EcbBean();
        ecbBean.setBusiCode("queryMalfunction");// 报障查询
        // Subscriber id comes from the extras, not from an entity object as on the cancel screen.
        ecbBean.setSingle("SUBSCRIBERID", bundle.getString("subscriberid"));// 用户iD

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
                    	System.out.println(responseInfo.result);
                        try {
                            JSONObject jsonObj = new JSONObject(responseInfo.result);
                            JSONObject resultMsgJson = jsonObj.getJSONObject("resultMsg");
                            // Only a 0000 return code keeps the array; any other code goes
                            // straight to the no-data view.
                            if (resultMsgJson.get("returnCore").equals("0000")) {
                            	// optJSONArray yields null when telltroubles is missing;
                            	// filterNull then replaces it with an empty array.
                            	listJson = jsonObj.optJSONArray("telltroubles");// 报障单数组
                            	filterNull();
							}else{
							   lin_content.setVisibility(View.GONE);
							   ll_nodata.setVisibility(View.VISIBLE);
							}
                        } catch (JSONException e) {
                        	e.printStackTrace();
						   lin_content.setVisibility(View.GONE);
						   ll_nodata.setVisibility(View.VISIBLE);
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

	/**
	 * Copies only entries that are JSON objects; optJSONObject returns null for a JSON null or any
	 * non-object, and each skipped entry switches to the no-data view even if a valid entry
	 * follows, e.g. [null, {...}] keeps one object but shows ll_nodata.
	 */
	private void filterNull() {
		JSONArray tempArr = new JSONArray();
		if (listJson != null && listJson.length() > 0) {
			for (int i = 0; i < listJson.length(); i++) {
				if (listJson.optJSONObject(i) != null	&&!listJson.optJSONObject(i).equals("null")) {
					tempArr.put(listJson.optJSONObject(i));
				} else {
					lin_content.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.VISIBLE);
				}
			}
		}
		// A null or empty result becomes an empty array here, so setText's index 0 throws and
		// shows the no-data view.
		listJson = tempArr;
		setText();
	}
	
}
