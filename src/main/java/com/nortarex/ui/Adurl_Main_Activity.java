/*
 * Shows a promotion page in a ProgressWebView. The URL is the "adurl" key of a JSON string passed
 * in the "data" intent extra. JavaScript and built-in zoom are enabled, and links load inside the
 * same view through MyWebViewClient. The back key steps through page history before the screen
 * closes. setZoomControlGone uses reflection to install a zoom controller whose controls are
 * hidden.
 */
package com.nortarex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.ProgressWebView;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广活动
 * 
 */
public class Adurl_Main_Activity extends BaseActivity {
	private ProgressWebView webview;
	JSONObject data;
	LinearLayout topback;
	TextView topBartitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adurl_main);
		Intent intent=this.getIntent();
		if(intent.getExtras()!=null){
			try {
				// A malformed JSON string is only logged.
				data=new JSONObject(intent.getExtras().getString("data"));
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
		topback = (LinearLayout) findViewById(R.id.topback);
		webview = (ProgressWebView) findViewById(R.id.webview);
	}
	@Override
	protected void initView() {
		topBartitle.setText("推广活动");
		topback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebSettings webSettings = webview.getSettings();     
		webSettings.setJavaScriptEnabled(true);  
        webSettings.setBuiltInZoomControls(true); 
        try {
			// The page is requested before the client is set; links clicked later go through
			// MyWebViewClient.
			webview.loadUrl(data.getString("adurl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		webview.setWebViewClient(new MyWebViewClient());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first; without history the normal back handling
		// leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 隐藏支持缩放的图标
	 * 
	 * @param view
	 */
	public void setZoomControlGone(View view)
	{
		Field field;
		try
		{
			// Looks up a private WebView field by name; if the field does not exist,
			// NoSuchFieldException is printed and the view is left unchanged.
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			// The new controller's zoom buttons are hidden before it is written into the view's
			// field, so the built-in zoom buttons stay hidden.
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try
			{
				field.set(view, mZoomButtonsController);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
	}
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every followed link in this view
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
