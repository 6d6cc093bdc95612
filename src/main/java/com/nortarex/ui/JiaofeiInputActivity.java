/*
 * Lets the user enter a recharge amount for an account whose status arrives as a
 * QueryStatusByNoEntity under qsbn_key. initView shows the state text produced by StateMonitorUtil
 * and reveals two opt-in checkboxes only for state code "04"; those checkboxes set operType. On
 * confirm, the amount is checked against one of two rule sets chosen by getOweValidation. It is
 * then stored in AllVariables.input_money, and Jiaofei_QueRen_Activity is opened with the entity
 * and operType.
 */
package com.nortarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.application.AllVariables;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.KCStringUtils;
import com.nortarex.utils.StateMonitorUtil;
import com.nortarex.utils.ValidateUtil;

/*
 * 充值输入界面
 */
public class JiaofeiInputActivity extends BaseActivity implements View.OnClickListener {

	private TextView topBartitle;
	private LinearLayout topback, bootandnoboot,content_layout;
	private Button mConfirm;
	private MTextView pay_msg_tv;
	private EditText amountEt;
	private CheckBox kaiji_cb,bukaiji_cb;

	// 实体类
	private QueryStatusByNoEntity qsbn;

	// 其他
	private Context context;
	private DialogView loadingDialog;

	// 开机
	private String operType = "03";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaofei_kaiji);
		context = this;
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		pay_msg_tv = (MTextView) findViewById(R.id.pay_msg_tv);
		bootandnoboot = (LinearLayout) findViewById(R.id.bootandnoboot);
		
		mConfirm = (Button) findViewById(R.id.pay_confirm_btn);
		amountEt = (EditText) findViewById(R.id.pay_amount_et);
		kaiji_cb = (CheckBox) findViewById(R.id.kaiji_cb);
		bukaiji_cb = (CheckBox) findViewById(R.id.bukaiji_cb);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
	}

	@Override
	protected void initView() {

		// The launching screen must supply qsbn_key, since this line and the ones after it
		// dereference the extras without checks.
		qsbn = (QueryStatusByNoEntity) this.getIntent().getExtras().getSerializable("qsbn_key");
		// 设置状态及欠费信息
		pay_msg_tv.setMText(
				StateMonitorUtil.userCardState(context, bootandnoboot,qsbn.STATE,qsbn.STATE_CODE, qsbn.SUMFEE));
		pay_msg_tv.setTextColor(getResources().getColor(R.color.text_color));
		
		if(qsbn.STATE_CODE.equals("04")){
			bootandnoboot.setVisibility(View.VISIBLE);
		}else{
			bootandnoboot.setVisibility(View.GONE);
		}
		
		
		loadingDialog = new DialogView(this);
		topBartitle.setText(KCStringUtils.getTextString(context, R.string.jiaofei_title));
		
		mConfirm.setOnClickListener(this);
		kaiji_cb.setOnClickListener(this);
		bukaiji_cb.setOnClickListener(this);
		topback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			this.finish();
			break;
        case R.id.kaiji_cb:
        	// Each box forces the pair into a one-of-two choice; because a CheckBox toggles itself
        	// on click, re-tapping the checked box still leaves it checked.
        	kaiji_cb.setChecked(true);
        	bukaiji_cb.setChecked(false);
        	operType = "03";
        	break;
        case R.id.bukaiji_cb:
        	kaiji_cb.setChecked(false);
        	bukaiji_cb.setChecked(true);
        	operType = "01";
        	break;
		case R.id.pay_confirm_btn:
			String money = amountEt.getText().toString().trim();
			
			// Each break leaves the switch early, so no navigation happens after a failed check.
			if (ValidateUtil.isEmpty(money)) {
				CustomToastUtils.showDefault(context,getString(R.string.jiaofei_money_isempty));
				break;
			}
			//判断欠费是否超大或是大于充值限额
			if(StateMonitorUtil.getOweValidation(qsbn.SUMFEE)){
				
				// A choice is demanded only for state code "04", the only case where the boxes are
				// visible.
				if(qsbn.STATE_CODE.equals("04")&&!(kaiji_cb.isChecked()||bukaiji_cb.isChecked())){
					CustomToastUtils.showDefault(context,"请选择业务办理类型！");
					break;
				}
				
				// Here the amount must pass sizeVerify with bounds 0 and 2000 and must not be
				// below SUMFEE; for example, with SUMFEE "120.5", an entry of "100" is rejected
				// with the owed-amount message.
				if(!ValidateUtil.sizeVerify(money, 0, 2000)||Double.valueOf(money)<Double.valueOf(qsbn.SUMFEE)){
					CustomToastUtils.showDefault(context,
							KCStringUtils.getTextString(context,R.string.jioafei_Nolessthan_owe_amount,qsbn.SUMFEE));
					break;
				}				
				
			}else{				
				
				// Without that validation flag the bounds become 50 and 2000, with no comparison
				// against SUMFEE.
				if(!ValidateUtil.sizeVerify(money, 50, 2000)){
					CustomToastUtils.showDefault(context,getString(R.string.jiaofei_sum_value_beyond));
					break;
				}
				
			}
			 
			//将充值金额传递给全局变量
			AllVariables.input_money = money;
			JumpUiUtils.jumpFromTo(context, Jiaofei_QueRen_Activity.class,
					  "qsbn_key",qsbn,"operType_key",operType);
			break;
		}
	}

}
