/*
 * Shows billing details for one account taken from the "data" intent extra and offers the current
 * month plus the five previous months in a spinner. The customer name comes from the
 * application-wide user JSON, and the remaining fields come from the intent record. Pressing query
 * opens the bill detail screen with the same record and the chosen month label.
 */
package com.nortarex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortarex.application.BaseApplication;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.MTextView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Zhangdanchaxun_User_Activity extends BaseActivity {

	private ArrayAdapter<String> adapter;
	private BaseApplication mApplication;
	private Spinner spinner;
	/**
	 * Filled in initView with six "YYYY年MM月" labels, newest first.
	 */
	private String[] choosemonth=new String[6];
	
	TextView customername,businesstype,deviceno;
	MTextView installaddress;
	TextView topBartitle;
	JSONObject data;
	LinearLayout topback;
	Button bt_query;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object supplies the logged-in user's JSON record, which is read for the
		// customer name.
		mApplication=(BaseApplication) getApplicationContext();
		setContentView(R.layout.activity_zhangdanchaxun_user);
		Intent intent = this.getIntent();
		if (intent.getExtras() != null) {
			try {
				data = new JSONObject(intent.getExtras().getString("data"));
				Log.d("", "-------data------------"+data.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView)findViewById(R.id.topBartitle);
		topback = (LinearLayout)findViewById(R.id.topback);
		spinner=(Spinner)findViewById(R.id.spinner);
		customername=(TextView)findViewById(R.id.customername);
		businesstype=(TextView)findViewById(R.id.businesstype);
		deviceno=(TextView)findViewById(R.id.deviceno);
		installaddress=(MTextView)findViewById(R.id.installaddress);
		installaddress.setTextColor(getResources().getColor(R.color.text_color));
		bt_query=(Button)findViewById(R.id.bt_query);
	}

	@Override
	protected void initView() {
		topBartitle.setText("账单查询");
		Calendar c = Calendar.getInstance();
		// Each pass formats the calendar's current month and then steps one month back, so index 0
		// is this month and index 5 is five months earlier; Calendar also handles the rollover
		// from January to the previous December.
		for(int i=0;i<6;i++){
			String st=c.get(Calendar.YEAR)+"年";
			// Calendar months are zero-based, so one is added, and months below ten get a leading
			// zero; a MONTH value of 2 becomes "03月".
			st+=c.get(Calendar.MONTH)+1>=10?(c.get(Calendar.MONTH)+1)+"月":"0"+(c.get(Calendar.MONTH)+1)+"月";
			choosemonth[i]=st;
			c.add(Calendar.MONTH,-1);
		}
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, choosemonth);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		try {
			customername.setText(mApplication.getJsonUser().getString("customername"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Only the two listed business types fill the device and address fields; the back and
			// query listeners are also attached only inside these branches, so for any other type
			// neither button responds.
			if(data.getString("businesstype").equals("数字电视")){
				businesstype.setText("终端编码");
				try {
					deviceno.setText(data.getString("displayDeviceNo"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					installaddress.setMText(data.getString("installaddress"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				topback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				bt_query.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Zhangdanchaxun_User_Activity.this,Zhangdanchaxun_User_Detail_Activity.class);
						intent.putExtra("data", data.toString());
						// The detail screen receives the month label as displayed in the spinner,
						// e.g. in the "YYYY年MM月" form built above.
						intent.putExtra("date", spinner.getSelectedItem().toString());
						startActivity(intent);
					}
				});
			}
			if(data.getString("businesstype").equals("宽带")){
				businesstype.setText("终端编码");
				try {
					deviceno.setText(data.getString("displayDeviceNo"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					installaddress.setMText(data.getString("installaddress"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				topback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				bt_query.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Zhangdanchaxun_User_Activity.this,Zhangdanchaxun_User_Detail_Activity.class);
						intent.putExtra("data", data.toString());
						intent.putExtra("date", spinner.getSelectedItem().toString());
						startActivity(intent);
					}
				});
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
