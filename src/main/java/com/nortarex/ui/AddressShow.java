/*
 * Lets the user pick an address within an area passed in the "area" extra. The activity loads
 * matching rows from the local TB_TW_KD_AREA table into areaList and shows each entry with the
 * text up to the first "区" removed. On every text change it filters areaList by the typed text and
 * posts the result to mHandler, which swaps in a new adapter. Tapping an entry returns it as the
 * "address" extra with RESULT_OK.
 */
package com.nortarex.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.adapter.AddressAdapter;
import com.nortarex.db.MyDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址查询
 */
public class AddressShow extends Activity {
	
	private Context context;
	private EditText write_address;
	private LinearLayout topback;
	private ListView address_list;
	private String area;
	private TextView topBartitle;
	private AddressAdapter adapter;
	private ArrayList<String> areaList;
	private ArrayList<String> areaNameList_change;
	private String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_show);
		context=this;
		write_address=(EditText)findViewById(R.id.write_address);
		address_list=(ListView)findViewById(R.id.address_list);
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		
        write_address.addTextChangedListener(textwacther);
        // The launching intent must carry extras with "area"; the value is used as the prefix in
        // the address query.
        area=getIntent().getExtras().getString("area");
        
        topBartitle.setText("地址查询");
        topback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Fills areaList, which the text watcher filters, and installs the first adapter.
		getAddressData();
		
		address_list.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				result = adapter.getItem(arg2).toString().trim();
				// The launching intent is reused as the result intent.
				getIntent().putExtra("address", result);
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
      
	}
	private void getAddressData(){
		List<String> list = new ArrayList<String>();
		MyDbHelper db = MyDbHelper.getInstance(getApplicationContext());
		db.open();
		// Prefix match: area plus "%" is bound as the query argument, so only addresses starting
		// with the area are returned.
		Cursor cursor = db.rawQuery("select CODE,ADDRESS from TB_TW_KD_AREA where ADDRESS like ?", new String[] { area + "%" });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			String str = cursor.getString(1);
			// Keeps the text after the first "区"; example: "甲区乙路" becomes "乙路". Without that
			// character indexOf returns −1 and substring(0) keeps the whole string.
			list.add(str.substring(str.indexOf("区")+1));
			cursor.moveToNext();
		}
		areaList = (ArrayList<String>) list;
		/*
		 * 给适配器传递listview数据集合
		 */
		adapter = new AddressAdapter(context, areaList);
		/*
		 * 设置适配器
		 */
		address_list.setAdapter(adapter);
		cursor.close();
		db.close();
	}
	/**
	 * Created during activity construction on the main thread, so messages are handled there.
	 */
	private android.os.Handler mHandler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {

			Log.d("", "FLAG hander=" + Thread.currentThread().getId()
					+ Thread.currentThread().getName());

			switch (msg.what) {
			case 3:
				// Message code 3 carries a filtered list that replaces the adapter's data.
				adapter = new AddressAdapter(context, (ArrayList<String>) msg.obj);
				address_list.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};
	TextWatcher textwacther = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A new list on each change; contains() with an empty query matches every entry, so
            // clearing the field shows the full list again.
            areaNameList_change = new ArrayList<String>();
            for(int i = 0;i < areaList.size();i++){
            	if(areaList.get(i).toString().trim().contains(write_address.getText().toString().trim())){
            		String str = areaList.get(i).toString().trim();
            		areaNameList_change.add(str);
            	}else{
            		adapter = new AddressAdapter(context, new ArrayList<String>());
					address_list.setAdapter(adapter);
            	}
            	// One message is sent per loop pass, each carrying the same list. They are handled
            	// after this callback returns, so each one shows the finished list.
            	Message msg = Message.obtain();
		        msg.what =3;
		        msg.obj =areaNameList_change;
		        mHandler.sendMessage(msg);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
