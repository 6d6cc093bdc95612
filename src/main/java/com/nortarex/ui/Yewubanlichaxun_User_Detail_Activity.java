/*
 * Shows a list of business-handling records for one subscriber and date range. onCreate reads a
 * JSON data extra plus type, date and label extras from the launching intent, strips dashes from
 * the dates and takes subscriberid out of the JSON. initView then calls getListData, which posts a
 * queryBusiProgress request. The reply's multi array is stored in listjson_other, and the inner
 * adapter reads that field directly for its count and rows, so rows change only after
 * notifyDataSetChanged. When the array is empty or missing, or the server code is not 0000,
 * ll_nodata is made visible, and a non-success message is toasted.
 */
package com.nortarex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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

public class Yewubanlichaxun_User_Detail_Activity extends Activity {
	LinearLayout topback;
	TextView topBartitle;
	ListView list_common;
	LinearLayout ll_nodata;
	Context context;
	
	JSONObject data;
	/**
	 * Row data for the adapter. It stays null until a reply with a multi array arrives, and while
	 * null, getCount returns 0.
	 */
	JSONArray listjson_other;
	YeWuBanLi yewubanli = new YeWuBanLi();
	String type;
	String startdate;
	String enddate;
	String subscriberid;
	/**
	 * Label from the intent, used both in the title bar and in each row's sentence.
	 */
	String typesfor;
	DialogView loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yewubanlichaxun__user__detail_);
		context = this;
		Intent intent = getIntent();
		try {
			// All values come from one Bundle. If parsing the data extra fails, the exception is
			// only logged and this and the following fields are left unset.
			data = new JSONObject(intent.getExtras().getString("data"));
			type = intent.getExtras().getString("type");
			startdate = intent.getExtras().getString("startdate");
			enddate = intent.getExtras().getString("enddate");
			// Removing dashes turns a value in the form yyyy-MM-dd into yyyyMMdd before it is
			// sent.
			startdate = startdate.replace("-", "");
			enddate = enddate.replace("-", "");
			subscriberid = data.getString("subscriberid");
			typesfor = intent.getExtras().getString("typesfor");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		findViewById();
		initView();
	}

	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		list_common = (ListView) findViewById(R.id.list_common);
		// The adapter is attached before any data exists, so it reports zero rows until
		// listjson_other is filled.
		list_common.setAdapter(yewubanli);
	}
	
	protected void initView() {
		loadingDialog = new DialogView(this);
		topBartitle.setText(typesfor+"查询");
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The query starts as soon as setup finishes. loadingDialog is already built at this point
		// because it is created at the top of this method.
		getListData();
	}

	// 获取列表数据
	private void getListData() {
		RequestParams params = new RequestParams();
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryBusiProgress");
		ecbBean.setSingle("SUBSCRIBERID", subscriberid);
		ecbBean.setSingle("STARTDATE", startdate);
		ecbBean.setSingle("ENDDATE", enddate);
		ecbBean.setSingle("BUSITYPE", type);
		System.out.println(ecbBean.toString());
		// Here jsonParam goes into the query string, not the body, even though the method is POST.
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configTimeout(60000);
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.tv-service.example/ecb", params,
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
						System.out.println("业务查询结果===="+responseInfo.result);
						try {
							JSONObject jsonObj = new JSONObject(responseInfo.result);
							JSONObject resultMsgJson = jsonObj.optJSONObject("resultMsg");
							// optJSONArray returns null when multi is absent or is not an array,
							// so both cases fall into the no-data branch.
							listjson_other = jsonObj.optJSONArray("multi");
							if (listjson_other != null && listjson_other.length() != 0) {
								// The rows are refreshed from listjson_other. If the code is also
								// not 0000, the no-data panel and the server message are shown on
								// top of the list.
								yewubanli.notifyDataSetChanged();
								if (!resultMsgJson.optString("returnCore")
										.equals("0000")) {
									ll_nodata.setVisibility(View.VISIBLE);
									CustomToastUtils.showDefault(context, resultMsgJson.optString("message"));
								}
							}else {
								ll_nodata.setVisibility(View.VISIBLE);
								// optJSONObject returns null for a missing resultMsg. This null
								// check means a reply without one only shows the no-data panel.
								if (resultMsgJson != null && !resultMsgJson.optString("returnCore")
										.equals("0000")) {
									CustomToastUtils.showDefault(context, resultMsgJson.optString("message"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after the catch, so the progress dialog is hidden even if
						// parsing failed.
						loadingDialog.hide();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
					}
				});
	}
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case 0:
			builder = new AlertDialog.Builder(this);
			builder.setMessage("获取数据失败");
			builder.setTitle("提示");
			builder.setPositiveButton("再试一次", new DialogInterface.OnClickListener() {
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
					finish();
				}
			});
			dialog = builder.create();
			break;
		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setMessage("暂无数据");
			builder.setTitle("提示");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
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
	
	class YeWuBanLi extends BaseAdapter{
		@Override
		public int getCount() {
			// The count reads the shared array each time, so a null array gives an empty list.
			return listjson_other!=null ? listjson_other.length() : 0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BanlanceYeWuBanLi banlanceItem;
			// New rows inflate the layout and cache their three TextViews in a holder set as the
			// row's tag. Recycled rows reuse that holder.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_feiyong_user_yewubanli_, null);
				banlanceItem = new BanlanceYeWuBanLi();
				banlanceItem.time = (TextView) convertView.findViewById(R.id.time);
				banlanceItem.content_title = (TextView) convertView.findViewById(R.id.content_title);
				banlanceItem.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(banlanceItem);
			}else{
				banlanceItem = (BanlanceYeWuBanLi) convertView.getTag();
			}
			try {
				// Each row reads creattime and content from its record and renders content as
				// HTML. A missing key or bad index throws inside the try and is only logged,
				// leaving whatever text the row already had.
				JSONObject jo = listjson_other.getJSONObject(position);
				banlanceItem.time.setText(jo.getString("creattime")+"在掌上营业厅为您受理了"+typesfor+"业务");
				banlanceItem.content_title.setText("受理内容");
				banlanceItem.content.setText(Html.fromHtml(jo.getString("content")));
				banlanceItem.content.setTextColor(getResources().getColor(R.color.text_color));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	/**
	 * Holder kept as the row view's tag, so getView skips findViewById on recycled rows.
	 */
	static class BanlanceYeWuBanLi{
		TextView time;
		TextView content_title;
		TextView content;
	}
}
