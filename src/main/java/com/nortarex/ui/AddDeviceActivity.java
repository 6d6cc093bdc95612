/*
 * Screen for adding a terminal to the current device list. Two tab labels choose the terminal type
 * ("00" or "01") and slide an underline beneath the chosen tab. Confirm sends the entered number
 * through xUtils HttpUtils with the stored cookies. When the server answers with code "0000", the
 * number is looked up among the account's devices and appended to the application's current list
 * unless that list already holds it; the activity then sets a result code and finishes. Both
 * device arrays are read from BaseApplication in onCreate and are used in the response callback.
 */
package com.nortarex.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.BaseApplication;
import com.nortarex.entity.IcCidQueryEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddDeviceActivity extends BaseActivity implements OnClickListener
{
	private TextView topBartitle; // 获取标题内容
	private LinearLayout topback;// 获取返回按钮
	private Button confirm_btn;
	private EditText deviceno_et;
	/**
	 * Starts as "00" to match the first tab; tab clicks change it, and it is read both for the
	 * request and for matching the response.
	 */
	private String mDeviceType = "00";
	private DialogView loadingDialog;
	private Context context;
	/** 数字TV开户宽带开户标签 **/
	private ImageView img_bottom_line;
	private TextView text_one;
	private TextView text_two;
	
	/**
	 * All devices under the account; currentSheBei is the list being added to. Both are captured
	 * once in onCreate.
	 */
	private JSONArray jsonUserSheBei;
	private BaseApplication mApplication;
	private JSONArray currentSheBei;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mApplication=(BaseApplication)getApplicationContext();
		jsonUserSheBei=mApplication.getJsonUserSheBei();
		currentSheBei=mApplication.getCurrentSheBei();
		setContentView(R.layout.activity_add_device);
		context = this;
		findViewById();
		// Must run after findViewById because it sizes and positions img_bottom_line.
		initImageView();
		initView();
	}

	@Override
	protected void findViewById()
	{
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		deviceno_et = (EditText) findViewById(R.id.deviceno_et);
		img_bottom_line = (ImageView) findViewById(R.id.img_bottom_line);
		text_one = (TextView) findViewById(R.id.jiaofei_radio_digital_tv);
		text_two = (TextView) findViewById(R.id.jiaofei_radio_broadband);
	}

	@Override
	protected void initView()
	{
		topBartitle.setText("添加终端");
		loadingDialog = new DialogView(context);
		confirm_btn.setOnClickListener(this);
		topback.setOnClickListener(this);
		text_one.setOnClickListener(this);
		text_two.setOnClickListener(this);
	}

	int bmpW;// 动画图片宽度
	int offset;// 动画图片偏移量
	public void initImageView()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// The underline spans half the screen width and is 5 px tall.
		img_bottom_line.setLayoutParams(new LinearLayout.LayoutParams(
				screenW / 2, 5));

		bmpW = 100;// 动画图片宽度
		// Example: screenW 1080 gives offset (540 − 100) / 2 = 220 and one = 220·2 + 100 = 540, so
		// one tab step is half the screen.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		img_bottom_line.setImageMatrix(matrix);// 设置动画初始位置
		one = offset * 2 + bmpW;// 移动一页的偏移量,比如1->2,或者2->3
	}

	int one;// 页卡1 -> 页卡2 偏移量
	int currIndex;// 当前页卡编号

	int index;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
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
		case R.id.confirm_btn:
			// Surrounding spaces are removed before the empty check and before the number is sent.
			String mDeviceNo = deviceno_et.getText().toString().trim();
			Toast.makeText(this, ValidateUtil.isEmpty(mDeviceNo)+"", Toast.LENGTH_LONG);
			if (ValidateUtil.isEmpty(mDeviceNo))
			{
				CustomToastUtils.showDefault(context,
						getString(R.string.jiaofei_card_isempty));
			}
			else
			{
				getAddDevice(mDeviceNo);
			}
			break;
		case R.id.topback:
			finish();
			onBackPressed();
			break;
		default:
			break;

		}
	}
	/**
	 * 标签动画
	 * 
	 * @param index
	 */
	public void getAnimation(int index)
	{
		// Slides from the current tab's position to the new one, for example 0 → 540 px for tab 1.
		// currIndex is updated afterwards so the next slide starts where this one ended; tapping
		// the current tab again gives 540 → 540, so nothing moves.
		Animation animation = new TranslateAnimation(one * currIndex, one
				* index, 0, 0);
		currIndex = index;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(150);
		img_bottom_line.startAnimation(animation);
	}

	/**
	 * 添加终端：提交终端号后，在用户名下的终端中查找输入的终端，
	 * 如果已在当前终端列表中则提示已存在；否则将其加入当前终端列表
	 * 
	 * @param mDeviceNo
	 */
	private void getAddDevice(final String mDeviceNo)
	{
		// EcbBean carries the business code and two single fields, and its toString() becomes the
		// jsonParam query parameter.
		final EcbBean ecbBean = new EcbBean();
		// 请求数据封装，便于Service层解析
		ecbBean.setBusiCode("zdzy");
		// 设备号码
		ecbBean.setSingle("DEVICENO", mDeviceNo);
		/**
		 * 设备类型 00为数字电视 01为宽带
		 **/
		ecbBean.setSingle("TYPE", mDeviceType);
		RequestParams params = new RequestParams();
		// 将查询参数封装成Json对象
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		// 设置cookie
		http.configCookieStore(CookieUtil.getCookie(this));
		// Send request
		http.send(HttpRequest.HttpMethod.POST, "https://www.portal.example/ecb", params,
				new RequestCallBack<String>()
				{

					@Override
					public void onStart()
					{
						// Every exit from onSuccess and onFailure hides or dismisses this dialog.
						loadingDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading)
					{

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						try
						{
							System.out.println("添加终端返回的数据==="+responseInfo.result);
							DataObjectParser parser = new DataObjectParser();
							IcCidQueryEntity icq = (IcCidQueryEntity) parser
									.parse(responseInfo.result, IcCidQueryEntity.class);
							// Only this result code leads to the local lookup; any other code
							// shows the server's message.
							if (icq.resultMsg.returnCore
									.equals("0000"))
							{
								
								// If no account device matches, the loop ends with no message and
								// only the dialog is hidden at the end of onSuccess.
								if (jsonUserSheBei != null && jsonUserSheBei.length() > 0)
								{
									for (int i = 0; i < jsonUserSheBei.length(); i++)
									{
										// 通过遍历设备列表，比较每个设备的终端号码是否已经存在
										JSONObject sheBeiData = jsonUserSheBei.getJSONObject(i);
										// 终端类型
										String deviceType = sheBeiData.getString("businesstypecode");
										// 终端号码
										String deviceNo = sheBeiData.getString("displayDeviceNo");
										//用户名下找到与输入的终端号和类型相同的终端
										if(deviceType.equals(mDeviceType)&&deviceNo.equals(mDeviceNo)){
											for (int j = 0; j < currentSheBei.length(); j++)
											{
												// 通过遍历设备列表，比较每个设备的终端号码是否已经存在
												JSONObject currentSheBeiData = currentSheBei.getJSONObject(j);
												// 终端类型
												String currentDeviceType = currentSheBeiData.getString("businesstypecode");
												// 终端号码
												String currentDeviceNo = currentSheBeiData.getString("displayDeviceNo");
												// A match already in the current list stops here,
												// and nothing is added or returned to the caller.
												if(currentDeviceType.equals(mDeviceType)&&currentDeviceNo.equals(mDeviceNo)){
													CustomToastUtils.showDefault(context,"该终端列表中已经存在。");
													loadingDialog.hide();
													return;
												}
											}
											//添加终端成功，并将终端数据集合传递给上一页面，刷新数据
											BaseApplication application=(BaseApplication)getApplicationContext();
											// JSONArray.put appends this same account JSONObject
											// to the application's current list.
											application.getCurrentSheBei().put(sheBeiData);
											setResult(65537);
											loadingDialog.dismiss();
											finish();
											return;
										}
									}
								}
							}else{
								CustomToastUtils.showDefault(context,
										icq.resultMsg.message);
							}
						} catch (Exception e)
						{
							// A parse failure or a missing JSON key ends up here and leaves the
							// screen open with an error message.
							e.printStackTrace();
							CustomToastUtils.showDefault(context, "获取数据失败");
						}
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						// Any network failure shows the same timeout string.
						loadingDialog.hide();
						CustomToastUtils.showDefault(context,
								getString(R.string.loading_chaoshi));
					}
				});
	}
	
	/**
	 * The same lookup as the response handler, but it compares the "deviceno" key, sends no
	 * request and shows no dialog.
	 */
	private void addDevice(String mDeviceNo){
		try {
			if (jsonUserSheBei != null && jsonUserSheBei.length() > 0)
			{
				for (int i = 0; i < jsonUserSheBei.length(); i++)
				{
					// 通过遍历设备列表，比较每个设备的终端号码是否已经存在
					JSONObject sheBeiData = jsonUserSheBei.getJSONObject(i);
					// 终端类型
					String deviceType = sheBeiData.getString("businesstypecode");
					// 终端号码
					String deviceNo = sheBeiData.getString("deviceno");
					// 用户名下找到与输入的终端号和准备添加的终端类型相同的终端
					if (deviceType.equals(mDeviceType) && deviceNo.equals(mDeviceNo))
					{
						for (int j = 0; j < currentSheBei.length(); j++)
						{
							// 通过遍历设备列表，比较每个设备的终端号码是否已经存在
							JSONObject currentSheBeiData = currentSheBei.getJSONObject(j);
							// 终端类型
							String currentDeviceType = currentSheBeiData.getString("businesstypecode");
							// 终端号码
							String currentDeviceNo = currentSheBeiData.getString("deviceno");
							if (currentDeviceType.equals(mDeviceType)
									&& currentDeviceNo.equals(mDeviceNo))
							{
								CustomToastUtils.showDefault(context, "该终端列表中已经存在。");
								return;
							}
						}
						// 添加终端成功，并将终端数据集合传递给上一页面，刷新数据
						((BaseApplication) getApplicationContext())
								.getCurrentSheBei().put(sheBeiData);
						setResult(65537);
						finish();
						return;
					}
				}
			}
			
		} catch (Exception e) {
			// Any JSON error is only printed; the screen stays open and shows no message.
			e.printStackTrace();
		}
		
	}
}
