/*
 * Dialog that lists options held in static Constants fields as radio buttons. Each button takes
 * its label from relationDetails[i], its tag from the posxyid of jsarray[i], and i as its id. The
 * checked option's posxyid and its label without the "n." prefix are kept in poxid and describe.
 * OK sends an order-creation POST built from Constants values and this selection, then dismisses
 * the dialog at once. On a valid response the parsed OrderEntity goes to the payment screen that
 * matches the pay type code; Cancel only dismisses.
 */
package com.nortarex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.AppManager;
import com.nortarex.config.Constants;
import com.nortarex.entity.OrderEntity;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.StateMonitorUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDialogAdapter extends Dialog {
	Context context;

	private Button dialog_button_ok, dialog_button_cancel;
	private TextView message_show;

	private RadioGroup rg;
	private String describe, paytype, poxid;
	private OrderEntity oe;

	private DialogView loadingDialog;

	public MyDialogAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialogAdapter(Context context, int theme,
			View.OnClickListener listener) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_dialog_adapter);
		rg = (RadioGroup) findViewById(R.id.rg);
		message_show = (TextView) findViewById(R.id.message_show);
		message_show.setText(Constants.msg);

		dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);
		dialog_button_cancel = (Button) findViewById(R.id.dialog_button_cancel);
		// Builds Constants.num buttons; an entry whose JSON fails to parse is not added to the
		// group.
		for (int i = 0; i < Constants.num; i++) {

			RadioButton radio = new RadioButton(context);
			radio.setText(Constants.relationDetails[i]);
			radio.setTextColor(context.getResources().getColor(
					R.color.text_color));
			radio.setTextSize(15.0f);
			try {
				JSONObject jsobj = Constants.jsarray.getJSONObject(i);
				radio.setTag(jsobj.getString("posxyid"));
				// The id equals the index, so onCheckedChanged can index relationDetails with
				// checkedId.
				radio.setId(i);
				rg.addView(radio);
				if (i == 0) {
					radio.setChecked(true);
					poxid = jsobj.getString("posxyid");
					// Removes the numbering prefix: for i = 0, "1.Home" becomes "Home".
					describe = Constants.relationDetails[i].replace(String.valueOf(i + 1) + ".", "");
					System.out.println("poxid初始======" + poxid);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		init();
	}

	protected void init() {

		loadingDialog = new DialogView(context);
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try {
					// checkedId doubles as the array index; id 2 strips the prefix "3.". Any
					// exception leaves the previous selection in place.
					describe = Constants.relationDetails[checkedId];
					describe = describe.replace(String.valueOf(checkedId + 1)
							+ ".", "");
					RadioButton rb = (RadioButton) findViewById(checkedId);
					poxid = rb.getTag().toString();
					System.out.println("poxid======" + poxid);
				} catch (Exception e) {
				}
			}

		});
		dialog_button_ok.setOnClickListener(new StartButtonListener());
		dialog_button_cancel.setOnClickListener(new CancelButtonListener());
	}

	class CancelButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			dismiss();

		}
	}

	class StartButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The request runs asynchronously; the dialog is dismissed right away, while its
			// callbacks go on using context and loadingDialog.
			getProductOrder();
			dismiss();

		}
	}

	private void getProductOrder() {
		paytype = Constants.paytype;
		// Order details go in the query string and the password goes in the POST body.
		String url = "https://www.provider.example/pay/createOrder?orderAmount="
				+ Constants.lastprice + "&payType=" + paytype
				+ "&returnUrl=&productid=" + Constants.productcode
				+ "&deviceNo=" + Constants.deviceno
				+ "&orderType=productOrder&subscriberid="
				+ Constants.subscriberid + "&posxyid=" + poxid + "&orderDesc="
				+ describe + "&channelcode=ANDROID";
		RequestParams params = new RequestParams();
		params.addBodyParameter("password", Constants.password);

		HttpUtils http = new HttpUtils();
		// 读取本地cookie
		http.configCookieStore(CookieUtil.getCookie((Activity) context));
		http.send(HttpRequest.HttpMethod.POST, url, params,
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
							DataObjectParser parser = new DataObjectParser();
							oe = (OrderEntity) parser.parse(responseInfo.result,
									OrderEntity.class);
							// The next screen opens only when StateMonitorUtil accepts the
							// returned code and message.
							if (StateMonitorUtil.getErrorValidation(context,
									oe.resultMsg.returnCore,
									oe.resultMsg.message)) {
								jumpFromTo();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parse failure shows a toast, and the loading dialog is hidden in
							// either case.
							CustomToastUtils.showDefault(context, "获取数据失败");
						}
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,
								context.getResources().getString(
										R.string.loading_chaoshi));
					}
				});
	}

	private void jumpFromTo() {
		Class<?> _class = null;
		// "01" sets payCostType 4 with TenpayActivity and "02" sets 5 with BankCollectionActivity;
		// any other code leaves _class null and payCostType unchanged.
		if (paytype.equals("01")) {
			AppManager.payCostType = 4;
			_class = TenpayActivity.class;
		} else if (paytype.equals("02")) {
			AppManager.payCostType = 5;
			_class = BankCollectionActivity.class;
		}
		JumpUiUtils.jumpFromTo(context, _class, "oe_key", oe);
	}
}
