/*
 * The customer-information step of a broadband self-service application, which sends the user on
 * to an address screen. Form values are mirrored into static HoldContentEntity fields, so they
 * persist across screens and are restored when this one reopens. initView runs in a fixed order:
 * copy intent extras into HoldContentEntity, start the asynchronous fetch of ID-document types for
 * the spinner, fill the fields from the held values, then attach the watchers that keep those
 * values current. Next validates name, ID number, contact and mobile in that order before jumping
 * ahead. Back, from the top bar or the hardware key, asks for confirmation when data is held and
 * clears it on confirm.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.entity.HoldContentEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kuandaishenqing_taocan_zizhushenqing_Activity extends
		BaseActivity {
	private Context context;
	// 顶部导航布局
	TextView topBartitle;
	LinearLayout topback;
	Spinner papertype_sp;
	Button btn_next;
	private DialogView loadingDialog;
	/**
	 * Parallel arrays built from the server's "dict" list: the same index gives a type's display
	 * name and its code, and a spinner position indexes both.
	 */
	public static String[] peopletype_type;// 证件类型
	public static String[] peopletype_code;
	/**
	 * Holds the server message from a failed type-list request and is reset to empty at the start
	 * of each request.
	 */
	String errormsg = "";
	Boolean isloading = false;
	private ArrayAdapter<String> adapter;
	JSONObject jsonobject;
	/**
	 * Set only by the spinner listener. While it is null, idCheck returns false without showing
	 * any toast.
	 */
	String peoplecard_name;
	private EditText customer_name_et;// 客户姓名
	private EditText paperno_et;// 证件号码
	private EditText linkman_et;// 联系人
	private EditText mobile_et;// 手机
	private EditText home_phone;// 家庭电话
	private EditText email;// 电子邮箱
	String pidcard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuandaishenqing_taocan_zizhushenqing);
		context = this;

		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		btn_next = (Button) findViewById(R.id.btn_next);
		papertype_sp = (Spinner) findViewById(R.id.papertype_sp);
		customer_name_et = (EditText) findViewById(R.id.customer_name_et);
		paperno_et = (EditText) findViewById(R.id.paperno_et);
		linkman_et = (EditText) findViewById(R.id.linkman_et);
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		home_phone = (EditText) findViewById(R.id.home_phone);
		email = (EditText) findViewById(R.id.email);
	}
	
	/*验证姓名*/
	private boolean nameCheck()
	{
		boolean bool = true;
		if(customer_name_et.getText().toString().trim().equals(""))
		{
			CustomToastUtils.showDefault(context, "请输入客户姓名！");
			bool = false;
		}
		return bool;
	}
	
	/*验证证件号码*/
	private boolean idCheck()
	{
		// For the "身份证" type the number must pass ValidateUtil.isIDCard. Any other selected type
		// accepts whatever was typed, even an empty field.
		boolean bool = false;
		if(peoplecard_name != null)
		{
			if(peoplecard_name.equals("身份证"))
			{
				if(ValidateUtil.isIDCard(paperno_et.getText().toString().trim()))
				{
					bool = true;
				}
				else
				{
					CustomToastUtils.showDefault(context, "请输入正确的身份证号码！");
				}
			}
			else
			{
				bool = true;
			}
		}
		
		return bool;
	}
		
	/*验证联系人*/
	private boolean linkmanCheck()
	{
		boolean bool = true;
		if(linkman_et.getText().toString().trim().equals(""))
		{
			CustomToastUtils.showDefault(context, "请输入联系人姓名！");
			bool = false;
		}
		return bool;
	}
	
	/*验证手机*/
	private boolean phoneCheck()
	{
		boolean bool = false;
		if(mobile_et.getText().toString().trim().equals(""))
		{
			CustomToastUtils.showDefault(context, "请输入联系手机！");
		}
		else
		{
			// This length test uses the untrimmed text while the emptiness test above trims, so
			// surrounding spaces count toward the required 11 characters.
			if(mobile_et.getText().toString().length() != 11)
			{
				CustomToastUtils.showDefault(context, "请输入正确的手机号！");
			}
			else
			{
				bool = true;
			}
						
		}
		return bool;
	}

	@Override
	protected void initView() {
		loadingDialog = new DialogView(context);
		topBartitle.setText("客户信息");
		getIntentData();// 先获得传入值 页面初始化
		getListData();// 再从网络加载 证件类型 列表数据
		// setText runs before getText attaches the watchers, so restoring the held values does not
		// pass back through CustomTextWatcher.
		setText();// 加载页面对应的数据
		getText();// 监听 是否编辑页面数据 保值到全局变量中
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getFinishData();
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Short-circuit evaluation stops at the first failing check, so only that check's
				// toast appears.
				if(nameCheck() && idCheck() && linkmanCheck() && phoneCheck())
				{
					JumpUiUtils.jumpFromTo(
							Kuandaishenqing_taocan_zizhushenqing_Activity.this,
							Kuandaishenqing_taocan_zzsq_dizhi_Activity.class);
				}
			}
		});

		papertype_sp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// Both the name and the code are taken at the same index. Storing the
						// position in HoldContentEntity.papertype_sp lets getListData restore this
						// choice when the screen is rebuilt.
						peoplecard_name = peopletype_type[arg2];
						HoldContentEntity.peoplecard_code = peopletype_code[arg2];
						HoldContentEntity.papertype_sp = arg2;
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}

	/**
	 * 获得宽带受理页面的所有数据（页面之间传递的参数）
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// The five extras read here must all be present, since each get() result is dereferenced
		// with toString().
		HoldContentEntity.productnames = intent.getExtras().get("productnames")
				.toString();
		HoldContentEntity.radiobut = intent.getExtras().get("radiobut")
				.toString();
		HoldContentEntity.forerulecode = intent.getExtras().get("forerulecode")
				.toString();
		HoldContentEntity.productcode = intent.getExtras().get("productcode")
				.toString();
		HoldContentEntity.new_one = intent.getExtras().get("new_one")
				.toString();
		// The three gift extras are optional and gated on gift_id alone. When it is absent, any
		// gift values already in HoldContentEntity are left as they were.
		if (intent.getExtras().get("gift_id") != null) {

			HoldContentEntity.gift_id = intent.getExtras().get("gift_id")
					.toString();
			HoldContentEntity.gift_zhongduan = intent.getExtras()
					.get("gift_zhongduan").toString();
			HoldContentEntity.productnames_gift = intent.getExtras()
					.get("productnames_gift").toString();
		}

		
	}

	/**
	 * 获得下拉列表 证件类型 列表数据
	 */
	private void getListData() {

		RequestParams params = new RequestParams();
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("kdpapertype");
		// Unlike the quick-apply screen, jsonParam goes in the query string here even though the
		// method is POST.
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.broadband-service.example/ecb", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						errormsg = "";
						loadingDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null) {
							try {
								JSONObject jsonObj = new JSONObject(
										responseInfo.result);// 总的JSON数据
								JSONObject resultMsgJson = jsonObj
										.getJSONObject("resultMsg");
								Log.d("jsonObj", jsonObj.toString());
								if (resultMsgJson.get("returnCore").equals(
										"0000")) {
									if (jsonObj.has("dict")
											&& jsonObj.getString("dict") != null) {
										JSONArray ja = jsonObj
												.getJSONArray("dict");
										// Both arrays are replaced wholesale: a dict of three
										// entries yields two length-3 arrays and a three-item
										// spinner. An empty or missing dict leaves the spinner
										// without an adapter, so idCheck keeps failing.
										if (ja != null && ja.length() > 0) {
											peopletype_type = new String[ja
													.length()];
											peopletype_code = new String[ja
													.length()];
											for (int i = 0; i < ja.length(); i++) {
												peopletype_type[i] = ja
														.getJSONObject(i)
														.getString("dictName");
												peopletype_code[i] = ja
														.getJSONObject(i)
														.getString("dictValue");
											}
											adapter = new ArrayAdapter<String>(
													Kuandaishenqing_taocan_zizhushenqing_Activity.this,
													android.R.layout.simple_spinner_item,
													peopletype_type);
											adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											papertype_sp.setAdapter(adapter);
											// This reselects the previously held position, and the
											// listener set in initView records that selection into
											// peoplecard_name and HoldContentEntity.
											papertype_sp
													.setSelection(HoldContentEntity.papertype_sp);
										}
									}
								} else {
									errormsg = resultMsgJson
											.getString("message");
									showDialog(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The loading dialog is hidden after every success-path outcome, including
						// a null body or a JSON parse error.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context, context.getString(R.string.loading_chaoshi));
					}
				});

	}

	/**
	 * 监听各个输入框的内容
	 */
	public void getText() {
		// Each field gets its own watcher bound to its EditText, and afterTextChanged dispatches
		// on that view's id.
		customer_name_et.addTextChangedListener(new CustomTextWatcher(customer_name_et));
		paperno_et.addTextChangedListener(new CustomTextWatcher(paperno_et));
		linkman_et.addTextChangedListener(new CustomTextWatcher(linkman_et));
		mobile_et.addTextChangedListener(new CustomTextWatcher(mobile_et));
		home_phone.addTextChangedListener(new CustomTextWatcher(home_phone));
		email.addTextChangedListener(new CustomTextWatcher(email));
	}

	/**
	 * 加载数据
	 */
	public void setText() {
		// The fields are filled from the static held values, so text typed before leaving for the
		// next screen reappears when this one is recreated.
		customer_name_et.setText(HoldContentEntity.name);
		linkman_et.setText(HoldContentEntity.linkman);
		paperno_et.setText(HoldContentEntity.id);
		mobile_et.setText(HoldContentEntity.phone);
		home_phone.setText(HoldContentEntity.home_phone);
		email.setText(HoldContentEntity.email);
	}

	/**
	 * 监听物理键 finish当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getFinishData takes the back key in place of the default back handling, so the
		// confirm dialog decides whether the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getFinishData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断是否有存值 有弹提示框，没有值直接 finish 当前页面
	 */
	public void getFinishData() {
		if (HoldContentEntity.isInit()) {
			getBothwayDialog();
		} else {
			finish();
		}
	}

	/**
	 * 弹框
	 */
	public void getBothwayDialog() {
		Dialog dialog = new AlertDialog.Builder(context)
				.setMessage("您确定要取消此次宽带申请吗？")
				.setTitle("提示")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirming clears every held value before finishing, so a new
								// application starts with an empty form.
								HoldContentEntity.removeHoldContent();// 清除页面存储的数据
								finish();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							// Cancel only dismisses the dialog, leaving the screen open and the
							// held data intact.
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).create();
		dialog.show();
	}

	/**
	 * 监听输入数据内容
	 */
	public class CustomTextWatcher implements TextWatcher {
		EditText mEditText;

		public CustomTextWatcher(EditText e) {
			mEditText = e;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			// The trimmed text is stored on every edit, so HoldContentEntity always holds the
			// latest value of each field.
			String vaule = mEditText.getText().toString().trim();
			// The six field ids map to six HoldContentEntity fields. A watcher on any other view
			// changes nothing.
			switch (mEditText.getId()) {
			case R.id.customer_name_et:
				HoldContentEntity.name = vaule;
				break;
			case R.id.paperno_et:
				HoldContentEntity.id = vaule;
				break;
			case R.id.linkman_et:
				HoldContentEntity.linkman = vaule;
				break;
			case R.id.mobile_et:
				HoldContentEntity.phone = vaule;
				break;
			case R.id.home_phone:
				HoldContentEntity.home_phone = vaule;
				break;
			case R.id.email:
				HoldContentEntity.email = vaule;
				break;
			default:
				break;
			}
		}
	}

}
