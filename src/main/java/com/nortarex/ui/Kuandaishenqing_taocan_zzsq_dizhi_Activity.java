/*
 * Collects the installation (user) address and the contact address for a broadband package
 * application, and writes every edit into static fields of HoldContentEntity so the values are
 * restored when the page opens again. onCreate loads those saved values into the views before any
 * listener is attached. After that, the checkbox, the two spinners and the text watchers copy the
 * user fields into the contact fields while the box is ticked, and untick the box as soon as the
 * two diverge. Street addresses are picked in AddressShow and come back through onActivityResult,
 * where flag records which field asked for one. The next-step button validates the input, builds
 * both full address strings and looks up an area code, then moves on to the bank page.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortarex.db.MyDbHelper;
import com.nortarex.entity.HoldContentEntity;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;

/**
 * 宽带套餐申请书页面(地址信息)
 *
 */
public class Kuandaishenqing_taocan_zzsq_dizhi_Activity extends BaseActivity
		implements View.OnClickListener {
	private TextView topBartitle;
	private LinearLayout topback; // 退回按钮
	private Context context; // 上下文
	private Button btn_xyb; // 下一步
	private Spinner area_code_sp, link_area_code_sp; // 地域码
	private TextView show_address; // 用户地址
	private TextView link_show_address; // 联系地址
	private EditText new_address_dong; // 楼号
	private EditText new_address_danyuan; // 单元
	private EditText new_address_shi; // 室号
	private EditText new_address_dong1; // 楼号
	private EditText new_address_danyuan1; // 单元
	private EditText new_address_shi1; // 室号
	private CheckBox link_address_cb; // 是否同用户地址
	/**
	 * Appended to the id-0 dialog message after a colon, but only when it is non-empty.
	 */
	private String errormsg = ""; // 错误信息
	private ArrayAdapter<String> adapter;

	/**
	 * Entries for both area spinners. The spinner positions stored in HoldContentEntity index this
	 * array, so they must stay within 0 to 6. The selected name starts every full address and the
	 * area-code lookup key.
	 */
	private String[] areaNames = { "罗湖区", "福田区", "南山区", "盐田区", "宝安区", "龙岗区",
			"光明新区" };
	/**
	 * Set to "1" or "2" just before AddressShow opens. Both requests use request code 1, so this
	 * value is what tells onActivityResult whether the user address or the contact address came
	 * back.
	 */
	private String flag = "";
	// 联系地址是否刚从地址选择页面选取过
	private int linkAddressPicked;
	// 勾选框是否因联系地址与用户地址不同而被自动取消
	private int linkAddressCleared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuandaishenqing_tc_zzsq_dz);
		this.context = this;

		// Views must be bound before initView, because initView dereferences every one of them.
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		area_code_sp = (Spinner) findViewById(R.id.area_code_sp);
		link_show_address = (TextView) findViewById(R.id.link_show_address);
		new_address_dong = (EditText) findViewById(R.id.new_address_dong);
		new_address_danyuan = (EditText) findViewById(R.id.new_address_danyuan);
		new_address_shi = (EditText) findViewById(R.id.new_address_shi);
		link_area_code_sp = (Spinner) findViewById(R.id.link_area_code_sp);
		show_address = (TextView) findViewById(R.id.show_address);
		new_address_dong1 = (EditText) findViewById(R.id.new_address_dong1);
		new_address_danyuan1 = (EditText) findViewById(R.id.new_address_danyuan1);
		new_address_shi1 = (EditText) findViewById(R.id.new_address_shi1);
		link_address_cb = (CheckBox) findViewById(R.id.link_address_cb);
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		btn_xyb = (Button) findViewById(R.id.btn_xyb);
	}

	@Override
	protected void initView() {
		topBartitle.setText("地址信息");

		// setText runs before getListenerText and before the checkbox listener is attached.
		// Restoring saved values therefore fires no watcher and no checked-change callback, so it
		// cannot copy or clear anything.
		setText();
		areaMapping();
		// 输入框内容变化监听
		this.getListenerText();

		topback.setOnClickListener(this);
		this.show_address.setOnClickListener(this);
		this.link_show_address.setOnClickListener(this);
		this.btn_xyb.setOnClickListener(this);

		// 用户地址与联系地址如果相同则一起显示
		this.link_address_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Saved first so that setText can restore the box state on the next visit.
						HoldContentEntity.isChecked = isChecked;
						if (isChecked) {

							// The copy goes through setText on the contact fields, which fires
							// their watchers. Each watcher compares its text with the user value
							// already held in HoldContentEntity, finds them equal, and leaves the
							// box ticked.
							link_area_code_sp.setSelection(area_code_sp
									.getSelectedItemPosition());

							link_show_address.setText(show_address.getText());
							new_address_dong1.setText(new_address_dong
									.getText());
							new_address_danyuan1
									.setText(new_address_danyuan.getText());
							new_address_shi1.setText(new_address_shi.getText());

							HoldContentEntity.link_area_code_sp = area_code_sp
									.getSelectedItemPosition();
							HoldContentEntity.link_show_address = show_address
									.getText().toString();
							HoldContentEntity.new_address_dong1 = new_address_dong
									.getText().toString();
							HoldContentEntity.new_address_danyuan1 = new_address_danyuan
									.getText().toString();
							HoldContentEntity.new_address_shi1 = new_address_shi
									.getText().toString();

						} else {
							// If both flags are zero, the user unticked the box by hand, so the
							// contact fields go back to the placeholder and empty values.
							// Otherwise clearChecked did the unchecking, so the diverging contact
							// data is kept and both flags are reset for the next change.
							if ((linkAddressPicked == 0 && linkAddressCleared == 0)) {
								link_area_code_sp.setSelection(0);
								link_show_address.setText("请选择用户地址");
								new_address_dong1.setText("");
								new_address_danyuan1.setText("");
								new_address_shi1.setText("");

								// Storing an empty contact address, rather than the placeholder,
								// makes setText show the placeholder again later.
								HoldContentEntity.link_area_code_sp = 0;
								HoldContentEntity.link_show_address = "";
								HoldContentEntity.new_address_dong1 = "";
								HoldContentEntity.new_address_danyuan1 = "";
								HoldContentEntity.new_address_shi1 = "";
							} else {
								linkAddressPicked = 0;
								linkAddressCleared = 0;
							}
						}
					}
				});

		// 联系地址区域：
		link_area_code_sp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// A contact area that differs from the user area unticks the box through
						// clearChecked. Positions are compared as strings: 2 against 2 keeps the
						// box ticked, while 2 against 4 clears it.
						HoldContentEntity.link_area_code_sp = position;

						clearChecked(String.valueOf(position),
								String.valueOf(HoldContentEntity.area_code_sp));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 地址区域：
		area_code_sp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int postion, long id) {
						// The value is only stored here; the contact spinner is not changed even
						// when the box is ticked.
						HoldContentEntity.area_code_sp = postion;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/**
	 * Attaches one CustomTextWatcher per field. The watcher switches on the field id, so each
	 * field must keep a distinct id.
	 */
	public void getListenerText() {
		// 输入框内容变化监听
		new_address_dong
				.addTextChangedListener(new CustomTextWatcher(new_address_dong));
		new_address_danyuan
				.addTextChangedListener(new CustomTextWatcher(
						new_address_danyuan));
		new_address_shi
				.addTextChangedListener(new CustomTextWatcher(new_address_shi));
		new_address_dong1
				.addTextChangedListener(new CustomTextWatcher(new_address_dong1));
		new_address_danyuan1
				.addTextChangedListener(new CustomTextWatcher(
						new_address_danyuan1));
		new_address_shi1
				.addTextChangedListener(new CustomTextWatcher(new_address_shi1));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_address:
			// 选择用户地址
			Intent intent = new Intent(Kuandaishenqing_taocan_zzsq_dizhi_Activity.this,
					AddressShow.class);
			// Passes the name of the stored user area to AddressShow under "area".
			intent.putExtra("area", areaNames[HoldContentEntity.area_code_sp]);
			flag = "1";
			startActivityForResult(intent, 1);
			break;
		case R.id.link_show_address:
			// 选择联系地址
			Intent intent2 = new Intent(Kuandaishenqing_taocan_zzsq_dizhi_Activity.this,
					AddressShow.class);
			// Passes the name of the contact area, which can differ from the user area once the
			// box is unticked.
			intent2.putExtra("area", areaNames[HoldContentEntity.link_area_code_sp]);

			flag = "2";
			startActivityForResult(intent2, 1);
			break;

		case R.id.btn_xyb: // 下一步

			// Nothing is stored and no jump happens unless addressCheck passes.
			if (addressCheck()) {
				// 获取小区代码

				HoldContentEntity.xiaoqu_code = getAddressCode(areaNames[HoldContentEntity.area_code_sp]
						.toString() + show_address.getText().toString().trim());
				// Both full strings are stored in HoldContentEntity before the jump.
				HoldContentEntity.adress = getInstallAddress();
				HoldContentEntity.link_address = getNewsletterAddress();

				JumpUiUtils.jumpFromTo(context,
						Kuandaishenqing_taocan_zzsq_banks_Activity.class);

			}

			break;

		case R.id.topback: // 退回按钮
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 为用户地址和联系地址的区域下拉框绑定区域列表
	 * 
	 */
	private void areaMapping() {
		// One adapter serves both spinners, so their positions index the same areaNames list and
		// can be compared directly in the contact-area listener.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, areaNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		/*----用户地址-------*/
		// 绑定 Adapter到控件
		this.area_code_sp.setAdapter(adapter);
		// Selecting the saved position restores the area chosen on an earlier visit.
		this.area_code_sp.setSelection(HoldContentEntity.area_code_sp);

		/*------联系地址------*/
		// 绑定 Adapter到控件
		this.link_area_code_sp.setAdapter(adapter);
		this.link_area_code_sp
				.setSelection(HoldContentEntity.link_area_code_sp);

	}

	/*
	 * 检测输入信息完整性
	 */
	private boolean addressCheck() {

		// Checks run in order and only the first failure is shown as a toast: user address, then
		// contact address, then both room numbers. Building and unit may be left blank. Both
		// address checks show the same message and treat the placeholder text as not chosen.
		boolean falg = false;

		// 用户地址和联系地址
		if (show_address.getText().toString().trim().equals("请选择用户地址")
				|| show_address.getText().toString().trim().equals("")) {
			CustomToastUtils.showDefault(context, "请选择用户地址！");
		} else if(link_show_address.getText().toString().trim().equals("请选择用户地址")
				|| link_show_address.getText().toString().trim().equals("")){
			CustomToastUtils.showDefault(context, "请选择用户地址！");
		}else if (new_address_shi.getText().toString().trim().equals("")
				|| new_address_shi1.getText().toString().trim().equals("")) {
			CustomToastUtils.showDefault(context, "室不能为空!");
		} else {
			falg = true;
		}

		return falg;
	}

	/**
	 * 获取安装地址 全字段串
	 * 
	 * @return
	 */
	private String getInstallAddress() {
		// Building and unit get their suffixes 栋 and 单元 only when non-blank. For example, building
		// 3, a blank unit and room 502 give the area name, the picked address, 3栋 and 502室 joined
		// in a row. The room always gets 室 because addressCheck has already required it.
		String str_dong = new_address_dong.getText().toString().trim();// 楼号
		String str_danyuan = new_address_danyuan.getText().toString().trim();// 单元号

		if (str_dong.equals("") || str_dong.equals(null)) {
			str_dong = "";
		} else {
			str_dong = new_address_dong.getText().toString().trim() + "栋";
		}

		if (str_danyuan.equals("") || str_dong.equals(null)) {
			str_danyuan = "";
		} else {
			str_danyuan = new_address_danyuan.getText().toString().trim() + "单元";
		}

		return areaNames[HoldContentEntity.area_code_sp]
				+ show_address.getText().toString().trim() + str_dong
				+ str_danyuan + new_address_shi.getText().toString().trim()
				+ "室";
	}

	/**
	 * 获取联系地址 全字段串
	 * 
	 * @return
	 */
	private String getNewsletterAddress() {

		// Builds the contact address the same way getInstallAddress builds the user address, using
		// the contact fields and the contact area position.
		String link_str_dong = new_address_dong1.getText().toString().trim();// 楼号
		String link_str_danyuan = new_address_danyuan1.getText().toString()
				.trim();// 单元号

		if (link_str_dong.equals("") || link_str_dong.equals(null)) {
			link_str_dong = "";
		} else {
			link_str_dong = new_address_dong1.getText().toString().trim()
					+ "栋";
		}

		if (link_str_danyuan.equals("") || link_str_danyuan.equals(null)) {
			link_str_danyuan = "";
		} else {
			link_str_danyuan = new_address_danyuan1.getText().toString()
					.trim() + "单元";
		}

		return areaNames[HoldContentEntity.link_area_code_sp].toString() + link_show_address.getText().toString()
				+ link_str_dong + link_str_danyuan
				+ new_address_shi1.getText().toString().trim() + "室";
	}

	/**
	 * 根据地址获取地址编号
	 * 
	 * @param address
	 * @return
	 */
	private String getAddressCode(String address) {

		// Opens the shared helper for each call and closes it afterwards. If several rows match,
		// the loop leaves codeStr holding the last CODE. With no match, moveToFirst lands after
		// the last row, the loop is skipped and an empty string is returned.
		String codeStr = "";
		MyDbHelper db = MyDbHelper.getInstance(getApplicationContext());
		db.open();
		Cursor cursor = db
				.rawQuery(
						"select CODE from TB_TW_KD_AREA where ADDRESS = ?",
						new String[] { address });
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			codeStr = cursor.getString(0);

			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return codeStr;

	}

	/**
	 * 弹出对话框信号=0 无法获取数据
	 */

	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 0 is built here; every other id goes to the superclass.
		switch (id) {
		case 0:
			/**
			 * 当手机接收不到数据是弹出对话框
			 */
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("无法获取数据"
					+ (this.errormsg.length() > 0 ? ":" + this.errormsg : ""));
			builder.setTitle("提示");
			builder.setPositiveButton("再试一次",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both buttons remove dialog 0 instead of just dismissing it, so the
							// next showDialog(0) builds it again with the current errormsg.
							removeDialog(0);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(0);
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * 重写返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// Back closes the page the same way the top back button does and returns false; every
		// other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 返回按钮
		{
			finish();

		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled, so leaving AddressShow any other way leaves both addresses
		// unchanged.
		switch (resultCode) {
		case RESULT_OK: // 回调成功执行

			if (flag.endsWith("1")) {
				// While the box is ticked, a picked user address is written to the contact address
				// too, which keeps the two identical.
				if (link_address_cb.isChecked()) {
					show_address.setText(data.getStringExtra("address"));// 用户地址
					HoldContentEntity.show_address = data
							.getStringExtra("address");
					link_show_address.setText(data.getStringExtra("address"));// 联系地址
					HoldContentEntity.link_show_address = data
							.getStringExtra("address");

				} else {

					show_address.setText(data.getStringExtra("address"));// 用户地址
					HoldContentEntity.show_address = data
							.getStringExtra("address");

				}

			} else if (flag.endsWith("2")) {
				// This is set before the contact address changes, so that if clearChecked unchecks
				// the box below, the listener keeps the address that was just picked. It is reset
				// afterwards in case no uncheck happened.
				linkAddressPicked = 1;
				link_show_address.setText(data.getStringExtra("address"));// 联系地址
				HoldContentEntity.link_show_address = data
						.getStringExtra("address");

				// A pick equal to the saved user address leaves the box as it is.
				clearChecked(data.getStringExtra("address"),
						HoldContentEntity.show_address);
				linkAddressPicked = 0;

			}
			break;

		default:
			break;
		}

	}

	/**
	 * An empty saved address shows the placeholder 请选择用户地址, which addressCheck treats as not
	 * chosen.
	 */
	public void setText() {

		if (HoldContentEntity.show_address.equals("")
				|| HoldContentEntity.show_address.equals(null)) {
			show_address.setText("请选择用户地址");
		} else {
			show_address.setText(HoldContentEntity.show_address);
		}

		new_address_dong.setText(HoldContentEntity.new_address_dong);// 楼号
		new_address_danyuan.setText(HoldContentEntity.new_address_danyuan);// 单元号
		new_address_shi.setText(HoldContentEntity.new_address_shi);
		link_address_cb.setChecked(HoldContentEntity.isChecked);

		if (HoldContentEntity.link_show_address.equals("")
				|| HoldContentEntity.link_show_address.equals(null)) {
			link_show_address.setText("请选择用户地址");
		} else {
			link_show_address.setText(HoldContentEntity.link_show_address);

		}

		new_address_dong1.setText(HoldContentEntity.new_address_dong1);// 楼号
		new_address_danyuan1
				.setText(HoldContentEntity.new_address_danyuan1);// 单元号
		new_address_shi1.setText(HoldContentEntity.new_address_shi1);

	}

	/**
	 * Unticks the box only while it is ticked and the two values differ. linkAddressCleared is set
	 * before setChecked(false) so that the checked-change listener keeps the contact data instead
	 * of wiping it. Equal values, or a box that is already unticked, leave everything as it is.
	 */
	public void clearChecked(String vaule, String vaule1) {
		if (link_address_cb.isChecked() && !vaule.equals(vaule1)) {
			linkAddressCleared = 1;
			link_address_cb.setChecked(false);
			HoldContentEntity.isChecked = false;
		}
	}

	/**
	 * Saves each field's trimmed text into its HoldContentEntity slot on every change. A user
	 * field is copied to its contact twin while the box is ticked. A contact field is compared
	 * with its user twin and unticks the box on any difference.
	 */
	public class CustomTextWatcher implements TextWatcher {

		EditText mEditText;

		public CustomTextWatcher(EditText e) {
			mEditText = e;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String vaule = mEditText.getText().toString().trim();
			switch (mEditText.getId()) {
			case R.id.new_address_dong:
				// Stored before setChange, so the contact watcher fired by the copy compares
				// against the new value and does not untick the box.
				HoldContentEntity.new_address_dong = vaule;
				this.setChange(new_address_dong1, vaule);
				break;

			case R.id.new_address_danyuan:
				HoldContentEntity.new_address_danyuan = vaule;
				this.setChange(new_address_danyuan1, vaule);
				break;

			case R.id.new_address_shi:
				HoldContentEntity.new_address_shi = vaule;
				this.setChange(new_address_shi1, vaule);
				break;

			case R.id.new_address_dong1:
				HoldContentEntity.new_address_dong1 = vaule;
				// For example, typing 5 into the contact building while the user building is 3
				// unticks the box.
				clearChecked(vaule, HoldContentEntity.new_address_dong);
				break;

			case R.id.new_address_danyuan1:
				HoldContentEntity.new_address_danyuan1 = vaule;
				clearChecked(vaule, HoldContentEntity.new_address_danyuan);
				break;
			case R.id.new_address_shi1:
				HoldContentEntity.new_address_shi1 = vaule;
				clearChecked(vaule, HoldContentEntity.new_address_shi);
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		/**
		 * Copies only while the box is ticked. The copied text fires the twin's own watcher, which
		 * records it in HoldContentEntity.
		 */
		public void setChange(EditText edit, String str) {
			if (link_address_cb.isChecked()) {
				edit.setText(str);
				switch (edit.getId()) {
				case R.id.new_address_dong:
					HoldContentEntity.new_address_dong1 = str;
					break;

				case R.id.new_address_danyuan:
					HoldContentEntity.new_address_danyuan1 = str;
					break;

				case R.id.new_address_shi:
					HoldContentEntity.new_address_shi1 = str;
					break;

				}

			}
		}
	}

}
