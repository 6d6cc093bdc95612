/*
 * Lets a customer confirm a scheduled broadband power-on for the device passed in the intent, pick
 * the start date, and submit it to the portal. onCreate binds the views and then calls initView,
 * which fills the labels and sets a default date three days ahead. The date picker accepts only
 * dates inside a window measured from the current moment. On confirmation, getBootRequest posts
 * the subscriber id, business type and formatted date. A "0000" reply marks Constants.REFRESHMARK
 * and closes the screen once the user acknowledges it.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.config.Constants;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class KaiJiYuYueActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	private TextView topBartitle;
	private LinearLayout topback;
	private Button confirm_btn;
	private TextView kaiji_msg_tv, deviceno_tv, substatus_tv, busitype_tv, product_name_tv;
	private EditText open_date_tv;
	private MTextView installaddress_tv;

	private Context context;

	/**
	 * Required intent extra under "qsbn_key"; initView reads it and dereferences it without a
	 * check.
	 */
	private QueryStatusByNoEntity qsbn;// 设备信息状态

	private DialogView loadingDialog;

	/**
	 * calendar holds the currently accepted date and seeds the picker; the three other calendars
	 * are rebuilt on every picker confirmation.
	 */
	private Calendar calendar,calendar_current,calendar_scopeleast,calendar_scopelarge;// 用来装日期的
	private DatePickerDialog dateDialog;
	/**
	 * Working year, zero-based month and day; they may briefly hold out-of-range days until
	 * setSelectedDate normalizes them.
	 */
	private int year,monthOfYear,dayOfMonth;
	private Date date,date_scopeleast,date_scopelarge;// 用来保存选中的日期 
	private String make_time;// 预约开机日期
	private String SUMFEE;// 欠费总金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaiji_yuyue);
		context = this;
		// Created before initView so the network callbacks always have a dialog to show and hide.
		loadingDialog = new DialogView(context);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		kaiji_msg_tv = (TextView) findViewById(R.id.kaiji_msg_tv);
		deviceno_tv = (TextView) findViewById(R.id.deviceno_tv);
		substatus_tv = (TextView) findViewById(R.id.substatus_tv);
		installaddress_tv = (MTextView) findViewById(R.id.installaddress_tv);
		open_date_tv = (EditText) findViewById(R.id.open_date_tv);
		busitype_tv = (TextView) findViewById(R.id.busitype_tv);
		product_name_tv = (TextView) findViewById(R.id.product_name_tv);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
	}

	@Override
	protected void initView() {
		topBartitle.setText("预约开机信息确认");
		// initCalendar may leave dayOfMonth past the month's end, so setSelectedDate must run
		// before make_time is formatted below.
		initCalendar();
		setSelectedDate();
		qsbn = (QueryStatusByNoEntity) getIntent().getExtras().getSerializable("qsbn_key");
		kaiji_msg_tv.setVisibility(View.GONE);
		deviceno_tv.setText(qsbn.displayDeviceNo);
		substatus_tv.setText(qsbn.STATE);
		installaddress_tv.setMText(qsbn.installaddress);
		installaddress_tv.setTextColor(getResources().getColor(R.color.text_color));
		busitype_tv.setText(qsbn.businesstype);
		product_name_tv.setText(qsbn.productname);

		// Formats as yyyy-MM-dd, e.g. year 2024, monthOfYear 1, day 5 gives "2024-02-05"; this
		// string is what gets submitted as STARTDATE.
		make_time = year + "-" + tranDate(monthOfYear + 1) + "-" + tranDate(dayOfMonth);// 日历日期
		open_date_tv.setText(make_time);
		open_date_tv.setOnClickListener(this);

		topback.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}

	// 初始化日期日历
	public void initCalendar() {
		/* Calendar.getInstance() 返回的日历已设为当前时间
		  日历类的月份从 0 到 11，要与实际月份一致需要 +1
	    */
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);// 获取日历中的年
		monthOfYear = calendar.get(Calendar.MONTH);// 日历类的月份从0-11   
		// Can exceed the month length, e.g. 30 + 3 = 33; setSelectedDate rolls it over.
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) + 3;// 默认为三天后的日期号码        
	}

	// 设定各个时间值 注意最好是月份少1，要不默认是下个月
	public void setSelectedDate() {

		// The deprecated Date constructor takes the year minus 1900 and is lenient, so January
		// with day 33 becomes February 2 at midnight.
		date = new Date(year - 1900, monthOfYear, dayOfMonth);
		calendar.setTime(date);
		// 将越过月末的日期换算成实际的年月日
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	}

	// 打开日历
	public void getDatePickerDialog() {
		// Opens on the last accepted date, which starts three days ahead, not on today.
		dateDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle("选择开机日期");
		final DatePicker datePicker = dateDialog.getDatePicker();
		// Reads the values straight from the DatePicker in this button handler rather than from
		// onDateSet.
		dateDialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				year = datePicker.getYear();
				monthOfYear = datePicker.getMonth();
				dayOfMonth = datePicker.getDayOfMonth();	
				// Picked date minus 2 days at midnight; it must be later than now, so the pick
				// must be more than two days away. At 10:00 on Mar 1, Mar 3 gives Mar 1 00:00 and
				// is rejected, while Mar 4 is accepted.
				date_scopeleast= new Date(year - 1900, monthOfYear, dayOfMonth - 2);
				calendar_scopeleast=Calendar.getInstance();
				calendar_scopeleast.setTime(date_scopeleast);
				// Picked date minus 30 days; it must be earlier than now. At 10:00 on Mar 1, Mar
				// 31 gives Mar 1 00:00 and is accepted, while Apr 1 gives Mar 2 and is rejected.
				date_scopelarge= new Date(year - 1900, monthOfYear, dayOfMonth - 30);
				calendar_scopelarge=Calendar.getInstance();
				calendar_scopelarge.setTime(date_scopelarge);
				
				calendar_current=Calendar.getInstance();
				if (calendar_scopeleast.compareTo(calendar_current)>0&&calendar_scopeleast!=null&&calendar_scopelarge.compareTo(calendar_current)<0&&calendar_scopelarge!=null) {
					// Re-syncs calendar to the accepted date so the next picker opens there. On
					// rejection, year, month and day keep the picked values, but calendar and
					// make_time keep the previous accepted date.
					setSelectedDate();
					make_time = year + "-" + tranDate(monthOfYear + 1) + "-" + tranDate(dayOfMonth);// 日历日期
					open_date_tv.setText(make_time);
				}else {
					CustomToastUtils.showDefault(context, "尊敬的客户：请选择两天后至三十天之内的日期！");
				}
			}
		});
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		case R.id.open_date_tv:
			getDatePickerDialog();
			dateDialog.show();
			break;
		case R.id.confirm_btn:
			getNormalDialog("尊敬的客户，您确认对宽带进行预约开机吗？");
			break;
		}
	}

	private void getNormalDialog(String message) {
		Dialog dialog = new AlertDialog.Builder(context).setMessage(message).setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "02" is sent as BUSITYPE, and make_time holds the last accepted date.
				getBootRequest(qsbn.SUBSCRIBERID, "02", make_time);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		}).create();
		dialog.show();
	}

	/**
	 * Returns true only when the amount is non-empty, passes ValidateUtil.sizeVerify with 50 and
	 * 2000, and is not below the absolute value of SUMFEE. For example, with SUMFEE "-80", an
	 * amount of 60 is refused and 100 passes. Each refusal shows its own toast.
	 */
	public boolean moneyCheck(String pay_amount) {
		boolean isOk = false;
		if (pay_amount.equals("") || pay_amount.equals(null) || pay_amount.length() == 0) {
			CustomToastUtils.showDefault(context, "缴费金额不能为空");
		} else if (ValidateUtil.sizeVerify(pay_amount, 50, 2000)) {
			// 判断缴费金额不能小于欠费总金额
			if (Math.abs(Float.parseFloat(SUMFEE)) - Float.parseFloat(pay_amount) > 0) {
				CustomToastUtils.showDefault(context, "请输入大于欠费金额的数字");
			} else {
				isOk = true;
			}
		} else {
			CustomToastUtils.showDefault(context, getString(R.string.jiaofei_sum_value_beyond));
		}
		return isOk;
	}

	/**
	 * Zero-pads to two digits for the date string, e.g. 3 becomes "03" and 12 stays "12".
	 */
	private String tranDate(int date) {
		String strDate = "";
		if (date < 10) {
			strDate = "0" + date;
		} else {
			strDate = String.valueOf(date);
		}
		return strDate;
	}

	/**
	 * 预约开机请求
	 */
	public void getBootRequest(String subscriberid, String busitype, String startdate) {
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("on");
		ecbBean.setSingle("SUBSCRIBERID", subscriberid);
		ecbBean.setSingle("STARTDATE", startdate);
		ecbBean.setSingle("BUSITYPE", busitype);
		ecbBean.setSingle("channelcode", "ANDROID");
		RequestParams params = new RequestParams();
		// The whole request travels as one JSON string in the "jsonParam" query parameter, sent
		// with the session cookies below.
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-portal.example/ecb", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					System.out.println("开机接口返回数据===" + responseInfo.result);
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					JSONObject resultMsgJson = jsonObj.getJSONObject("resultMsg");
					// Only "0000" counts as success; any other code shows the server's "message"
					// text instead.
					if (resultMsgJson.getString("returnCore").equals("0000")) {
						// Raised so another screen can tell that a refresh is needed.
						Constants.REFRESHMARK=1;
						getDialog(resultMsgJson.getString("returnCore"), "尊敬的客户：您的申请已受理，请于预约当天重启上网设备即可使用网络，从开通之日起计费。");
					} else {
						getDialog(resultMsgJson.getString("returnCore"), resultMsgJson.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Covers malformed JSON and missing keys; the loading dialog is still hidden
					// on the next line.
					CustomToastUtils.showDefault(context, "获取数据失败");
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

	private void getDialog(final String returnCore, String massge) {
		// Not cancelable, so the user must press OK. Only a "0000" code then dismisses the loader
		// and finishes the screen; other codes leave the user here to try again.
		Dialog dialog = new AlertDialog.Builder(context).setMessage(massge)
				.setCancelable(false).setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (returnCore.equals("0000")) {
							loadingDialog.dismiss();
							finish();
						}
					}
				}).create();
		dialog.show();
	}

	// 带有两个按钮的Dialog
	public void getBothwayDialog(String message) {
		Dialog dialog = new AlertDialog.Builder(context).setMessage(message).setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		dialog.show();
	}
}
