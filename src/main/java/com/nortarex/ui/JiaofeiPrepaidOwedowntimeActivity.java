/*
 * Shows the prepaid package screen for a subscriber. The subscriber's status answer (qsbn) and
 * prepaid rules (prdv) arrive as Serializable extras, and the screen works out the amount to pay
 * from the chosen rule. For status codes "00", "02" and "04", initView fills the spinner from
 * prdv.forerules, starts with the first rule and shows its fee plus arrears. Any other code hides
 * the payment area and only shows a status message. Spinner selections replace forerules and
 * recompute payable, and the confirm button hands forerules, qsbn, payable and operType to
 * PrepaidPayConfirmActivity.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortarex.application.BaseApplication;
import com.nortarex.entity.Forerules;
import com.nortarex.entity.PrepayRuleDetailVo;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.KCStringUtils;
import com.nortarex.utils.StateMonitorUtil;

public class JiaofeiPrepaidOwedowntimeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private TextView tv_preferential_describe;

	private Spinner spinner_combo_type;

	private String[] combo_name;
    private TextView prepaid_pay_amount_tv; 
	private ArrayAdapter comboTypeAdapter;
    private Button prepaid_pay_confirm_btn;
	
	private String substatus;
	private String str_substatuscode;

	Context context;

	BaseApplication mApplication;

	private TextView topBartitle;

	private LinearLayout topback;
	
 
	private LinearLayout are_pay_layout;
	private MTextView prepaid_pay_msg_tv;
	private String operType;
	private PrepayRuleDetailVo prdv;
	private QueryStatusByNoEntity qsbn;
	/**
	 * The currently chosen rule: it starts as the first element of prdv.forerules, is replaced on
	 * every spinner selection and is what the confirm button sends.
	 */
	private Forerules forerules;    //存储预付费
	/**
	 * Set only by getYesPayable; it stays null for status codes outside "00", "02" and "04", but
	 * the confirm button never sends it in that case.
	 */
	private String payable;//存储预付费用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaofei_prepaid_owedowntime);
		mApplication = ((BaseApplication) getApplicationContext());
		context = this;
		findViewById();
		// initView reads the views bound by findViewById, so the two calls must keep this order.
		initView();

	}

 
	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		prepaid_pay_msg_tv = (MTextView) findViewById(R.id.prepaid_pay_msg_tv);
		prepaid_pay_msg_tv.setTextColor(getResources().getColor(R.color.text_color));
		//超时停机的时候显示的金额
		prepaid_pay_amount_tv = (TextView) findViewById(R.id.prepaid_pay_amount_tv);
		spinner_combo_type = (Spinner) findViewById(R.id.spinner_combo_type);
		prepaid_pay_confirm_btn = (Button) findViewById(R.id.prepaid_pay_confirm_btn);
		tv_preferential_describe = (TextView) findViewById(R.id.tv_preferential_describe);
		are_pay_layout = (LinearLayout) findViewById(R.id .are_pay_layout);
	}

	@Override
	protected void initView() {
		// 初始化头部
		topBartitle.setText(R.string.jiaofei_menu_prepaid_pay);
		// 获取数据
		Bundle bundle = getIntent().getExtras();
        prdv = (PrepayRuleDetailVo) bundle.getSerializable("prdv_key");
        qsbn = (QueryStatusByNoEntity) bundle.getSerializable("qsbn_key");
        
		str_substatuscode = qsbn.STATE_CODE;
		substatus = qsbn.STATE;
		// Runs for every status code, so an empty forerules list throws here even when the payment
		// area will be hidden.
		forerules = prdv.forerules.get(0);
		//为了初始化进来，不报空，所以先默认选择第一个数据
		if(str_substatuscode.equals("00") || str_substatuscode.equals("02") ){
			LoadingComboTypeMenu();
			getYesPayable(qsbn.SUMFEE);
			tv_preferential_describe.setText(forerules.remark);
			// Picks the message variant: with arrears it also shows SUMFEE, without arrears only
			// the state text.
			if (StateMonitorUtil.getOweValidation(qsbn.SUMFEE)) {
				prepaid_pay_msg_tv.setMText(KCStringUtils
						.getTextString(context,
								R.string.jiaofei_prepaid_pass_statusalert_owe_msg,
								substatus,qsbn.SUMFEE));
			} else { 
				prepaid_pay_msg_tv.setMText(KCStringUtils
						.getTextString(context,
								R.string.jiaofei_prepaid_pass_statusalert_msg,
								substatus));
			}
		}else if(str_substatuscode.equals("04")){
			LoadingComboTypeMenu();
			getYesPayable(qsbn.SUMFEE);
			tv_preferential_describe.setText(forerules.remark);
			prepaid_pay_msg_tv.setMText(KCStringUtils
					.getTextString(context,
							R.string.jiaofei_prepaid_qianfeitingji_msg,qsbn.SUMFEE));
		}else{
			// No adapter is set on this path, so the spinner never reports a selection and
			// forerules stays the first rule.
			are_pay_layout.setVisibility(View.GONE);
			prepaid_pay_msg_tv.setMText(KCStringUtils
					.getTextString(context,
							R.string.jiaofei_prepaid_other_notpass_statusalert_msg,substatus));
		}

		// 设置监听
		spinner_combo_type.setOnItemSelectedListener(this);
		topback.setOnClickListener(this);
		prepaid_pay_confirm_btn.setOnClickListener(this);
		// Fixed at "01" on this screen; when the status code is "04", the confirmation screen
		// shows "01" as paying without switching back on.
		operType = "01";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prepaid_pay_confirm_btn:
			// Must list the same codes as initView, because only those paths have computed
			// payable.
			if(str_substatuscode.equals("00") || str_substatuscode.equals("02")||str_substatuscode.equals("04")){
				JumpUiUtils.jumpFromTo(context,
						PrepaidPayConfirmActivity.class,
						"forerules_key",forerules,
						"qsbn_key", qsbn,
						"payable_key", payable,
						"operType_key", operType);
			}else{
				finish();
			}
			
			break;
		case R.id.topback:// 标题栏后退
			finish();
			break;
		default:
			break;
		}
	}

	// 下拉菜单监听
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		if (parent == spinner_combo_type) {
			// The position indexes forerules directly, which is valid because LoadingComboTypeMenu
			// builds the names in list order.
			forerules = prdv.forerules.get(position);
			if (qsbn != null) {
				getYesPayable(qsbn.SUMFEE);
			}
			tv_preferential_describe.setText(prdv.forerules.get(position).remark);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// 计算应缴费用（套餐费用加欠费）
	private void getYesPayable(String sumfee) {
		// Double.valueOf throws on a null or non-numeric sumfee. When fundnum is numeric, the
		// addition happens before the string concatenation: a fee of 100 with sumfee "20.5" gives
		// "120.5".
		payable = forerules.fundnum + Double.valueOf(sumfee) + "";
		prepaid_pay_amount_tv.setText(KCStringUtils.getTextString(context,
				R.string.jiaofei_confirm_money, payable)); 
	}

	// 加载套餐下拉菜单
	private void LoadingComboTypeMenu() {

		// combo_name is parallel to prdv.forerules, so a spinner position maps straight to a rule.
		int size = prdv.forerules.size();
		combo_name = new String[size];
		for (int i = 0; i < size; i++) {
			combo_name[i] = prdv.forerules.get(i).forerulename;
		}

		// 适配器
		comboTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, combo_name);
		// 设置样式
		comboTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 加载适配器
		spinner_combo_type.setAdapter(comboTypeAdapter);
	}
	 
	 
}
