/*
 * Lets the user pick a business type and a date range for one terminal, then opens
 * Yewubanlichaxun_User_Detail_Activity with those choices. onCreate reads the terminal JSON from
 * the "data" extra. businesstypecode then decides which label array fills the spinner and which
 * code table getBusitype uses. The radio buttons and both date pickers write into the same two
 * date TextViews, and their text is sent as the query range. The shared choose field tells
 * onDateSet which of those fields a picked date belongs to.
 */
package com.nortarex.ui;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortarex.ui.base.BaseActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Chaxun_Yewubanlichaxun_Activity extends BaseActivity  implements OnClickListener,
OnDateSetListener{
	JSONObject data;//终端设备信息
	String businesstypecode,displayDeviceNo;
	TextView topBartitle,zhongduan;
	LinearLayout topback;
	TextView btn_startdate,btn_enddate;
	RadioButton rb_mooth,rb_halfyear,rb_year;
	Spinner spinnerfortype;
	/**
	 * Label of the selected business type. It is set as a side effect of getBusitype, so it is
	 * only current after that method has run.
	 */
	String typesfor;
	/**
	 * Spinner labels for businesstypecode "00". Each label's position is the index getBusitype
	 * maps to a code, so reordering entries changes which code is sent.
	 */
	String[] typesfortv = new String[]{"开机/预约开机/清欠开机","停机/预约停机","产品变更/预约产品","资料变更","投递信息变更",
			"报障","缴费"};
	/**
	 * Labels for businesstypecode "01". This list has two more entries than the "00" list,
	 * matching the extra positions 6 to 8 that getBusitype handles for this code.
	 */
	String[] typesfornet = new String[]{"开机/预约开机/清欠开机","停机/预约停机","产品变更/预约产品","资料变更","投递信息变更",
			"报障","迁移","缴预付费","缴费"};
	private ArrayAdapter<String> adapter_type;
	Button bt_query;
	DatePickerDialog startdpdialog,enddpdialog;
	/**
	 * Each date field's click listener sets this just before showing its dialog. Both dialogs
	 * share this activity as listener, so onDateSet relies on it.
	 */
	int choose = 0 ;//判断是开始日期还是结束日期，0-开始，1-结束；
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaxun_yewubanlichaxun);
		Intent intent= getIntent();
		// Without extras, data, businesstypecode and displayDeviceNo stay null. A JSONException is
		// only printed, which leaves any field after the failing key unset.
		if (intent.getExtras()!=null) {
			try {
				data = new JSONObject(intent.getExtras().getString("data"));
				businesstypecode = data.getString("businesstypecode");
				displayDeviceNo = data.getString("displayDeviceNo");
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
		zhongduan=(TextView) findViewById(R.id.zhongduan);
		btn_startdate=(TextView) findViewById(R.id.btn_startdate);
		btn_enddate=(TextView) findViewById(R.id.btn_enddate);
		rb_mooth = (RadioButton)findViewById(R.id.rb_mooth);
		rb_halfyear = (RadioButton)findViewById(R.id.rb_halfyear);
		rb_year = (RadioButton)findViewById(R.id.rb_year);
		spinnerfortype = (Spinner)findViewById(R.id.spinnerfortype);
		bt_query = (Button)findViewById(R.id.bt_query);
	}

	@Override
	protected void initView() {
		topBartitle.setText("条件设置");
		topback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zhongduan.setText("终端编码 "+displayDeviceNo);
		//设置业务类型spinner
		if (businesstypecode.equals("00")) {
			//电视
			adapter_type = new ArrayAdapter<String>(Chaxun_Yewubanlichaxun_Activity.this, 
    				android.R.layout.simple_spinner_item, typesfortv);
		}else if (businesstypecode.equals("01")) {
			//宽带
			adapter_type = new ArrayAdapter<String>(Chaxun_Yewubanlichaxun_Activity.this, 
    				android.R.layout.simple_spinner_item, typesfornet);
		}
		// With an ArrayAdapter the selected item id equals the position, which the query button
		// turns into a string for getBusitype.
		adapter_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerfortype.setAdapter(adapter_type);
		
		bt_query.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Chaxun_Yewubanlichaxun_Activity.this,Yewubanlichaxun_User_Detail_Activity.class);
				intent.putExtra("data", data.toString());
				// getBusitype runs here, before the typesfor extra is put, and it is what updates
				// typesfor. Putting typesfor first would send the previous selection.
				intent.putExtra("type", getBusitype(String.valueOf(spinnerfortype.getSelectedItemId()).toString()));
				// Dates are sent as the displayed text, in the form written by the range setters
				// or by onDateSet.
				intent.putExtra("startdate", btn_startdate.getText().toString());
				intent.putExtra("enddate", btn_enddate.getText().toString());
				intent.putExtra("typesfor", typesfor);
				startActivity(intent);
			}
		});
		// Only a change to checked recomputes the range; the callback for becoming unchecked does
		// nothing.
		rb_mooth.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Setweek();
				}
			}
		});
		rb_halfyear.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Sethalfyear();
				}
			}
		});
		rb_year.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Setyear();
				}
			}
		});
		// Default range is today and six days before, which matches the initial dates of the two
		// picker dialogs built below.
		Setweek();
		Calendar calendar = Calendar.getInstance();
		enddpdialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		
		// The same calendar moves back six days so the start dialog opens on the default start
		// date. The dialogs keep these initial dates; later radio choices change only the text
		// fields.
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		startdpdialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		btn_startdate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				choose = 0;
				startdpdialog.show();
			}
		});
		btn_enddate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				choose = 1;
				enddpdialog.show();
			}
		});
		
	}
	/**
	 * Maps a spinner position, given as a decimal string, to the business code sent to the detail
	 * screen. For example, position "2" gives "CP" with either table, while "6" gives "SZJF" for
	 * "00" and "QY" for "01". Null is returned when businesstypecode is neither "00" nor "01".
	 */
	public String getBusitype(String typeid){
		String busitype = null;
		//电视：“00”
		if (businesstypecode.equals("00")) {
			// The label lookup comes before the code mapping, so typeid must be a valid index into
			// typesfortv.
			typesfor = typesfortv[Integer.valueOf(typeid)];
			if ("0".equals(typeid)) {
				busitype = "KJ";
			}else if ("1".equals(typeid)) {
				busitype = "TJ";
			}else if ("2".equals(typeid)) {
				busitype = "CP";
			}else if ("3".equals(typeid)) {
				busitype = "ZL";
			}else if ("4".equals(typeid)) {
				busitype = "TD";
			}else if ("5".equals(typeid)) {
				busitype = "BZ";
			}else if ("6".equals(typeid)) {
				busitype = "SZJF";
			}else {
				busitype = typeid;
			}
		}else if (businesstypecode.equals("01")) {
			//网络：“01”
			typesfor = typesfornet[Integer.valueOf(typeid)];
			if ("0".equals(typeid)) {
				busitype = "KJ";
			}else if ("1".equals(typeid)) {
				busitype = "TJ";
			}else if ("2".equals(typeid)) {
				busitype = "CP";
			}else if ("3".equals(typeid)) {
				busitype = "ZL";
			}else if ("4".equals(typeid)) {
				busitype = "TD";
			}else if ("5".equals(typeid)) {
				busitype = "BZ";
			}else if ("6".equals(typeid)) {
				busitype = "QY";
			}else if ("7".equals(typeid)) {
				busitype = "JYFF";
			}else if ("8".equals(typeid)) {
				busitype = "JF";
			}else {
				busitype = typeid;
			}
		}
		return busitype;
	}
	/**
	 * Sets the end field to today and the start field to six days earlier, a seven-day span
	 * counting both ends. Calendar.add carries across month boundaries, so the 3rd of a month
	 * yields a start date in the previous month.
	 */
	public void Setweek(){
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. A month or day below 10 gets a leading zero,
		// so MONTH 0 with day 5 renders as -01-05.
		String enddate = c.get(Calendar.YEAR)+"-"
						+ ((c.get(Calendar.MONTH) + 1) >= 10 ? (c.get(Calendar.MONTH) + 1) : ("0" + (c.get(Calendar.MONTH) + 1)))
						+ "-" + (c.get(Calendar.DAY_OF_MONTH) >= 10 ? c.get(Calendar.DAY_OF_MONTH) : ("0" + c.get(Calendar.DAY_OF_MONTH)));
		c.add(Calendar.DATE, -6);
		String startdate = c.get(Calendar.YEAR)+"-"
						+ ((c.get(Calendar.MONTH) + 1) >= 10 ? (c.get(Calendar.MONTH) + 1) : ("0" + (c.get(Calendar.MONTH) + 1)))
						+ "-" + (c.get(Calendar.DAY_OF_MONTH) >= 10 ? c.get(Calendar.DAY_OF_MONTH) : ("0" + c.get(Calendar.DAY_OF_MONTH)));
		btn_startdate.setText(startdate);
		btn_enddate.setText(enddate);
	}
	/**
	 * Same format as the seven-day setter, but the start moves back six calendar months.
	 * Calendar.add clamps the day when the target month is shorter, so a 31st becomes that month's
	 * last day.
	 */
	public void Sethalfyear(){
		Calendar c = Calendar.getInstance();
		String enddate = c.get(Calendar.YEAR)+"-"
							+ ((c.get(Calendar.MONTH) + 1) >= 10 ? (c.get(Calendar.MONTH) + 1) : ("0" + (c.get(Calendar.MONTH) + 1)))
							+ "-" + (c.get(Calendar.DAY_OF_MONTH) >= 10 ? c.get(Calendar.DAY_OF_MONTH) : ("0" + c.get(Calendar.DAY_OF_MONTH)));
		c.add(Calendar.MONTH, -6);
		String startdate = c.get(Calendar.YEAR)+"-"
				+ ((c.get(Calendar.MONTH) + 1) >= 10 ? (c.get(Calendar.MONTH) + 1) : ("0" + (c.get(Calendar.MONTH) + 1)))
				+ "-" + (c.get(Calendar.DAY_OF_MONTH) >= 10 ? c.get(Calendar.DAY_OF_MONTH) : ("0" + c.get(Calendar.DAY_OF_MONTH)));
		
		btn_startdate.setText(startdate);
		btn_enddate.setText(enddate);
	}
	/**
	 * Start is one year before today; for a 29 February end date, Calendar.add yields 28 February
	 * of the previous year.
	 */
	public void Setyear(){
		Calendar c = Calendar.getInstance();
		String enddate = c.get(Calendar.YEAR)+"-"
				+ ((c.get(Calendar.MONTH) + 1) >= 10 ? (c.get(Calendar.MONTH) + 1) : ("0" + (c.get(Calendar.MONTH) + 1)))
				+ "-" + (c.get(Calendar.DAY_OF_MONTH) >= 10 ? c.get(Calendar.DAY_OF_MONTH) : ("0" + c.get(Calendar.DAY_OF_MONTH)));
		c.add(Calendar.YEAR, -1);
		String startdate = c.get(Calendar.YEAR)+"-"
				+ ((c.get(Calendar.MONTH) + 1) >= 10 ? (c.get(Calendar.MONTH) + 1) : ("0" + (c.get(Calendar.MONTH) + 1)))
				+ "-" + (c.get(Calendar.DAY_OF_MONTH) >= 10 ? c.get(Calendar.DAY_OF_MONTH) : ("0" + c.get(Calendar.DAY_OF_MONTH)));
		
		btn_startdate.setText(startdate);
		btn_enddate.setText(enddate);
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Handles both dialogs; choose picks the target field. monthOfYear is zero-based like
	 * Calendar.MONTH, so 0 becomes 01.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		String date = year + "-" + tranMonth(monthOfYear + 1) + "-" + tranMonth(dayOfMonth);
		if (choose == 0) {
			btn_startdate.setText(date);
		}else {
			btn_enddate.setText(date);
		}
		
	}
	/**
	 * Zero-pads a value below 10 to two digits and is used for days as well as months: 7 becomes
	 * 07 and 12 stays 12.
	 */
	private String tranMonth(int month) {
		String strMonth ;
		if (month < 10) {
			strMonth = "0" + month;
		} else {
			strMonth = String.valueOf(month);
		}
		return strMonth;
	}
}
