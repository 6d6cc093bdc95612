/*
 * Builds a menu screen whose rows each open another screen. Most rows open CommSheBeiActivity with
 * a "businame" string in the intent, and the payment rows choose a logged-in or logged-out
 * destination. Several handlers also set static fields on AppManager (payCostType, paykuandaiType)
 * before the jump, so the chosen mode lives in shared global state as well as in the intent. The
 * update row posts a version-check request and compares the installed version code with the
 * server's value; if the server's is higher it offers a dialog that can start an install service
 * and enqueue the APK with the system DownloadManager. onCreate binds the views before initView
 * attaches listeners to them.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.application.AppManager;
import com.nortarex.application.BaseApplication;
import com.nortarex.entity.VersionEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.service.InstalService;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.StateMonitorUtil;
import com.nortarex.utils.UninatllApkInfo;
import com.nortarex.utils.ValidateUtil;

public class SubmenuActivity extends BaseActivity {
	LinearLayout topback;
	/**
	 * Passed as the "style_type_key" extra by every payment row, and never reassigned in this
	 * class, so it is always 1.
	 */
	private int style_type = 1;
	private Context context;
	private LinearLayout pay_itemContainer;
	private LinearLayout prepaid_itemContainer;
	BaseApplication baseApplication;
	private LinearLayout ll_chongzhika;
	private LinearLayout ll_forweixin;
	private LinearLayout ll_forzhangdanchaxun;
	private LinearLayout ll_forshuzidianshichanpindinggou;
	private LinearLayout ll_forshuzidianshixinkaihu;
	/**
	 * Set to 0, 1 or 2 by the payment rows just before each jump and sent as "jump_logo_key", so
	 * it only holds the value of the last payment row tapped.
	 */
	private int jump_logo;
	private LinearLayout ll_exper_card_act;
	private LinearLayout ll_tingji;
	private LinearLayout ll_report_query;
	private LinearLayout ll_report_apply;
	private LinearLayout ll_report_cancel;
	private LinearLayout kaiji_normal;			//正常开机
	private LinearLayout kaiji_yuyue;			//预约开机
	private LinearLayout ll_about_topway;
	private LinearLayout ll_feedback;
	private LinearLayout ll_foryiji;
	private LinearLayout ll_address;
	private LinearLayout ll_24_customer;
	private LinearLayout ll_check_update;
	private LinearLayout ll_foryidinggou;
	private LinearLayout ll_forkdsq;
	private LinearLayout ll_forfeiyongchaxun;
	private LinearLayout ll_foryewubanlichaxun;
	/**
	 * Fetched in initView; Download enqueues through it, so initView must have run before any
	 * download starts.
	 */
	private DownloadManager manager;
	/**
	 * Shown when the version request starts and hidden on both success and failure, so it never
	 * stays up after a finished request.
	 */
	private DialogView loadingDialog;
	/**
	 * Package whose installed version code is compared with the server's version in the update
	 * check.
	 */
	private String packages;
	/**
	 * Path handed to InstalService under "appadd"; it is built from the same app name that
	 * Download uses for the downloaded file name, so an app name "X" gives "/sdcard/X.apk".
	 */
	String fileUrlName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submenu);
		context = this;
		baseApplication=(BaseApplication) getApplication();
		// Must run before initView, which calls setOnClickListener on these fields; in the other
		// order they would still be null and the first listener call would throw.
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		topback = (LinearLayout) findViewById(R.id.topback);
		pay_itemContainer = (LinearLayout) findViewById(R.id.pay_itemContainer);
		prepaid_itemContainer = (LinearLayout) findViewById(R.id.prepaid_itemContainer);
		ll_chongzhika = (LinearLayout) findViewById(R.id.ll_chongzhika);
		ll_forweixin = (LinearLayout) findViewById(R.id.ll_forweixin);
		ll_forzhangdanchaxun = (LinearLayout) findViewById(R.id.ll_forzhangdanchaxun);
		ll_forshuzidianshichanpindinggou = (LinearLayout) findViewById(R.id.ll_forshuzidianshichanpindinggou);
		ll_forshuzidianshixinkaihu = (LinearLayout) findViewById(R.id.ll_forshuzidianshixinkaihu);
		ll_exper_card_act = (LinearLayout) findViewById(R.id.ll_exper_card_act);
		ll_tingji = (LinearLayout) findViewById(R.id.ll_tingji);
		ll_report_query = (LinearLayout) findViewById(R.id.ll_report_query);
		ll_report_apply = (LinearLayout) findViewById(R.id.ll_report_apply);
		ll_report_cancel = (LinearLayout) findViewById(R.id.ll_report_cancel);
		ll_about_topway = (LinearLayout) findViewById(R.id.ll_about_topway);
		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		ll_foryiji = (LinearLayout) findViewById(R.id.ll_foryiji);
		ll_foryidinggou = (LinearLayout) findViewById(R.id.ll_foryidinggou);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_check_update = (LinearLayout) findViewById(R.id.ll_check_update);
		ll_24_customer = (LinearLayout) findViewById(R.id.ll_24_customer);
		ll_forkdsq = (LinearLayout) findViewById(R.id.ll_forkdsq);
		kaiji_normal = (LinearLayout) findViewById(R.id.kaiji_normal);
		kaiji_yuyue = (LinearLayout) findViewById(R.id.kaiji_yuyue);
		ll_forfeiyongchaxun = (LinearLayout) findViewById(R.id.ll_forfeiyongchaxun);
		ll_foryewubanlichaxun = (LinearLayout) findViewById(R.id.ll_foryewubanlichaxun);
	}

	@Override
	protected void initView() {
		// The dialog, download manager and file path are prepared before any listener exists,
		// because the update row's flow uses all three.
		loadingDialog = new DialogView(this);
		packages = "com.nortarex.ui";
		manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		fileUrlName = "/sdcard/" + getAppName(context) +".apk";
		
		topback.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		pay_itemContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/* 缴费 */
				jump_logo = 0;
				// payCostType is static, so this value outlives the screen and stays until another
				// handler overwrites it (0 pay, 1 prepaid, 2 card, 3 tingji in this class).
				AppManager.payCostType = 0;
				// All three payment rows send a logged-in user to Jiaofei_User_Activity and tell
				// them apart only by jump_logo_key and payCostType. When logged out, row 0 goes to
				// JiaofeisActivity, while rows 1 and 2 both go to PrepaidActivity and differ only
				// in those values.
				if(baseApplication.isLogin()){
					JumpUiUtils.jumpFromTo(context, Jiaofei_User_Activity.class,
							"style_type_key", style_type,
							"jump_logo_key", jump_logo);
				}else{
					JumpUiUtils.jumpFromTo(context, JiaofeisActivity.class,
							"style_type_key", style_type,
							"jump_logo_key", jump_logo);
				}
			}
		});

		prepaid_itemContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 预付费 */
				jump_logo = 1;
				AppManager.payCostType = 1;
				if(baseApplication.isLogin()){
					//登录之后
					JumpUiUtils.jumpFromTo(context, Jiaofei_User_Activity.class,
							"style_type_key", style_type,
							"jump_logo_key", jump_logo);
				}else{
					//登录之前
					JumpUiUtils.jumpFromTo(context, PrepaidActivity.class,
							"style_type_key", style_type,
							"jump_logo_key", jump_logo);
				}
			}
		});
		ll_chongzhika.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/* 充值卡充值 */
				jump_logo = 2;
				AppManager.payCostType = 2;
				if(baseApplication.isLogin()){
					JumpUiUtils.jumpFromTo(context, Jiaofei_User_Activity.class,
							"style_type_key", style_type,
							"jump_logo_key", jump_logo);
				}else{
					JumpUiUtils.jumpFromTo(context, PrepaidActivity.class,
							"style_type_key", style_type,
							"jump_logo_key", jump_logo);
				}
			
			}
		});
		ll_forweixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubmenuActivity.this, ErweimaActivity.class);
				startActivity(intent);
			}
		});
		ll_forzhangdanchaxun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/**账单查询**/
				Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
				Bundle bundle = new Bundle();
				// For the rows that open CommSheBeiActivity, the "businame" string is the only
				// extra that differs between them, so it alone tells the receiving screen which
				// row was tapped.
				bundle.putString("businame", "zhangdanchaxun");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_forfeiyongchaxun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("businame", "fycx");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		ll_foryewubanlichaxun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("businame", "ywblcx");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_forshuzidianshichanpindinggou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**数字电视产品订购**/
				Intent intent = new Intent(SubmenuActivity.this, Shuzidianshichanpindinggou_Activity.class);
				startActivity(intent);
			}
		});
		ll_forshuzidianshixinkaihu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// paykuandaiType is static and set to 2 by this row and by the yiji, ydgcx and
				// kdsq rows before they navigate.
				AppManager.paykuandaiType = 2;
				Intent intent = new Intent(SubmenuActivity.this, XinkaihuActivity.class);
				startActivity(intent);
			}
		});
		kaiji_normal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("businame", "kc_openmachine");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		kaiji_yuyue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("businame", "kc_openmachine");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_exper_card_act.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//体验卡
				Bundle bundle = new Bundle();
				// A logged-in user goes to the shared CommSheBeiActivity with "experCardAct".
				// Otherwise ExperCardActActivity opens with flag "1", and only that branch uses
				// the outer bundle.
				if(baseApplication.isLogin()){
					//已登录
					Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
					Bundle z_bundle = new Bundle();
					z_bundle.putString("businame", "experCardAct");
					intent.putExtras(z_bundle);
					startActivity(intent);
				}else{
					//未登录
					Intent intent = new Intent(SubmenuActivity.this, ExperCardActActivity.class);
					bundle.putString("flag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		ll_tingji.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//停机
				AppManager.payCostType = 3;
				Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("businame", "tingji");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_report_query.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//查询报修
				Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("businame", "reportList");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_report_apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//申请报修
				Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("businame", "reportApply");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_report_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//取消报修
				Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("businame", "reportCancel");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		ll_about_topway.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//关于我们
				openActivity(AboutTopwayActivity.class);
			}
		});
		ll_feedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//意见反馈
				openActivity(FeedbackActivity.class);
			}
		});
		ll_address.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//地址搜索
				openActivity(AddressActivity.class);
			}
		});
		ll_check_update.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//检查版本更新
				getTokenId();
			}
		});
		ll_24_customer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//呼叫客服
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + 55555));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		ll_foryiji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**移机申请**/
				AppManager.paykuandaiType = 2;
				Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("businame", "yijishenqing");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		ll_foryidinggou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**已订购查询**/
				AppManager.paykuandaiType = 2;
				Intent intent = new Intent(SubmenuActivity.this, CommSheBeiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("businame", "ydgcx");
				intent.putExtras(bundle);
				startActivity(intent);
				}
		});
		
		ll_forkdsq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**宽带申请**/
				AppManager.paykuandaiType = 2;
				Intent intent = new Intent(SubmenuActivity.this, KuandaishenqingdaikuanActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Reads the app_name string resource. Both the InstalService path and the DownloadManager file
	 * name are built from it, so the two names stay in step.
	 */
	public static String getAppName(Context context){
		return context.getResources().getText(R.string.app_name).toString();
	}
	//更新对话框
	public void getUpdateDialog(final String url){
		// Built on the activity context, so the dialog belongs to this screen's window.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本更新提示");
		builder.setMessage(R.string.update_hite);
		// The confirm button passes the server URL through ValidateUtil.isUrl, which decides
		// between a toast that shows the URL and a call to Download.
		builder.setPositiveButton(R.string.jiaofei_confirm,
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						System.out.println("下载地址匹配验证===" + ValidateUtil.isUrl(url));
						if (ValidateUtil.isUrl(url)) {
							CustomToastUtils.showDefault(context, "安装包下载地址不正确"+url);
						} else {
							Download(url);
						}
					}
				});
		builder.setNegativeButton(R.string.jiaofei_menu_cancel,
				new DialogInterface.OnClickListener() {
					// The handler is empty because pressing an AlertDialog button already
					// dismisses the dialog; nothing else happens on cancel.
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		final AlertDialog updateDialog = builder.create();
		updateDialog.show();
	}
	//下载安装包
	public void Download(String url){
		System.out.println(" 下载安装包的方法");
		// The install service is started before the download is queued and receives only the
		// expected file path, not the download URL.
		Intent starintent = new Intent(context, InstalService.class);
		starintent.putExtra("appadd", fileUrlName);
		startService(starintent);//启动服务
		Request down = new Request(Uri.parse(url));
		// Allows the download on both mobile data and Wi-Fi, so it is not held back waiting for
		// Wi-Fi.
		down.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
		down.setVisibleInDownloadsUi(true);
		// Writes the file at the root of the public external storage directory, named after
		// getAppName plus ".apk".
		down.setDestinationInExternalPublicDir("/", getAppName(context) +".apk");
		// enqueue returns at once and the system downloads in the background; the returned id is
		// not kept, so this class does not track when the download finishes.
		manager.enqueue(down);
	}
	
	private void getTokenId() {
		// Only the business code is set; the bean's toString output is sent as the "jsonParam"
		// query parameter of a POST.
		final EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("checkappversion");
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("jsonParam", ecbBean.toString());
		HttpUtils http = new HttpUtils();
		// Attaches the stored cookie store so any session cookies go with this request.
		http.configCookieStore(CookieUtil.getCookie(this)); // 设置为自己的CookieStore
		http.send(HttpRequest.HttpMethod.POST, "https://portal.example/ecb", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Runs before the network call, so the loading dialog covers the whole
						// request.
						loadingDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							System.out.println("返回app更新接口URL===" + responseInfo.result);
							
							DataObjectParser parser = new DataObjectParser();
							// Parses the raw response into a VersionEntity; a parse failure or a
							// missing resultMsg throws into the catch below.
							VersionEntity ve = (VersionEntity) parser.parse(responseInfo.result, VersionEntity.class);
							// StateMonitorUtil checks the server's return code and message; the
							// version comparison runs only when it returns true.
							if (StateMonitorUtil.getErrorValidation(context, ve.resultMsg.returnCore, ve.resultMsg.message)) {
								UninatllApkInfo UAI = new UninatllApkInfo();
								// Installed version code of the packages field, widened to double
								// for the comparison below.
								double version = UAI.getVersionCode(context, packages);
								// The server's VERSION string is parsed as a double. An installed
								// 3 against "4" opens the dialog, while against "3" or "2" nothing
								// happens. A value that is not a number throws
								// NumberFormatException, which the catch below handles.
								if (version < Double.valueOf(ve.VERSION)) {
									getUpdateDialog(ve.URL);//提示用户更新新版本
								}
							}
						} catch (Exception e) {
							// Any failure while parsing or comparing is only printed; the user
							// sees no message, and the update dialog is skipped.
							e.printStackTrace();
						}
						// Placed after the try/catch so the dialog is hidden even when the
						// response handling throws.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the loading dialog is hidden and the
						// loading_chaoshi message is shown as a toast.
						loadingDialog.hide();
						CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
					}
				});
	}
}
