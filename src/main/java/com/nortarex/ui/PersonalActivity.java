/*
 * Shows the logged-in user's masked name, ID number and phone, plus their list of terminal
 * devices, and sends the user to LoginActivity first when no one is logged in. Login state, the
 * user JSON and the current device list all live in BaseApplication. initData reads the user
 * fields. getListData either reuses the application's cached device array or posts a
 * querySubscriberByCustomerid request and fills listJson from the reply. CommSheBeiListAdapter
 * renders listJson directly, so every change to that field must be followed by
 * notifyDataSetChanged. Failed loads open managed dialog 0, whose retry button runs getListData
 * again.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.BaseApplication;
import com.nortarex.config.Constants;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.KCStringUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	private BaseApplication mApplication;
	private LinearLayout topback;
	private Button right_btn;
	private TextView mTitle;
	private TextView customername_tv;
	private TextView paperno_tv;
	private TextView mobilephone_tv;
	private Button logout_btn;

	private TextView device_prompt;
	private ListView deviceListView;
	/**
	 * Device rows shown by the adapter, taken either from the application's current device array
	 * or from the server's subscriberinfos array; it is null until the first load, which getCount
	 * treats as zero rows.
	 */
	private JSONArray listJson;
	private CommSheBeiListAdapter listAdapter;
	private TextView example_device_prompt;
	private Button addDeviceBtn;
	private Button returnToHomeBtn;

	/**
	 * Set by initData through optString, so it holds an empty string rather than null when the
	 * user JSON lacks the key.
	 */
	private String isold;
	private String customerid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplicationContext();
		// Views must be looked up before initView wires listeners and the adapter, and both must
		// happen before any data load touches them.
		setContentView(R.layout.activity_personal);
		findViewById();
		initView();

		// When no one is logged in, data loading waits until LoginActivity returns to
		// onActivityResult with request code 0.
		if (!mApplication.isLogin()) {
			Intent intent = new Intent(PersonalActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, 0);
		} else {
            initData(); //Initialization information
			getListData(); //Initialization terminal list
		}
	}

    /**
     * Login processing
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is the request code used for the login screen; any other result
		// that is not 65537 closes this page.
		if (resultCode == RESULT_OK && requestCode == 0) {
			// After logging in here again
			initData();
			//----------------------------------------Member member login prompt box-start-------------------------------------
			if (isold.equals("1")) {//Old member: show the member login prompt
				// The customer number read by initData just above is formatted into the
				// member_login_massge string for the prompt.
				SimpleDialog.memberLoginShow(this, KCStringUtils.getTextString(this, R.string.member_login_massge, customerid));
			}
			//----------------------------------------Member member login prompt box-end---------------------------------------
			getListData();
		} else if (resultCode == 65537) {// Refresh the terminal list
			// Only the list is reloaded on this path; the user fields are not read again.
			getListData();
		} else {// Else exit Personal Page
			finish();
		}
	}

	@Override
	protected void findViewById() {
		mTitle = (TextView) findViewById(R.id.title);
		topback = (LinearLayout) findViewById(R.id.topback);
		right_btn = (Button) findViewById(R.id.right_btn);
		customername_tv = (TextView) findViewById(R.id.customername_tv);
		paperno_tv = (TextView) findViewById(R.id.paperno_tv);
		mobilephone_tv = (TextView) findViewById(R.id.mobilephone_tv);
		logout_btn = (Button) findViewById(R.id.logout_btn);

		device_prompt = (TextView) findViewById(R.id.no_device_prompt);
		deviceListView = (ListView) findViewById(R.id.device_listview);

		example_device_prompt = (TextView) findViewById(R.id.example_device_prompt);
		addDeviceBtn = (Button) findViewById(R.id.add_device_btn);
		returnToHomeBtn = (Button) findViewById(R.id.return_home_btn);

	}

	@Override
	protected void initView() {
		mTitle.setText("个人信息");
		logout_btn.setOnClickListener(this);
		// The adapter is attached once while listJson is still null, so the list starts empty and
		// later loads only need notifyDataSetChanged.
		listAdapter = new CommSheBeiListAdapter();
		deviceListView.setAdapter(listAdapter);
		addDeviceBtn.setOnClickListener(this);
		returnToHomeBtn.setOnClickListener(this);
		topback.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	private void initData() {
		// If the stored user JSON is null, the first optString throws, the catch only logs it, and
		// the text views keep what they showed.
		JSONObject jsonUser = mApplication.getJsonUser();
        // Fill in user information
		try {
			isold = jsonUser.optString("isold");// Is it a member?
			customerid = jsonUser.optString("customerid");// User Number
			// Each value goes through a ValidateUtil secret helper before it is displayed.
			customername_tv.setText(ValidateUtil.secretName(jsonUser.optString("customername")));
			paperno_tv.setText(ValidateUtil.secretCertificate(jsonUser.optString("paperno")));
			mobilephone_tv.setText(ValidateUtil.secretPhone(jsonUser.optString("mobilephone")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		// This button and logout_btn do the same thing: they clear the stored user, the user's
		// device list and the current device, then close the screen.
		case R.id.right_btn://Quit to Activity
			((BaseApplication) (getApplication())).setJsonUser(null);
			((BaseApplication) (getApplication())).setJsonUserSheBei(null);
			((BaseApplication) (getApplication())).setCurrentSheBeiEmpty();	
			finish();
			break;
		case R.id.logout_btn://Log off again
			((BaseApplication) (getApplication())).setJsonUser(null);
			((BaseApplication) (getApplication())).setJsonUserSheBei(null);
			((BaseApplication) (getApplication())).setCurrentSheBeiEmpty();
			finish();
			break;
		case R.id.return_home_btn:
			openActivity(MainActivity.class);
			finish();
			break;
		case R.id.add_device_btn:
			Intent intent = new Intent(PersonalActivity.this,
					AddDeviceActivity.class);
			// AddDeviceActivity's result comes back to onActivityResult, where a result code of
			// 65537 reloads the list and any other code closes this screen.
			startActivityForResult(intent, 110);
			break;
		default:
			break;
		}
	}

	/*
	 * If the end user information list passed by login is empty, you need to
	 * request list data again.
	 */
	private void getListData() {
		// The add button is shown only when Constants.returnCore holds 211, a value this class
		// never sets itself.
		if (Constants.returnCore == 211) {
			addDeviceBtn.setVisibility(View.VISIBLE);
		} else {
			addDeviceBtn.setVisibility(View.GONE);
		}
		// A non-empty device array cached in the application is used as is, with no request; a
		// null array or one of length 0 falls through to the server query.
		if (((BaseApplication) getApplication()).getCurrentSheBei() != null
				&& ((BaseApplication) getApplication()).getCurrentSheBei()
						.length() != 0) {
			deviceListView.setVisibility(View.VISIBLE);
			device_prompt.setVisibility(View.GONE);
			listJson = ((BaseApplication) getApplication()).getCurrentSheBei();
			listAdapter.notifyDataSetChanged();
		} else {
			EcbBean ecbBean = new EcbBean();
			ecbBean.setBusiCode("querySubscriberByCustomerid");
			try {
				// If the stored user JSON has no customerid, getString throws, the catch logs it,
				// and the request is still sent without CUSTOMERID having been set.
				ecbBean.setSingle(
						"CUSTOMERID",
						((BaseApplication) (getApplicationContext()))
								.getJsonUser().getString("customerid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			RequestParams params = new RequestParams();
			// The whole EcbBean serialisation travels as a single jsonParam query parameter of the
			// POST.
			params.addQueryStringParameter("jsonParam", ecbBean.toString());
			System.out.println(ecbBean.toString());
			HttpUtils http = new HttpUtils();
			// The cookie store from CookieUtil is attached, so the request carries the cookies it
			// returns for this context.
			http.configCookieStore(CookieUtil.getCookie(this));
			http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-portal.example/ecb", params,
					new RequestCallBack<String>() {
                        /**
                         * Handle the device list response
                         * @param t response
                         */
                        @Override
						public void onSuccess(ResponseInfo<String> t) {
							// A null body, a missing resultMsg or subscriberinfos, or any other
							// JSONException all end in dialog 0.
							if (t.result != null) {
								try {
									JSONObject jsonObj = new JSONObject(
											t.result);
									JSONObject resultMsgJson = jsonObj.getJSONObject("resultMsg");

									if (resultMsgJson	.get("returnCore").equals(
											"0000")) {
										// listJson is replaced before the visibility checks,
										// because getCount reads it directly.
										listJson = jsonObj.getJSONArray("subscriberinfos");
										// Only the first entry's ISVIP is checked; when it is "1",
										// both the list and the empty prompt are hidden and
										// example_device_prompt is shown, even if more entries
										// exist, and an entry lacking ISVIP makes get throw into
										// the catch.
										if (listJson.length() > 0 && ((JSONObject) listJson.get(0)).get("ISVIP").equals("1")) {
											device_prompt.setText("没有获取到相关设备信息");
											device_prompt.setVisibility(View.GONE);
											deviceListView.setVisibility(View.GONE);
											example_device_prompt.setVisibility(View.VISIBLE);
										} else {
											listAdapter.notifyDataSetChanged();
											// Example: an empty subscriberinfos array gives
											// getCount 0, so the empty prompt is shown and the
											// list is hidden.
											if (listAdapter.getCount() == 0) {
												device_prompt.setText("没有获取到相关设备信息");
												device_prompt.setVisibility(View.VISIBLE);
												deviceListView.setVisibility(View.GONE);
											} else {
												device_prompt.setVisibility(View.GONE);
												deviceListView.setVisibility(View.VISIBLE);
											}
										}
									} else if (resultMsgJson.get("returnCore").equals(
													"211")) {
										// A returnCore of "211" shows the empty-terminal prompt
										// and hides the list; listJson keeps its previous value.
										device_prompt.setText("您的终端设备信息空空如也，请手动添加终端编码。");
										device_prompt.setVisibility(View.VISIBLE);
										deviceListView.setVisibility(View.GONE);
									} else {
										// Any other returnCore is handled as a load failure.
										showDialog(0);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									showDialog(0);
								}
							} else {
								showDialog(0);
							}
						}

                        /**
                         * Request failed
                         * @param error
                         * @param msg
                         */
                        @Override
						public void onFailure(HttpException error, String msg) {
							showDialog(0);
						}

                        /**
                         * Show loading prompt
                         */
                        @Override
						public void onStart() {
							// Only the text is changed here, so it appears only if the previous
							// load left device_prompt visible.
							device_prompt.setText("正在加载设备列表...");
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

					});
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only id 0 is built here; every showDialog(0) from getListData lands in this case.
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("终端设备信息获取失败，请重试！");
			builder.setTitle("提示");
			builder.setPositiveButton("重试",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// removeDialog discards the managed dialog, so the next showDialog(0)
							// builds a fresh one; the retry then repeats the whole cache check and
							// query.
							removeDialog(0);
							getListData();
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(0);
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

	/**
	 * Rows come from the outer listJson, not from ArrayAdapter's own list, which is why getCount
	 * is overridden.
	 */
	class CommSheBeiListAdapter extends ArrayAdapter<String> {
		/**
		 * These fields hold the views of the row built most recently; getSubstatusBg styles
		 * substatusTv, so it must run inside getView after that field is set.
		 */
		TextView businesstypeTv;
		TextView devicenoTv;
		TextView substatusTv;
		TextView installaddressTv;
		ImageView chevron;

		CommSheBeiListAdapter() {
			super(PersonalActivity.this, R.layout.item_jiaofei_user);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View view = PersonalActivity.this.getLayoutInflater().inflate(R.layout.item_jiaofei_user, null);

			LinearLayout jfItemLl = (LinearLayout) view.findViewById(R.id.jiaofei_item_ll);
			devicenoTv = (TextView) view.findViewById(R.id.deviceno);
			installaddressTv = (TextView) view.findViewById(R.id.installaddress);
			substatusTv = (TextView) view.findViewById(R.id.substatus);
			businesstypeTv = (TextView) view.findViewById(R.id.businesstype);
			chevron = (ImageView) view.findViewById(R.id.chevron);

			chevron.setVisibility(View.GONE);// Arrow image hidden
			jfItemLl.setOnClickListener(PersonalActivity.this);
			// The row position is stored as the container's tag, and clicks on it go to the
			// activity's onClick.
			jfItemLl.setTag(position);

			try {
				// A missing key throws and the catch logs it; fields set before the failing key
				// keep their values, and the rest keep their layout defaults.
				JSONObject jsonObj = listJson.getJSONObject(position);
				installaddressTv.setText(jsonObj.getString("installaddress"));
				devicenoTv.setText("终端编码：" + jsonObj.getString("displayDeviceNo"));
				// A businesstypecode of "00" labels the row as TV; every other code labels it as
				// broadband.
				if (jsonObj.getString("businesstypecode").equals("00")) {
					businesstypeTv.setText("电视");
				} else {
					businesstypeTv.setText("宽带");
				}
				substatusTv.setText(jsonObj.getString("substatus"));
				String status = jsonObj.getString("substatuscode");
				getSubstatusBg(status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}

		@Override
		public int getCount() {
			// listJson is null before the first load, and that case gives an empty list instead of
			// an exception.
			return listJson == null ? 0 : listJson.length();
		}

		/**
		 * Status "00" or "ECB03" gets a green background, any other status
		 * gets the stop background.
		 * 
		 * @param status
		 *            String code 00 normal
		 */
		public void getSubstatusBg(String status) {
			// Example: "ECB03" gets boder_green, while "01" gets boder_stop.
			if (status.equals("00")
					|| status.equals("ECB03")) {
				substatusTv.setBackgroundResource(R.drawable.boder_green);
			} else {
				substatusTv.setBackgroundResource(R.drawable.boder_stop);
			}
		}
	}

}
