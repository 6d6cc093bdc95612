/*
 * Tests a terminal's services under Robolectric against BackendStub: switch-on, scheduled
 * switch-on, switch-off, experience-card activation and broadband relocation. Each flow starts
 * from a home shortcut or a floating-menu entry, goes through a CommSheBeiActivity chooser whose
 * rows pick finds by the device number shown, and passes alerts that ok finds by their exact
 * message and answers. Where a test must see the list refresh after an action, it keeps the
 * chooser's ActivityController and pauses and resumes it. Owing terminals go to TenpayActivity;
 * the test marks that order paid in BackendStub and then checks the terminal's new state.
 */
package com.nortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.config.Constants;
import com.nortarex.entity.OrderEntity;
import com.nortarex.stub.BackendStub;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A terminal's service — switch on, scheduled switch-on, switch off, experience card, broadband relocation. */
@RunWith(RobolectricTestRunner.class)
public class TerminalServiceTest extends BackendCase {

	/**
	 * Device numbers exactly as chooser rows show them after 终端编码：, matched by text rather than by
	 * row position.
	 */
	private static final String ON_TV = "8757001000011", STOPPED_TV = "8757001000028", OWING_STOPPED_TV = "8757001000035",
			ON_BROADBAND = "0755100104", OWING_BROADBAND = "0755100105";

	private MainActivity main;

	@Before
	public void setUp() {
		Constants.REFRESHMARK = 0; // a static flag: a former test's switch-on must not refresh this one's chooser
		main = TestApp.launch();
	}

	@Test
	public void switchOnAStoppedTerminalFromHome() {
		TestApp.logIn("1000001", "123456");
		main.findViewById(R.id.kaiji_ll).performClick();
		// open keeps the controller so the chooser can later be paused and resumed.
		ActivityController<CommSheBeiActivity> chooser = open(CommSheBeiActivity.class);
		// The home switch-on entry lists all five of the customer's devices; the switch-off,
		// experience-card and relocation choosers below list fewer.
		assertEquals(5, rows(chooser.get()).getCount());
		pick(chooser.get(), STOPPED_TV);
		// Picking a device shows the switch-on menu dialog; kaijiMenu taps its ordinary switch-on
		// entry.
		kaijiMenu(R.id.kaiji_tv);
		// The switch-on screen starts only after the backend's answer, so waitForNext waits for
		// the start.
		KaiJiNormalActivity screen = waitForNext(KaiJiNormalActivity.class);
		assertEquals("已停", text(screen, R.id.substatus_tv));
		// Nothing is owed, so the payment amount row is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.pay_amount_ll).getVisibility());

		screen.findViewById(R.id.confirm_btn).performClick();
		// Two alerts follow: the confirmation question, then the success message once the backend
		// has answered.
		ok("尊敬的客户，您确认对数字电视进行开机吗？");
		ok("尊敬的客户：办理开机成功。");
		assertTrue(screen.isFinishing());

		// Bringing the chooser back to the front makes it reload; the new status arrives
		// asynchronously, so the row is polled.
		chooser.pause().resume();
		TestApp.waitFor(() -> row(chooser.get(), STOPPED_TV).contains("正常"));
	}

	@Test
	public void switchOnWhatIsAlreadyOnIsRefusedAndScheduledOnlyForBroadband() {
		TestApp.logIn("1000001", "123456");
		TestApp.floatingMenu().findViewById(R.id.kaiji_normal).performClick();
		CommSheBeiActivity chooser = TestApp.next(CommSheBeiActivity.class);
		pick(chooser, ON_TV);
		// The scheduled switch-on entry is hidden for a TV terminal and shown for broadband.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.rl_yuyue_kaiji).getVisibility());
		kaijiMenu(R.id.kaiji_tv);
		ok("尊敬的客户：您的终端当前为正常状态，无需办理开机。");
		pick(chooser, ON_BROADBAND);
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.rl_yuyue_kaiji).getVisibility());
		kaijiMenu(R.id.yuyue_kaiji_tv);
		ok("尊敬的客户：您的终端当前为正常状态，无需办理开机。");
		// Both refusals come as alerts, so no screen was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void switchOnAnOwingTerminalPaysTheArrearsFirstThenItReadsOn() {
		TestApp.logIn("1000001", "123456");
		main.findViewById(R.id.kaiji_ll).performClick();
		CommSheBeiActivity chooser = TestApp.next(CommSheBeiActivity.class);
		pick(chooser, OWING_STOPPED_TV);
		kaijiMenu(R.id.kaiji_tv);
		KaiJiNormalActivity screen = waitForNext(KaiJiNormalActivity.class);
		// The screen states the arrears, 52, from the backend's answer.
		assertEquals("尊敬的客户：您的终端当前为欠费停机状态，欠费52元，请缴清欠费后开机。", text(screen, R.id.kaiji_msg_tv));
		set(screen, R.id.pay_amount_et, ".");
		screen.findViewById(R.id.confirm_btn).performClick();
		// A lone dot is not accepted as an amount.
		ok("请输入缴费金额！");
		set(screen, R.id.pay_amount_et, "50");
		screen.findViewById(R.id.confirm_btn).performClick();
		// 50 is less than the 52 owed and is refused.
		ok("输入的缴费金额需大于欠费金额！");
		set(screen, R.id.pay_amount_et, "52");
		screen.findViewById(R.id.confirm_btn).performClick();
		// 52, the amount owed, passes the check and goes on to the confirmation and then the
		// payment screen.
		ok("尊敬的客户，您确认对数字电视进行开机吗？");
		TenpayActivity pay = waitForNext(TenpayActivity.class);
		// The order number travels in the payment screen's intent, as the OrderEntity extra
		// oe_key.
		String orderNo = ((OrderEntity) pay.getIntent().getSerializableExtra("oe_key")).resultMsg.orderNo;

		// Once that order is marked paid, a fresh pick of the same device shows it normal, with no
		// amount to pay.
		BackendStub.markPaid(orderNo);
		pick(chooser, OWING_STOPPED_TV);
		kaijiMenu(R.id.kaiji_tv);
		KaiJiNormalActivity after = waitForNext(KaiJiNormalActivity.class);
		assertEquals("正常", text(after, R.id.substatus_tv));
		assertEquals(View.GONE, after.findViewById(R.id.pay_amount_ll).getVisibility());
	}

	@Test
	public void scheduleASwitchOnForADayTwoToThirtyDaysAhead() {
		TestApp.logIn("1000001", "123456");
		TestApp.floatingMenu().findViewById(R.id.kaiji_yuyue).performClick();
		CommSheBeiActivity chooser = TestApp.next(CommSheBeiActivity.class);
		// An owing broadband terminal may schedule a switch-on; its status reads 欠费.
		pick(chooser, OWING_BROADBAND);
		kaijiMenu(R.id.yuyue_kaiji_tv);
		KaiJiYuYueActivity screen = waitForNext(KaiJiYuYueActivity.class);
		assertEquals("欠费", text(screen, R.id.substatus_tv));

		// Tomorrow falls outside the allowed window and is refused; ten days ahead is accepted.
		chooseDate(screen, LocalDate.now().plusDays(1));
		ok("尊敬的客户：请选择两天后至三十天之内的日期！");
		LocalDate day = LocalDate.now().plusDays(10);
		chooseDate(screen, day);
		// The date field shows the ISO form LocalDate.toString gives.
		assertEquals(day.toString(), text(screen, R.id.open_date_tv));
		screen.findViewById(R.id.confirm_btn).performClick();
		ok("尊敬的客户，您确认对宽带进行预约开机吗？");
		ok("尊敬的客户：您的申请已受理，请于预约当天重启上网设备即可使用网络，从开通之日起计费。");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void switchOffATvTerminalFromTheMenuKeepsTheOtherDevices() {
		TestApp.logIn("1000001", "123456");
		SubmenuActivity menu = TestApp.floatingMenu();
		menu.findViewById(R.id.ll_tingji).performClick();
		ActivityController<CommSheBeiActivity> chooser = open(CommSheBeiActivity.class);
		// The switch-off chooser lists three rows and no broadband device.
		assertEquals(3, rows(chooser.get()).getCount());
		assertFalse(TestApp.texts(rows(chooser.get())).contains("宽带"));
		pick(chooser.get(), ON_TV);
		TingJiActivity screen = waitForNext(TingJiActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.pay_amount_ll).getVisibility());
		screen.findViewById(R.id.confirm_btn).performClick();
		ok("您确认对选择的终端进行停机？");
		ok("尊敬的客户：办理停机成功。");
		assertTrue(screen.isFinishing());

		chooser.pause().resume();
		TestApp.waitFor(() -> row(chooser.get(), ON_TV).contains("已停"));
		// the refresh of a filtered list must not drop the other devices from the app's list
		menu.findViewById(R.id.ll_foryiji).performClick();
		// Relocation, which lists broadband only, still shows both broadband devices, so the
		// switch-off refresh did not shrink the shared device list.
		assertEquals(2, rows(TestApp.next(CommSheBeiActivity.class)).getCount());
	}

	@Test
	public void switchOffRefusesCityVillageAndStoppedTerminalsAndAnOwingOneIsPaidFirst() {
		// Customer 1000002 must accept the agreement first; see logInAcceptingAgreement.
		logInAcceptingAgreement("1000002", "654321");
		TestApp.floatingMenu().findViewById(R.id.ll_tingji).performClick();
		ActivityController<CommSheBeiActivity> chooser = open(CommSheBeiActivity.class);
		// The three devices are refused or handled in turn: a city-village terminal, an already
		// stopped one, and an owing one that must pay first.
		pick(chooser.get(), "8757002000013");
		ok("尊敬的客户：城中村用户暂不能在网上办理停机业务，请到营业厅办理。");
		pick(chooser.get(), "8757002000020");
		ok("尊敬的客户：您的终端已处于停机状态，无需重复办理。");
		pick(chooser.get(), "8757002000037");
		TingJiActivity screen = waitForNext(TingJiActivity.class);
		assertEquals("尊敬的客户：您的终端当前欠费26元，需缴清欠费后方可办理停机。", text(screen, R.id.tingji_msg_tv));
		screen.findViewById(R.id.confirm_btn).performClick();
		ok("您确认对选择的终端进行停机？");
		TenpayActivity pay = waitForNext(TenpayActivity.class);

		BackendStub.markPaid(((OrderEntity) pay.getIntent().getSerializableExtra("oe_key")).resultMsg.orderNo);
		chooser.pause().resume();
		// After the payment is marked, the owing terminal reads stopped, so paying completes the
		// switch-off.
		TestApp.waitFor(() -> row(chooser.get(), "8757002000037").contains("已停"));
	}

	@Test
	public void activateAnExperienceCardOnceOnARunningTerminal() {
		TestApp.logIn("1000001", "123456");
		TestApp.floatingMenu().findViewById(R.id.ll_exper_card_act).performClick();
		CommSheBeiActivity chooser = TestApp.next(CommSheBeiActivity.class);
		assertEquals(3, rows(chooser).getCount());
		pick(chooser, STOPPED_TV);
		ok("尊敬的客户，您的终端处于已停状态，请开机后再办理业务。");
		pick(chooser, ON_TV);
		ExperCardActActivity screen = TestApp.next(ExperCardActActivity.class);
		assertEquals(ON_TV, text(screen, R.id.deviceno_tv));
		// A terminal chosen from the list fills the device field and locks it; a guest's field
		// stays editable.
		assertFalse(screen.findViewById(R.id.deviceno_tv).isEnabled());
		set(screen, R.id.exper_card_no_et, "6601000001");
		screen.findViewById(R.id.confirm_btn).performClick();
		ok("您的体验卡处于正常状态，是否立即激活？");
		ok("尊敬的客户：您的体验卡已成功激活。");
		assertTrue(screen.isFinishing());

		pick(chooser, ON_TV);
		ExperCardActActivity again = TestApp.next(ExperCardActActivity.class);
		set(again, R.id.exper_card_no_et, "6601000001");
		again.findViewById(R.id.confirm_btn).performClick();
		// The same card cannot be activated a second time.
		ok("该体验卡已使用");
	}

	@Test
	public void aGuestTypesTheTerminalWhoseStateIsAskedFirst() {
		// No login here: the guest goes straight to the card screen, and the terminal's state is
		// checked before the card.
		TestApp.floatingMenu().findViewById(R.id.ll_exper_card_act).performClick();
		ExperCardActActivity screen = TestApp.next(ExperCardActActivity.class);
		assertTrue(screen.findViewById(R.id.deviceno_tv).isEnabled());
		set(screen, R.id.deviceno_tv, STOPPED_TV);
		set(screen, R.id.exper_card_no_et, "6601000001");
		screen.findViewById(R.id.confirm_btn).performClick();
		ok("尊敬的客户，您的终端处于已停状态，请开机后再办理业务。");
		set(screen, R.id.deviceno_tv, ON_TV);
		screen.findViewById(R.id.confirm_btn).performClick();
		ok("您的体验卡处于正常状态，是否立即激活？");
		ok("尊敬的客户：您的体验卡已成功激活。");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void relocateBroadbandToAnAddressPickedFromTheList() {
		TestApp.logIn("1000001", "123456");
		TestApp.floatingMenu().findViewById(R.id.ll_foryiji).performClick();
		CommSheBeiActivity chooser = TestApp.next(CommSheBeiActivity.class);
		assertEquals(2, rows(chooser).getCount());
		pick(chooser, ON_BROADBAND);
		YijiActivity screen = TestApp.next(YijiActivity.class);
		assertEquals("南山区桃源街道阳光小区1栋101室", text(screen, R.id.installaddress));

		screen.findViewById(R.id.show_address).performClick();
		// show_address starts AddressShow for a result; the test builds that screen from the same
		// intent and hands its result back with receiveResult.
		Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
		AddressShow addresses = Robolectric.buildActivity(AddressShow.class, ask).setup().get();
		set(addresses, R.id.write_address, "翠竹");
		// Idling lets the typed filter narrow the address list to the one match.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = addresses.findViewById(R.id.address_list);
		assertEquals(1, list.getAdapter().getCount());
		// performItemClick with position 0 runs the list's item listener, which sets the result
		// and finishes.
		list.performItemClick(null, 0, 0);
		assertTrue(addresses.isFinishing());
		shadowOf(screen).receiveResult(ask, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("翠竹苑", text(screen, R.id.show_address));

		set(screen, R.id.new_address_shi, "1203");
		set(screen, R.id.new_linkman, "张三");
		set(screen, R.id.new_linkman_tel, "13812345678");
		screen.findViewById(R.id.btn_commit).performClick();
		// The success message combines the picked address's district and estate with the room
		// number typed into new_address_shi.
		TestApp.waitFor(() -> message("尊敬的客户：您的宽带迁移申请已受理，新地址为罗湖区翠竹苑1203室，工作人员将在24小时内与您联系。") != null);
		ok("尊敬的客户：您的宽带迁移申请已受理，新地址为罗湖区翠竹苑1203室，工作人员将在24小时内与您联系。");
		assertTrue(screen.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Customer 1000002 has not accepted the agreement: log in, tick it and confirm, as LoginTest's user does. */
	private static void logInAcceptingAgreement(String id, String password) {
		// Building PersonalActivity makes it start LoginActivity, which open then builds.
		Robolectric.buildActivity(PersonalActivity.class).setup();
		ActivityController<LoginActivity> login = open(LoginActivity.class);
		TestApp.typeLogin(login.get(), id, password);
		// The agreement screen is started only after the backend's login answer, so waitForNext is
		// used.
		AgreementDialogActivity agreement = waitForNext(AgreementDialogActivity.class);
		((CheckBox) agreement.findViewById(R.id.checkBox1)).setChecked(true);
		agreement.findViewById(R.id.button1).performClick();
		TestApp.waitFor(agreement::isFinishing);
		// Bringing login back to the front after the agreement closes lets it finish.
		login.pause().resume();
		assertTrue(login.get().isFinishing());
	}

	/** Like TestApp.next, keeping the controller to bring the screen back to the front. */
	private static <T extends Activity> ActivityController<T> open(Class<T> type) {
		// Consumes the next started intent, as TestApp.next does, and checks it names the expected
		// class.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The next screen, once the answer it waits for has come. */
	private static <T extends Activity> T waitForNext(Class<T> type) {
		// Peeks without consuming, so TestApp.next can still take the same intent.
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return TestApp.next(type);
	}

	private static ListView rows(CommSheBeiActivity chooser) {
		return chooser.findViewById(R.id.list_view);
	}

	/**
	 * Returns an empty string when no row matches, so a waitFor polling with contains simply keeps
	 * waiting.
	 */
	private static String row(CommSheBeiActivity chooser, String displayDeviceNo) {
		ListView list = rows(chooser);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView builds each row from the adapter, so rows not yet laid out on screen are
			// read as well.
			String row = TestApp.texts(list.getAdapter().getView(i, null, list));
			if (row.contains("终端编码：" + displayDeviceNo)) {
				return row;
			}
		}
		return "";
	}

	/** Taps the chooser's row of this terminal. */
	private static void pick(CommSheBeiActivity chooser, String displayDeviceNo) {
		ListView list = rows(chooser);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (TestApp.texts(list.getAdapter().getView(i, null, list)).contains("终端编码：" + displayDeviceNo)) {
				// Position and id are both i; the chooser's item listener receives them.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// A device missing from the chooser fails the test here rather than at a later alert.
		throw new AssertionError(displayDeviceNo + " not listed");
	}

	/** Taps an entry of the switch-on menu (KaijiDialog). */
	private static void kaijiMenu(int id) {
		// The switch-on menu must be the latest dialog and be showing before one of its entries is
		// tapped.
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		menu.findViewById(id).performClick();
	}

	private static void chooseDate(KaiJiYuYueActivity screen, LocalDate day) {
		screen.findViewById(R.id.open_date_tv).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero: May, month value 5, is passed as 4.
		picker.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the date-set callback, which checks the range and either fills the field or
		// raises an alert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The showing alert with this message, or null. */
	private static AlertDialog message(String text) {
		// Scans every shown dialog, not only the latest, since an alert may be raised over
		// another.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a null message into text, so such a dialog never matches.
			if (d instanceof AlertDialog && d.isShowing() && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Waits for the alert with this message and taps its only or positive button (确定). */
	private static void ok(String text) {
		try {
			TestApp.waitFor(() -> message(text) != null);
		} catch (AssertionError e) {
			// On timeout, the failure names the latest dialog's message to show which alert came
			// instead.
			Dialog last = ShadowDialog.getLatestDialog();
			throw new AssertionError("no alert \"" + text + "\"; last shown: "
					+ (last instanceof AlertDialog ? shadowOf((AlertDialog) last).getMessage() : last));
		}
		AlertDialog d = message(text);
		View button = d.getButton(AlertDialog.BUTTON_POSITIVE);
		(button.getVisibility() == View.VISIBLE ? button : d.getButton(AlertDialog.BUTTON_NEGATIVE)).performClick();
		// Idling runs whatever the tap posted before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
