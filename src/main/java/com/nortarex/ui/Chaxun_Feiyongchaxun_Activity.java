/*
 * Lets the user pick a fee type and, for most types, one of the last six months, then opens
 * Feiyongchaxun_User_Detail_Activity with that choice. onCreate parses the "data" extra as JSON
 * and keeps it with its displayDeviceNo, which heads the screen. initView builds the month labels
 * and both spinners. The type spinner's selection listener rebinds the query button on every
 * change, so the button's extras match the current type. The received JSON string is forwarded
 * unchanged to the detail screen.
 */
package com.nortarex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortarex.ui.base.BaseActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用明细查询界面
 *
 */
public class Chaxun_Feiyongchaxun_Activity extends BaseActivity {
	TextView topBartitle;
	LinearLayout topback;
	TextView zhongduan;// 设备号
	Spinner spinnerformonth, spinnerfortype;
	private ArrayAdapter<String> adapter_moonth, adapter_type;
	Button bt_query;
	TextView choice_month,choice;
	ImageView line1,line2;
	RelativeLayout gone,gone1;
	LinearLayout ll_loading;
	/**
	 * Order matters: the ids sent on are these positions, and position 2 is the type that skips
	 * the month.
	 */
	String[] alltypes = new String[]{"月使用费","套餐费用","预交款费","点播清单","其他费用"};
	/**
	 * Filled in initView with six month labels, newest first.
	 */
	String[] choosemonth = new String[6];
	Boolean isloading=false;
	JSONObject data;
	String displayDeviceNo;
	String errormsg="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaxun_feiyongchaxun);
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			try {
				// Missing extras or unparsable JSON leave data and displayDeviceNo null; the error
				// is only printed.
				data=new JSONObject(intent.getExtras().getString("data"));
				displayDeviceNo=data.getString("displayDeviceNo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		findViewById();
		initView();
		
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		topback = (LinearLayout) findViewById(R.id.topback);
		zhongduan = (TextView) findViewById(R.id.zhongduan);
		spinnerformonth = (Spinner) findViewById(R.id.spinnerformonth);
		spinnerfortype = (Spinner) findViewById(R.id.spinnerfortype);
		bt_query = (Button) findViewById(R.id.bt_query);
		choice_month = (TextView) findViewById(R.id.choice_month);
		choice = (TextView) findViewById(R.id.choice);
		line1=(ImageView)findViewById(R.id.line1);
		line2=(ImageView)findViewById(R.id.line2);
		gone=(RelativeLayout) findViewById(R.id.gone);
		gone1=(RelativeLayout) findViewById(R.id.gone1);
	}

	@Override
	protected void initView() {
		topBartitle.setText("费用明细");
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Chaxun_Feiyongchaxun_Activity.this.finish();
			}
		});
		/**
		 * 终端设备号
		 */
		zhongduan.setText("终端编码  " + displayDeviceNo);

		/**
		 * 月份选择
		 */
		Calendar c=Calendar.getInstance();
		for(int i=0;i<6;i++){
			String st = (c.get(Calendar.YEAR))+"年";
			// Calendar.MONTH is zero-based, so 1 is added; months below 10 get a leading zero,
			// e.g. month index 2 gives "03".
			st += (c.get(Calendar.MONTH) + 1)>=10?(c.get(Calendar.MONTH) + 1):"0"+(c.get(Calendar.MONTH) + 1);
			st += "月";
			choosemonth[i]=st;
			// Stepping back one month at a time lets Calendar roll the year, so starting in
			// February the labels run 02月, 01月, then 12月 with the previous year.
			c.add(Calendar.MONTH, -1);	// 月份减1
		}
		
		adapter_moonth = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, choosemonth);
		adapter_moonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerformonth.setAdapter(adapter_moonth);
	
		/**
		 * 费用明细类型选择
		 */
		adapter_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, alltypes);
		adapter_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerfortype.setAdapter(adapter_type);
		
		
		// The spinner reports its initial selection, position 0, through this listener, so the
		// query button is bound before the user touches the type spinner.
		spinnerfortype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(android.widget.AdapterView<?> parent,
						View view, int position, long id) {
				String positionId = String.valueOf(position);
				// Comparing the position's string to "2" is the same as position == 2, the prepaid
				// fee, which needs no month, so the month spinner is hidden and no "date" extra is
				// sent.
				if(positionId.equals("2")){//预交款费 不需要传月份参数
					spinnerformonth.setVisibility(View.GONE);
					bt_query.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Chaxun_Feiyongchaxun_Activity.this,Feiyongchaxun_User_Detail_Activity.class);
							intent.putExtra("data", data.toString());
							// For an ArrayAdapter the item id equals the position, so "type" is a
							// string from "0" to "4", e.g. "3" for 点播清单.
							intent.putExtra("type", String.valueOf(spinnerfortype.getSelectedItemId()).toString());
							startActivity(intent);
						}
					});
				}else{
					spinnerformonth.setVisibility(View.VISIBLE);
					bt_query.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Chaxun_Feiyongchaxun_Activity.this,Feiyongchaxun_User_Detail_Activity.class);
							intent.putExtra("data", data.toString());
							intent.putExtra("type", String.valueOf(spinnerfortype.getSelectedItemId()).toString());
							// "date" carries the month label text exactly as displayed, year and
							// month with their suffixes, not a numeric date.
							intent.putExtra("date", spinnerformonth.getSelectedItem().toString());
							startActivity(intent);
						}
					});
				}
			}

				public void onNothingSelected(AdapterView<?> parent) {
					// With nothing selected the month spinner is shown again, while the button
					// keeps whichever listener was bound last.
					spinnerformonth.setVisibility(View.VISIBLE);
				}
		});
		

		}
	}
