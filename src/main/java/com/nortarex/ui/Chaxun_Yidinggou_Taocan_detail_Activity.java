/*
 * Fetches one ordered product's details by its product code and shows them. onCreate parses the
 * "data" extra. initView then creates the loading dialog before getListData posts the request,
 * because the request callbacks show and hide that dialog. A response whose resultMsg.returnCore
 * is "0000" reveals the content layout and fills name, info and price from its product object,
 * plus the device number from the "deviceno" extra. Any other code shows the server message as a
 * toast.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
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
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Chaxun_Yidinggou_Taocan_detail_Activity extends BaseActivity {
	JSONObject data;
	TextView topBartitle;
	LinearLayout topback;
	/**
	 * Cleared when a request starts and filled with the server message when returnCore is not
	 * "0000".
	 */
	String errormsg = "";
	Boolean isloading = false;
	Context context;
	TextView text_type,zhinengkaid,productname,productinfo,productprice;
	RelativeLayout ll_fordaikuan;
	ImageView line_fordaikuan;
	DialogView loadingDialog ;
	LinearLayout content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaxun_yidinggou_taocan_detail);
		context = this;
		Intent intent= getIntent();
		if (intent.getExtras()!=null) {
			try {
				data = new JSONObject(intent.getExtras().getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		topBartitle=(TextView) findViewById(R.id.topBartitle);
		topback=(LinearLayout)findViewById(R.id.topback);
		content = (LinearLayout)findViewById(R.id.content);
		productname = (TextView)findViewById(R.id.productname);
		text_type = (TextView)findViewById(R.id.text_type);
		zhinengkaid = (TextView)findViewById(R.id.zhinengkaid);
		productinfo = (TextView)findViewById(R.id.productinfo);
		productprice = (TextView)findViewById(R.id.productprice);
	}
	@Override
	protected void initView() {
		// Created before getListData runs, since the request's onStart calls show on it.
		loadingDialog = new DialogView(this);
		topBartitle.setText("已订购产品详情");
		topback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getListData();
	}
	private void getListData() {
		//1 创建请求参数封装 key-value
		RequestParams params = new RequestParams();
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryProductByProductcode");
		try {
			// A missing productcode or null data is only printed, and the request is still sent
			// without PRODUCTCODE.
			ecbBean.setSingle("PRODUCTCODE", data.getString("productcode"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The whole EcbBean, serialized by its toString, travels as the single jsonParam query
		// parameter of the POST.
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		//2 创建HttpUtils使用xUtils请求对象
		HttpUtils http = new HttpUtils();
		// Attaches the cookie store from CookieUtil, so the cookies it holds go with the request.
		http.configCookieStore(CookieUtil.getCookie(this));
		//3 发送请求
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.portal.example/ecb",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						errormsg="";
						loadingDialog.show();
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A null result skips parsing but still hides the loading dialog below.
						if (responseInfo.result != null) {
							try {
								JSONObject jsonObj = new JSONObject(responseInfo.result);
								JSONObject resultMsgJson = jsonObj.getJSONObject("resultMsg");
								// get returns the raw value and equals is Object.equals, so only
								// the string "0000" matches; a numeric 0 would take the error
								// branch.
								if (resultMsgJson.get("returnCore").equals("0000")) {
									JSONObject product = jsonObj.getJSONObject("product");
									content.setVisibility(View.VISIBLE);
									productname.setText(product.getString("productname"));
									// The device number comes from the launching intent, not from
									// the response.
									zhinengkaid.setText(getIntent().getExtras().getString("deviceno"));
									productinfo.setText(Html.fromHtml(product.getString("productinfo")));

									// The price arrives as a string and is parsed to a double. It
									// then passes through ValidateUtil.cancelZero before the
									// currency suffix is appended.
									productprice.setText(ValidateUtil.cancelZero(Double.valueOf(product.getString("productprice")))+"元");
								}else {
									errormsg = resultMsgJson.getString("message");
									CustomToastUtils.showDefault(context, errormsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Any missing key in the response lands here and shows a dialog
								// instead of the content.
								SimpleDialog.getDialogs("没有该已订购产品的详细内容。", Chaxun_Yidinggou_Taocan_detail_Activity.this.context, Chaxun_Yidinggou_Taocan_detail_Activity.this);
							}
						}
						loadingDialog.hide();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// On a transport failure the dialog is hidden and the loading_chaoshi
						// string resource is shown as a toast.
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,
								getString(R.string.loading_chaoshi));
					}
				});
	}
	/**
	 * Dialog id 1 builds a notice whose only button finishes the activity; other ids go to the
	 * default implementation.
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setMessage("暂无数据");
			builder3.setTitle("提示");
			builder3.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Chaxun_Yidinggou_Taocan_detail_Activity.this.finish();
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
	/**
	 * 拦截返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and returns false, so the key event is reported as
		// not consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
