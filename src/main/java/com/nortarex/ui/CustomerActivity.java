/*
 * Shows the customer-service menu and routes each row tap: most rows open another activity, one
 * dials a phone number, and the update row runs an update check. The check posts a
 * "checkappversion" request with the stored cookies and parses the reply into a VersionEntity. It
 * then compares the server version with the installed one and, if the server's is higher, asks the
 * user before downloading. Downloading starts InstalService with the expected APK path, then
 * queues the file with the system DownloadManager. findViewById must run before initView, because
 * initView attaches listeners to the views it looks up.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.entity.VersionEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.service.InstalService;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.StateMonitorUtil;
import com.nortarex.utils.UninatllApkInfo;
import com.nortarex.utils.ValidateUtil;

/***
 * 
 * @deprecation 客户服务
 */
public class CustomerActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Set to this activity in onCreate; the dialogs, toasts and loading dialog all use it as their
	 * context.
	 */
	public Context context;

	private LinearLayout topback;
	private Button right_btn;
	private TextView mTitle;


	private LinearLayout ll_address;//服务中心地址

	private LinearLayout ll_forweixin;//微信公众号

	private LinearLayout ll_feedback;//反馈建议

	private LinearLayout ll_check_update;//检测更新版本

	private LinearLayout ll_about_topway;//关于我们

	private LinearLayout ll_24_customer;//24小时客户服务热线

	// 检查更新
	private DownloadManager manager;

	/**
	 * Package name passed to UninatllApkInfo.getVersionCode to read the installed version; set in
	 * initView.
	 */
	private String packages;// 当前程序包名
	
	/**
	 * Path handed to InstalService as the "appadd" extra; built in initView from the app name, so
	 * an app named "Foo" gives "/sdcard/Foo.apk".
	 */
	String fileUrlName;// 安装包的名称

    private DialogView loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		// Must be assigned before initView, which builds the loading dialog and the file path from
		// it.
		this.context = this;
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		this.mTitle = (TextView) findViewById(R.id.title);
		this.topback = (LinearLayout) findViewById(R.id.topback);
		this.right_btn = (Button) findViewById(R.id.right_btn);

		this.ll_address = (LinearLayout) findViewById(R.id.ll_address);
		this.ll_forweixin = (LinearLayout) findViewById(R.id.ll_forweixin);
		this.ll_feedback= (LinearLayout) findViewById(R.id.ll_feedback);
		this.ll_check_update= (LinearLayout) findViewById(R.id.ll_check_update);
		this.ll_about_topway= (LinearLayout) findViewById(R.id.ll_about_topway);
		this.ll_24_customer = (LinearLayout) findViewById(R.id.ll_24_customer);
	}

	@Override
	protected void initView() {
		this.mTitle.setText("客户服务");
		this.right_btn.setVisibility(View.GONE);

		// Created once and reused by every update check; onStart shows it, and the success and
		// failure callbacks hide it.
		this.loadingDialog = new DialogView(context);

		this.packages = "com.nortarex.ui";// 当前程序包名
		this.manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		this.fileUrlName = "/sdcard/" + getAppName(context) + ".apk";
		// 设置监听器
		this.ll_address.setOnClickListener(this);
		this.ll_forweixin.setOnClickListener(this);
		this.ll_feedback.setOnClickListener(this);
		this.ll_check_update.setOnClickListener(this);
		this.ll_about_topway.setOnClickListener(this);
		this.ll_24_customer.setOnClickListener(this);

		this.topback.setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view's id; every listener set in initView points here, so a new
	 * row needs both a listener there and a case here.
	 */
	public  void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_address:// 服务中心地址
				openActivity(AddressActivity.class);
				break;
			case R.id.ll_forweixin: //微信公众号
                openActivity(ErweimaActivity.class);
				break;
			case R.id.ll_feedback: //反馈建议
                openActivity(FeedbackActivity.class);
                break;
			case R.id.ll_check_update: //检测更新版本
				getTokenId();
				break;
			case R.id.ll_about_topway: //关于我们
                openActivity(AboutTopwayActivity.class);
				break;
			case R.id.ll_24_customer: //24小时客户服务热线
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + "12345"));
				// ACTION_DIAL only fills the number into the dialer and leaves placing the call to
				// the user.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.topback:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取应用程序的名字
	 * 
	 * @param context
	 * @return 整个应用程序名
	 */
	public static String getAppName(Context context) {
		// Reads the app_name string resource; both the InstalService path and the download file
		// name are built from it with ".apk" appended.
		return context.getResources().getText(R.string.app_name)
				.toString();
	}

	/**
	 * 版本更新提示
	 */
	public void getUpdateDialog(final String url) {
		// Builds a two-button dialog; only the positive button acts, and the negative listener is
		// empty, so cancelling just dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本更新提示");
		builder.setMessage(R.string.update_hite);
		builder.setPositiveButton(R.string.jiaofei_confirm,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						System.out.println("下载地址匹配验证==="+ValidateUtil.isUrl(url));
						if (ValidateUtil.isUrl(url)) {
							CustomToastUtils.showDefault(context, "安装包下载地址不正确"+url);
						} else {
							Download(url);
						}
					}
				});
		builder.setNegativeButton(R.string.jiaofei_menu_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}

				});
		builder.create().show();
	}

	/**
	 * The service is started with the target path first, then the download is queued;
	 * DownloadManager runs the download itself, so this method returns at once.
	 */
	public void Download(String url) {
		System.out.println(" 下载安装包的方法");
		Intent starintent = new Intent(context, InstalService.class);
		starintent.putExtra("appadd", fileUrlName);
		startService(starintent);
		DownloadManager.Request down = new DownloadManager.Request(
				Uri.parse(url));
		// Bitwise OR of the two flags allows the download over either mobile data or Wi-Fi.
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI); // 设置允许使用的网络类型，这里是移动网络和wifi都可以
		// Keeps the download listed in the system downloads UI.
		down.setVisibleInDownloadsUi(true);
		down.setDestinationInExternalPublicDir("/", getAppName(context) + ".apk");// 保存文件
		manager.enqueue(down);// 执行下载
	}

	/**
	 * 判断是否需要更新
	 */
	private void getTokenId() {

        // The EcbBean carries the business code and is serialized into the single "jsonParam"
        // query parameter.
        EcbBean ecbBean = new EcbBean();
        ecbBean.setBusiCode("checkappversion");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("jsonParam", ecbBean.toString());
        HttpUtils http = new HttpUtils();
        /** 加入cookie信息 */
        http.configCookieStore(CookieUtil.getCookie(CustomerActivity.this));
        http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-service.example/ecb",
                params, new RequestCallBack<String>() {

                    public void onStart() {
                        loadingDialog.show();
                    }

                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {

                            System.out.println("返回app更新接口URL==="
                                    + responseInfo.result);
                            DataObjectParser parser = new DataObjectParser();
                            VersionEntity ve = (VersionEntity) parser.parse(
                                    responseInfo.result, VersionEntity.class);
                            // Continues only when StateMonitorUtil accepts the returned code and
                            // message; otherwise nothing more happens here.
                            if (StateMonitorUtil.getErrorValidation(context,
                                    ve.resultMsg.returnCore, ve.resultMsg.message)) {


                                UninatllApkInfo UAI = new UninatllApkInfo();
                                double version = UAI.getVersionCode(context, packages);

                                // Both sides are compared as doubles. Installed 3 against server
                                // "4" opens the dialog; 4 against "4" does not. A VERSION that
                                // cannot be parsed throws and lands in the catch below.
                                if (version < Double.valueOf(ve.VERSION)) {
                                    getUpdateDialog(ve.URL);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the loading dialog hides whether parsing
                        // succeeded or threw.
                        loadingDialog.hide();
                    }

                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.hide();
                        // Any transport failure shows the same timeout message, with no retry.
                        CustomToastUtils.showDefault(context,
                                getString(R.string.loading_chaoshi));
                    }
                });

		
	}

}
