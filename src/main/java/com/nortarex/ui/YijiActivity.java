/*
 * Shows a subscriber's current contact and install details, collects a new district, address,
 * contact name and phone, and submits them as a move request. onCreate parses the "data" intent
 * extra into a JSON object, binds the views, then asks the server for the subscriber's products;
 * if any product name contains the keyword checked in getTownInCity, a SimpleDialog is shown
 * instead of letting the user carry on. The commit button validates the form and calls
 * getListData, whose response picks dialog 3 on success or dialog 2 on error. The field errormsg
 * carries the server message from the HTTP callbacks into onCreateDialog.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.AppManager;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YijiActivity extends BaseActivity {

	TextView topBartitle;
	LinearLayout topback;
	MTextView installaddress;
	TextView linkman;
	TextView tel;
	EditText newlinkman, new_linkman_tel;
	EditText new_address_shi,new_address_danyuan,new_address_dong;
	/**
	 * Holds the text that dialogs 2 and 3 display; onStart clears it and onSuccess fills it just
	 * before showDialog, so it must be set before the dialog is built.
	 */
	String errormsg = "";
	Spinner spinner_qu;
	Button btn_commit;
	Boolean isloading = false;
	/**
	 * Subscriber record from the launching intent; both requests read "subscriberid" from it and
	 * initView reads the contact fields, so it stays null if the extra is absent or is not valid
	 * JSON.
	 */
	JSONObject data;
	private TextView show_address;
	/**
	 * The spinner's entries; selection indexes into this array both for the address picker and for
	 * the ADDRESS string sent to the server.
	 */
	private String areaNames[] = { "罗湖区", "福田区", "南山区", "盐田区", "宝安区",
			"龙岗区","光明新区" };
	/**
	 * Spinner position kept by the item listener; it starts at 0, the first district, until a
	 * selection event arrives.
	 */
	private int selection;
	private Context context;
	private DialogView loadingDialog;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yiji);
		context = this;
		Intent intent;
		intent = this.getIntent();
		if (intent.getExtras() != null) {
			try {
				data = new JSONObject(intent.getExtras().getString("data"));
				Log.d("data", data.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Views must be bound before initView uses them, and initView creates loadingDialog before
		// getTownInCity's onStart shows it, so these three calls must stay in this order.
		findViewById();
		initView();
		getTownInCity();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		installaddress = (MTextView) findViewById(R.id.installaddress);
		installaddress.setTextColor(getResources().getColor(R.color.text_color));
		linkman = (TextView) findViewById(R.id.linkman);
		topback = (LinearLayout) findViewById(R.id.topback);
		tel = (TextView) findViewById(R.id.tel);
		spinner_qu = (Spinner) findViewById(R.id.spinner_qu);
		new_address_danyuan = (EditText) findViewById(R.id.new_address_danyuan);
		new_address_shi = (EditText) findViewById(R.id.new_address_shi);
		show_address = (TextView) findViewById(R.id.show_address);
		newlinkman = (EditText) findViewById(R.id.new_linkman);
		new_address_dong = (EditText) findViewById(R.id.new_address_dong);
		new_linkman_tel = (EditText) findViewById(R.id.new_linkman_tel);
		btn_commit = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	protected void initView() {
		topBartitle.setText("移机信息");
		loadingDialog = new DialogView(context);
	
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			linkman.setText(data.getString("linkman"));
			installaddress.setMText(data.getString("installaddress"));
			tel.setText(data.getString("linkmanmobilephone"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, areaNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_qu.setAdapter(adapter);
		spinner_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// The position maps directly onto areaNames because the adapter is built from that
				// same array.
				selection = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		show_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(YijiActivity.this, AddressShow.class);
				// The picker receives the chosen district name so it can offer addresses within
				// it; its reply arrives in onActivityResult.
				it.putExtra("area", areaNames[selection]);
				YijiActivity.this.startActivityForResult(it, 1);
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order and only the first failing one shows a toast; the picker
				// address, the room number, the contact name and the phone are required, while the
				// building and unit fields may be empty.
				if (show_address.getText().toString().trim().equals("请选择用户地址")
						|| show_address.getText().toString().trim().equals("")) {
					CustomToastUtils.showDefault(context, "请选择用户地址！");
				} else if (new_address_shi.getText().toString().trim()
						.equals("")) {
					CustomToastUtils.showDefault(context, "室不能为空！");
				} else if (newlinkman.getText().toString().trim().equals("")) {
					CustomToastUtils.showDefault(context, "联系人不能为空！");
				} else if (new_linkman_tel.getText().toString().trim().equals("")) {
					CustomToastUtils.showDefault(context, "联系电话不能为空！");
				} else  if(!ValidateUtil.linkPhoneCheck(context, new_linkman_tel.getText().toString().trim(), "电话号码格式不正确！")) {
				}else{
					getListData();

				}
			}

		});

	}

	/**
	 * Builds a "yiji" request carrying the subscriber id, the assembled new address and the new
	 * contact phone, posts it, and turns the reply into dialog 3 or dialog 2.
	 */
	private void getListData() {
		RequestParams params = new RequestParams();
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("yiji");
		try {
			ecbBean.setSingle("SUBSCRIBERID", data.getString("subscriberid"));
			String str_dong=new_address_dong.getText().toString().trim();
			String str_danyuan=new_address_danyuan.getText().toString().trim();
			// An empty building number is dropped entirely, so no bare "栋" suffix ends up in the
			// address.
			if(str_dong.equals("")||str_dong.equals(null)){
				str_dong="";
			}else{
				str_dong=new_address_dong.getText().toString().trim()+"栋";
			}
			if(str_danyuan.equals("")||str_danyuan.equals(null)){
				str_danyuan="";
			}else{
				str_danyuan=new_address_danyuan.getText().toString().trim()+"单元";
			}
			// The address is district + picked address + building + unit + room; for building "5",
			// unit "2" and room "301" it ends in "5栋2单元301室", and with building and unit empty it
			// ends in "301室".
			ecbBean.setSingle("ADDRESS",areaNames[selection].trim()
					+ show_address.getText().toString().trim()
							+ str_dong
							+ str_danyuan
							+ new_address_shi.getText().toString().trim()
							+"室");
			ecbBean.setSingle("MOBILENUM",  new_linkman_tel.getText().toString().trim());

		} 
		catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// The whole bean travels as its string form in the single "jsonParam" parameter.
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		// Reuses the stored cookies so the request runs within the user's logged-in session.
		http.configCookieStore(CookieUtil.getCookie(YijiActivity.this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.cableservice.example/ecb", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						loadingDialog.show();
						errormsg = "";
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						JSONObject resultMsgJson;
						try {
							resultMsgJson = new JSONObject(responseInfo.result)
									.getJSONObject("resultMsg");
							// A return code of "0000" means success; in both outcomes the server's
							// message becomes the dialog text.
							if (resultMsgJson.get("returnCore").equals("0000")) {
								errormsg = resultMsgJson.getString("message");
								
								YijiActivity.this.showDialog(3);
							} else {
								errormsg = resultMsgJson.getString("message");
								YijiActivity.this.showDialog(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							errormsg = "获取数据失败";
							// An unparsable reply is shown through the error dialog with a fixed
							// message.
							YijiActivity.this.showDialog(2);
						}
						// The loading dialog is hidden only after the result dialog has been
						// requested, in every onSuccess path.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
					}
				});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case 0:
			builder = new AlertDialog.Builder(this);
			builder.setMessage("确认要提交移机申请吗？").setTitle("提示");

			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(0);
							getTownInCity();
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
			return dialog;

		case 2:
			builder = new AlertDialog.Builder(this);
			// An empty errormsg yields an empty message rather than a placeholder.
			builder.setMessage(
					(errormsg.length() > 0) ? ("" + errormsg)
							: "").setTitle("提示");
			// Not cancelable, so the user must press the button, which is what runs removeDialog.
			builder.setCancelable(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(2);
						}
					});
			dialog = builder.create();
			return dialog;
		case 3:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(
					(errormsg.length() > 0) ? ("" + errormsg)
							: "").setTitle("提示");
			builder.setCancelable(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(3);
							// The screen closes after a successful submission only when the shared
							// paykuandaiType flag equals 2; otherwise the user stays on the form.
							if (AppManager.paykuandaiType == 2) {
								YijiActivity.this.finish();
							}
						}
					});
			dialog = builder.create();
			return dialog;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; the request code is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// The picker's "address" extra fills the address field that the commit validation
			// requires.
			show_address.setText(data.getStringExtra("address"));
			break;
		case Activity.RESULT_CANCELED:
			// A cancelled pick clears the address, so the next commit stops at the first
			// validation check.
			show_address.setText("");
			break;
		}
	}

	/**
	 * Queries the subscriber's products with "queryProductBysubid" to decide whether the move can
	 * be done in the app.
	 */
	private void getTownInCity() {
		RequestParams params = new RequestParams();
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryProductBysubid");
		try {
			ecbBean.setSingle("SUBSCRIBERID", data.getString("subscriberid"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(YijiActivity.this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.cableservice.example/ecb", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						loadingDialog.show();
						errormsg = "";
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						JSONObject resultMsgJson;
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							resultMsgJson = jsonObj.getJSONObject("resultMsg");
							// The product array is read before the return code is checked, so a
							// reply without "productinfos" falls into the catch and no dialog is
							// shown.
							JSONArray productinfos = jsonObj.getJSONArray("productinfos");
							if (resultMsgJson.get("returnCore").equals("0000")) {
								for (int i = 0; i < productinfos.length(); i++) {
									// The scan stops at the first product whose name contains the
									// keyword, so the notice dialog appears at most once per
									// reply.
									if (((JSONObject) productinfos.get(i))
											.getString("productname").contains(
													"城中村")) {
										SimpleDialog
												.getDialogs(
														"尊敬的客户：您当前的产品为城中村套餐，迁移业务请到营业厅或拨打客户热线办理，详询99999！ ",
														context, YijiActivity.this);
										break;
									}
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
						CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
					}
				});
	}
}
