/*
 * Lists the fixed district names, and a tap opens AddressShow with the chosen name in the "area"
 * extra. The list and the adapter share one ArrayList, so a row's position is also its index into
 * areaNames. Layout, view lookup and setup run in that order in onCreate.
 */
package com.nortarex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.adapter.AddressAdapter;
import com.nortarex.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 地址搜索：先选区域，再到地址查询页（AddressShow）按输入的文字查找该区域的地址。
 */
public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView topBartitle;
	private LinearLayout topback;
	private ListView address_list;
	/** 与宽带申请地址页相同的区域 */
	private ArrayList<String> areaNames = new ArrayList<String>(Arrays.asList("罗湖区", "福田区",
			"南山区", "盐田区", "宝安区", "龙岗区", "光明新区"));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		findViewById();
		// initView uses the fields that findViewById just filled, so it must run second or it
		// would dereference null views.
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		address_list = (ListView) findViewById(R.id.address_list);
	}

	@Override
	protected void initView() {
		topBartitle.setText("地址搜索");
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		address_list.setAdapter(new AddressAdapter(this, areaNames));
		address_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, AddressShow.class);
		// For example, tapping the third row (position 2) sends "南山区" as "area".
		intent.putExtra("area", areaNames.get(position));
		startActivity(intent);
	}
}
