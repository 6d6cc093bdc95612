/*
 * Shows an agreement page in a WebView sized to half the window height, with a checkbox and a
 * confirm button. Leaving by the button or by the back key writes the checkbox state into
 * Constants.Kuandaixieyi, 1 when checked and 0 otherwise, then closes the screen. After each page
 * load, the page body HTML is passed to a JavaScript bridge registered under the name "handler".
 */
package com.nortarex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.nortarex.application.BaseApplication;
import com.nortarex.config.Constants;
import com.nortarex.ui.base.BaseActivity;

public class KuandaixieyiDialogActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView web;
	private CheckBox checkbok;//复选框
	private Button confirm;//确认按钮
	private Context context;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kuandaixieyi_dialog);
		context = this;

		// Must run before initView, which uses the web and confirm views looked up here.
		findViewById();
		initView();

	}

	/**
	 * 按键事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			if (checkbok.isChecked()) {
				Constants.Kuandaixieyi = 1;
			} else {
				Constants.Kuandaixieyi = 0;
			}
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 控件
	 */
	@Override
	protected void findViewById() {
		web = (WebView) findViewById(R.id.web_agreement);
		BaseApplication app = new BaseApplication();
		checkbok = (CheckBox) findViewById(R.id.checkBox1);
		confirm = (Button) findViewById(R.id.button1);
		int heigh = app.getWindowHeigh(this);
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) web.getLayoutParams();
		lParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		// Integer division, so a window height of 1921 gives a WebView height of 960; the width is
		// set to wrap content.
		lParams.height = heigh / 2;
		web.setLayoutParams(lParams);
	}

	/**
	 * 初始化控件显示内容
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		web.loadUrl("https://www.provider.example/32/33/content_265.html");
		web.getSettings().setJavaScriptEnabled(true);
		web.addJavascriptInterface(new Handler(), "handler");

		web.setWebViewClient(new WebViewClient() {//设置web浏览器显示网页

			@Override
			public void onPageFinished(WebView view, String url) {// 页面加载完成的时候调用
				view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
				super.onPageFinished(view, url);
			}

		});
		confirm.setOnClickListener(this);
	}

	class Handler {
		public void show(String arg) {
		}
	}

	/**
	 * 返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back-key press (ACTION_DOWN) is consumed; every other key event goes to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// Uses the same mapping as the confirm button, so the checkbox choice is stored
			// whichever way the screen is left.
			if (checkbok.isChecked()) {
				Constants.Kuandaixieyi = 1;
			} else {
				Constants.Kuandaixieyi = 0;
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
