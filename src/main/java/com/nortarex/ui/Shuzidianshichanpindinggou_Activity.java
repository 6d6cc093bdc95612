/*
 * Shows a list of digital TV products fetched from the cable portal and lets the user narrow it
 * with three radio-button filters, each of which opens a dropdown of options. Picking an option
 * writes the label into its button, and getListData rebuilds the request from the three button
 * texts. The POST callback refills datalist, which Myadapter renders. Tapping a row opens the
 * package screen with that product's JSON. The popup state (flag, str, popupWindow, listview,
 * popupOpen) is shared between onCheckedChanged, getPopupWindow and createPopWindow.
 */
package com.nortarex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.BaseApplication;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shuzidianshichanpindinggou_Activity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	ListView lv;
	TextView topBartitle;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3;
	private PopupWindow popupWindow;
	private ListView listview;
	private PopWindowAdapter adapter;
	private String[] str;
	/**
	 * Filled only by the network callback and read by Myadapter and the row click handler, so row
	 * positions are indexes into this list.
	 */
	List<JSONObject> datalist = new ArrayList<JSONObject>();
	Myadapter myadapter = new Myadapter();
	Boolean isloading = false;
	BitmapUtils bitmapUtils;
	private Context context;
	BitmapDisplayConfig config;
	JSONArray listJson;
	/**
	 * Which filter button is active (1, 2 or 3). It is set before the popup is built so
	 * createPopWindow can choose its option array, and rechecked in item clicks.
	 */
	private int flag = 0;
	private DialogView loadingDialog;
	LinearLayout ll_nodata;
	/**
	 * True while a dropdown is treated as open. The dismiss paths reset it to false and pass it to
	 * setChecked, which unchecks the button.
	 */
	boolean popupOpen;
	LinearLayout topback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuzidianshichanpindinggou);
		context=this;
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		lv = (ListView) findViewById(R.id.lv);
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		mRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		mRadioButton1 = (RadioButton) this.findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) this.findViewById(R.id.btn2);
		mRadioButton3 = (RadioButton) this.findViewById(R.id.btn3);
		// Each button gets a third of the window width so the three fill one row and match the
		// popup width.
		initRdViewWidth(mRadioButton1);
		initRdViewWidth(mRadioButton2);
		initRdViewWidth(mRadioButton3);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		topback = (LinearLayout) findViewById(R.id.topback);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Casts to LinearLayout.LayoutParams, so the button must sit directly in a LinearLayout or
	 * this throws ClassCastException.
	 */
	public void initRdViewWidth(RadioButton rbt) {
		LinearLayout.LayoutParams L_params = (LinearLayout.LayoutParams) rbt
				.getLayoutParams();
		L_params.width = screenwidth();
		rbt.setLayoutParams(L_params);
	}
	
	@Override
	protected void initView() {
		topBartitle.setText("数字电视产品订购");
		//把试图初始化
		loadingDialog=new DialogView(context);
		bitmapUtils = new BitmapUtils(this);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(getResources().getDrawable(
				R.drawable.no_image1));
		config.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.no_image1));
		lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false,true));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The row's JSON is passed as text because the list holds JSONObject, which cannot
				// go into an Intent directly.
				Intent intent=new Intent(Shuzidianshichanpindinggou_Activity.this,Shuzidianshichanpindinggou_Taocan_Activity.class);
				intent.putExtra("data", datalist.get(pos).toString());
				startActivity(intent);
			}
			
		});
		topback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		// The request is asynchronous, so attaching the adapter after this call is fine; the
		// callback notifies it when data arrives.
		getListData();
		lv.setAdapter(myadapter);
		myadapter.notifyDataSetChanged();
	}
/**
 * 数据
 */
	private void getListData() {
		// Builds the queryProduct request from whatever labels the buttons show. For example,
		// button 1 reading 境外付费 adds PRODUCTTYPECODE 03. A label matching no check, such as 全部,
		// adds no key for that filter.
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryProduct");
		ecbBean.setSingle("ISMOBILE", "1");
		if (mRadioButton1.getText().toString().equals("互动")) {
			ecbBean.setSingle("PRODUCTTYPECODE", "00");
		}
		if (mRadioButton1.getText().toString().equals("境内付费")) {
			ecbBean.setSingle("PRODUCTTYPECODE", "01");
		}
		if (mRadioButton1.getText().toString().equals("境外付费")) {
			ecbBean.setSingle("PRODUCTTYPECODE", "03");
		}
		if (mRadioButton1.getText().toString().equals("高清")) {
			ecbBean.setSingle("PRODUCTTYPECODE", "04");
		}
		if (mRadioButton1.getText().toString().equals("境内单频道")) {
			ecbBean.setSingle("PRODUCTTYPECODE", "05");
		}
		// 包年 maps to FEEUNIT 01, which getView reads back as yearly billing.
		if (mRadioButton2.getText().toString().equals("包年")) {
			ecbBean.setSingle("FEEUNIT", "01");
		}
		if (mRadioButton2.getText().toString().equals("包月")) {
			ecbBean.setSingle("FEEUNIT", "00");
		}
		if (mRadioButton3.getText().toString().equals("套餐")) {
			ecbBean.setSingle("COMBOFLAG", "00");
		}
		if (mRadioButton3.getText().toString().equals("单频道")) {
			ecbBean.setSingle("COMBOFLAG", "01");
		}

		ecbBean.setSingle("BUSITYPE", "00");
		
		RequestParams params=new RequestParams();
		// The JSON is sent as the jsonParam query parameter even though the method is POST.
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		Log.d("", "Flag="+params);
		System.out.println("*****"+ecbBean.toString());
		HttpUtils http=new HttpUtils();
		// Reuses the stored session cookies so the portal sees the logged-in user.
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST,"https://www.cable-portal.example/ecb", params, new RequestCallBack<String>() {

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
					try {
						JSONObject jsonObj=new JSONObject(responseInfo.result);
						JSONObject resultMsgJson=jsonObj.getJSONObject("resultMsg");
						Log.d("FLAG---------------------", ""+resultMsgJson.get("returnCore"));
						// Only code 0000 refreshes the list. Any other code leaves the previous
						// rows in place and just hides the dialog below.
						if(resultMsgJson.get("returnCore").equals("0000")){
						JSONArray listJson = jsonObj.getJSONArray("productList");
						Log.d("", "listJson="+listJson);
						/** 清空后再加载 */
						if (datalist != null) {
							datalist.clear();
						}
						for (int i = 0; i < listJson.length(); i++) {
							datalist.add(listJson.getJSONObject(i));
						}
						myadapter.notifyDataSetChanged();
						// 首页广告指明的产品：列表载入后打开它（只一次）
						for (int i = 0; i < datalist.size(); i++) {
							// Removing the extra before the click means later comparisons get
							// null, so no other row and no later reload reopens a product. A row
							// without productcode throws JSONException, which is caught below and
							// stops the loop.
							if (datalist.get(i).getString("productcode").equals(getIntent().getStringExtra("productcode"))) {
								getIntent().removeExtra("productcode");
								// Fires the row click listener set in initView, which starts the
								// package screen for this product.
								lv.performItemClick(null, i, i);
							}
						}
						if(listJson.length()==0){
							ll_nodata.setVisibility(View.VISIBLE);
						}else{
							ll_nodata.setVisibility(View.GONE);
						}
						Log.d("lodatalist", String.valueOf(datalist.size()));
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Runs after the try, so the dialog is hidden even when parsing fails.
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
	 * Marks the popup open and checks the button before inflating a fresh list. The flag set by
	 * onCheckedChanged decides which options appear.
	 */
	protected void createPopWindow(View view) {
		final RadioButton rd = (RadioButton) view;
		if (!popupOpen) {
			popupOpen = true;
			rd.setChecked(popupOpen);
		}
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.activity_popwindou, null, false);
		listview = (ListView) popupWindow_view.findViewById(R.id.listview);
		if (flag == 1) {
			str = new String[] { "全部", "互动", "境内付费", "境外付费", "高清", "境内单频道" };
		} else if (flag == 2) {
			str = new String[] { "全部", "包年", "包月" };
		} else if (flag == 3) {
			str = new String[] { "全部", "套餐", "单频道" };
		}
		adapter = new PopWindowAdapter(this, str);
		listview.setAdapter(adapter);
		BaseApplication app = new BaseApplication();
		// Same third-of-width as the buttons, so the dropdown lines up under its button.
		int Width = app.getWindowWidth(this)/3;

		popupWindow = new PopupWindow(popupWindow_view, Width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup receives key events, which lets the back-key listener below close it.
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(rd, 0, 0);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the popup's root view closes it and clears all popup state.
				// Returning false leaves the event unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupOpen = false;
					popupWindow.dismiss();
					rd.setChecked(popupOpen);
					popupWindow = null;
				}
				return false;
			}
		});
		listview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Closes the popup on back, but still returns false so the key is not marked
					// handled.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupOpen = false;
						popupWindow.dismiss();
						rd.setChecked(popupOpen);
						popupWindow = null;
					}
					return false;
				default:
					return false;
				}
			}
		});
	}

	/**
	 * Dismisses a showing popup. Otherwise it builds a new one when there is no popup reference,
	 * or when popupOpen is still true from a close that did not reset it.
	 */
	private void getPopupWindow(View view) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else if (popupWindow == null || popupOpen) {
			// none open, or the last one was closed by a tap outside it
			createPopWindow(view);
		}
	}

	private int screenwidth() {
		BaseApplication app = new BaseApplication();
		// For example, a window width of 1080 gives 360 per button.
		return app.getWindowWidth(this)/3;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch sets flag before getPopupWindow so the right option array is built. It then
		// binds item clicks on the current dropdown list.
		if (checkedId == R.id.btn1) {
			flag = 1;
			getPopupWindow(mRadioButton1);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (flag==1){
					// The chosen label becomes the button text, which is exactly what getListData
					// reads as the filter.
					mRadioButton1.setText(str[position]);
					popupOpen=false;
					popupWindow.dismiss();
					// Unchecking the button means the next tap on it counts as a change again and
					// reopens the dropdown.
					mRadioButton1.setChecked(popupOpen);
					popupWindow=null;
					// Reloads with the new filter. The callback clears datalist before refilling
					// it.
					getListData();
					}
				}
			});
		} else if (checkedId == R.id.btn2) {
			flag = 2;
			getPopupWindow(mRadioButton2);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (flag==2){
					mRadioButton2.setText(str[position]);
					popupOpen=false;
					popupWindow.dismiss();
					mRadioButton2.setChecked(popupOpen);
					popupWindow=null;
					getListData();
					}
				}
			});

		} else if (checkedId == R.id.btn3) {
			flag = 3;
			getPopupWindow(mRadioButton3);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (flag==3){
					mRadioButton3.setText(str[position]);
					popupOpen=false;
					popupWindow.dismiss();
					mRadioButton3.setChecked(popupOpen);
					popupWindow=null;
					getListData();
					}
				}
			});
		}
	}
	class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Row count follows datalist, so notifyDataSetChanged after each refill is what
			// updates the screen.
			return datalist!=null?datalist.size():0;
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
			ViewHolder viewHolder;
			// Inflates and caches the child views only for new rows. Recycled rows reuse the
			// ViewHolder stored in the tag.
			if(convertView == null){
				convertView= getLayoutInflater().inflate(R.layout.item_shuzidianshichanpindinggou,null);
				viewHolder =new ViewHolder();
				viewHolder.productname = (TextView)convertView.findViewById(R.id.productname);
				viewHolder.price = (TextView)convertView.findViewById(R.id.price);
				viewHolder.feeunitname = (TextView)convertView.findViewById(R.id.feeunitname);
				viewHolder.productdesc = (TextView)convertView.findViewById(R.id.productdesc);
				viewHolder.img = (ImageView)convertView.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			final JSONObject jo = datalist.get(position);
			try {
				// A JSON null read with getString comes back as the text null, hence the string
				// check. A relative imageurl is joined to the portal host.
				if(jo.has("imageurl") &&!jo.getString("imageurl").equals("null")){
					bitmapUtils.display(viewHolder.img, "http://www.cable-portal.example/"+jo.getString("imageurl"),config);
				}else{
					viewHolder.img.setImageResource(R.drawable.no_image1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Also resets the image on errors so a recycled row never keeps the previous
				// product's picture.
				viewHolder.img.setImageResource(R.drawable.no_image1);
			}
			try {
				viewHolder.productname.setText(jo.getString("productname")+" "+jo.getString("borderlineflagname"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				viewHolder.price.setText("价格："+jo.getString("price")+"元");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				// 01 means yearly; any other value, including an unexpected one, is shown as
				// monthly.
				if (jo.getString("feeunit").equals("01")) {
					viewHolder.feeunitname.setText("计费方式：按年付费");
				}
				else {
					viewHolder.feeunitname.setText("计费方式：按月付费");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// A missing description arrives either as the text null or as an empty string, and
				// both show the placeholder.
				if(jo.getString("productdesc").equals("null") || jo.getString("productdesc").equals("")){
					viewHolder.productdesc.setText("暂无简介");
				}else{
					viewHolder.productdesc.setText(jo.getString("productdesc"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}
		
	}
	
	static class ViewHolder{
		TextView productname,price,feeunitname,productdesc;
		ImageView img;
	}
	
	//按返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local shadows the flag field and only holds the return value. Back finishes the
		// screen and returns false; other keys use the default handling.
		boolean flag = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
