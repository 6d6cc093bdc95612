/*
 * Drives the broadband application screens end to end under Robolectric, from the home entry
 * through the package, customer, address, bank and confirmation steps. Each test checks the
 * messages every step shows and the application BackendStub records. The private helpers chain the
 * screens: openPackage reaches a package page, customer fills the customer step and returns the
 * address step, and pickAddress with handBack runs the address picker and feeds its result back.
 * account, agree and answer finish the later steps. HoldContentEntity holds the form in statics
 * shared by every screen, so tests wait on its fields to know a spinner or loader has done its
 * work, and clear it before each test.
 */
package com.nortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortarex.config.Constants;
import com.nortarex.entity.HoldContentEntity;
import com.nortarex.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Broadband: apply for a line (self-service and quick application) and pick its address. */
@RunWith(RobolectricTestRunner.class)
public class BroadbandTest extends BackendCase {

	/**
	 * The one customer name used for the customer, the linkman and the bank account holder, so the
	 * bank step's name match passes wherever a test wants it to.
	 */
	private static final String NAME = "王小明";

	@Before
	public void setUp() {
		// a fresh process: the form holder and the agreement flag are statics
		HoldContentEntity.removeHoldContent();
		// Reset to zero so the confirmation step starts without the agreement, which the
		// submission refusals in the last test rely on.
		Constants.Kuandaixieyi = 0;
	}

	/**
	 * The full self-service path on a 20M product whose rules were altered in the seed: it checks
	 * the fees shown, the address built from the picked estate and the typed building, unit and
	 * room, the fields sent to cableapply, and that closing the success dialog finishes all four
	 * screens and empties the form.
	 */
	@Test
	public void applyForBroadbandFromHomeThroughAddressAndBank() {
		// each rule names its own product, and a fee may come as "null"
		for (JsonElement product : BackendStub.seed("products").getAsJsonArray()) {
			if (product.getAsJsonObject().get("productcode").getAsString().equals("KD20M")) {
				JsonArray rules = product.getAsJsonObject().getAsJsonArray("storelist");
				// The first rule's fee becomes the string "null"; the fee text and total asserted
				// below must still come out as plain amounts.
				rules.get(0).getAsJsonObject().addProperty("tsf", "null");
				// The second rule now names KD20M01, yet the application must still send the
				// package's own code KD20M, as asserted further down.
				rules.get(1).getAsJsonObject().addProperty("productcode", "KD20M01");
			}
		}
		// Bandwidth row 2 lists exactly one product, 20M宽带包年.
		Kuandaishenqing_taocan_Activity pack = openPackage(2, "20M宽带包年");
		assertEquals("20M宽带包年", text(pack, R.id.productname));
		assertEquals("100元设备押金", text(pack, R.id.xinzhuangfeiyong));
		assertEquals("1300元", text(pack, R.id.zongfeiyong));

		Kuandaishenqing_taocan_zzsq_dizhi_Activity where = customer(pack);
		// install in 南山区, contact in 福田区: each address keeps its own district
		pickAddress(where, R.id.area_code_sp, 2, R.id.show_address, 1);
		// Row 1 of 南山区's list is 桃源村; the 栋, 单元 and 室 typed next complete the install address.
		assertEquals("桃源村", text(where, R.id.show_address));
		type(where, R.id.new_address_dong, "6");
		type(where, R.id.new_address_danyuan, "2");
		type(where, R.id.new_address_shi, "1706");
		// Contact address: district 1 on the contact spinner and row 0, which is 景田花园, with no
		// unit typed.
		pickAddress(where, R.id.link_area_code_sp, 1, R.id.link_show_address, 0);
		assertEquals("景田花园", text(where, R.id.link_show_address));
		type(where, R.id.new_address_dong1, "9");
		type(where, R.id.new_address_shi1, "204");
		where.findViewById(R.id.btn_xyb).performClick();

		Kuandaishenqing_taocan_zzsq_banks_Activity bank = TestApp.next(Kuandaishenqing_taocan_zzsq_banks_Activity.class);
		Spinner banks = (Spinner) bank.findViewById(R.id.spinner_yinhang);
		// The bank list arrives from the backend, and before the adapter is set there is no row 2
		// to select.
		TestApp.waitFor(() -> banks.getAdapter() != null);
		banks.setSelection(2);
		// The selection reaches HoldContentEntity through the spinner's listener, so the wait
		// makes sure bank code 105 is stored before the bank step is submitted.
		TestApp.waitFor(() -> "105".equals(HoldContentEntity.bank_code));
		account(bank, NAME, "6222021234567890", "6222021234567890");
		Kuandaishenqing_Confirmation_Activity confirm = TestApp.next(Kuandaishenqing_Confirmation_Activity.class);
		// The confirmation joins district, estate, building, unit and room: 南山区 + 桃源村 + 6栋 + 2单元 +
		// 1706室.
		assertTrue(TestApp.texts(confirm.getWindow().getDecorView()).contains("南山区桃源村6栋2单元1706室"));

		agree(confirm, true);
		// answer waits for a dialog newer than any shown before, which is the server's reply to
		// the submission.
		AlertDialog done = answer(confirm, R.id.sumbit);
		assertTrue(shadowOf(done).getMessage().toString().startsWith("您的申请已成功受理"));
		// The body BackendStub last received for cableapply. POST_ADDRESS shows that an empty unit
		// is left out (福田区景田花园9栋204室, no 单元). PAPER_TYPE 01 is the certificate the spinner sets by
		// itself, and BANK_CODE is the one chosen from row 2.
		JsonObject sent = BackendStub.lastApplication("cableapply");
		assertEquals(NAME, sent.get("CUSTOMER_NAME").getAsString());
		assertEquals("01", sent.get("PAPER_TYPE").getAsString());
		assertEquals("440305002", sent.get("ADDRESS_CODE").getAsString());
		assertEquals("南山区桃源村6栋2单元1706室", sent.get("ADDRESS").getAsString());
		assertEquals("福田区景田花园9栋204室", sent.get("POST_ADDRESS").getAsString());
		assertEquals("105", sent.get("BANK_CODE").getAsString());
		assertEquals("R20M12", sent.get("FORULE_CODE").getAsString());
		assertEquals("KD20M", sent.get("PRODUCT_CODE").getAsString());

		// Idling the main looper lets the finish calls made by this button run before the loop
		// checks each screen.
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Activity screen : new Activity[] { confirm, bank, where, pack }) {
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
		// the next application starts empty
		assertEquals("", HoldContentEntity.name);
	}

	/**
	 * Quick application from a 10M package: the fee text follows the chosen rule, and the short
	 * form checks the name, then the phone's presence, then its format, before anything reaches
	 * kdpreapply.
	 */
	@Test
	public void quickApplicationFromThePackageWithItsFeesPerRule() {
		Kuandaishenqing_taocan_Activity pack = openPackage(1, "10M宽带包月");
		assertEquals("150元（包含安装调试费、设备押金）", text(pack, R.id.xinzhuangfeiyong));
		assertEquals("150元", text(pack, R.id.zongfeiyong));
		// The view with the literal id 1 chooses another rule, and the deposit text and total
		// switch from 150元 to 580元.
		pack.findViewById(1).performClick();
		assertEquals("100元设备押金", text(pack, R.id.xinzhuangfeiyong));
		assertEquals("580元", text(pack, R.id.zongfeiyong));

		pack.findViewById(R.id.btn_kjsq).performClick();
		Kuandaishenqing_taocan_kuaijieshenqing_Activity quick = TestApp.next(Kuandaishenqing_taocan_kuaijieshenqing_Activity.class);
		// assertSays also checks that no screen was started, so each refusal leaves the form open.
		assertSays(quick, R.id.submit, "请输入联系人姓名！");
		type(quick, R.id.CUSTOMER_NAME, NAME);
		assertSays(quick, R.id.submit, "请输入联系人电话！");
		// Five digits are refused as a contact phone.
		type(quick, R.id.MOBILENUM, "12345");
		assertSays(quick, R.id.submit, "请输入有效的联系电话！");
		// a landline is a contact phone too
		type(quick, R.id.MOBILENUM, "0755-12345678");
		AlertDialog done = answer(quick, R.id.submit);
		assertEquals("尊敬的客户：您的新开户申请已提交，稍后客服人员会联系您。", shadowOf(done).getMessage().toString());
		// The quick form goes to kdpreapply, not cableapply, and the landline is sent exactly as
		// typed, hyphen included.
		assertEquals("0755-12345678", BackendStub.lastApplication("kdpreapply").get("MOBILENUM").getAsString());
		// As on the full path, closing the dialog finishes both the form and the package page.
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(quick.isFinishing());
		assertTrue(pack.isFinishing());
	}

	/**
	 * Row 3 of the six bandwidths is 30M; when it has no product, the products screen shows its
	 * no-data view over an empty list.
	 */
	@Test
	public void bandwidthWithoutProductsSaysSo() {
		TestApp.launch().findViewById(R.id.ll_forkuaidaishenqing).performClick();
		KuandaishenqingdaikuanActivity bandwidths = TestApp.next(KuandaishenqingdaikuanActivity.class);
		ListView rows = (ListView) bandwidths.findViewById(R.id.lv);
		// Each row's text comes back followed by a space, hence the trailing space.
		assertEquals("4M宽带 10M宽带 20M宽带 30M宽带 50M宽带 100M宽带 ", TestApp.texts(rows));
		shadowOf(rows).performItemClick(3);
		KuandaishenqingActivity products = TestApp.next(KuandaishenqingActivity.class);
		assertEquals("30M宽带", text(products, R.id.kuandai));
		// The list fills only after the backend answers, so the test waits for the no-data view
		// rather than checking at once.
		TestApp.waitFor(() -> products.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) products.findViewById(R.id.lv)).getCount());
	}

	/**
	 * District 4 is 宝安区: the picker receives it as the "area" extra and lists that district's two
	 * estates, typing narrows the list to matching names, and the picked row goes back to the
	 * address step.
	 */
	@Test
	public void addressPickerListsTheDistrictNarrowsAsTypedAndHandsTheChoiceBack() {
		Kuandaishenqing_taocan_zzsq_dizhi_Activity where = customer(openPackage(0, "4M宽带包月"));
		((Spinner) where.findViewById(R.id.area_code_sp)).setSelection(4);
		// The spinner's listener stores the index in HoldContentEntity, and waiting for it makes
		// sure the picker opened next gets the new district.
		TestApp.waitFor(() -> HoldContentEntity.area_code_sp == 4);
		where.findViewById(R.id.show_address).performClick();
		AddressShow picker = TestApp.next(AddressShow.class);
		assertEquals("宝安区", picker.getIntent().getStringExtra("area"));
		ListView list = (ListView) picker.findViewById(R.id.address_list);
		assertEquals("西乡花园 新安公寓 ", TestApp.texts(list));

		type(picker, R.id.write_address, "东门");
		// Filtering is not immediate, so the count is awaited: 东门 matches neither estate, and 公寓
		// matches only 新安公寓.
		TestApp.waitFor(() -> list.getAdapter().getCount() == 0);
		type(picker, R.id.write_address, "公寓");
		TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		// handBack delivers the picker's result, which the address step writes into show_address.
		handBack(where, picker);
		assertEquals("新安公寓", text(where, R.id.show_address));
	}

	/**
	 * Walks the customer step's checks in the order they fire, then shows that only the 身份证 type
	 * checks the number and that the back key asks before leaving.
	 */
	@Test
	public void customerStepChecksNameCertificateLinkmanAndPhone() {
		Kuandaishenqing_taocan_Activity pack = openPackage(0, "4M宽带包月");
		pack.findViewById(R.id.btn_zzsq).performClick();
		Kuandaishenqing_taocan_zizhushenqing_Activity who = TestApp.next(Kuandaishenqing_taocan_zizhushenqing_Activity.class);
		Spinner types = (Spinner) who.findViewById(R.id.papertype_sp);
		// The certificate spinner sets code 01 once its list loads; the later change to index 1
		// must replace it with 02.
		TestApp.waitFor(() -> "01".equals(HoldContentEntity.peoplecard_code));

		assertSays(who, R.id.btn_next, "请输入客户姓名！");
		type(who, R.id.customer_name_et, NAME);
		// An 18-character number ending in a lowercase x is refused, while the all-digit one below
		// passes.
		type(who, R.id.paperno_et, "44030119900101123x");
		assertSays(who, R.id.btn_next, "请输入正确的身份证号码！");
		type(who, R.id.paperno_et, "440301199001011234");
		assertSays(who, R.id.btn_next, "请输入联系人姓名！");
		type(who, R.id.linkman_et, NAME);
		assertSays(who, R.id.btn_next, "请输入联系手机！");
		// Ten digits are refused as a mobile number; the eleven-digit 13800138000 below is
		// accepted.
		type(who, R.id.mobile_et, "1380013800");
		assertSays(who, R.id.btn_next, "请输入正确的手机号！");
		// only 身份证 has a number format: another certificate takes any number
		types.setSelection(1);
		// Without waiting for the spinner's listener, the next step could still see 01.
		TestApp.waitFor(() -> HoldContentEntity.papertype_sp == 1);
		type(who, R.id.paperno_et, "军字第123号");
		type(who, R.id.mobile_et, "13800138000");
		// the back key asks before the typed data is dropped
		who.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		who.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("您确定要取消此次宽带申请吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(who.isFinishing());
		// The negative button keeps the user on the form: the next click still moves on to the
		// address step, carrying certificate code 02.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		who.findViewById(R.id.btn_next).performClick();
		TestApp.next(Kuandaishenqing_taocan_zzsq_dizhi_Activity.class);
		assertEquals("02", HoldContentEntity.peoplecard_code);
	}

	/**
	 * The address step needs an install and a contact address and then a room for each. The bank
	 * step needs a holder name matching the customer's, an account number, and the same number
	 * typed twice.
	 */
	@Test
	public void addressAndBankStepsCheckTheirFields() {
		Kuandaishenqing_taocan_zzsq_dizhi_Activity where = customer(openPackage(0, "4M宽带包月"));
		assertSays(where, R.id.btn_xyb, "请选择用户地址！");
		// Only the install address is picked, in the spinner's default district, so the same
		// message repeats until the contact address is picked too.
		pickAddress(where, R.id.show_address, 1);
		assertSays(where, R.id.btn_xyb, "请选择用户地址！");
		pickAddress(where, R.id.link_show_address, 0);
		// With both estates picked, the room fields are checked, and both are filled before moving
		// on.
		assertSays(where, R.id.btn_xyb, "室不能为空!");
		type(where, R.id.new_address_shi, "501");
		type(where, R.id.new_address_shi1, "502");
		where.findViewById(R.id.btn_xyb).performClick();

		Kuandaishenqing_taocan_zzsq_banks_Activity bank = TestApp.next(Kuandaishenqing_taocan_zzsq_banks_Activity.class);
		assertSays(bank, R.id.btn_next, "请输入开户名！");
		type(bank, R.id.customername, "李四");
		// 李四 differs from the customer name typed in customer(), so the step refuses it.
		assertSays(bank, R.id.btn_next, "您输入的开户名和客户姓名不一致！");
		type(bank, R.id.customername, NAME);
		assertSays(bank, R.id.btn_next, "请输入银行账号！");
		type(bank, R.id.account_number, "6222021234567890");
		// The copy differs from the first number only in the last digit.
		type(bank, R.id.account_number_copy, "6222021234567891");
		assertSays(bank, R.id.btn_next, "两次输入的银行账号不一致！");
	}

	/**
	 * Reaches the confirmation with the contact address covered by link_address_cb. It then shows
	 * that submitting needs a ticked agreement, and that the server refuses an address whose
	 * district no longer holds the picked estate, recording no application and keeping the screen
	 * open.
	 */
	@Test
	public void confirmationNeedsTheAgreementAndAnAddressOutsideTheAreaTableIsRefused() {
		Kuandaishenqing_taocan_zzsq_dizhi_Activity where = customer(openPackage(0, "4M宽带包月"));
		pickAddress(where, R.id.show_address, 0);
		((CheckBox) where.findViewById(R.id.link_address_cb)).setChecked(true);
		type(where, R.id.new_address_shi, "501");
		// the district changes after the pick: 福田区东门花园 is no address of the area table
		((Spinner) where.findViewById(R.id.area_code_sp)).setSelection(1);
		// Waiting for the listener makes sure the changed district is the one the later steps use.
		TestApp.waitFor(() -> HoldContentEntity.area_code_sp == 1);
		where.findViewById(R.id.btn_xyb).performClick();
		Kuandaishenqing_taocan_zzsq_banks_Activity bank = TestApp.next(Kuandaishenqing_taocan_zzsq_banks_Activity.class);
		TestApp.waitFor(() -> ((Spinner) bank.findViewById(R.id.spinner_yinhang)).getAdapter() != null);
		account(bank, NAME, "6222021234567890", "6222021234567890");
		Kuandaishenqing_Confirmation_Activity confirm = TestApp.next(Kuandaishenqing_Confirmation_Activity.class);

		// Submitting without opening the agreement is refused, and opening it but leaving the box
		// unticked, as next, is refused the same way.
		assertSays(confirm, R.id.sumbit, "请先仔细阅读星河宽带个人业务服务协议！");
		agree(confirm, false);
		assertSays(confirm, R.id.sumbit, "请先仔细阅读星河宽带个人业务服务协议！");
		agree(confirm, true);
		// The refusal comes as the server's answer dialog, and BackendStub then holds no
		// cableapply application.
		assertEquals("ADDRESS_CODE不能为空", shadowOf(answer(confirm, R.id.sumbit)).getMessage().toString());
		assertNull(BackendStub.lastApplication("cableapply"));
		assertFalse(confirm.isFinishing());
	}

	/** Home → broadband → the bandwidth row → the first product of that bandwidth. */
	private static Kuandaishenqing_taocan_Activity openPackage(int bandwidth, String product) {
		MainActivity main = TestApp.launch();
		main.findViewById(R.id.ll_forkuaidaishenqing).performClick();
		KuandaishenqingdaikuanActivity bandwidths = TestApp.next(KuandaishenqingdaikuanActivity.class);
		shadowOf((ListView) bandwidths.findViewById(R.id.lv)).performItemClick(bandwidth);
		KuandaishenqingActivity products = TestApp.next(KuandaishenqingActivity.class);
		ListView list = (ListView) products.findViewById(R.id.lv);
		// Products load from the backend after the screen starts; without the wait the check below
		// could see an empty list.
		TestApp.waitFor(() -> list.getChildCount() > 0);
		// Every bandwidth these tests open must list exactly one product, the one named.
		assertEquals(product + " ", TestApp.texts(list));
		shadowOf(list).performItemClick(0);
		// The click does not start the package screen at once, so the helper waits until a start
		// is pending before TestApp.next.
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return TestApp.next(Kuandaishenqing_taocan_Activity.class);
	}

	/** Self-service application: the customer step filled in (身份证), on to the address step. */
	private static Kuandaishenqing_taocan_zzsq_dizhi_Activity customer(Kuandaishenqing_taocan_Activity pack) {
		pack.findViewById(R.id.btn_zzsq).performClick();
		Kuandaishenqing_taocan_zizhushenqing_Activity who = TestApp.next(Kuandaishenqing_taocan_zizhushenqing_Activity.class);
		// The wait lets the certificate spinner set its default 01 before the form is filled.
		TestApp.waitFor(() -> "01".equals(HoldContentEntity.peoplecard_code));
		type(who, R.id.customer_name_et, NAME);
		type(who, R.id.paperno_et, "440301199001011234");
		type(who, R.id.linkman_et, NAME);
		type(who, R.id.mobile_et, "13800138000");
		who.findViewById(R.id.btn_next).performClick();
		return TestApp.next(Kuandaishenqing_taocan_zzsq_dizhi_Activity.class);
	}

	/**
	 * Opens the picker from an address field, picks a row of its list and returns the result to
	 * the address step; the district is whatever the area spinner holds at that moment.
	 */
	private static void pickAddress(Kuandaishenqing_taocan_zzsq_dizhi_Activity where, int field, int row) {
		where.findViewById(field).performClick();
		AddressShow picker = TestApp.next(AddressShow.class);
		shadowOf((ListView) picker.findViewById(R.id.address_list)).performItemClick(row);
		handBack(where, picker);
	}

	/** Chooses the district on this area spinner, then picks from that district's addresses. */
	private static void pickAddress(Kuandaishenqing_taocan_zzsq_dizhi_Activity where, int spinner, int district, int field, int row) {
		((Spinner) where.findViewById(spinner)).setSelection(district);
		// Runs the spinner's selection listener now, so the picker opened next is given the new
		// district.
		shadowOf(Looper.getMainLooper()).idle();
		pickAddress(where, field, row);
	}

	/** The system's part: the picker's result goes back to the screen that asked for it. */
	private static void handBack(Activity caller, AddressShow picker) {
		// The picker must have finished itself after the row click. Its result code and intent
		// then go to the caller, with the picker's own intent passed as the request.
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Fills the holder name and the account number twice, then taps next; the three values are
	 * separate parameters so a test can make them disagree.
	 */
	private static void account(Kuandaishenqing_taocan_zzsq_banks_Activity bank, String name, String number, String again) {
		type(bank, R.id.customername, name);
		type(bank, R.id.account_number, number);
		type(bank, R.id.account_number_copy, again);
		bank.findViewById(R.id.btn_next).performClick();
	}

	/** Opens the agreement page from the confirmation, ticks it or not, and closes it. */
	private static void agree(Kuandaishenqing_Confirmation_Activity confirm, boolean tick) {
		// The agreement opens as its own screen from the confirmation's checkbox row, and its
		// button must close it, as the assertion checks.
		confirm.findViewById(R.id.ll_checkbox).performClick();
		KuandaixieyiDialogActivity agreement = TestApp.next(KuandaixieyiDialogActivity.class);
		((CheckBox) agreement.findViewById(R.id.checkBox1)).setChecked(tick);
		agreement.findViewById(R.id.button1).performClick();
		assertTrue(agreement.isFinishing());
	}

	/**
	 * Taps a button and expects the given dialog message with no screen started, which is how each
	 * refused step shows up.
	 */
	private static void assertSays(Activity screen, int button, String message) {
		screen.findViewById(button).performClick();
		assertEquals(message, said());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** Clicks and waits for the dialog the server's answer brings. */
	private static AlertDialog answer(Activity screen, int button) {
		// Keeps the dialog shown before the click, so the wait ends only on a new one and an
		// earlier message is never returned.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(button).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Reads the message of the alert dialog shown last.
	 */
	private static String said() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * setText also notifies the field's text listeners, which is how the address picker's filter
	 * sees what is typed.
	 */
	private static void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}

	/**
	 * The TextView cast reads any text view, EditText included.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
