/*
 * Offers a menu of query entries, each opening CommSheBeiActivity with a different "businame"
 * extra, but only for a logged-in user. onCreate binds the views first, then checks
 * BaseApplication.isLogin. A guest gets a toast and is sent to PersonalActivity. This screen then
 * finishes without initView, so no listener is attached. For a logged-in user, initView sets the
 * title and wires the back bar and the five entries.
 */
package com.nortarex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.application.BaseApplication;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;

public class ChaxunActivity extends BaseActivity {
	TextView topBartitle;
	LinearLayout topback;
	LinearLayout ll_forzdcx;
	LinearLayout ll_forbzcx;
	LinearLayout ll_forydgcx;//已点歌明细查询
	LinearLayout ll_forfycx;
	LinearLayout ll_forywblcx;
	Context context;
	BaseApplication baseApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaxun);
		context=this;
		// The cast succeeds only if the app's application class is BaseApplication or a subclass
		// of it.
		baseApplication = (BaseApplication) getApplication();
		findViewById();
		
		if(!baseApplication.isLogin()){
			
			CustomToastUtils.showDefaults(context, "请您先登录！");
			JumpUiUtils.jumpFromTo(context, PersonalActivity.class);
			// finish runs right after starting the login screen, so going back from there does not
			// return here.
			ChaxunActivity.this.finish();
		
		}else{
			
			initView();
		}
	}
	@Override
	protected void findViewById() {
		topBartitle=(TextView)findViewById(R.id.topBartitle);
		topback=(LinearLayout)findViewById(R.id.topback);
		ll_forzdcx=(LinearLayout)findViewById(R.id.ll_forzdcx);
		ll_forbzcx=(LinearLayout)findViewById(R.id.ll_forbzcx);
		ll_forydgcx=(LinearLayout)findViewById(R.id.ll_forydgcx);
		ll_forfycx=(LinearLayout)findViewById(R.id.ll_forfycx);
		ll_forywblcx=(LinearLayout)findViewById(R.id.ll_forywblcx);
	}

	@Override
	protected void initView() {
		topBartitle.setText("查询");
		topback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChaxunActivity.this.finish();
			}
		});
		ll_forzdcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All five entries build the same intent and differ only in the businame string,
				// which is the only extra the target screen receives to tell them apart.
				Intent intent=new Intent(ChaxunActivity.this, CommSheBeiActivity.class);
				Bundle b=new Bundle();
				b.putString("businame", "zhangdanchaxun");//对象传递到下一个activity
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		ll_forbzcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ChaxunActivity.this, CommSheBeiActivity.class);
				Bundle b=new Bundle();
				b.putString("businame", "reportList");//对象传递到下一个activity
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		ll_forydgcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(ChaxunActivity.this, CommSheBeiActivity.class);
				Bundle b=new Bundle();
				b.putString("businame", "ydgcx");//对象传递到下一个activity
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		ll_forfycx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(ChaxunActivity.this, CommSheBeiActivity.class);
				Bundle b=new Bundle();
				b.putString("businame", "fycx");//对象传递到下一个activity
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		ll_forywblcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ChaxunActivity.this, CommSheBeiActivity.class);
				Bundle b=new Bundle();
				b.putString("businame", "ywblcx");//对象传递到下一个activity
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}
}
