/*
 * Shows one broadband product with its offer rules and works out the upfront fees for the chosen
 * rule. onCreate reads the product name, code and a serialized QueryProductByProductcodeEntity
 * from the intent extras, binds views, then builds one radio button per storelist entry. Each
 * button's id is its storelist index and its tag is that rule's forerulecode, so getExpense and
 * both next-step buttons use the checked id directly as a list position. getExpense fills the fee
 * and total texts and keeps the total in new_one, which the self-service button forwards to the
 * next screen.
 */
package com.nortarex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortarex.entity.QueryProductByProductcodeEntity;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.utils.CustomToastUtils;

public class Kuandaishenqing_taocan_Activity extends BaseActivity implements View.OnClickListener {
	
	private Button btn_kjsq,btn_zzsq;
	private String PCode;
	private String productnames,giftname;
	private TextView	topBartitle,productname,zongfeiyong, productdaikuan,productdesc,xinzhuangfeiyong,youhuiinfo;
	private TextView jieru;
	private RadioGroup rg;
	private LinearLayout lin_zengpin,lin_zengpin_content;//赠品的点击 锁进
	private LinearLayout	topback;//返回上一页面
	private Context context;
	private DialogView loadingDialog;
	private String new_one,gift_id;
	/**
	 * Read from the "qp" extra; its product and storelist must be present, because initView and
	 * initRbutton read them without checks.
	 */
	private QueryProductByProductcodeEntity qProductcodeEntity=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuandaishenqing_taocan);
		context=Kuandaishenqing_taocan_Activity.this;
		// The extras must contain "productname1", "PCode" and "qp".
		Bundle bundle=getIntent().getExtras();
		productnames=bundle.getString("productname1");
		PCode=bundle.getString("PCode");
		qProductcodeEntity=(QueryProductByProductcodeEntity) bundle.getSerializable("qp");
		findViewById();
		initView();
		initRbutton();
		// Attached after initRbutton, so the first button's initial check does not reach it;
		// initRbutton calls getExpense(0) itself instead.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				getExpense(checkedId);
			}
		});
		
	}
	@Override
	protected void findViewById() {
		topBartitle=(TextView) super.  findViewById(R.id.topBartitle);//设置上方的薄尺的title
		topback=(LinearLayout) super.  findViewById(R.id.topback);//返回上一个
		
		
		
		btn_kjsq=(Button) super.findViewById(R.id.btn_kjsq);
		btn_zzsq=(Button) super.findViewById(R.id.btn_zzsq);
		jieru=(TextView) super.findViewById(R.id.jieru);
		productname=(TextView) super.findViewById(R.id.productname);
		youhuiinfo=(TextView) super.findViewById(R.id.youhuiinfo);
		productdaikuan=(TextView) super.findViewById(R.id.daikuan);
		productdesc=(TextView) super.findViewById(R.id.productdesc);
	
		
		rg=(RadioGroup) super.findViewById(R.id.rg);
		xinzhuangfeiyong=(TextView) super.findViewById(R.id.xinzhuangfeiyong);
		zongfeiyong=(TextView) super.findViewById(R.id.zongfeiyong);
		
	}

	@Override
	protected void initView() {
		topBartitle.setText("宽带-套餐详情");
		loadingDialog = new DialogView(context);
		
		productname.setText(qProductcodeEntity.product.productname);
		productdaikuan.setText(qProductcodeEntity.product.flow);
		jieru.setText(qProductcodeEntity.product.accesstype);
		youhuiinfo.setText(qProductcodeEntity.product.preferinfo);
		// An empty intro shows the placeholder text; productintro must not be null, since equals
		// is called on it.
		if (qProductcodeEntity.product.productintro.equals("")) {
			productdesc.setText("暂无介绍");
		}else {
			productdesc.setText(qProductcodeEntity.product.productintro);
		}
		
		topback.setOnClickListener(this);
		btn_kjsq.setOnClickListener(this);
		btn_zzsq.setOnClickListener(this);

		
	}
	public void initRbutton() {
		// Each rule adds four children to the group: a 10 px spacer, the radio button, another 10
		// px spacer and a 1 px grey divider, so two rules give eight children.
		for (int i = 0; i <qProductcodeEntity.storelist.size(); i++) {
				
		
			//button上面线条
            ImageView ivtop = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 10);
            rg.addView(ivtop, lp);

            //按钮属性
            RadioButton rb = new RadioButton(this);
            rb.setText(qProductcodeEntity.storelist.get(i).customerrulename);
            rb.setTextColor(getResources().getColor(R.color.text_color));
            rb.setTextSize(15);
            // The tag carries the rule's forerulecode, which is read back when a next-step button
            // is pressed.
            rb.setTag(qProductcodeEntity.storelist.get(i).forerulecode);
            rg.addView( rb, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));



            //button下面线条
            ImageView ivbottom = new ImageView(this);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 10);
            rg.addView(ivbottom, lp2);


            
            //分割线

            ImageView iv = new ImageView(this);
            iv.setBackgroundColor(getResources().getColor(R.color.line_gray));
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 1);
            // The id equals the storelist index (0, 1, 2 ...), which lets getExpense and
            // Intent_jump treat the checked id as a list position; it is set before setChecked, so
            // the group records index 0 as checked.
            rb.setId(i);
            rg.addView(iv, lp3);
            // The first rule starts checked, and its fees are shown at once.
            if (i==0) {
				rb.setChecked(true);
				getExpense(i);
			}
		}
	}
	public void getExpense(int i){
		// Shows the fee breakdown for rule i and stores its total in new_one for Intent_jump.
		xinzhuangfeiyong.setText(getCost(qProductcodeEntity.storelist.get(i).sbyj,qProductcodeEntity.storelist.get(i).tsf));
		new_one=getTotalCost(qProductcodeEntity.storelist.get(i).customerrulename, qProductcodeEntity.storelist.get(i).sbyj, qProductcodeEntity.storelist.get(i).tsf, qProductcodeEntity.storelist.get(i).foreruleprice);
		zongfeiyong.setText(new_one+"元");
	}
	public String getCost(String sbyj,String tsf){
		String cost = null ;
		// hasFee returns true when a fee is non-zero. For example, sbyj
		// "100" and tsf "380" give "480元（包含安装调试费、设备押金）". When both are zero, the fixed waiver text
		// is shown.
		if (hasFee(tsf)&&hasFee(sbyj)) {
			// A fee string that is neither a zero marker nor a number makes Double.valueOf throw
			// NumberFormatException.
			cost = cancelZero(Double.valueOf(sbyj)+Double.valueOf(tsf))
					+ "元（包含安装调试费、设备押金）";
		} else if (hasFee(tsf) && !hasFee(sbyj)) {
			// For example, tsf "380" with sbyj "0" gives "380元安装调试费".
			cost = cancelZero(Double.valueOf(tsf))+ "元安装调试费";
		} else if (!hasFee(tsf) && hasFee(sbyj)) {
			cost = cancelZero(Double.valueOf(sbyj)) + "元设备押金";
		} else if (!hasFee(tsf) && !hasFee(sbyj)) {
			// The four branches cover every combination of the two fees, so the result is never
			// null.
			cost = "免“380元安装调试费”和“100元设备押金”";
		}
		return cost;
	}
	public String getTotalCost(String customerrulename,String sbyj,String tsf,String foreruleprice){
		String costTotal;
		// Monthly ("包月") rules leave out the prepaid price from the total. For example, 100+380
		// gives "480", and adding a 600 price gives "1080". A fee given as "" or "null" counts as 0.
		if (customerrulename.toString().contains("包月")) {
			costTotal = cancelZero(getFee(sbyj)+getFee(tsf));
		} else {
			costTotal = cancelZero(getFee(sbyj)+getFee(tsf)+getFee(foreruleprice) );
		}
		return costTotal ;
	}
	private double getFee(String str){
		return hasFee(str) ? Double.valueOf(str) : 0;
	}
	/**
	 * Only the exact strings "0", "0.0", "" and "null" count as no fee; any other text, such as
	 * "380", counts as a fee.
	 */
	public boolean hasFee(String str){
		boolean nonZero = false;
		if (!str.equals("0.0")&&!str.equals("0")&& !str.equals("")&&!str.equals("null")&&!str.equals(null)) {
			nonZero=true;
		} 
		return nonZero;
	}
	//整数时去掉小数部分
	public String cancelZero(double num){
		String str;
		// num % 1 is 0 only for whole numbers: 480.0 becomes "480" through the long cast, while
		// 99.5 stays "99.5".
		if (num % 1==0) {
			long l =(long) num;
			 str=String.valueOf(l);
		} else {
			 str=String.valueOf(num);
		}
		
		return str;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 选填个人信息跳转
	 */
	private void Intent_jump() {
		Integer i = rg.getCheckedRadioButtonId();
		// -1 means no button in the group is checked.
		if (i != -1) {
			// Looks the button up by its index id to read its tag and label.
			RadioButton r = (RadioButton) findViewById(i);
			if (r != null) {
				Intent intent =new Intent(this,Kuandaishenqing_taocan_zizhushenqing_Activity.class);
				intent.putExtra("new_one", new_one);
				intent.putExtra("productnames", productnames);
				intent.putExtra("forerulecode", r.getTag().toString());
				// The checked id doubles as the storelist index because initRbutton set it with
				// setId.
				intent.putExtra("productcode", qProductcodeEntity.storelist.get(i).productcode);
				intent.putExtra("radiobut", r.getText().toString());
				
				startActivity(intent);
			}
		}else {
			CustomToastUtils.showDefault(context, "请选择优惠套餐！");
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_kjsq:
			Integer i = rg.getCheckedRadioButtonId();
			if (i != -1) {
				RadioButton r = (RadioButton) findViewById(i);
				// The quick-apply screen receives only the chosen rule's forerulecode, under the
				// key "yhgzid".
				Intent intent =new Intent(this,Kuandaishenqing_taocan_kuaijieshenqing_Activity.class);
				intent.putExtra("yhgzid", r.getTag().toString());
				startActivity(intent);
			}else {
				CustomToastUtils.showDefault(context, "请选择优惠套餐！");
			}
			
		
			break;
		case R.id.btn_zzsq://选填个人信息与地址
			Intent_jump();
			break;
		case R.id.topback://返回
			finish();
			break;
		}
	}
}
