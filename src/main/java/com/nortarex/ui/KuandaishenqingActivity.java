/*
 * Shows the broadband products for the FLOW value from the intent, or skips the list when a PCode
 * extra names one product directly. Tapping a row stores that row's productcode and productname,
 * then fetches the product's details. Both requests post an EcbBean JSON as "jsonParam" with the
 * stored cookies and show the loading dialog while they run. A parsed product entity is passed,
 * with PCode and productname, to Kuandaishenqing_taocan_Activity.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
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
import com.nortarex.adapter.KuandaishenqingAdapter;
import com.nortarex.entity.QueryProductByProductcodeEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.QueryProductByProductcodeParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuandaishenqingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	ListView lv;
	LinearLayout ll_nodata;
	KuandaishenqingAdapter myadapter;
	private Context context;
	private TextView kuandai;
	/**
	 * Filled from the productinfos array; the adapter and onItemClick index the same list, so row
	 * positions match.
	 */
	List<JSONObject> datalist = new ArrayList<JSONObject>();
	private DialogView loadingDialog;
	/**
	 * Set from the tapped row, or from the fetched product when flow is null, then forwarded to
	 * the next screen.
	 */
	private String productname;
	private String flow;
	private String PCode;
	TextView topBartitle;
	LinearLayout topback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuandaishenqing);
		context = this;
		Bundle getbundle = getIntent().getExtras();
		// Assumes extras are present; FLOW may be absent, and a null flow later selects the
		// home-ad path.
		flow = getbundle.getString("FLOW");
		PCode = getbundle.getString("PCode");// 首页广告指明的套餐
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		lv = (ListView) findViewById(R.id.lv);
		kuandai = (TextView) findViewById(R.id.kuandai);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
	}

	@Override
	protected void initView() {
		loadingDialog = new DialogView(context);
		kuandai.setText(flow+"宽带");
		topBartitle.setText("宽带申请");
		lv.setOnItemClickListener(this);
		topback.setOnClickListener(this);
		// 获取宽带产品列表；首页广告指明套餐时直接载入该套餐
		if (PCode == null) {
			getListData();
		} else {
			getProductData();
		}
	}

	private void getListData() {
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryKdProduct");
		ecbBean.setSingle("FLOW", flow);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-portal.example/ecb", params,
				new RequestCallBack<String>() {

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
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							// Any code other than "0000" leaves the list empty without showing the
							// no-data view.
							if (jsonObj
									.getJSONObject("resultMsg").get("returnCore")
									.equals("0000")) {
								JSONArray listJson = jsonObj.getJSONArray("productinfos");
								for (int i = 0; i < listJson.length(); i++) {
									datalist.add(listJson.getJSONObject(i));
								}
								myadapter = new KuandaishenqingAdapter(
										context, datalist);
								lv.setAdapter(myadapter);
								// An empty array still installs the adapter, and the no-data
								// layout is made visible on top of it.
								if (listJson.length() == 0) {
									ll_nodata.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,
								getString(R.string.loading_chaoshi));
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes explicitly and still passes the key to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// A row missing either key throws a JSONException, which is caught, so no request is
			// made.
			PCode = datalist.get(position).getString("productcode");
			productname=datalist.get(position).getString("productname");
			getProductData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		}

	}

	private void getProductData() {
		RequestParams params = new RequestParams();
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryProductByProductcode");
		ecbBean.setSingle("PRODUCTCODE", PCode);
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-portal.example/ecb", params,
				new RequestCallBack<String>() {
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
						System.out.println("获取宽带套餐详细信息==="+
						 responseInfo.result);
						QueryProductByProductcodeParser  qProductcode=new QueryProductByProductcodeParser();
						try {
							QueryProductByProductcodeEntity qProductcodeEntity=(QueryProductByProductcodeEntity) qProductcode.parse(responseInfo.result, QueryProductByProductcodeEntity.class);
							// finish() only schedules the close, so the jump below still runs from
							// this context.
							if (flow == null) {// 来自首页广告：套餐名取自套餐本身，本页不留在套餐页之后
								productname = qProductcodeEntity.product.productname;
								finish();
							}
							// Passes the parsed entity as "qp" along with PCode and productname;
							// with a null flow, productname comes from the entity itself.
							JumpUiUtils.jumpFromTo(context,
									Kuandaishenqing_taocan_Activity.class, "qp",
									qProductcodeEntity,"PCode",PCode,"productname1",productname);
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,
								getString(R.string.loading_chaoshi));
					}
				});
	}
}
