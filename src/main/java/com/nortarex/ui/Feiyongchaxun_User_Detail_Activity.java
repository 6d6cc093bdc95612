/*
 * Shows one category of a subscriber's charges as a list. The launching Intent supplies a JSON
 * string "data" holding subscriberid (and deviceno), a numeric "type" from 0 to 5, and, for types
 * 0, 1, 3 and 4, a date string; type picks the title, the request and the row layout. getListData
 * posts a jsonParam built by EcbBean and stores the reply's array in the shared field
 * listjson_other, which the inner adapter reads together with type to build rows. onCreate must
 * parse the extras before findViewById and initView, since initView reads id and type and starts
 * the request.
 */
package com.nortarex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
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
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feiyongchaxun_User_Detail_Activity extends Activity {

	TextView topBartitle;
	LinearLayout topback;
	/**
	 * The index matches the type code: 0 monthly usage, 1 package, 2 prepayment, 3 on-demand list,
	 * 4 other, 5 broadband.
	 */
	String [] type_data={"月使用费","套餐费用","预交款费","点播清单","其他费用","宽带费用"};
	ListView list_common;//公共listview
	LinearLayout ll_nodata;//无数据显示的线性布局
	DialogView loadingDialog;
	Context context;

	BanlanceMonthCoast banlance_common=new BanlanceMonthCoast();//公共的list适配器
	
	/**
	 * Parsed from type; a value outside 0 to 5 makes type_data[id] throw in initView, which
	 * nothing catches.
	 */
	int id;//费用类型，用作标题下标
	String type,date,date_s,text_date,enddate,startdate;
	/**
	 * Null until a successful reply, so until then getCount returns 0 and the list stays empty.
	 */
	JSONArray listjson_other;
	JSONObject data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feiyongchaxun_user_detail);
		context=this;
		
		Intent intent=getIntent();
		try {
			// Any exception here is only printed; the date fields stay null for types 2 and 5,
			// which never send a date.
			data=new JSONObject(intent.getExtras().getString("data"));			
			type=intent.getExtras().getString("type");
			id=Integer.parseInt(type);
			// Only these types carry a date. The Chinese year and month markers are stripped, so
			// "YYYY年MM月" becomes "YYYYMM" for the request and "YYYY-MM" for each row's bill-period
			// text.
			if(type.equals("0")||type.equals("1")||type.equals("3")||type.equals("4")){
				date_s=intent.getExtras().getString("date");
				date=date_s.replace("年", "").replace("月", "");
				text_date=date_s.replace("年", "-").replace("月", "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById();
		initView();
		
	}
	protected void  findViewById(){
		topBartitle=(TextView)findViewById(R.id.topBartitle);
		topback=(LinearLayout)findViewById(R.id.topback);
		list_common=(ListView)findViewById(R.id.list_common);
		ll_nodata =(LinearLayout) findViewById(R.id.ll_nodata);
		
		// Attached before any data exists; because getCount reads listjson_other on every call,
		// notifyDataSetChanged after the reply is enough to fill the list.
		list_common.setAdapter(banlance_common);
	}
	
	protected void	initView(){
		// Created here rather than in onCreate; it must exist before getListData runs, because
		// onStart shows it.
		loadingDialog = new DialogView(context);
	
		topBartitle.setText(type_data[id]+"查询");
		topback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		getListData();
	}
	private void getListData() {
		RequestParams params = new RequestParams();
		EcbBean ecbBean = new EcbBean();
		try {
			
			// This is the default busi code for types 0, 1 and 4; the branches for types 2, 5 and
			// 3 overwrite it below.
			ecbBean.setBusiCode("queryBillByType");
			if(type.equals("0")||type.equals("1")||type.equals("4")){
				ecbBean.setSingle("SUBSCRIBERID", data.getString("subscriberid"));
				if(type.equals("0")){
					ecbBean.setSingle("BUSITYPE","1");//类型代码不一样  月使用费是1  套餐费是2  其他费用是3
				}else if(type.equals("4")){
					ecbBean.setSingle("BUSITYPE", "3");
				}else if(type.equals("1")){
					ecbBean.setSingle("BUSITYPE", "2");
				}
							
				// STARTDATE and ENDDATE are the same month, so the query covers a single billing
				// period.
				ecbBean.setSingle("STARTDATE", date);
				ecbBean.setSingle("ENDDATE",date);
			}else if(type.equals("2")||type.equals("5")){  
				ecbBean.setBusiCode("queryBanlance");
				ecbBean.setSingle("SUBSCRIBERID", data.getString("subscriberid"));
			}else if(type.equals("3")){//点播清单
				ecbBean.setBusiCode("queryFee");
				ecbBean.setSingle("SUBSCRIBERID", data.getString("subscriberid"));
				ecbBean.setSingle("DEVICENO", data.getString("deviceno"));
				Log.d("SUBSCRIBERID", data.getString("subscriberid"));
				ecbBean.setSingle("STARTDATE", date);
				ecbBean.setSingle("ENDDATE", date);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(ecbBean.toString());
		// Sent as a query-string parameter even though the method is POST.
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();		
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-portal.example/ecb", params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				Feiyongchaxun_User_Detail_Activity.this.loadingDialog.show();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(type_data[id]+"的查询===="+responseInfo.result);
				
				if(responseInfo.result!=null){
					try {
						JSONObject jsonObj = new JSONObject(
								responseInfo.result);
						// Only returnCore "0000" loads rows; any other code, a null body or a
						// parse error shows the no-data layout.
						if (jsonObj.getJSONObject("resultMsg")
								.get("returnCore").equals("0000")) {
							if(type.equals("4")||type.equals("1")||type.equals("0")){
								// The key holding the rows depends on type: subbillvo for 0, 1 and
								// 4, itv for 3, balanceAccountbooks for 2 and 5.
								listjson_other=jsonObj.getJSONArray("subbillvo");
							}else if(type.equals("3")){//点播清单
								listjson_other=jsonObj.getJSONArray("itv");
							}else if (type.equals("2")||type.equals("5")) {
								listjson_other=jsonObj.getJSONArray("balanceAccountbooks");
							}
						
							banlance_common.notifyDataSetChanged();
							// An empty array also counts as no data; this class only ever makes
							// ll_nodata visible and never hides it again.
							if(banlance_common.getCount()==0){
								ll_nodata.setVisibility(View.VISIBLE);				
							}
						} else {
							ll_nodata.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ll_nodata.setVisibility(View.VISIBLE);
					}
				}else{
					ll_nodata.setVisibility(View.VISIBLE);				
				}
				// Hidden on every success path, including the caught errors above.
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
	 * Rows come straight from listjson_other by position; getItem returns null and getItemId
	 * returns 0, so callers must read the JSON array rather than the adapter.
	 */
	class BanlanceMonthCoast extends BaseAdapter{
		public  int getCount() {
				return	(listjson_other != null)?listjson_other.length():0;
			}
		public Object getItem(int position) {
				return null;
			}
		public long getItemId(int position) {
			return 0;
		}
		
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// type never changes for the activity, so a recycled convertView always carries the
			// holder of the same branch and the tag casts hold.
			if(type.equals("3")){
				BanlanceDB banlancedb;
				if(convertView==null){
					convertView=getLayoutInflater().inflate(R.layout.item_feiyong_user_dianbo, null);
					banlancedb=new BanlanceDB();
					banlancedb.productname_dianbo=(TextView)convertView.findViewById(R.id.productname_dianbo);
					banlancedb.billmoney=(TextView)convertView.findViewById(R.id.billmoney);
					banlancedb.time_dianbo=(TextView)convertView.findViewById(R.id.dianbo_time);
					convertView.setTag(banlancedb);
				}else{
					banlancedb=(BanlanceDB)convertView.getTag();
				}
				try {
					JSONObject jo=listjson_other.getJSONObject(position);
					// optString gives "" for missing keys here, while the other branches use
					// getString, which throws and leaves the rest of that row unset.
					banlancedb.productname_dianbo.setText("节目名称："+jo.optString("programname"));
					banlancedb.billmoney.setText("金额："+jo.optString("realprice")+"元");
					banlancedb.time_dianbo.setText("点播时间："+jo.optString("eventtime"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
				else if(type.equals("5")||type.equals("2")){
				BanlanceYJ banlanceyj;
				if(convertView==null){
					convertView=getLayoutInflater().inflate(R.layout.item_feiyong_user_banlance, null);
					banlanceyj=new BanlanceYJ();
					banlanceyj.productname_banlance=(TextView)convertView.findViewById(R.id.productname_banlance);
					banlanceyj.banlance=(TextView)convertView.findViewById(R.id.banlance);
					convertView.setTag(banlanceyj);
				}else{
					banlanceyj=(BanlanceYJ)convertView.getTag();
				}
				try {
					JSONObject jo=listjson_other.getJSONObject(position);
					banlanceyj.productname_banlance.setText("名称："+jo.getString("accounttypename"));
					banlanceyj.banlance.setText("金额："+jo.getString("balance")+"元");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}else{
					BanlanceOther banlanceysyf;
					if(convertView==null){
						convertView=getLayoutInflater().inflate(R.layout.item_feiyong_user_mongthcoast, null);
						banlanceysyf=new BanlanceOther();
						banlanceysyf.time_coast=(TextView)convertView.findViewById(R.id.time_coast);
						banlanceysyf.coast=(TextView)convertView.findViewById(R.id.coast);
						banlanceysyf.billmoney=(TextView)convertView.findViewById(R.id.billmoney);
						banlanceysyf.money=(TextView)convertView.findViewById(R.id.money);
						banlanceysyf.name_coast=(TextView)convertView.findViewById(R.id.name_coast);
						banlanceysyf.time=(TextView)convertView.findViewById(R.id.time);	
						convertView.setTag(banlanceysyf);
					}else{
						banlanceysyf=(BanlanceOther)convertView.getTag();
					}
					try {
						JSONObject jo=listjson_other.getJSONObject(position);
						// A missing statedate throws before anything in this row is filled; an
						// empty one hides the deduction-date line.
						if(jo.getString("statedate").equals("")||jo.getString("statedate").equals(null)){
							banlanceysyf.time_coast.setVisibility(View.GONE);
						}else{
							banlanceysyf.time_coast.setText("扣费日期："+jo.getString("statedate"));
							banlanceysyf.time_coast.setVisibility(View.VISIBLE);
						}
						
						banlanceysyf.coast.setText("支付方式："+jo.getString("sta"));
						banlanceysyf.billmoney.setText("销账金额："+jo.getString("canclemoney")+"元");
						banlanceysyf.money.setText("金额："+jo.getString("billmoney")+"元");
						banlanceysyf.name_coast.setText("费用名称："+jo.getString("productcodeName"));
						// Every row shows the same bill period, text_date, taken from the Intent
						// rather than from the row.
						banlanceysyf.time.setText("账期："+text_date);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			return convertView;
		}	
	}
	
	
	static class BanlanceDB{//点播清单
		TextView productname_dianbo,billmoney,time_dianbo;

	}
	
	
	static class BanlanceOther{//月使用费，套餐费用，其他费用
		TextView time_coast,coast,billmoney,money,name_coast,time;
	
	}
	
	static class BanlanceYJ{//预交款费，宽带费用
		TextView productname_banlance,banlance_productcodename,banlance;

	}
	/**
	 * Deprecated managed-dialog hook: id 1 builds a "no data" alert whose button closes the
	 * activity, and other ids fall back to the default; the parameter id hides the field of the
	 * same name.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {	
		Dialog dialog;
		switch (id) {
		
		case 1:
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setMessage("暂无数据");
			builder3.setTitle("提示");
			builder3.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dialog = builder3.create();
			break;
		
		
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
		
	}


	

}
