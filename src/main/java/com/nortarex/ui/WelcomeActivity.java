/*
 * Splash screen that records the display size into BaseApplication, then, when a network is
 * available, loads the ad configuration and seeds a local area table. getData posts an "appad"
 * request; a reply whose resultMsg.returnCore is "0000" stores adlist and starts the splash
 * animation, whose end opens MainActivity with the list as a string. Any other reply, a parse
 * error or a request failure shows managed dialog 2, which either retries getData or closes the
 * screen. Without a network only a toast is shown, and no request or database work starts.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.BaseApplication;
import com.nortarex.db.MyDbHelper;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	ImageView bgimg;
	/**
	 * Starts as an empty array and is replaced by the reply's adlist before the animation runs.
	 */
	JSONArray adlist = new JSONArray();
	/**
	 * Appended to the failure message when it is non-empty.
	 */
	String errormsg = "";
	private MyDbHelper db = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		Display display = getWindowManager().getDefaultDisplay();
		BaseApplication.windowheigh = display.getHeight();
	    BaseApplication.windowwidth = display.getWidth();
		if(!NetworkUtils.isNetworkAvailable(this)){
			try {
				CustomToastUtils.showDefaults(this, "没有可用的网络连接");
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
	    }else{
	    	findViewById();
			initView();	
	    }	   
	}
	
	@Override
	protected void findViewById() {
		bgimg=(ImageView)findViewById(R.id.bgimg);
	}
	@Override
	protected void initView() {
		// getData returns before its reply arrives, so the table seeding runs while the request is
		// in flight and does not wait for it.
		getData();	
		initialDBData();//初始化DB数据		
	}
	
	private void getData(){		
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("appad");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.ecb-service.example/ecb", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("首页启动返回验证数据===="+responseInfo.result);
						if(responseInfo.result!=null){
							try {
								JSONObject jsonObj = new JSONObject(responseInfo.result);
								// optJSONObject gives null when resultMsg is absent, and the
								// resulting exception lands in the catch below, which shows the
								// retry dialog. equals matches only a string "0000"; a numeric
								// returnCore would not match.
								Object returnCore = jsonObj.optJSONObject("resultMsg").get("returnCore");			
								if(returnCore.equals("0000")){
									adlist=jsonObj.optJSONArray("adlist");
									doAnimat();
								}else{
									showDialog(2);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showDialog(2);
							}
							
						}else{	
							showDialog(2);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							showDialog(2);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
		});	
	}
	
	private void doAnimat(){
		Animation translate=AnimationUtils.loadAnimation(this, R.anim.splash_loading);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {				
				// Navigation happens only when the animation ends, so the splash stays visible for
				// its full length; the list is passed as its JSON text.
				Intent intent =new Intent(WelcomeActivity.this, MainActivity.class);
				intent.putExtra("adlist",adlist.toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				WelcomeActivity.this.finish();
			}
		});
		bgimg.setAnimation(translate);
		bgimg.startAnimation(translate);
		
	}
	
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		Dialog dialog = null;
		switch (id) {
		case 2:	
			builder = new AlertDialog.Builder(this);
			String emsg="";
			if(errormsg.length()>0){ emsg=":"+errormsg;	}
			builder.setIcon(
			getResources().getDrawable(R.drawable.failure));
			builder.setMessage("获取配置信息失败"+emsg);
			builder.setTitle("提示");
			builder.setPositiveButton("重新获取", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// removeDialog discards the cached dialog, so a later showDialog(2) builds it
				// again through onCreateDialog and picks up the current errormsg.
				WelcomeActivity.this.removeDialog(2);
				getData();
			}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				WelcomeActivity.this.removeDialog(2);
				WelcomeActivity.this.finish();
			}
			});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	private void initialDBData(){
		db = MyDbHelper.getInstance(getApplicationContext());
		Resources res = getResources();
		db.open();
		// 创建cursor对象  
		Cursor cursor = db.select("TB_TW_KD_AREA", new String[] {"CODE","ADDRESS"}, null, null, null, null, null);
		
		// An empty query result means the table has never been filled, so seeding happens only
		// while the table is empty.
		if(!cursor.moveToNext()){//DB中无数据  则进行初始化数据
			String[] arr=res.getStringArray(R.array.TBL_TW_KD_AREA);
			SQLiteDatabase mDb = db.getmDb();
			//开启事务
			mDb.beginTransaction();
			for(int i=0;i<arr.length;i++){
				Log.i("TEST", arr[i]);
				// Each array entry is split on commas into the CODE and ADDRESS values, in that
				// order; all inserts share one transaction.
				db.insert("TB_TW_KD_AREA", new String[]{"CODE","ADDRESS"}, arr[i].split(","));
			}
			//标记事务为成功状态，否则在事务结束时不会提交，而是回滚
			mDb.setTransactionSuccessful();
			//结束事务
			mDb.endTransaction();
			cursor.close();
		}else{
			cursor.close();
			return;
		}
		db.close();
	}
	
}
