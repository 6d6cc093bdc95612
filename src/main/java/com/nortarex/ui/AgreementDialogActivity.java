/*
 * Shows an agreement page in a web view sized to half the window, lets the user tick a checkbox,
 * and on confirm posts an "agreement" request to the server. onCreate binds the views in
 * findViewById. initView then loads the page, wires the script bridge and registers this activity
 * as the click and check listener. Confirm calls getAgreement only while the box is ticked, and
 * cancel just closes. A successful reply sets Constants.AGREEMENT to 1 and finishes, leaving that
 * shared flag for other screens to read.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.BaseApplication;
import com.nortarex.config.Constants;
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;

import org.json.JSONObject;

/**
 * 同意协议的对话框
 */
public class AgreementDialogActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private WebView web;
	private CheckBox checkbok;// 是否同意协议的选择框
	private Button confirm, cancel;// 确定与取消
	private Context context;
	private DialogView loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, otherwise Android throws
		// when content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_agreement_dialog);
		context=this;
		// Views are bound before initView because initView loads the page into them and attaches
		// listeners.
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		web=(WebView)findViewById(R.id.web_agreement);
		BaseApplication app=new BaseApplication();
		checkbok=(CheckBox)findViewById(R.id.checkBox1);
		confirm=(Button)findViewById(R.id.button1);
		cancel=(Button)findViewById(R.id.button2);
		
		//设置高度
		int heigh=app.getWindowHeigh(AgreementDialogActivity.this);
		LinearLayout.LayoutParams lParams=(LinearLayout.LayoutParams)web.getLayoutParams();
		lParams.width=LinearLayout.LayoutParams.WRAP_CONTENT;
		// The web view gets half the reported window height, e.g. a 1280-pixel window gives a
		// 640-pixel page area; the cast needs the web view's parent to be a LinearLayout.
		lParams.height=heigh/2;
		web.setLayoutParams(lParams);
	}
	
	@Override
	protected void initView()
	{
		loadingDialog=new DialogView(context);
		web.loadUrl("https://www.tvservice.example/32/71/content_223.html");
		web.getSettings().setJavaScriptEnabled(true);
		// The Java bridge is registered only from API 17 up, so on older devices the script
		// injected after loading finds no window.handler.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			web.addJavascriptInterface(new Handler(), "handler");
		}
		web.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) 
			{
				//加载完成是执行js脚本
			    view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
			    super.onPageFinished(view, url);
			}
		});
		
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		checkbok.setOnCheckedChangeListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1: // 同意协议
			// With the box unticked, confirm does nothing; the grey text set in onCheckedChanged
			// is the only visible cue.
			if(checkbok.isChecked()){
				getAgreement();
			}
			break;
		case R.id.button2: // 取消
			finish();
			break;
		}
	}

	class Handler
	{
		@JavascriptInterface
		public void show(String src)
		{
		}
	}

	/**
	 * 是否选择选择框的监听
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The confirm text colour follows the checkbox: white when ticked and line_gray when not;
		// the button itself stays clickable either way.
		if (isChecked) {
			System.out.println("选中");
			confirm.setTextColor(getResources().getColor(R.color.white));
		} else {
			System.out.println("不选中");
			confirm.setTextColor(getResources().getColor(R.color.line_gray));
		}
	}
	
	
	/**
	 * 提交同意协议的请求
	 */
	public void getAgreement() {

		EcbBean ecbBean = new EcbBean();
		// 设置参数
		ecbBean.setBusiCode("agreement");
		// 输出参数
		System.out.println("参数===" + ecbBean);

		RequestParams params = new RequestParams();
		// The bean is sent as its toString text in the single jsonParam query parameter, even
		// though the method is POST.
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		
		HttpUtils http = new HttpUtils();
		
		
		//设置cookie
		http.configCookieStore(CookieUtil.getCookie(AgreementDialogActivity.this));
		
		http.send(HttpRequest.HttpMethod.POST,"https://www.tvservice.example/ecb", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						loadingDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						try {
							System.out.println("协议提交返回状态===" + responseInfo.result);
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							JSONObject resultObj = jsonObject.getJSONObject("resultMsg");

							// Only returnCore "0000" counts as success; any other code shows the
							// server's message and keeps the dialog open, and a missing resultMsg
							// or field throws, is printed, and also leaves it open.
							if (resultObj.getString("returnCore").equals("0000")) {
								
								Constants.AGREEMENT=1;
								finish();
								
							} else {
								CustomToastUtils.showDefault(context, resultObj.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The loading dialog is hidden on every path through onSuccess, including
						// after a parse exception.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						// A network failure hides the dialog and shows the loading_chaoshi string;
						// nothing is retried.
						CustomToastUtils.showDefault(context,getString(R.string.loading_chaoshi));
					}
				});
	}
}
