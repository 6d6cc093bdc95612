/*
 * Shows a web payment page for the order handed over in the intent and watches each loaded page
 * for a result. After every page load the WebViewClient runs a script that passes the body HTML
 * through a JavaScript prompt, which the WebChromeClient intercepts and hands to Handler. When the
 * text holds either result phrase, getTokenId queries the order's result, shows its message and
 * sets call and resultMsgJson. The back key and the top-bar back button both go through getBack,
 * which uses that shared state to decide which earlier screens to close.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.AppManager;
import com.nortarex.application.BaseApplication;
import com.nortarex.config.Constants;
import com.nortarex.entity.OrderEntity;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.StateMonitorUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TenpayActivity extends BaseActivity implements View.OnClickListener {
   
	/**
	 * Tag shared by the injected script and onJsPrompt, so only the prompt carrying the page body
	 * is intercepted; other prompts fall through to the default handling.
	 */
	private static final String BODY_PROMPT = "handler:show";
	private Context context;
	private LinearLayout topback;
	private TextView topBartitle;
	private DialogView loadingDialog;
	private WebView webView;
	/**
	 * Stays 0 until a result query response is parsed, then becomes 1; getBack reads resultMsgJson
	 * only when this is 1.
	 */
	private int call = 0;
	private OrderEntity oe;
	private BaseApplication application;
	private JSONObject resultMsgJson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tenpay);
		call = 0;
		context = this;
		application = (BaseApplication) getApplicationContext();
		findViewById();
		initView();
	}

	
	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		webView = (WebView) findViewById(R.id.webview);
	}

	
	@Override
	protected void initView() {
		loadingDialog = new DialogView(context);
		loadingDialog.show();
		// Requires an OrderEntity under "oe_key", the key TingJiActivity uses when it opens this
		// screen; its resultMsg supplies the token id here and the order number later.
		oe = (OrderEntity) getIntent().getExtras().getSerializable("oe_key");
		topBartitle.setText(R.string.tenpay_pay);
		topback.setOnClickListener(this);
		String url = "https://wap.tenpay.com/cgi-bin/wappayv2.0/wappay_gate.cgi?token_id="+oe.resultMsg.tokenId;
		webView.loadUrl(url);
		// JavaScript must be on for the prompt script injected in onPageFinished to run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				if (BODY_PROMPT.equals(message)) {
					// Confirming ends the page's prompt call, and returning true stops WebView
					// from showing its own prompt dialog; defaultValue carries the body HTML.
					result.confirm();
					new Handler().show(defaultValue == null ? "" : defaultValue);
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every page finishes, so each page in the payment flow is checked; the
				// script calls prompt with the tag and the body HTML, which arrives in onJsPrompt
				// above.
				view.loadUrl("javascript:prompt('" + BODY_PROMPT + "', document.body.innerHTML);");
				super.onPageFinished(view, url);
			}
		});
	}
     /**
      * Plain inner helper, not an Android Handler. A page containing either result phrase triggers
      * the result query, which shows the loading dialog again; any other page just hides the
      * dialog shown in initView.
      */
     class Handler {
        public void show(String data) {
        	if( data.contains("支付成功") || data.contains("支付失败")){
        		getTokenId(oe.resultMsg.orderNo);
        	}else{
        		loadingDialog.hide();
        	}
        }
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			getBack();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the payment result for the given order number over GET with the stored cookies. On
	 * success it shows resultMsg.message in a dialog and sets call to 1; on failure it only shows
	 * a timeout toast and leaves call unchanged.
	 */
	private void getTokenId(String orderNo) {
		String url = StateMonitorUtil.getResultQueryUrl(orderNo);
		System.out.println("支付路径url===="+url);
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.GET, url, null,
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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							System.out.println("内容返回的数据==="+responseInfo.result);
							JSONObject jsonObj = new JSONObject(responseInfo.result);
							resultMsgJson = jsonObj.getJSONObject("resultMsg");
							SimpleDialog.getDialogs(resultMsgJson.getString("message"), context);
							// Set only after resultMsg and its message parse; if parsing throws,
							// call keeps its earlier value.
							call = 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,
								getString(R.string.loading_chaoshi));
					}
				});
	}
	
     @Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and routed through getBack, so it leaves the same way as
		// the top-bar button.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			getBack();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
     
     private void getBack(){
    	 try {
    		 // Without a parsed result, or when returnCore is not "0000", only this screen closes.
    		 // A missing returnCore throws JSONException, which is caught and printed, and the
    		 // screen stays open.
    		 if(call==1){
    			 if(resultMsgJson.getString("returnCore").equals("0000")){
    	    			if(application.isLogin()){  //用户是否登录
    	    				//刷新首页
    	    				Constants.REFRESHMARK = 1;
    	    				// Example: logged in with payCostType 3 finishes this screen and kills
    	    				// TingJiActivity, so the user returns past the halt confirmation.
    	    				switch (AppManager.payCostType) {
    	    				case 0://日常缴费
    	    					finish();
    	    					AppManager.getInstance().killActivity(Jiaofei_QueRen_Activity.class);
    	    					AppManager.getInstance().killActivity(JiaofeiInputActivity.class);
    	    					break;
    	    				case 1://预付费
    	    					finish();
    	    					AppManager.getInstance().killActivity(PrepaidPayConfirmActivity.class);
    	    					AppManager.getInstance().killActivity(JiaofeiPrepaidOwedowntimeActivity.class);
    	    					break;
    	    				case 3://停机
    	    					finish();
    	    					AppManager.getInstance().killActivity(TingJiActivity.class);
    	    					break;
    	    				case 4://数字电视
    	    					finish();
    	    					AppManager.getInstance().killActivity(Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity.class);
    	    					AppManager.getInstance().killActivity(CommSheBeiActivity.class);
    	    					break;
    	    				}
    	    			}else{
    	    				// When not logged in, the entry screen of each chain (JiaofeisActivity
    	    				// or PrepaidActivity) is killed as well; only types 0 and 1 are
    	    				// handled here.
    	    				switch (AppManager.payCostType) {
    	    				case 0://日常缴费
    	    					finish();
    	    					AppManager.getInstance().killActivity(Jiaofei_QueRen_Activity.class);
    	    					AppManager.getInstance().killActivity(JiaofeiInputActivity.class);
    	    					AppManager.getInstance().killActivity(JiaofeisActivity.class);
    	    					break;
    	    				case 1://预付费
    	    					finish();
    	    					AppManager.getInstance().killActivity(PrepaidPayConfirmActivity.class);
    	    					AppManager.getInstance().killActivity(JiaofeiPrepaidOwedowntimeActivity.class);
    	    					AppManager.getInstance().killActivity(PrepaidActivity.class);
    	    					break;
    	    				}
    	    			}
    	    		}else{
    	    			finish();
    	    		}
    		 }else{
    			 finish();
    		 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
     }
    
}
