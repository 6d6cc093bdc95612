/*
 * Shows the products a subscriber has ordered, fetched from a remote service and listed one per
 * row. onCreate reads the subscriber record from the "data" extra, wires the views, and then
 * getListData posts a query. The reply's productinfos array replaces listJson, which the adapter
 * reads for both its row count and its row content. Tapping a row opens a detail screen for that
 * product unless the business type code is "01".
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list and the click handler share jsonObj, and each getView call overwrites it; onClick reads
 * the row from the view tag instead.
 */
public class OrderedBusiListActivity extends BaseActivity implements
		View.OnClickListener {

	 private TextView topBartitle;
	private ListView listView;
	private ReportListAdapter listAdapter;
	private JSONArray listJson;
	private Bundle bundle;
	private JSONObject jsonObj;
	Context context;
	
	 private LinearLayout topback;
	 
	  LinearLayout ll_nodata;
	  
	  private TextView card;
	  private LinearLayout rlayout;
	  private JSONObject data;
	  private  String deviceno;
	  private   String  type;
	  
	  /** loading弹出层 */
		DialogView loadingDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordered_busi_list);
		context=this;
		bundle=getIntent().getExtras();
		// If the extra is missing or any key is absent, the exception is swallowed and data,
		// deviceno or type keep the values set so far, possibly null.
		try {
			data=new JSONObject(bundle.getString("data"));
			deviceno=data.getString("displayDeviceNo");
			
			type=data.getString("businesstype");
			
		} catch (Exception e) {

		}
		// Views must be looked up before initView, which sets listeners and the adapter on them.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle=(TextView) findViewById(R.id.topBartitle);
		listView = (ListView) findViewById(R.id.list_view);
		
		
		topback=(LinearLayout) findViewById(R.id.topback);
		ll_nodata=(LinearLayout) findViewById(R.id.ll_nodata);

	}

	@Override
	protected void initView() {
		topBartitle.setText("已订购产品查询");
		
		// 弹出层
		loadingDialog = new DialogView(context);
		topback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// listJson must exist before the adapter is attached, because getCount reads its length on
		// the first layout pass.
		listJson = new JSONArray();
		listAdapter = new ReportListAdapter();
		listView.setAdapter(listAdapter);
		getListData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_ll:
			 try {
			// Rows for business type code "01" do nothing when tapped.
			if (!data.getString("businesstypecode").equals("01")) {
				jsonObj=(JSONObject) v.getTag();
				Intent intent = new Intent(this,Chaxun_Yidinggou_Taocan_detail_Activity.class);
				intent.putExtra("data", jsonObj.toString());
				// The type extra is read again from the original "data" extra, while deviceno and
				// subscriberid come straight from the intent extras rather than from the parsed
				// record.
				intent.putExtra("type", new JSONObject(bundle.getString("data")).getString("businesstypecode"));
				intent.putExtra("deviceno",bundle.getString("deviceno"));
				intent.putExtra("subscriberid",bundle.getString("subscriberid"));
				startActivity(intent);
			}
			 } catch (JSONException e) {
					e.printStackTrace();
				}
			break;
		}
	}

	private void getListData() {
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryProductBySubid");
		// The query sends a single SUBSCRIBERID field; the whole bean is serialized into the
		// jsonParam parameter.
		ecbBean.setSingle("SUBSCRIBERID", bundle.getString("subscriberid"));
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		System.out.println(ecbBean.toString());
		HttpUtils http = new HttpUtils();
		 // 本地COOKIE
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.portal.example/ecb", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						loadingDialog.show();
						// The list stays hidden until a reply arrives; on failure it remains
						// hidden and only a toast is shown.
						listView.setVisibility(View.GONE);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listView.setVisibility(View.VISIBLE);
						if (responseInfo.result != null) {
							try {
								JSONObject jsonObj = new JSONObject(
										responseInfo.result);
								// "0000" in resultMsg.returnCore is the only reply that fills the
								// list; any other code shows the no-data panel.
								if (jsonObj.getJSONObject("resultMsg").get("returnCore").equals("0000")){
									listJson=jsonObj.getJSONArray("productinfos");
									// 过滤空数据
									filterNull();
									
									listAdapter.notifyDataSetChanged();
									if (listAdapter.getCount() == 0) {
										ll_nodata.setVisibility(View.VISIBLE);
									}
								}else {
									ll_nodata.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {

								// A malformed reply is only logged, and the loading dialog is
								// still hidden below because the catch sits inside this method.
								e.printStackTrace();
							}
						}else {
							ll_nodata.setVisibility(View.VISIBLE);
						}
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						
						CustomToastUtils.showDefault(context,getString(R.string.loading_chaoshi));

					}
				});
	}

	
	
	
	/**
	 * Rebuilds listJson so it holds only object entries. An element that is not a JSONObject makes
	 * getJSONObject throw, so the catch logs it and the element is skipped. A null or empty
	 * listJson ends up as an empty array.
	 */
	private void filterNull(){
		JSONArray tempArr=new JSONArray();
		if (listJson!=null&&listJson.length()>0)
		{
			for (int i = 0; i < listJson.length(); i++) {
				try {
					if (listJson.getJSONObject(i)!=null&&!listJson.getJSONObject(i).equals("null")) {
					tempArr.put(listJson.getJSONObject(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		listJson=tempArr;
	}
	
	
	
	
	
	/**
	 * Maps a status code plus an order type to a display label. Only status "00" or "03" combined
	 * with order type "01", "02" or "03" yields text; any other combination returns null.
	 */
	public String getSubstatus(String statuscod,String ordertype) {
		String status=null;
		if (statuscod.equals("00")) {
			
			if (ordertype.equals("01")) {
				status="正常（新购）";
			}else if (ordertype.equals("02")) {
				status="正常（续订）";
			}else if (ordertype.equals("03")) {
				status="正常（预定）";
			}
		}else if (statuscod.equals("03")) {
			if (ordertype.equals("01")) {
				status="待生效（新购）";
			}else if (ordertype.equals("02")) {
				status="待生效（续订）";
			}else if (ordertype.equals("03")) {
				status="待生效（预定）";
			}
			
		}
		return status;
	}
	
	
	
	
	
	
	

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog result;
		switch (id) {
		case 0: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("获取数据失败");
			builder.setTitle("提示");
			builder.setPositiveButton("再试一次",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(0);
							getListData();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(0);
							finish();
						}
					});
			result = builder.create();
			break;
		}
		case 1: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("暂无数据");
			builder.setTitle("提示");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							finish();
						}
					});
			result = builder.create();
			break;
		}
		default:
			result = super.onCreateDialog(id);
		}
		return result;
	}

	/**
	 * The adapter is built without a backing list, so getCount and getView read listJson directly
	 * instead of the ArrayAdapter's own items.
	 */
	class ReportListAdapter extends ArrayAdapter<String> {

		ReportListAdapter() {
			super(OrderedBusiListActivity.this, R.layout.item_ordered_busi_list);

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.item_ordered_busi_list, null);
			LinearLayout top_title=(LinearLayout) view.findViewById(R.id.top_title);
			// The header block inside the row layout is shown only on the first row, so it works
			// as a single list header.
			if (position !=0) {
				top_title.setVisibility(View.GONE);
			}
			TextView title = (TextView) view.findViewById(R.id.title);
			
			card = (TextView) view.findViewById(R.id.card_product);
			card.setText(deviceno);
			rlayout=(LinearLayout) view.findViewById(R.id.rlayout);
			
			
			
			TextView statu = (TextView) view.findViewById(R.id.statu);
			TextView privce = (TextView) view.findViewById(R.id.privce);
			TextView subscribertime = (TextView) view.findViewById(R.id.subscribertime);
			LinearLayout product_ll=(LinearLayout) view.findViewById(R.id.product_ll);
			try {
				jsonObj = listJson.getJSONObject(position);
				
				title.setText(jsonObj.getString("productname"));
				privce.setText(ValidateUtil.cancelZero(Double.valueOf(jsonObj.getString("price")).doubleValue())+"元/月");
				//00是正常,03是待生效
				if (type.equals("数字电视")) {
					JSONObject jsonb= (JSONObject) jsonObj.get("subscribertime");
					// The date parts arrive as numeric strings, and the month is incremented for
					// display. For example, month "4.0" becomes "4" and is shown as 5, while a day
					// of "9.0" is shown as 9.
					int month=Integer.valueOf(jsonb.getString("month").replace(".0", ""))+1;
					subscribertime.setText(jsonb.getString("year").replace(".0", "") +"-"+month +"-"+jsonb.getString("dayOfMonth").replace(".0",""));
					statu.setText(getSubstatus(jsonObj.getString("substatus"),jsonObj.getString("ordertype")));
				}else {
					rlayout.setVisibility(View.GONE);
				}
				product_ll.setOnClickListener(OrderedBusiListActivity.this);
				// The row's JSON object is stored as the tag so onClick gets the tapped product
				// rather than the last bound one.
				product_ll.setTag(jsonObj);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return view;
		}

		public int getCount() {

			// The row count follows listJson, so callers must call notifyDataSetChanged after
			// replacing the array.
			return listJson.length();
			
		}
	}

}
