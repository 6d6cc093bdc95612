/*
 * Shows a digital TV product order for one subscriber's device, takes the user's password and a
 * pay type, and sends the order through requests to a single ECB endpoint. onCreate parses product
 * and user JSON from the launching intent, binds views, and fills them in. If the product's
 * borderlineflag is "02", a first-order check runs at once and may offer a pre-application through
 * dialog 2 and Dosubmit. A button press goes through valiPassword to QueryData. QueryData stores
 * the order inputs and the returned relations in static Constants fields and then shows
 * MyDialogAdapter, or shows dialog 3 when there are no relations. The msg field carries server
 * text from the network callbacks into dialogs 3 and 4.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity extends BaseActivity implements View.OnClickListener{
	TextView deviceno,productname,feeunitname,price;
	Button btn_zhifu,btn_tuoshou;
	String type;
	String orderno,tokenid;
	JSONObject data,userdata;
	TextView topBartitle;
	LinearLayout topback;
	EditText password;
	/**
	 * Filled only by getData from the intent extras; they stay null if the extras are absent or
	 * parsing fails before their assignment.
	 */
	private String str_productname,str_feeunit,str_productcode,str_price,str_borderlineflag;
	private String str_linkmanmobilephone,str_deviceno,str_subscriberid,str_displayDeviceNo,str_password;
	Boolean isloading = false;
	private Context context;
	private SharedPreferences sp;
	private DialogView loadingDialog;
	/**
	 * msg is written by the success callbacks just before showDialog(3) or showDialog(4), and
	 * those dialogs read it when they are built.
	 */
	String errormsg = "",successmsg = "",msg = "";
	List<RadioButton> listradio = new ArrayList<RadioButton>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuzidianshichanpindinggou_taocan_user_zhifu);
		context = this;
		// Order matters: getData must set str_feeunit and str_borderlineflag before initView reads
		// them, and findViewById must bind the TextViews before setText writes to them.
		getData();
		findViewById();
		initView();
		
	}
	
	public void getData()
	{
		Intent intent = getIntent();
		if (intent .getExtras() != null) 
		{
			try {
				// getString throws JSONException on a missing key, and the catch below swallows
				// it. Fields assigned before the failing key keep their values and later ones stay
				// null, so the launching intent must supply "data2" and "userdata" with every key
				// read here.
				data = new JSONObject(intent.getExtras().getString("data2"));	
				str_productname = data.getString("productname");
				str_feeunit = data.getString("feeunit");
				str_productcode = data.getString("productcode");
				str_price = data.getString("price");
				str_borderlineflag = data.getString("borderlineflag");
				userdata = new JSONObject(intent.getExtras().getString("userdata"));
				System.out.println("终端==="+userdata);
				str_deviceno = userdata.getString("deviceno");
				str_linkmanmobilephone = userdata.getString("linkmanmobilephone");
				str_displayDeviceNo = userdata.getString("displayDeviceNo");
				str_subscriberid = userdata.getString("subscriberid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	protected void findViewById() {
		topBartitle = (TextView)findViewById(R.id.topBartitle);
		deviceno = (TextView)findViewById(R.id.deviceno);
		productname = (TextView)findViewById(R.id.productname);
		feeunitname = (TextView)findViewById(R.id.feeunitname);
		price = (TextView)findViewById(R.id.price);
		btn_zhifu = (Button)findViewById(R.id.btn_zhifu);
		btn_tuoshou = (Button)findViewById(R.id.btn_tuoshou);
		topback = (LinearLayout)findViewById(R.id.topback);
		password = (EditText) findViewById(R.id.password);
		
	}

	@Override
	protected void initView() {
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		topBartitle.setText("数字电视产品订购");
		loadingDialog = new DialogView(context);
		setText();
		// Any feeunit other than "01" is treated as monthly: the annual-pay button is hidden and
		// the other button becomes the single purchase action, sending paytype "02".
		if(!str_feeunit.equals("01"))
		{
			btn_zhifu.setVisibility(View.GONE);
			btn_tuoshou.setText("确认购买");
		}
		// Runs the first-order check as soon as the screen opens, before the user enters a
		// password or presses a button.
		if (str_borderlineflag.equals("02"))
		{
			getBorderLineFlag();
		}
		btn_zhifu.setOnClickListener(this);
		btn_tuoshou.setOnClickListener(this);
		topback.setOnClickListener(this);
	}
	/**
	 * Double.valueOf needs a numeric price string; a non-numeric value throws
	 * NumberFormatException, which nothing here catches.
	 */
	private void setText() {
		productname.setText(str_productname);
		deviceno.setText(str_deviceno);
		if(str_feeunit.equals("01"))
		{
			feeunitname.setText("按年付费");
		}else
		{
			feeunitname.setText("按月付费");
		}
		price.setText(ValidateUtil.cancelZero(Double.valueOf(str_price))+"元");
	}
	@Override
	public void onClick(View v) {
		// btn_tuoshou always sends paytype "02" and btn_zhifu "01". When feeunit is not "01", only
		// btn_tuoshou is visible.
		switch (v.getId()) {
		case R.id.btn_tuoshou:
			valiPassword("02");	
			break;
		case R.id.btn_zhifu:
			valiPassword("01");	
			break;
		case R.id.topback:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * A trimmed empty password only shows a toast and sends nothing. Otherwise the password and
	 * paytype are stored in static Constants, and QueryData reads Constants.paytype from there, so
	 * they must be set first.
	 */
	public void valiPassword(String paytype)
	{
		str_password = password.getText().toString().trim();
		if(str_password.isEmpty())
		{
			CustomToastUtils.showDefault(context, "请输入密码！");
		} else
		{
			// 保存订购相关信息
			Constants.password = str_password;
			Constants.paytype = paytype ;
			QueryData();
		}
	} 
	/**
	 * Asks the server how the chosen product relates to the user's existing products. The password
	 * is read again from the EditText rather than from str_password, and jsonParam goes in the
	 * POST body.
	 */
	private void QueryData() {
		EcbBean ecbBean = new EcbBean();//封装请求参数
		ecbBean.setBusiCode("productrelation");
		ecbBean.setSingle("PAYTYPE", Constants.paytype);
		ecbBean.setSingle("SUBSCRIBERID", str_subscriberid);	
		ecbBean.setSingle("PRODUCT_CODE", str_productcode);
		ecbBean.setSingle("PASSWORD", password.getText().toString().trim());
		ecbBean.setSingle("DEVICENO",str_displayDeviceNo);	
		RequestParams ps =new RequestParams();
		ps.addBodyParameter("jsonParam",ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.service.example/ecb", ps,
				new RequestCallBack<String>(){
			@Override
			public void onStart() {
				loadingDialog.show();
				// Clears any error text left over from a previous request each time a request
				// starts.
				errormsg = "";
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
	             System.out.println("产品关系数据===" + responseInfo.result);
				JSONObject jsonObj;
				JSONObject returnJson;
					try {							
						jsonObj = new JSONObject(responseInfo.result);
						returnJson = jsonObj.getJSONObject("resultMsg");
						// "0000" marks success; any other returnCore shows the server's message in
						// a SimpleDialog and stores nothing in Constants.
						if(returnJson.get("returnCore").equals("0000"))
						{
							// Constants.num always equals the length of Constants.jsarray, because
							// both are set from the same "multi" array.
							Constants.lastprice = jsonObj.getString("lastprice");//计算后的费用
							Constants.jsarray = jsonObj.getJSONArray("multi");//所有相关产品信息																										
							Constants.num = Constants.jsarray.length();//产品关系的个数
							
							if(Constants.jsarray.length()!=0)
							{
								Constants.productcode = data.getString("productcode");//产品code
								Constants.subscriberid = str_subscriberid;//用户id
								Constants.deviceno = str_displayDeviceNo;//用户终端
								Constants.password = password.getText().toString().trim();//用户密码
								Constants.msg = ValidateUtil.cutOut(jsonObj.getString("msg"));
								// The shared array is sized to the relation count, so
								// Constants.relationDetails and Constants.num stay in step for the dialog that
								// reads them.
								Constants.relationDetails = new String[Constants.jsarray.length()];
								for (int i = 0; i < Constants.jsarray.length(); i++)
								{
								  String str = ((JSONObject) Constants.jsarray.get(i)).getString("detailsMsg");
								  // Drops the first two characters of each detailsMsg, so
								  // "XYdetail" becomes "detail". A detailsMsg shorter than two
								  // characters throws StringIndexOutOfBoundsException, which is
								  // not a JSONException and is not caught here.
								  Constants.relationDetails[i] = str.substring(2, str.length());
								}					
								MyDialogAdapter dialog1 = new MyDialogAdapter(context);				
								dialog1.show();					
								
							}else
							{
								// With no related products, the server msg is trimmed by cutOut
								// and shown in dialog 3, whose button closes the activity.
								msg = ValidateUtil.cutOut(jsonObj.getString("msg"));
								showDialog(3);
							}
						}else
						{
							SimpleDialog.getDialogs(returnJson.get("message").toString(), context);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 // Runs after every parse outcome, including a caught JSONException, so the
				 // loading dialog is always hidden on success callbacks.
				 loadingDialog.hide();	
			}				
			@Override
			public void onFailure(HttpException error, String message) {
				// Network failures only hide the loading dialog and show the timeout string; no
				// Constants fields are changed.
				loadingDialog.hide();
				CustomToastUtils.showDefault(context,getString(R.string.loading_chaoshi));
			}
		});
	}
	
	/**
	 * Sends busicode "checkjwcp" with the subscriber id as a query-string parameter. returnCore
	 * "0001" means this is a first order: the app-wide flag is set to "first" and dialog 2 is
	 * shown. "0000" does nothing, and any other code shows the server message as a toast.
	 */
	private void getBorderLineFlag()
	{
		EcbBean ecbBean = new EcbBean();//封装请求参数
		ecbBean.setBusiCode("checkjwcp");
		ecbBean.setSingle("SUBSCRIBERID", str_subscriberid);	
		RequestParams ps =new RequestParams();
		ps.addQueryStringParameter("jsonParam",ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.service.example/ecb", ps,
				new RequestCallBack<String>(){
			@Override
			public void onStart() {
				loadingDialog.show();	
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
	             System.out.println("首次====" + responseInfo.result);
				JSONObject jsonObj;
				JSONObject returnJson;
				// A null result skips parsing, but the loading dialog is still hidden below.
				if(responseInfo.result != null)
				{
					try {							
						jsonObj = new JSONObject(responseInfo.result);
						returnJson = jsonObj.getJSONObject("resultMsg");
						if(returnJson.get("returnCore").equals("0001"))
						{
							((BaseApplication)getApplication()).setBorderLineFlag("first");
							showDialog(2);//首次订购界面弹框
						}else if(!returnJson.get("returnCore").equals("0000"))
						{
							CustomToastUtils.showDefault(context, returnJson.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			    loadingDialog.hide();
			}
							
			@Override
			public void onFailure(HttpException error, String message) {
				loadingDialog.hide();
				CustomToastUtils.showDefault(context,getString(R.string.loading_chaoshi));
			}
		});
	}
	
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setMessage("尊敬的客户，您是首次订购此类频道，我们会安排工作人员联系后上门收取所需证件，为您预约受理，该产品将会进入预申请流程，请注意不必再次勾选该产品避免重复订购。");
			builder2.setTitle("提示");
			builder2.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling only closes the prompt; no pre-application is sent, and
							// the purchase buttons remain usable.
							removeDialog(2);
						}
					});
			builder2.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirming sends the order application through Dosubmit. The dialog
							// is removed first so it is not cached.
							removeDialog(2);
							Dosubmit();// 提交订购
						}
					});
			dialog = builder2.create();
			break;
		case 3:
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setMessage(msg);
			builder3.setTitle("提示");
			builder3.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(3);
							finish();
						}
					});
			dialog = builder3.create();
			break;
		case 4:
			AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
			builder4.setMessage(msg);
			builder4.setTitle("提示");
			// With setCancelable(false), the back key cannot dismiss the dialog; the user must
			// press its button.
			builder4.setCancelable(false);//按物理键
			builder4.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Unlike dialogs 3 and 5, closing dialog 4 keeps the activity open so
							// the user can try again.
							removeDialog(4);
							
						}
					});
			dialog = builder4.create();
			break;
		case 5:
			AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
			builder5.setMessage("尊敬的客户，我们将在一个工作日与您联系，请您保持电话畅通。");
			builder5.setTitle("提示");
			builder5.setCancelable(false);//按物理键
			builder5.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(5);
							finish();
						}
					});
			dialog = builder5.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}	

	/**
	 * Sends busicode "orderapply" with the contact phone, TYPE "4", the product code and the
	 * displayed device number as query-string parameters. "0000" shows dialog 5, which ends the
	 * activity; "9001" puts the server message into dialog 4; any other code shows the message as
	 * a toast.
	 */
	private void Dosubmit() {
		EcbBean ecbBean = new EcbBean();//封装请求参数
		ecbBean.setBusiCode("orderapply");
   	    ecbBean.setSingle("PHONE", str_linkmanmobilephone);
   	 	ecbBean.setSingle("TYPE", "4");
 	    ecbBean.setSingle("PRODUCTCODE",str_productcode );
 	    ecbBean.setSingle("DEVICENO",str_displayDeviceNo );	 		
		RequestParams ps =new RequestParams();
		ps.addQueryStringParameter("jsonParam",ecbBean.toString());
		HttpUtils http = new HttpUtils();
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://www.service.example/ecb", ps,
				new RequestCallBack<String>(){
			@Override
			public void onStart() {
				loadingDialog.show();	
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
	               System.out.println("提交订购返回数据====" + responseInfo.result);
				JSONObject jsonObj;
				JSONObject returnJson;
					try {							
						jsonObj = new JSONObject(responseInfo.result);
						returnJson = jsonObj.getJSONObject("resultMsg");
						if(returnJson.get("returnCore").equals("0000"))
						{
							showDialog(5);
						}else if(returnJson.get("returnCore").equals("9001"))
						{
							msg = returnJson.getString("message");
							showDialog(4);
						}else
						{
							CustomToastUtils.showDefault(context, returnJson.getString("message"));
							loadingDialog.hide();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 // Hides the loading dialog after every branch, including after a caught
				 // JSONException.
				 loadingDialog.hide();	
			}
							
			@Override
			public void onFailure(HttpException error, String message) {
				loadingDialog.hide();
				CustomToastUtils.showDefault(context,getString(R.string.loading_chaoshi));
			}
		});
		
	}
}
