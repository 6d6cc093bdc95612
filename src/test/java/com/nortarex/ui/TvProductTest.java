package com.nortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortarex.stub.BackendStub;
import com.nortarex.ui.widgtes.DialogView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** TV products: browse and filter, order logged in, quick order as a guest, a new TV account. */
@RunWith(RobolectricTestRunner.class)
public class TvProductTest extends BackendCase {

	private static final String HD_TERMINAL = "8757001000011", SD_TERMINAL = "8757004000012",
			ONE_WAY_TERMINAL = "8757002000013", HALTED_TERMINAL = "8757001000028";

	@Test
	public void browseProductsWithImagesAndOpenOne() {
		Shuzidianshichanpindinggou_Activity list = openList(TestApp.launch());
		ListView lv = (ListView) list.findViewById(R.id.lv);
		assertEquals(Arrays.asList("互动点播包 境内", "境内精品套餐 境内", "境外新闻套餐 境外", "高清体育频道 境内", "少儿动画频道 境内"),
				names(lv));
		ImageView img = (ImageView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.img);
		TestApp.waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 160);
		assertEquals(0xFF8E44AD, ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(80, 60)); // the stand-in's picture of TV001

		Shuzidianshichanpindinggou_Taocan_Activity detail = openProduct(list, "境内精品套餐");
		assertEquals("境内精品套餐 240元 按年付费 境内付费频道二十套", text(detail, R.id.productname) + " " + text(detail, R.id.price)
				+ " " + text(detail, R.id.feeunitname) + " " + text(detail, R.id.productdesc));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_kjdg).getVisibility()); // a guest: quick order only
		assertEquals(View.GONE, detail.findViewById(R.id.btn_zudg).getVisibility());
	}

	@Test
	public void filtersCombineAndAllClearsThem() {
		Shuzidianshichanpindinggou_Activity list = openList(TestApp.launch());
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// a popup closed by a tap outside it leaves the next tab free to open its own
		list.findViewById(R.id.btn1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		filter(list, R.id.btn2, "包年");
		assertEquals(Arrays.asList("境内精品套餐 境内", "少儿动画频道 境内"), names(lv));
		assertEquals(Arrays.asList("计费方式：按年付费", "计费方式：按年付费"), column(lv, R.id.feeunitname));
		filter(list, R.id.btn3, "单频道");
		assertEquals(Arrays.asList("少儿动画频道 境内"), names(lv));
		filter(list, R.id.btn1, "高清");
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_nodata).getVisibility());
		filter(list, R.id.btn2, "全部");
		filter(list, R.id.btn3, "全部");
		assertEquals(Arrays.asList("高清体育频道 境内"), names(lv));
		assertEquals(View.GONE, list.findViewById(R.id.ll_nodata).getVisibility());
	}

	@Test
	public void choosingAgainOnTheSameFilterOrAnotherClosesTheOptions() {
		Shuzidianshichanpindinggou_Activity list = openList(TestApp.launch());
		ListView lv = (ListView) list.findViewById(R.id.lv);
		filter(list, R.id.btn1, "高清");
		assertEquals(Arrays.asList("高清体育频道 境内"), names(lv));
		filter(list, R.id.btn1, "境外付费");
		assertEquals(Arrays.asList("境外新闻套餐 境外"), names(lv));
		filter(list, R.id.btn2, "包月");
		filter(list, R.id.btn1, "全部");
		filter(list, R.id.btn2, "包年");
		assertEquals(Arrays.asList("境内精品套餐 境内", "少儿动画频道 境内"), names(lv));
	}

	@Test
	public void loggedInOrderPaidByBankShowsInOrderedProducts() {
		MainActivity main = TestApp.launch();
		Shuzidianshichanpindinggou_Activity list = openList(main);
		Shuzidianshichanpindinggou_Taocan_Activity detail = openProduct(list, "高清体育频道");
		logInFrom(detail);
		assertEquals(View.GONE, detail.findViewById(R.id.btn_kjdg).getVisibility());
		Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity pay = chooseTerminal(detail);
		assertEquals("按月付费 10元", text(pay, R.id.feeunitname) + " " + text(pay, R.id.price));
		assertEquals(View.GONE, pay.findViewById(R.id.btn_zhifu).getVisibility()); // monthly: one button, by bank

		Dialog choice = relations(pay, "123456", R.id.btn_tuoshou);
		assertTrue(TestApp.texts(choice.getWindow().getDecorView()).contains(
				"尊敬的客户：高清体育频道需支付10元，请选择生效方式： 立即生效（新购） 下月生效（预定） "));
		choice.findViewById(R.id.dialog_button_ok).performClick();
		settle();
		assertEquals("立即生效（新购）", BackendStub.order(BackendStub.lastOrderNo()).get("orderDesc").getAsString());
		BackendStub.markPaid(BackendStub.lastOrderNo()); // the bank has collected
		BankCollectionActivity bank = TestApp.next(BankCollectionActivity.class);
		settle();
		assertTrue(TestApp.texts(bank.findViewById(R.id.lin_content)).contains("支付成功"));
		bank.findViewById(R.id.btn_confirm_return).performClick();
		assertTrue(bank.isFinishing() && pay.isFinishing());

		main.findViewById(R.id.ll_forchaxun).performClick();
		TestApp.next(ChaxunActivity.class).findViewById(R.id.ll_forydgcx).performClick();
		CommSheBeiActivity devices = TestApp.next(CommSheBeiActivity.class);
		settle(); // the paid order refreshes the terminals
		((ListView) devices.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
		OrderedBusiListActivity ordered = TestApp.next(OrderedBusiListActivity.class);
		settle();
		ListView products = (ListView) ordered.findViewById(R.id.list_view);
		String last = TestApp.texts(products.getAdapter().getView(products.getAdapter().getCount() - 1, null, products));
		assertTrue(last, last.contains("高清体育频道") && last.contains("正常（新购）"));
	}

	@Test
	public void tenpayOrderFollowsTheGatewaysAnswer() {
		Shuzidianshichanpindinggou_Activity list = openList(TestApp.launch());
		Shuzidianshichanpindinggou_Taocan_Activity detail = openProduct(list, "境内精品套餐");
		logInFrom(detail);
		Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity pay = chooseTerminal(detail);
		assertEquals("密码错误，请重新输入", message(relations(pay, "654321", R.id.btn_zhifu)));

		relations(pay, "123456", R.id.btn_zhifu).findViewById(R.id.dialog_button_ok).performClick();
		settle();
		TenpayActivity tenpay = TestApp.next(TenpayActivity.class);
		String order = BackendStub.lastOrderNo();
		BackendStub.markPaid(order);
		assertEquals("尊敬的客户：订单" + order + "支付成功。", gatewayPage(tenpay, "<p>支付成功</p>"));
		tenpay.findViewById(R.id.topback).performClick();
		assertTrue(tenpay.isFinishing() && pay.isFinishing());
	}

	@Test
	public void firstForeignChannelOrderGoesToPreApplicationOnce() {
		Shuzidianshichanpindinggou_Activity list = openList(TestApp.launch());
		Shuzidianshichanpindinggou_Taocan_Activity detail = openProduct(list, "境外新闻套餐");
		logInFrom(detail);
		Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity pay = chooseTerminal(detail);
		AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(message(first).startsWith("尊敬的客户，您是首次订购此类频道"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("尊敬的客户，我们将在一个工作日与您联系，请您保持电话畅通。", nextMessage(first));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(pay.isFinishing());

		pay = chooseTerminal(detail);
		assertEquals("尊敬的客户：您已订购境外新闻套餐，待生效中，无需重复订购。", message(relations(pay, "123456", R.id.btn_tuoshou)));
	}

	@Test
	public void guestQuickOrderIsTakenOnceThenRefusedAsDuplicate() {
		Shuzidianshichanpindinggou_Taocan_Activity detail = openProduct(openList(TestApp.launch()), "境内精品套餐");
		assertEquals("尊敬的客户，我们将在一个工作日与您联系，请您保持电话畅通。", quickOrder(detail, HD_TERMINAL));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("尊敬的客户，请不要重复进行订购。", quickOrder(detail, HD_TERMINAL));
	}

	@Test
	public void orderChecksRefuseOneWayStandardDefinitionAndHaltedTerminals() {
		Shuzidianshichanpindinggou_Activity list = openList(TestApp.launch());
		assertEquals("尊敬的客户：互动产品只允许双向终端订购。", quickOrder(openProduct(list, "高清体育频道"), ONE_WAY_TERMINAL));
		assertEquals("尊敬的客户：高清产品只允许高清终端订购。", quickOrder(openProduct(list, "境内精品套餐"), SD_TERMINAL));
		assertEquals("尊敬的客户，当前该终端为停机状态，请开机后再办理业务。", quickOrder(openProduct(list, "互动点播包"), HALTED_TERMINAL));
	}

	@Test
	public void newTvAccountIsTakenOnceThenRefusedAsDuplicate() {
		MainActivity main = TestApp.launch();
		assertEquals("尊敬的客户，您的申请已提交，我们的工作人员将于一个工作日内与您联系。", applyForAccount(main));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("尊敬的客户：不能重复申请！", applyForAccount(main));
	}

	// ---------------------------------------------------------------- steps

	private static Shuzidianshichanpindinggou_Activity openList(MainActivity main) {
		main.findViewById(R.id.ll_dianshidinggou).performClick();
		Shuzidianshichanpindinggou_Activity list = TestApp.next(Shuzidianshichanpindinggou_Activity.class);
		settle();
		return list;
	}

	private static Shuzidianshichanpindinggou_Taocan_Activity openProduct(Shuzidianshichanpindinggou_Activity list, String name) {
		ListView lv = (ListView) list.findViewById(R.id.lv);
		List<String> names = names(lv);
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).startsWith(name + " ")) {
				lv.performItemClick(null, i, i);
			}
		}
		return TestApp.next(Shuzidianshichanpindinggou_Taocan_Activity.class);
	}

	private static void filter(Shuzidianshichanpindinggou_Activity list, int button, String option) {
		list.findViewById(button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) popup.getContentView().findViewById(R.id.listview);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (options.getAdapter().getItem(i).equals(option)) {
				options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
			}
		}
		assertFalse(popup.isShowing());
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			assertTrue("options left open", window.findViewById(R.id.listview) == null || !window.isShown());
		}
		assertEquals(option, ((TextView) list.findViewById(button)).getText().toString());
		settle();
	}

	/** Logs customer 1000001 in through the detail page's own log-in link. */
	private static void logInFrom(Shuzidianshichanpindinggou_Taocan_Activity detail) {
		detail.findViewById(R.id.bPersonals).performClick();
		LoginActivity login = TestApp.next(LoginActivity.class);
		TestApp.typeLogin(login, "1000001", "123456");
		TestApp.waitFor(login::isFinishing);
		shadowOf(detail).receiveResult(new Intent(detail, LoginActivity.class), shadowOf(login).getResultCode(), null);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_zudg).getVisibility());
	}

	/** 自助订购: picks the customer's first terminal (of his three TV ones) and passes the order checks. */
	private static Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity chooseTerminal(Shuzidianshichanpindinggou_Taocan_Activity detail) {
		detail.findViewById(R.id.btn_zudg).performClick();
		CommSheBeiActivity devices = TestApp.next(CommSheBeiActivity.class);
		ListView rows = (ListView) devices.findViewById(R.id.list_view);
		assertEquals(3, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		settle();
		Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity pay = TestApp.next(Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity.class);
		settle();
		return pay;
	}

	/** The gateway's page shows its body to TenpayActivity's script handler; returns the message the app then shows. */
	private static String gatewayPage(TenpayActivity tenpay, String body) {
		WebView page = (WebView) tenpay.findViewById(R.id.webview);
		shadowOf(page).getWebChromeClient().onJsPrompt(page, "", "handler:show", body, new JsPromptResult(r -> { }));
		settle();
		return message(ShadowDialog.getLatestDialog());
	}

	/** Sends the password with a payment button; returns the dialog the answer shows. */
	private static Dialog relations(Shuzidianshichanpindinggou_Taocan_User_Zhifu_Activity pay, String password, int button) {
		((EditText) pay.findViewById(R.id.password)).setText(password);
		pay.findViewById(button).performClick();
		settle();
		return ShadowDialog.getLatestDialog();
	}

	/** 快捷订购 as a guest with the product's quick-order page; returns the message the app ends with. */
	private static String quickOrder(Shuzidianshichanpindinggou_Taocan_Activity detail, String terminal) {
		detail.findViewById(R.id.btn_kjdg).performClick();
		Shuzidianshichanpindinggou_Taocan_Kuaijiedinggou_Activity quick = TestApp.next(Shuzidianshichanpindinggou_Taocan_Kuaijiedinggou_Activity.class);
		((EditText) quick.findViewById(R.id.et_name)).setText("张三");
		((EditText) quick.findViewById(R.id.lianxidianhua)).setText("13800001111");
		((EditText) quick.findViewById(R.id.zhinengkaid)).setText(terminal);
		quick.findViewById(R.id.btn_qrdg).performClick();
		return confirm();
	}

	private static String applyForAccount(MainActivity main) {
		main.findViewById(R.id.ll_forkaiji).performClick();
		XinkaihuActivity apply = TestApp.next(XinkaihuActivity.class);
		((EditText) apply.findViewById(R.id.USERNAME)).setText("钱七");
		((EditText) apply.findViewById(R.id.PHONE)).setText("13811112222");
		((EditText) apply.findViewById(R.id.ADDRESS)).setText("福田区深南大道1号");
		apply.findViewById(R.id.submit).performClick();
		return confirm();
	}

	/** Confirms the app's "are you sure" dialog and returns the message of the dialog that answers. */
	private static String confirm() {
		Dialog sure = ShadowDialog.getLatestDialog();
		press(DialogInterface.BUTTON_POSITIVE);
		return nextMessage(sure);
	}

	/** Presses a button of the dialog on top and lets its action run. */
	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String nextMessage(Dialog before) {
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
		return message(ShadowDialog.getLatestDialog());
	}

	private static String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	/** Runs until the last request has its answer: no loading dialog shows on top. */
	private static void settle() {
		TestApp.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof DialogView && ShadowDialog.getLatestDialog().isShowing()));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static List<String> names(ListView lv) {
		return column(lv, R.id.productname);
	}

	private static List<String> column(ListView lv, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return texts;
	}
}
