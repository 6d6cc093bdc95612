/*
 * Collects bank-transfer payment details for a broadband package: an account holder name, a bank
 * account number typed twice, and a bank chosen from a spinner that a server query fills. initView
 * first restores earlier input from the static fields of HoldContentEntity, then attaches watchers
 * that write every edit back, so the values survive leaving and reopening the screen. The bank
 * query runs asynchronously. On success it fills parallel name and code arrays and the spinner,
 * and each selection stores the index, name and code in HoldContentEntity. A failed or non-success
 * reply opens dialog 0, which can retry the query, and the next button opens the confirmation
 * screen only when both input checks pass.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:宽带选择套餐 - 转账银行
 */
public class Kuandaishenqing_taocan_zzsq_banks_Activity extends BaseActivity implements View.OnClickListener {

	private TextView topBartitle;
	private LinearLayout topback;
	private EditText customername;
	private EditText account_number;
	private EditText account_number_copy;
	private Spinner spinner_yinhang;
	private ArrayAdapter<String> adapter;
	/**
	 * Bank names shown in the spinner, index-aligned with datalist_code so that position i names
	 * the bank whose code is datalist_code[i]; both stay null until a query succeeds.
	 */
	private String[] datalist;

	private String[] datalist_code;
	private Button btn_next;
	private Context context;
	private DialogView loadingDialog;
	private String bank_name;
	private String bank_code;
	/**
	 * Server message shown in dialog 0. It is cleared at the start of each request, so a JSON
	 * parse failure shows only the generic text and not a message left from an earlier reply.
	 */
	private String errormsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**隐藏title界面*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_kuandaishenqing_tc_zzsq_bank);
		context = this;
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		spinner_yinhang = (Spinner) findViewById(R.id.spinner_yinhang);

		topback = (LinearLayout) findViewById(R.id.topback);
		customername = (EditText) findViewById(R.id.customername);
		account_number = (EditText) findViewById(R.id.account_number);
		account_number_copy = (EditText) findViewById(R.id.account_number_copy);
		btn_next = (Button) findViewById(R.id.btn_next);

		spinner_yinhang = (Spinner) findViewById(R.id.spinner_yinhang);

	}

	/**
	 * 支付信息
	 */
	@Override
	protected void initView() {

		loadingDialog = new DialogView(context);
		topBartitle.setText("支付信息");

		// Restoring the stored values before the watchers are attached means the restore does not
		// pass through them.
		setText();
		getText();

		getListData();
		topback.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		case R.id.btn_next:
			// The && short-circuits, so when the name check fails the account check is skipped and
			// only one toast appears.
			if (nameCheck() && numberCheck()) {
				JumpUiUtils.jumpFromTo(context, Kuandaishenqing_Confirmation_Activity.class);
			}
			break;
		}
	}

	/**
	 * 开户名的验证
	 * 
	 * @return
	 */
	private boolean nameCheck() {
		boolean b = false;
		if (customername.getText().toString().trim().equals("")) {
			CustomToastUtils.showDefault(context, "请输入开户名！");
		} else if (!customername.getText().toString().trim().equals(HoldContentEntity.name)) {
			CustomToastUtils.showDefault(context, "您输入的开户名和客户姓名不一致！");
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * 账号的验证
	 * 
	 * @return
	 */
	private boolean numberCheck() {
		boolean b = false;
		if (account_number.getText().toString().trim().equals("")
				|| account_number_copy.getText().toString().trim().equals("")) {
			CustomToastUtils.showDefault(context, "请输入银行账号！");
		} else if (!account_number.getText().toString().trim().equals(account_number_copy.getText().toString().trim())) {
			CustomToastUtils.showDefault(context, "两次输入的银行账号不一致！");
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * functions .getListData().查询银行
	 */
	private void getListData() {
		RequestParams params = new RequestParams();
		EcbBean mEcbBean = new EcbBean();
		mEcbBean.setBusiCode("queryBank");
		// The request is an EcbBean with busiCode "queryBank", serialized and sent as the
		// jsonParam query-string parameter even though the method is POST.
		params.addQueryStringParameter("jsonParam", mEcbBean.toString());

		HttpUtils mhttpUtils = new HttpUtils();

		// Reuses the stored cookies so the bank query runs in the same server session as the rest
		// of the flow.
		mhttpUtils.configCookieStore(CookieUtil.getCookie(this));
		mhttpUtils.send(HttpRequest.HttpMethod.POST, "https://www.cable-portal.example/ecb", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				errormsg = "";
				loadingDialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (null != responseInfo.result) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						JSONObject jo = json.getJSONObject("resultMsg");

						// "0000" is the only return code treated as success; any other code copies
						// the server message into errormsg and opens the retry dialog.
						if (jo.get("returnCore").equals("0000")) {
							if (json.has("multi") && json.getString("multi") != null) {
								JSONArray ja = json.getJSONArray("multi");
								if (ja != null && ja.length() > 0) {
									// Both arrays are reallocated on every success, so a retry
									// replaces the list rather than appending to it.
									datalist = new String[ja.length()];
									datalist_code = new String[ja.length()];

									for (int i = 0; i < ja.length(); i++) {
										datalist[i] = ja.getJSONObject(i).getString("BANK_NAME");
										datalist_code[i] = ja.getJSONObject(i).getString("BANK_CODE");
									}
									adapter = new ArrayAdapter<String>(Kuandaishenqing_taocan_zzsq_banks_Activity.this,
											android.R.layout.simple_spinner_item, datalist);
									adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spinner_yinhang.setAdapter(adapter);
									// Restores the index that the selection listener saved the
									// last time the screen was open.
									spinner_yinhang.setSelection(HoldContentEntity.spinner_yinhang);

									spinner_yinhang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
											// arg2 is the adapter position, and the adapter is
											// built from datalist, so the same index selects the
											// matching entry in datalist_code.
											bank_name = datalist[arg2];
											bank_code = datalist_code[arg2];
											HoldContentEntity.spinner_yinhang = arg2;
											HoldContentEntity.bank_name = bank_name;
											HoldContentEntity.bank_code = bank_code;
										}

										@Override
										public void onNothingSelected(AdapterView<?> arg0) {
										}
									});
								}
							}
						} else {
							errormsg = jo.getString("message");
							showDialog(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure opens the dialog with errormsg still empty, so the user
						// sees only the generic prefix.
						showDialog(0);
					}

				}

				// The loading dialog is hidden whether or not the result was null or parsed.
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
	 * 创建Dialog的方法
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			// With errormsg "timeout" the message reads "无法获取数据:timeout"; with an empty errormsg
			// it is just "无法获取数据".
			builder1.setMessage("无法获取数据" + ((errormsg.length() > 0) ? (":" + errormsg) : ""));
			builder1.setTitle("提示");
			builder1.setPositiveButton("再试一次", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// removeDialog drops the cached dialog so the next showDialog(0) builds it
					// again through onCreateDialog with the current errormsg. Otherwise the first
					// message would be shown again on later failures.
					removeDialog(0);
					getListData();
				}
			});

			builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(0);
				}
			});

			dialog = builder1.create();

			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the page directly; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;

	}

	/**
	 * Attaches one watcher per field so each edit is mirrored into HoldContentEntity.
	 */
	public void getText() {
		customername.addTextChangedListener(new CustomTextWatcher(customername));
		account_number.addTextChangedListener(new CustomTextWatcher(account_number));
		account_number_copy.addTextChangedListener(new CustomTextWatcher(account_number_copy));
	}

	public void setText() {
		customername.setText(HoldContentEntity.customername);
		account_number.setText(HoldContentEntity.account_number);
		account_number_copy.setText(HoldContentEntity.account_number_copy);
	}

	/**
	 * One watcher class serves all three fields and picks the target static field by the view id
	 * of the EditText it was built with.
	 */
	public class CustomTextWatcher implements TextWatcher {
		EditText mEditText;

		public CustomTextWatcher(EditText e) {
			mEditText = e;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// The trimmed text is stored, so saved values never carry leading or trailing spaces;
			// they are restored in that trimmed form next time.
			String vaule = mEditText.getText().toString().trim();
			switch (mEditText.getId()) {
			case R.id.account_number:
				HoldContentEntity.account_number = vaule;
				break;
			case R.id.customername:
				HoldContentEntity.customername = vaule;
				break;
			case R.id.account_number_copy:
				HoldContentEntity.account_number_copy = vaule;
				break;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}
}
