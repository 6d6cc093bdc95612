/*
 * Shows a device list built from the IcCidQueryEntity received under icq_key and routes a row tap
 * to one of three flows. A style_type of 0, or a jump_logo of 0, queries the account status by
 * device number and opens JiaofeiInputActivity. A jump_logo of 1 fetches prepaid package rules and
 * opens JiaofeiPrepaidOwedowntimeActivity, and a jump_logo of 2 opens ChongZhiKaActivity directly.
 * Both network flows share the loading dialog, reuse the session cookie, and navigate only when
 * StateMonitorUtil.getErrorValidation accepts the reply.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.adapter.JiaofeiNotLoggedAdapter;
import com.nortarex.application.BaseApplication;
import com.nortarex.entity.DateEntity;
import com.nortarex.entity.IcCidQueryEntity;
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

/**
 * 选择设备
 */
public class JiaofeiNotLoggedActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private LinearLayout topback, ll_nodata, loading_error;
	private TextView topBartitle;
	private ListView listView;

	private JiaofeiNotLoggedAdapter listAdapter;
	private Context ctx;
	private BaseApplication mApplication;
	private DialogView loadingDialog;

	// 类型
	private int style_type, jump_logo;

	// 实体类
	IcCidQueryEntity icqe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplicationContext();
		setContentView(R.layout.activity_jiaofei_user);
		ctx = this;

		findViewById();
		initView();

		topback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		listView = (ListView) findViewById(R.id.list_view);
		loading_error = (LinearLayout) findViewById(R.id.loading_error);

	}

	@Override
	protected void initView() {
		loadingDialog = new DialogView(ctx);
		// 获取上一页面传递的数据
		Bundle b = this.getIntent().getExtras();
		icqe = (IcCidQueryEntity) b.getSerializable("icq_key");
		style_type = b.getInt("style_type_key");
		// Bundle.getInt returns 0 for an absent key, so a missing style type takes the same path
		// as an explicit 0.
		if (style_type != 0) {
			jump_logo = b.getInt("jump_logo_key");
		}

		topBartitle.setText(R.string.jiaofei_equipment_selection);
		// The adapter is built from the single entity, and every row works from that entity.
		listAdapter = new JiaofeiNotLoggedAdapter(ctx, icqe);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The tapped position is ignored; every branch uses icqe.deviceno, whichever row was
		// chosen.
		if (style_type == 0) {
			getData(icqe.deviceno);
		} else {
			// Values of jump_logo other than 0, 1 and 2 make a tap do nothing.
			switch (jump_logo) {
			case 0:
				getData(icqe.deviceno);
				break;
			case 1:
				getPreferentialRules(icqe.deviceno);
				break;
			case 2:
				JumpUiUtils.jumpFromTo(ctx, ChongZhiKaActivity.class, "icqe_key",
						icqe);// 充值卡或一卡通
				break;
			}
		}

	}

	/**
	 * 根据卡ID查询余额
	 */
	public void getData(String card) {

		// 拼接数据信息
		EcbBean ecbBean = new EcbBean();
		ecbBean.setBusiCode("queryStatusByNo");
		ecbBean.setSingle("DEVICENO", card);

		final RequestParams rp = new RequestParams();
		// Unlike the password screen, the payload is attached as a query-string parameter,
		// although the method is POST.
		rp.addQueryStringParameter("jsonParam", ecbBean.toString());

		final HttpUtils http = new HttpUtils();
		// 复用sessionid的代码
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://ecb.service.example/ecb", rp,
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
					public void onSuccess(ResponseInfo<String> rinfo) {
						try {
							System.out.println("根据卡ID查询余额返回的数据==="
									+ rinfo.result);

							DataObjectParser dop = new DataObjectParser();
							// A parse failure lands in the catch below, which only prints the
							// trace, so the user sees the dialog close with no message.
							QueryStatusByNoEntity qsbn = (QueryStatusByNoEntity) dop
									.parse(rinfo.result,
											QueryStatusByNoEntity.class);

							// Navigation depends on getErrorValidation returning true for the
							// reply's returnCore and message; the false case is left to that
							// method.
							if (StateMonitorUtil.getErrorValidation(ctx,
									qsbn.resultMsg.returnCore,
									qsbn.resultMsg.message)) {
								// Besides the parsed entity, the business type code from the list
								// entity is forwarded under category_key.
								JumpUiUtils.jumpFromTo(ctx,
										JiaofeiInputActivity.class, "qsbn_key", qsbn,
										"category_key", icqe.businesstypecode);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after the try/catch, so the dialog closes whether parsing succeeded
						// or not.
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadingDialog.hide();
						// Transport failures show the timeout string rather than any server
						// message.
						CustomToastUtils.showDefault(ctx,
								getString(R.string.loading_chaoshi));
					}
				});

	}
	
	/**
	 *得到优惠套餐规则
	 */
	public void getPreferentialRules(String deviceno) {

		// 拼接数据信息
		EcbBean ecbBean = new EcbBean();
		// Same request shape as getData, with a different business code for the prepaid rule
		// lookup.
		ecbBean.setBusiCode("queryKdYcBySubid");
		ecbBean.setSingle("DEVICENO", deviceno);

		final RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("jsonParam", ecbBean.toString());
		System.out.println(ecbBean.toString());

		final HttpUtils http = new HttpUtils();
		// 复用sessionid的代码
		http.configCookieStore(CookieUtil.getCookie(this));
		http.send(HttpRequest.HttpMethod.POST, "https://ecb.service.example/ecb", rp,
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
					public void onSuccess(ResponseInfo<String> rinfo) {
						try {
							System.out.println("返回的预存优惠套餐规则==" + rinfo.result);

							PrepayRuleDetailVoParser prdvparser = new PrepayRuleDetailVoParser();
							// The parser is given DateEntity.class, and its result is cast to
							// PrepayRuleDetailVo.
							PrepayRuleDetailVo prdv = (PrepayRuleDetailVo) prdvparser
									.parse(rinfo.result, DateEntity.class);
							if (StateMonitorUtil.getErrorValidation(ctx,
									prdv.resultMsg.returnCore,
									prdv.resultMsg.message)) {
								
								// The next screen receives both the original list entity and the
								// parsed rules.
								JumpUiUtils.jumpFromTo(ctx,
										JiaofeiPrepaidOwedowntimeActivity.class,
										"icqe_key", icqe, "prdv_key", prdv);
							
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Unlike getData, a parse failure here also tells the user with a
							// toast.
							CustomToastUtils.showDefault(ctx, "获取数据失败");
						}
						loadingDialog.hide();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Hides the dialog before showing the timeout toast, matching the other
						// failure handlers.
						loadingDialog.hide();
						CustomToastUtils.showDefault(ctx,
								getString(R.string.loading_chaoshi));
					}
				});

	}

}
