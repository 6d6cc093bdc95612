/*
 * Takes a device or card number, queries its status with queryStatusByNo, and routes the user
 * onward according to jump_logo from the launching intent. A jump_logo of 2 goes straight to
 * ChongZhiKaActivity with the result. A jump_logo of 1 first fetches prepay package rules with
 * queryKdYcBySubid and then opens JiaofeiPrepaidOwedowntimeActivity with both results. The status
 * result is kept in qsbn so that the second callback can pass it on. One loading dialog is shown
 * when the first request starts and is hidden by whichever callback ends the chain.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.entity.DateEntity;
import com.nortarex.entity.PrepayRuleDetailVo;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.parser.PrepayRuleDetailVoParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.StateMonitorUtil;
import com.nortarex.utils.ValidateUtil;

public class PrepaidActivity extends BaseActivity implements View.OnClickListener{

	private TextView topBartitle;
	private LinearLayout topback;
	private EditText tv_deviceno_et;//Card number
	private Button tv_confirm_btn;//Confirm the button

	/**
	 * Holds this activity; it is used as the context for toasts, the loading dialog and screen
	 * jumps, including inside the HTTP callbacks.
	 */
	private Context context;
	private DialogView loadingDialog;//Load the current dialog box
	private int style_type;
	private int jump_logo;//Jump identification,Broadband = 1,TV ID=2

	/**
	 * Set by the status callback and read later by the package-rules callback, so the rules
	 * request relies on a status query that has already succeeded.
	 */
	private QueryStatusByNoEntity qsbn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prepaid_activity);
		context = this;
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;
		case R.id.tv_confirm_btn:
			// Input is trimmed first, so a number made only of spaces counts as empty.
			String card = tv_deviceno_et.getText().toString().trim();
			if(ValidateUtil.isEmpty(card)){
				/*empty device number*/
				CustomToastUtils.showDefault(context, getString(R.string.jiaofei_serial_isempty));
			}else{
				// Example: jump_logo 1 sends TYPE "01" and jump_logo 2 sends TYPE "00"; if
				// jump_logo is still 0, no request is sent and nothing is shown.
				if(jump_logo==1){
					/*request the remaining*/
					getData(card, "01");
				}else if(jump_logo==2){
					/*request the remaining*/
					getData(card, "00");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		tv_deviceno_et = (EditText) findViewById(R.id.tv_deviceno_et);
		tv_confirm_btn = (Button) findViewById(R.id.tv_confirm_btn);
	}

	@Override
	protected void initView() {
		loadingDialog = new DialogView(context);/*load dialog box*/
		Bundle bundle = getIntent().getExtras();
		// Extras must be present; jump_logo is read only when style_type_key is non-zero, and
		// otherwise it keeps its default of 0 and the title stays as laid out.
		style_type = bundle.getInt("style_type_key");
		if(style_type!=0){
			jump_logo = bundle.getInt("jump_logo_key");
		}
		if(jump_logo==1){
			topBartitle.setText("宽带缴预付费");
		}else if(jump_logo==2){
			topBartitle.setText("数字电视卡充值");
		}
		topback.setOnClickListener(this);
		tv_confirm_btn.setOnClickListener(this);
	}
	
	public void getData(final String card,String type){
		/*QueryStatusByNo*/
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryStatusByNo");
		ecbBean.setSingle("DEVICENO", card);
		ecbBean.setSingle("TYPE", type);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-portal.example/ecb",params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// On the jump_logo 1 path, this dialog stays up until the getPreferentialRules
				// callback hides it.
				loadingDialog.show();/*loading...*/
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					System.out.println("根据卡ID查询余额返回的数据==="+responseInfo.result);
					DataObjectParser parser = new DataObjectParser();
					qsbn = (QueryStatusByNoEntity) parser.parse(responseInfo.result, QueryStatusByNoEntity.class);
					// The flow continues only when StateMonitorUtil.getErrorValidation returns
					// true; otherwise the dialog is just hidden here.
					if (StateMonitorUtil.getErrorValidation(context, qsbn.resultMsg.returnCore, qsbn.resultMsg.message)) {
						// The deviceno returned by the server, not the typed card, is what the
						// rules request receives.
						if(jump_logo==2){
							/*jump to deposit card*/
							loadingDialog.hide();/*load end*/
							JumpUiUtils.jumpFromTo(context, ChongZhiKaActivity.class, "qsbn_key", qsbn);
						}else if(jump_logo==1){
							/*Request the package rules*/
							getPreferentialRules(qsbn.deviceno);		
						}
					}else{
						loadingDialog.hide();/*end loading*/
					}
				} catch (Exception e) {
					// A parse failure, or a null qsbn or resultMsg, lands here, which hides the
					// dialog and shows a generic failure toast.
					e.printStackTrace();
					loadingDialog.hide();/*end loading*/
					CustomToastUtils.showDefault(context, "获取数据失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.hide();/*end loading*/
				// A network failure shows the timeout message from resources.
				CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
			}
		});
	}
	
	/*Request the package rules*/
	public void getPreferentialRules(String deviceno){
		/*QueryKdYCBySubid*/
		EcbBean ecbBean = new EcbBean();
		// Only DEVICENO is sent; the TYPE used for the status query is not repeated here.
		ecbBean.setBusiCode("queryKdYcBySubid");
		ecbBean.setSingle("DEVICENO",deviceno);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		System.out.println(ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-portal.example/ecb",params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					System.out.println("返回的预存优惠套餐规则=="+responseInfo.result);
						PrepayRuleDetailVoParser parser = new PrepayRuleDetailVoParser();
						PrepayRuleDetailVo prdv = (PrepayRuleDetailVo) parser.parse(responseInfo.result, DateEntity.class);

						// The jump carries both qsbn and prdv under separate extra keys; a false
						// validation result simply ends the chain.
						if (StateMonitorUtil.getErrorValidation(context, prdv.resultMsg.returnCore, prdv.resultMsg.message)) {
							/*Jump to the prepaid package interface*/
							JumpUiUtils.jumpFromTo(context, JiaofeiPrepaidOwedowntimeActivity.class, "qsbn_key", qsbn, "prdv_key", prdv);
						}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToastUtils.showDefault(context, "获取数据失败");
				}
				// Placed after the try, so the dialog is hidden after success, a validation
				// failure and an exception alike.
				loadingDialog.hide();/*end loading*/
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.hide();/*end loading*/
				CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
			}

		});
	}
}
