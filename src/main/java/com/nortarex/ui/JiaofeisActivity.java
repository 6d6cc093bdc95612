/*
 * Lets the user type a device number, choose digital TV ("00") or broadband ("01") on two tabs
 * with a sliding underline, then queries that device's status and opens JiaofeiInputActivity. The
 * jump_logo extra sets the title and blocks two pairs: prepaid with TV, and recharge card with
 * broadband. initImageView must run before any tab click, because getAnimation moves the underline
 * by the step width it computes.
 */
package com.nortarex.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.AllVariables;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.StateMonitorUtil;
import com.nortarex.utils.ValidateUtil;

/**
 * 缴费首页
 * 
 */
public class JiaofeisActivity extends BaseActivity implements View.OnClickListener {
	private TextView topBartitle;
	private LinearLayout topback;
	Context context;
	private TextView text_digital_tv, text_broadband;
	private Button tv_confirm_btn;
	private JumpUiUtils jumpUiUtils;
	private String category = "00";
	/**
	 * Sent as TYPE in the status request; the default "00" matches the first tab, index 0.
	 */
	private String mDeviceType = "00";
	private int style_type, jump_logo;
	private DialogView loadingDialog;
	private EditText tv_deviceno_et;
	private ImageView img_bottom_line;
	private int index;
	private int one;// 单个水平动画位移
	private int offset;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 横线图片宽度
	private String title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaofeis);
		context = this;
		// Runs before findViewById and looks up the underline view itself.
		initImageView();// 动画控件
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiaofei_radio_digital_tv:
			mDeviceType = "00";
			index = 0;
			getAnimation(index);
			break;
		case R.id.jiaofei_radio_broadband:
			mDeviceType = "01";
			index = 1;
			getAnimation(index);
			break;
		case R.id.confirm_btn:// 确定
			// mDeviceType is only ever set to "00" or "01", so exactly one branch runs.
			if (mDeviceType.equals("00")) {
				confirmSubmit(true);
			} else if (mDeviceType.equals("01")) {
				confirmSubmit(false);
			}
			break;
		case R.id.topback:// 返回上一级
			finish();
			break;
		}
	}

	/**
	 * 滚动条动画
	 */
	public void getAnimation(int index) {
		// Moves from the previous tab's x to the new one. Example: on a 1080 px screen offset is
		// 220 and one is 540, so going from tab 0 to tab 1 animates x from 0 to 540.
		Animation animation = new TranslateAnimation(one * currIndex, one
				* index, 0, 0);// 平移动画
		// Saved so the next animation starts where this one ended.
		currIndex = index;
		animation.setFillAfter(true);// 动画终止时停在最后一帧，不然会回到没有执行之前的状态
		animation.setDuration(150);// 动画持续时间
		img_bottom_line.startAnimation(animation);// 是用imageview来显示动画的
	}

	/**
	 * 确认提交
	 */
	public void confirmSubmit(boolean type) {
		String cardnumber = tv_deviceno_et.getText().toString().trim();
		// Stored globally before validation, even when the number is empty or the request is then
		// refused.
		AllVariables.card_number = cardnumber;
		if (type) {
			if (ValidateUtil.isEmpty(cardnumber)) {
				CustomToastUtils.showDefault(context,
						getString(R.string.jiaofei_card_isempty));
			} else {
				// Prepaid is refused for digital TV.
				if (jump_logo == 1) {
					CustomToastUtils.showDefault(context,
							getString(R.string.jiaofei_no_support_prepaid));
				} else
					getData(cardnumber, mDeviceType);
			}

		} else {
			if (ValidateUtil.isEmpty(cardnumber)) {
				CustomToastUtils.showDefault(context,
						getString(R.string.jiaofei_serial_isempty));
			} else {
				// Recharge card is refused for broadband.
				if (jump_logo == 2) {
					CustomToastUtils.showDefault(context,
							getString(R.string.jiaofei_no_support_card));
				} else
					getData(cardnumber, mDeviceType);
			}
		}
	}

	/**
	 * Any logo other than 0, 1 or 2 leaves title_name unchanged.
	 */
	public void getStateType(int logo) {
		switch (logo) {
		case 0:
			title_name = getString(R.string.jiaofei_title);
			break;
		case 1:
			title_name = getString(R.string.jiaofei_menu_prepaid_pay);
			break;
		case 2:
			title_name = getString(R.string.jiaofei_menu_rechargeablecard_pay);
			break;
		}
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		text_digital_tv = (TextView) findViewById(R.id.jiaofei_radio_digital_tv);// 数字机顶盒
		text_broadband = (TextView) findViewById(R.id.jiaofei_radio_broadband);// 宽带
		tv_confirm_btn = (Button) findViewById(R.id.confirm_btn);// 提交
		tv_deviceno_et = (EditText) findViewById(R.id.tv_deviceno_et);// 卡序列号
	}

	@Override
	protected void initView() {
		loadingDialog = new DialogView(JiaofeisActivity.this);
		Bundle bundle = getIntent().getExtras();
		// When style_type is 0, jump_logo stays 0, so neither refusal in confirmSubmit applies.
		style_type = bundle.getInt("style_type_key");
		if (style_type != 0) {
			jump_logo = bundle.getInt("jump_logo_key");
			getStateType(jump_logo);
		} else
			title_name = getString(R.string.jiaofei_title);

		jumpUiUtils = new JumpUiUtils();
		topBartitle.setText(title_name);
		topback.setOnClickListener(this);
		tv_confirm_btn.setOnClickListener(this);
		text_digital_tv.setOnClickListener(this);
		text_broadband.setOnClickListener(this);
	}

	/**
	 * 动画控件
	 */
	public void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		img_bottom_line = (ImageView) findViewById(R.id.img_bottom_line);
		// The underline bar is half the screen wide and 5 px tall.
		img_bottom_line.setLayoutParams(new LinearLayout.LayoutParams(
				screenW / 2, 5));// 设置动画条的宽度
		bmpW = 100;// 横线图片宽度
		// Centres the 100 px line inside its half-width tab; each side gets (screenW / 2 - 100) /
		// 2.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		img_bottom_line.setImageMatrix(matrix);// 设置初始位置
		one = offset * 2 + bmpW;// 获取单个水平动画位移
	}

	/**
	 * 根据ＩＤ得到后台数据
	 * 
	 * @param card
	 * @param type
	 */
	public void getData(final String card, String type) {
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryStatusByNo");
		ecbBean.setSingle("DEVICENO", card);
		// type is mDeviceType, so the server looks up the number as a TV or broadband device.
		ecbBean.setSingle("TYPE", type);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		// HTTP请求
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));// 设置持久化Cookie
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.ecb-service.example/ecb",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						loadingDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							System.out.println("根据卡ID查询余额返回的数据==="
									+ responseInfo.result);
							DataObjectParser parser = new DataObjectParser();
							QueryStatusByNoEntity qsbn = (QueryStatusByNoEntity) parser
									.parse(responseInfo.result,
											QueryStatusByNoEntity.class);

							// Only a validated reply opens the input screen, and it opens the same
							// screen whatever jump_logo is.
							if (StateMonitorUtil.getErrorValidation(context,
									qsbn.resultMsg.returnCore,
									qsbn.resultMsg.message)) {
								JumpUiUtils.jumpFromTo(context,
										JiaofeiInputActivity.class, "qsbn_key", qsbn);
							}
						} catch (Exception e) {
							e.printStackTrace();
							CustomToastUtils.showDefault(context, "获取数据失败");
						}
						// Runs after the try block, so the dialog is hidden both on success and
						// when parsing throws.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,
								getString(R.string.loading_chaoshi));
					}
				});
	}
	
}
