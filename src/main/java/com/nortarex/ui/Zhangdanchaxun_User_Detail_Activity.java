/*
 * Reads one terminal's JSON and a month label from the intent, then posts a queryBill request for
 * that single month. On return code "0000" the whole response goes to BillAdapter along with the
 * terminal's business type. An empty list or any other code shows the no-data layout, and a
 * network failure shows a timeout toast. A DialogView stays up from the start of the request until
 * it answers.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.adapter.BillAdapter;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单查询结果：一个终端一个月的账单明细，宽带另有押金和余额明细。
 */
public class Zhangdanchaxun_User_Detail_Activity extends BaseActivity {

	TextView topBartitle;
	LinearLayout topback;
	TextView countdate;
	ListView list_view;
	LinearLayout ll_nodata;//无数据显示的线性布局
	DialogView loadingDialog;
	Context context;

	JSONObject data;
	String date_s, date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhangdanchaxun_user_detail);
		context = this;
		try {
			// The "data" extra is a JSON string that must carry "subscriberid" and
			// "businesstypecode"; both are read later in this screen.
			data = new JSONObject(getIntent().getExtras().getString("data"));
			date_s = getIntent().getExtras().getString("date");
			// Turns a label of the form YYYY年MM月 into YYYYMM, the period format sent as both
			// STARTDATE and ENDDATE.
			date = date_s.replace("年", "").replace("月", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		countdate = (TextView) findViewById(R.id.countdate);
		list_view = (ListView) findViewById(R.id.list_view);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
	}

	@Override
	protected void initView() {
		loadingDialog = new DialogView(context);
		topBartitle.setText("账单查询");
		countdate.setText("账期：" + date_s);
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The request starts right away in initView, so loadingDialog must already exist, which is
		// why it is created at the top of initView.
		getListData();
	}

	private void getListData() {
		RequestParams params = new RequestParams();
		EcbBean ecbBean = new EcbBean();
		try {
			ecbBean.setBusiCode("queryBill");
			ecbBean.setSingle("SUBSCRIBERID", data.getString("subscriberid"));
			ecbBean.setSingle("STARTDATE", date);
			// The same value for start and end asks for exactly one billing month.
			ecbBean.setSingle("ENDDATE", date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The whole request travels as one JSON string in the "jsonParam" query parameter, even
		// though the method is POST.
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		// The stored cookies go with the request so it runs in the logged-in session.
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-portal.example/ecb", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					// A return code other than the string "0000" counts as no data.
					if (jsonObj.getJSONObject("resultMsg").get("returnCore").equals("0000")) {
						// The adapter receives the full response plus the business type code, so
						// it can lay out broadband bills, which carry deposit and balance details,
						// differently from other types.
						BillAdapter adapter = new BillAdapter(context, jsonObj, data.getString("businesstypecode"));
						list_view.setAdapter(adapter);
						if (adapter.getCount() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
						}
					} else {
						ll_nodata.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// hide() comes after the try block, so the dialog also closes when the body is not
				// the expected JSON; in that case neither the list nor the no-data view changes.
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
