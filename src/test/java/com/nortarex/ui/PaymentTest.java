/*
 * Walks the payment flows through the screens the app opens, with BackendStub answering the
 * requests. The flows are a terminal's fee paid by a guest or a logged-in customer, broadband
 * prepayment and a recharge card, plus direct checks of StateMonitorUtil's state rules and order
 * URLs. Each step taps a view and takes the screen the answer starts through click and started.
 * Answers the app shows in dialogs are read with dialogAfter, which waits for an AlertDialog other
 * than the one present before the action. gatewayPage plays the web page's side of the result
 * prompt, and BackendStub.markPaid decides whether the order is then reported paid.
 */
package com.nortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortarex.stub.BackendStub;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.StateMonitorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Paying a terminal's fee (guest and logged in), prepaying broadband, a recharge card, and the payment pages. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends BackendCase {

	@Test
	public void guestPaysArrearsAndSwitchesOn() {
		MainActivity main = TestApp.launch();
		main.findViewById(R.id.jiaofei_ll).performClick();
		JiaofeisActivity query = TestApp.next(JiaofeisActivity.class);
		type(query, R.id.tv_deviceno_et, "8757001000035");
		JiaofeiInputActivity input = click(query, R.id.confirm_btn, JiaofeiInputActivity.class);
		// The input screen states the arrears, so its text must contain 52.
		assertTrue(TestApp.texts(input.findViewById(R.id.pay_msg_tv)).contains("52"));
		type(input, R.id.pay_amount_et, "60");
		// kaiji_cb chooses to pay and switch on, which the confirmation then shows.
		input.findViewById(R.id.kaiji_cb).performClick();
		input.findViewById(R.id.pay_confirm_btn).performClick();
		Jiaofei_QueRen_Activity confirm = TestApp.next(Jiaofei_QueRen_Activity.class);
		String shown = TestApp.texts(confirm.getWindow().getDecorView());
		assertTrue(shown, shown.contains("张三") && shown.contains("8757001000035") && shown.contains("缴费并开机"));
		// A guest gets no bank-collection option, so that button is hidden.
		assertEquals(View.GONE, confirm.findViewById(R.id.btn_banks_entrust).getVisibility());

		TenpayActivity pay = click(confirm, R.id.btn_Immediate_payment, TenpayActivity.class);
		// Opening the payment screen creates the order, whose number BackendStub records.
		String orderNo = BackendStub.lastOrderNo();
		assertTrue(shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl()
				.startsWith("https://wap.tenpay.com/cgi-bin/wappayv2.0/wappay_gate.cgi?token_id="));
		// The result dialog follows the backend's order state: unpaid before markPaid, paid after.
		assertEquals("尊敬的客户：订单" + orderNo + "尚未支付。", gatewayPage(pay, "<p>支付失败</p>"));
		BackendStub.markPaid(orderNo);
		assertEquals("尊敬的客户：订单" + orderNo + "支付成功。", gatewayPage(pay, "<p>支付成功</p>"));
		pay.findViewById(R.id.topback).performClick();
		// Going back from a paid page closes the whole chain down to the query screen.
		assertTrue(pay.isFinishing() && confirm.isFinishing() && input.isFinishing() && query.isFinishing());

		main.findViewById(R.id.jiaofei_ll).performClick();
		query = TestApp.next(JiaofeisActivity.class);
		type(query, R.id.tv_deviceno_et, "8757001000035");
		input = click(query, R.id.confirm_btn, JiaofeiInputActivity.class);
		// Once paid with switch-on, the same terminal no longer shows the boot choice.
		assertEquals(View.GONE, input.findViewById(R.id.bootandnoboot).getVisibility());
	}

	@Test
	public void loggedInCustomerPaysByBankCollection() {
		MainActivity main = TestApp.launch();
		TestApp.logIn("1000001", "123456");
		main.findViewById(R.id.jiaofei_ll).performClick();
		// Built through a controller from the started intent so that it can be paused and resumed
		// later, which refreshes its rows.
		ActivityController<Jiaofei_User_Activity> users = Robolectric.buildActivity(Jiaofei_User_Activity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ListView list = users.get().findViewById(R.id.list_view);
		choose(list, "0755100105", R.id.pay_tv);
		// Before paying, the broadband row shows the owing state.
		assertTrue(rowTexts(list, "0755100105").contains("欠费"));
		JiaofeiInputActivity input = started(JiaofeiInputActivity.class);
		type(input, R.id.pay_amount_et, "30");
		input.findViewById(R.id.pay_confirm_btn).performClick();
		Jiaofei_QueRen_Activity confirm = TestApp.next(Jiaofei_QueRen_Activity.class);
		assertEquals("张*", ((TextView) confirm.findViewById(R.id.customername_tv)).getText().toString());

		BankCollectionActivity bank = click(confirm, R.id.btn_banks_entrust, BankCollectionActivity.class);
		// The bank page reports the order from the backend's state, unpaid here.
		assertEquals("尊敬的客户：订单" + BackendStub.lastOrderNo() + "尚未支付。", collection(bank));
		bank.findViewById(R.id.btn_confirm_return).performClick();
		assertTrue(bank.isFinishing());
		// Returning from an unpaid collection closes only the bank page, and the confirmation
		// stays open.
		assertFalse(confirm.isFinishing());

		// again, and this time the bank has collected the order before its page asks
		confirm.findViewById(R.id.btn_banks_entrust).performClick();
		// The order exists once the start is seen; marking it paid before TestApp.next builds
		// BankCollectionActivity means the page's query finds it paid.
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		BackendStub.markPaid(BackendStub.lastOrderNo());
		bank = TestApp.next(BankCollectionActivity.class);
		assertEquals("尊敬的客户：订单" + BackendStub.lastOrderNo() + "支付成功。", collection(bank));
		bank.findViewById(R.id.btn_confirm_return).performClick();
		// A paid collection closes the chain back to the user list.
		assertTrue(bank.isFinishing() && confirm.isFinishing() && input.isFinishing());
		// After pause and resume the list reloads, and the row is expected to switch to the normal
		// state.
		users.pause().resume();
		TestApp.waitFor(() -> rowTexts(list, "0755100105").contains("正常"));
	}

	@Test
	public void guestPrepaysBroadbandFromTheFloatingMenu() {
		TestApp.launch();
		// The floating menu opens prepayment without logging in.
		TestApp.floatingMenu().findViewById(R.id.prepaid_itemContainer).performClick();
		PrepaidActivity prepaid = TestApp.next(PrepaidActivity.class);
		type(prepaid, R.id.tv_deviceno_et, "0755100104");
		// answerNext makes the next queryStatusByNo answer an empty JSON object, which the screen
		// reports as a failure to get data. The following tap gets the normal answer.
		BackendStub.answerNext("queryStatusByNo", "{}");
		assertEquals("获取数据失败", dialogAfter(() -> prepaid.findViewById(R.id.tv_confirm_btn).performClick()));
		// Dismissing the failure dialog leaves the prepaid screen ready for a second tap.
		press(AlertDialog.BUTTON_POSITIVE);
		JiaofeiPrepaidOwedowntimeActivity rules = click(prepaid, R.id.tv_confirm_btn, JiaofeiPrepaidOwedowntimeActivity.class);
		Spinner combo = rules.findViewById(R.id.spinner_combo_type);
		// This terminal offers two packages; choosing the second sets the amount to 600.
		assertEquals(2, combo.getCount());
		combo.setSelection(1);
		TestApp.waitFor(() -> TestApp.texts(rules.findViewById(R.id.prepaid_pay_amount_tv)).contains("600"));
		rules.findViewById(R.id.prepaid_pay_confirm_btn).performClick();
		PrepaidPayConfirmActivity confirm = TestApp.next(PrepaidPayConfirmActivity.class);
		assertEquals("预存600元送2个月", ((TextView) confirm.findViewById(R.id.tv_package_name)).getText().toString());
		// As with a fee, a guest gets no bank-collection button.
		assertEquals(View.GONE, confirm.findViewById(R.id.btn_banks_entrust).getVisibility());

		TenpayActivity pay = click(confirm, R.id.btn_Immediate_payment, TenpayActivity.class);
		BackendStub.markPaid(BackendStub.lastOrderNo());
		assertEquals("尊敬的客户：订单" + BackendStub.lastOrderNo() + "支付成功。", gatewayPage(pay, "<p>支付成功</p>"));
		pay.findViewById(R.id.topback).performClick();
		assertTrue(pay.isFinishing() && confirm.isFinishing() && rules.isFinishing() && prepaid.isFinishing());
	}

	@Test
	public void loggedInCustomerTopsUpWithARechargeCardOnce() {
		MainActivity main = TestApp.launch();
		TestApp.logIn("1000001", "123456");
		main.findViewById(R.id.jiaofei_ll).performClick();
		ListView list = TestApp.next(Jiaofei_User_Activity.class).findViewById(R.id.list_view);
		ChongZhiKaActivity card = rechargeCard(list, "8757001000011", "9000000001", "111222");
		ChongZhiKaQueRenActivity confirm = click(card, R.id.confirm_btn, ChongZhiKaQueRenActivity.class);
		// The confirmation shows the card's value, 50 yuan.
		assertEquals("50元", ((TextView) confirm.findViewById(R.id.pay_amount_et)).getText().toString());
		assertEquals("尊敬的客户：充值成功，本次充值50元，当前余额70元。",
				dialogAfter(() -> confirm.findViewById(R.id.confirm_btn).performClick()));
		press(AlertDialog.BUTTON_POSITIVE);
		// Acknowledging the success dialog closes both the confirmation and the card screen.
		assertTrue(confirm.isFinishing() && card.isFinishing());

		ChongZhiKaActivity again = rechargeCard(list, "8757001000011", "9000000001", "111222");
		// The same card a second time is refused on the card screen, and no confirmation opens.
		assertEquals("该充值卡已使用", dialogAfter(() -> again.findViewById(R.id.confirm_btn).performClick()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void arrearsAndStateRules() {
		Context app = RuntimeEnvironment.getApplication();
		// getOweValidation is false for zero in either form and for an empty string, and true for
		// a positive amount such as 52.
		assertFalse(StateMonitorUtil.getOweValidation("0") || StateMonitorUtil.getOweValidation("0.0")
				|| StateMonitorUtil.getOweValidation(""));
		assertTrue(StateMonitorUtil.getOweValidation("52"));

		// boot plays the layout holding the switch-on choice: it stays hidden for a normal
		// terminal and becomes visible for state 04.
		LinearLayout boot = new LinearLayout(app);
		boot.setVisibility(View.GONE);
		assertEquals("尊敬的客户：您的终端当前为正常状态，欠费30元。", StateMonitorUtil.userCardState(app, boot, "正常", "00", "30"));
		assertEquals(View.GONE, boot.getVisibility());
		assertEquals("尊敬的客户：您的终端处于欠费停机状态，当前欠费52元，请选择缴费后是否开机。",
				StateMonitorUtil.userCardState(app, boot, "欠费停机", "04", "52"));
		assertEquals(View.VISIBLE, boot.getVisibility());
		assertEquals("尊敬的客户：您的终端当前为已停状态。", StateMonitorUtil.userCardState(app, boot, "已停", "02", "0"));
		assertEquals("尊敬的客户：您的终端处于垫付停机状态。", StateMonitorUtil.userCardState(app, boot, "垫付停机", "ECB01", "0"));
		// State 99 gives no message at all, null.
		assertNull(StateMonitorUtil.userCardState(app, boot, "销户", "99", "0"));

		// a recharge card only for a normal or owing terminal; the others are told why
		assertTrue(StateMonitorUtil.userCardState(app, "00", "正常") && StateMonitorUtil.userCardState(app, "ECB03", "欠费"));
		// When it refuses, the boolean overload also shows its reason in a dialog, which
		// dialogAfter captures around the assertFalse.
		assertEquals("尊敬的客户：您的终端处于欠费停机状态，请先缴清欠费后再使用充值卡充值。",
				dialogAfter(() -> assertFalse(StateMonitorUtil.userCardState(app, "04", "欠费停机"))));
		assertEquals("尊敬的客户：您的终端当前为销户状态，不能进行充值卡充值。",
				dialogAfter(() -> assertFalse(StateMonitorUtil.userCardState(app, "99", "销户"))));

		// getErrorValidation passes codes 0000 and 211; for 0002 it fails and shows the text it
		// was given as the message.
		assertTrue(StateMonitorUtil.getErrorValidation(app, "0000", "") && StateMonitorUtil.getErrorValidation(app, "211", ""));
		assertEquals("订单金额不正确", dialogAfter(() -> assertFalse(StateMonitorUtil.getErrorValidation(app, "0002", "订单金额不正确"))));
		// FPSTATUS: only 0000 means no bank entrust running
		assertFalse(StateMonitorUtil.getOffer("0000"));
		assertTrue(StateMonitorUtil.getOffer("1001"));
	}

	@Test
	public void orderUrls() {
		String gate = "https://www.cabletv.example/pay/createOrder?";
		// Type 0 builds a fee order: terminal type 00 gives tvJfOrder and 01 gives kdJfOrder. The
		// third argument does not appear in the URL.
		assertEquals(gate + "orderAmount=60&payType=01&returnUrl=&orderType=tvJfOrder&deviceNo=8010003&operType=03"
				+ "&displayDeviceNo=8757001000035&channelcode=ANDROID",
				StateMonitorUtil.getOrderUrl("00", "60", "52", "01", "8010003", "8757001000035", "03", 0));
		assertEquals(gate + "orderAmount=30&payType=02&returnUrl=&orderType=kdJfOrder&deviceNo=KD0010005&operType=03"
				+ "&displayDeviceNo=0755100105&channelcode=ANDROID",
				StateMonitorUtil.getOrderUrl("01", "30", "30", "02", "KD0010005", "0755100105", "03", 0));
		// Type 1 is a broadband prepayment: it adds fee from the third argument and takes the
		// package code Y300 as operType.
		assertEquals(gate + "orderAmount=630.0&payType=01&fee=30&returnUrl=&orderType=kdJyffOrder&deviceNo=KD0010005"
				+ "&operType=Y300&displayDeviceNo=0755100105&channelcode=ANDROID",
				StateMonitorUtil.getOrderUrl("01", "630.0", "30", "01", "KD0010005", "0755100105", "Y300", 1));
		// Type 2 builds offOrder with an empty operType and without displayDeviceNo; type 3 yields
		// null.
		assertEquals(gate + "orderAmount=52&payType=01&returnUrl=&orderType=offOrder&deviceNo=8010003&operType=&channelcode=ANDROID",
				StateMonitorUtil.getOrderUrl("00", "52", "52", "01", "8010003", "8757001000035", "03", 2));
		assertNull(StateMonitorUtil.getOrderUrl("00", "52", "52", "01", "8010003", "8757001000035", "03", 3));
		// The order number is URL-encoded, so the & in "PO1&2" becomes %26.
		assertEquals("https://www.cabletv.example/pay/queryResult?orderNo=PO1%262", StateMonitorUtil.getResultQueryUrl("PO1&2"));
	}

	@Test
	public void amountChecks() {
		// Built directly with style_type_key set to 0 instead of going through the home screen.
		JiaofeisActivity query = Robolectric.buildActivity(JiaofeisActivity.class,
				new Intent().putExtra("style_type_key", 0)).setup().get();
		type(query, R.id.tv_deviceno_et, "8757009999999");
		assertEquals("未查询到该终端信息", dialogAfter(() -> query.findViewById(R.id.confirm_btn).performClick()));
		type(query, R.id.tv_deviceno_et, "8757001000035");
		JiaofeiInputActivity owing = click(query, R.id.confirm_btn, JiaofeiInputActivity.class);
		// The checks come in order: empty amount first, then the missing business type, then the
		// range.
		assertEquals("请输入缴费金额！", pay(owing, ""));
		assertEquals("请选择业务办理类型！", pay(owing, "60"));
		owing.findViewById(R.id.bukaiji_cb).performClick();
		// For an owing terminal the range runs from the arrears, 52, up to 2000. 51.99 and 2000.01
		// fail, "." fails as no number, and 52 itself passes.
		assertEquals("缴费金额不能少于欠费金额52元，且不能超过2000元！", pay(owing, "51.99"));
		assertEquals("缴费金额不能少于欠费金额52元，且不能超过2000元！", pay(owing, "2000.01"));
		assertEquals("缴费金额不能少于欠费金额52元，且不能超过2000元！", pay(owing, "."));
		((TextView) owing.findViewById(R.id.pay_amount_et)).setText("52");
		owing.findViewById(R.id.pay_confirm_btn).performClick();
		Jiaofei_QueRen_Activity confirm = TestApp.next(Jiaofei_QueRen_Activity.class);
		assertTrue(TestApp.texts(confirm.getWindow().getDecorView()).contains("缴费不开机"));

		// The same query screen is reused for a terminal in normal state.
		type(query, R.id.tv_deviceno_et, "8757001000011");
		JiaofeiInputActivity normal = click(query, R.id.confirm_btn, JiaofeiInputActivity.class);
		assertEquals(View.GONE, normal.findViewById(R.id.bootandnoboot).getVisibility());
		// A normal terminal has no boot choice and a range of 50 to 2000. 60.5 passes and keeps
		// its decimals on the confirmation.
		assertEquals("缴费金额须在50元至2000元之间！", pay(normal, "49"));
		assertEquals("缴费金额须在50元至2000元之间！", pay(normal, "2000.01"));
		assertEquals("缴费金额须在50元至2000元之间！", pay(normal, "."));
		((TextView) normal.findViewById(R.id.pay_amount_et)).setText("60.5");
		normal.findViewById(R.id.pay_confirm_btn).performClick();
		Jiaofei_QueRen_Activity decimal = TestApp.next(Jiaofei_QueRen_Activity.class);
		assertTrue(TestApp.texts(decimal.getWindow().getDecorView()).contains("60.5元"));
	}

	@Test
	public void terminalUnderBankEntrustAsksBeforeOrdering() {
		JiaofeisActivity query = Robolectric.buildActivity(JiaofeisActivity.class,
				new Intent().putExtra("style_type_key", 0)).setup().get();
		// This terminal has a bank entrust running, so immediate payment asks before ordering.
		type(query, R.id.tv_deviceno_et, "8757002000020");
		JiaofeiInputActivity input = click(query, R.id.confirm_btn, JiaofeiInputActivity.class);
		type(input, R.id.pay_amount_et, "100");
		input.findViewById(R.id.pay_confirm_btn).performClick();
		Jiaofei_QueRen_Activity confirm = TestApp.next(Jiaofei_QueRen_Activity.class);
		assertEquals("目前正在委托银行扣费，若重复交费将转为您终端预缴费。是否继续？",
				dialogAfter(() -> confirm.findViewById(R.id.btn_Immediate_payment).performClick()));
		press(AlertDialog.BUTTON_NEGATIVE);
		// Declining creates no order at all.
		assertNull(BackendStub.lastOrderNo());
		confirm.findViewById(R.id.btn_Immediate_payment).performClick();
		// Accepting goes on to create the order and open the payment screen.
		press(AlertDialog.BUTTON_POSITIVE);
		started(TenpayActivity.class);
		assertNotNull(BackendStub.lastOrderNo());
	}

	@Test
	public void paymentResultShowsTheOutcomeAndMessageItIsGiven() {
		// true asks for the success outcome, which sets the title and shows the success icon; the
		// message arrives under resultMsg.
		JumpUiUtils.jumpFromTo(RuntimeEnvironment.getApplication(), CommonResultActivity.class, "resultMsg", "已缴费60元", true);
		CommonResultActivity result = TestApp.next(CommonResultActivity.class);
		assertEquals("缴费成功", ((TextView) result.findViewById(R.id.topBartitle)).getText().toString());
		assertEquals("已缴费60元", ((TextView) result.findViewById(R.id.result_msg)).getText().toString());
		assertEquals(View.VISIBLE, result.findViewById(R.id.success_iv).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/** Types an amount on JiaofeiInputActivity and confirms; returns the message it shows (no screen opens). */
	private static String pay(JiaofeiInputActivity input, String amount) {
		type(input, R.id.pay_amount_et, amount);
		String shown = dialogAfter(() -> input.findViewById(R.id.pay_confirm_btn).performClick());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		return shown;
	}

	private static void press(int button) {
		// Runs the main looper after the click so the button's handler and any posted work finish
		// before the next check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps the row showing this terminal number, then this choice in the payment menu (MyDialog) it opens. Waits for
	 * the row: the list refreshes itself on resume after a payment elsewhere (Constants.REFRESHMARK).
	 */
	private static void choose(ListView list, String deviceNo, int choice) {
		TestApp.waitFor(() -> !rowTexts(list, deviceNo).isEmpty());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a new row for every position, so rows below
			// the screen are found as well.
			View row = list.getAdapter().getView(i, null, list);
			if (TestApp.texts(row).contains(deviceNo)) {
				list.performItemClick(row, i, i);
				// The item click opens a dialog, and the choice is looked up in the latest dialog.
				ShadowDialog.getLatestDialog().findViewById(choice).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + deviceNo);
	}

	private static String rowTexts(ListView list, String deviceNo) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Like choose, this builds each row fresh and returns the texts of the first row with
			// the number, or "" when none has it.
			String row = TestApp.texts(list.getAdapter().getView(i, null, list));
			if (row.contains(deviceNo)) {
				return row;
			}
		}
		return "";
	}

	/** Chooses 充值卡 for this terminal and types the card's number and password on the screen it opens. */
	private static ChongZhiKaActivity rechargeCard(ListView list, String deviceNo, String number, String password) {
		choose(list, deviceNo, R.id.rechargeablecard_pay_tv);
		ChongZhiKaActivity card = started(ChongZhiKaActivity.class);
		type(card, R.id.card_number, number);
		type(card, R.id.card_password, password);
		return card;
	}

	/** The screen a request's answer opens. */
	private static <T extends Activity> T started(Class<T> next) {
		// Peeking leaves the intent for TestApp.next to take.
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return TestApp.next(next);
	}

	/** What BankCollectionActivity shows once the gateway answered. */
	private static String collection(BankCollectionActivity bank) {
		// The prompt text is read only after lin_content turns visible, once the answer has
		// arrived.
		TestApp.waitFor(() -> bank.findViewById(R.id.lin_content).getVisibility() == View.VISIBLE);
		return ((TextView) bank.findViewById(R.id.tv_collection_prompt)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Taps a view whose request leads to another screen and starts that screen. */
	private static <T extends Activity> T click(Activity screen, int id, Class<T> next) {
		screen.findViewById(id).performClick();
		return started(next);
	}

	/**
	 * Plays the gateway page's part: when it has loaded, TenpayActivity asks it for its body through a JavaScript
	 * prompt, and the page answers the prompt with its body text. Returns the message of the result dialog.
	 */
	private static String gatewayPage(TenpayActivity pay, String body) {
		WebView web = pay.findViewById(R.id.webview);
		ShadowWebView page = shadowOf(web);
		String gate = page.getLastLoadedUrl();
		// Reporting the page finished makes TenpayActivity load a javascript: prompt script, which
		// becomes the last loaded URL.
		page.getWebViewClient().onPageFinished(web, gate);
		String script = page.getLastLoadedUrl();
		// Takes the prompt's first argument from that script. If the script does not match,
		// replaceFirst leaves it whole and the prompt is the script itself.
		String prompt = script.replaceFirst("^javascript:prompt\\('([^']*)', document\\.body\\.innerHTML\\);$", "$1");
		// The body goes in as the prompt's default value. onJsPrompt must return true, meaning the
		// activity handled the prompt, and its handling raises the result dialog.
		return dialogAfter(() -> assertTrue(page.getWebChromeClient().onJsPrompt(web, gate, prompt, body,
				new JsPromptResult(r -> { }))));
	}

	/** Does something whose answer the app shows in a dialog (CustomToastUtils/SimpleDialog), and returns its message. */
	private static String dialogAfter(Runnable action) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		// Compares by identity with the dialog present before the action. The action must
		// therefore raise a new dialog object, even if the message repeats, or the wait is never
		// satisfied.
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
