/*
 * Tests the customer service screen opened from home, and the update check reached from it and
 * from the floating menu. Every test starts from the customer service screen that setUp opens. The
 * private helpers open an entry and return the screen it starts, submit the feedback form, wait
 * for the loading dialog to close, and read or confirm the last alert dialog. BackendStub supplies
 * the answers and can be made to fail the next call.
 */
package com.nortarex.ui;

import org.robolectric.Robolectric;
import java.util.List;
import com.nortarex.service.InstalService;
import android.app.DownloadManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.stub.BackendStub;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The customer service page (QR code, about, hotline, feedback, addresses) and the app update. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends BackendCase {

	/**
	 * The application context, used for the clipboard, strings, the package manager and the
	 * download service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private CustomerActivity service;

	@Before
	public void setUp() {
		TestApp.launch().findViewById(R.id.bkefu).performClick();
		service = TestApp.next(CustomerActivity.class);
	}

	@Test
	public void qrCodeScreenCopiesTheAccountAndSavesTheCodeToTheCard() {
		ErweimaActivity qr = open(R.id.ll_forweixin, ErweimaActivity.class);

		qr.findViewById(R.id.weixinbt).performClick();
		// The copy button puts the account 123456 on the clipboard and confirms with a toast.
		assertEquals("123456", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

		// With no card, the save is refused by a dialog. Once storage is mounted, the same tap
		// writes twsx/twsx.jpg, and decoding it to a bitmap of positive width shows an image was
		// saved, not an empty file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		qr.findViewById(R.id.erweimabt).performClick();
		assertEquals("没有检查到可用的SD卡", message());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		qr.findViewById(R.id.erweimabt).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "twsx/twsx.jpg");
		assertTrue(BitmapFactory.decodeFile(saved.getPath()).getWidth() > 0);
		assertEquals("图片已保存到SD卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutPageShowsTheVersionAndTheText() {
		AboutTopwayActivity about = open(R.id.ll_about_topway, AboutTopwayActivity.class);

		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_versionname)).getText().toString());
		// The text is compared with the string resource content_massge, so editing that resource
		// keeps the test in step.
		assertEquals(app.getString(R.string.content_massge), ((TextView) about.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void hotlineOpensTheDialler() {
		service.findViewById(R.id.ll_24_customer).performClick();

		// ACTION_DIAL only opens the dialler with the hotline number, so no call is placed.
		Intent dial = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12345", dial.getDataString());
	}

	@Test
	public void feedbackIsSentAndThanked() {
		FeedbackActivity feedback = open(R.id.ll_feedback, FeedbackActivity.class);
		// type also taps 提交, so each call is one submission.
		type(feedback, "希望增加夜间客服", "user@example.com");

		// answer waits for the loading dialog to close before reading the result dialog.
		assertEquals("反馈成功，您的意见已成功提交，感谢您的关注。", answer());
		ok();
		// Confirming the thank-you dialog finishes the feedback screen.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void feedbackNeedsContentAndAValidAddressAndSaysWhenRefused() {
		FeedbackActivity feedback = open(R.id.ll_feedback, FeedbackActivity.class);

		// Empty content and a malformed address are refused at once, with no loading dialog to
		// wait for.
		type(feedback, "", "user@example.com");
		assertEquals("意见和建议不能为空！", message());
		type(feedback, "希望增加夜间客服", "user@");
		assertEquals("电子邮件格式不正确！", message());

		// failNext makes the next advice call fail with code 0001. The submission after it has an
		// empty address and still reaches the server, so an empty email is allowed.
		BackendStub.failNext("advice", "0001", "系统繁忙");
		type(feedback, "希望增加夜间客服", "");
		assertEquals("反馈失败，您的意见未提交成功，请重新提交。", answer());
		ok();
		// After a failure the screen stays open so the user can submit again.
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void serviceAddressesAreFoundByArea() {
		AddressActivity areas = open(R.id.ll_address, AddressActivity.class);
		ListView list = areas.findViewById(R.id.address_list);
		// populateItems lays out the rows so their count and texts can be read; the area list has
		// seven entries.
		shadowOf(list).populateItems();
		assertEquals(7, list.getCount());

		shadowOf(list).performItemClick(2);
		AddressShow found = TestApp.next(AddressShow.class);
		ListView addresses = found.findViewById(R.id.address_list);
		shadowOf(addresses).populateItems();
		assertEquals("蛇口花园 桃源村 ", TestApp.texts(addresses));
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedForInstalling() {
		service.findViewById(R.id.ll_check_update).performClick();
		// The version check asks the backend, so the offer dialog is awaited.
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(R.string.update_hite), message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posts, which queues the download.
		shadowOf(Looper.getMainLooper()).idle();

		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request: the apk address from the backend, saved under the name 掌上营业厅.apk.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		DownloadManager.Request apk = shadowOf(downloads).getRequest(0);
		assertEquals("http://www.provider.example/download/nortarex-2.apk", shadowOf(apk).getUri().toString());
		assertEquals("掌上营业厅.apk", shadowOf(apk).getDestination().getLastPathSegment());

		List<Intent> services = shadowOf(service).getAllStartedServices();
		// The installer is the last started service, given the apk path in the "appadd" extra.
		Intent started = services.get(services.size() - 1);
		assertEquals(InstalService.class.getName(), started.getComponent().getClassName());
		assertEquals("/sdcard/掌上营业厅.apk", started.getStringExtra("appadd"));
		// Robolectric does not run started services by itself, so the installer is built and
		// started here with that intent; the download-complete broadcast then makes it stop
		// itself.
		InstalService installer = Robolectric.buildService(InstalService.class, started).create().startCommand(0, 1).get();
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(installer).isStoppedBySelf());
	}

	@Test
	public void sameVersionIsNotOfferedFromTheFloatingMenu() {
		// With the installed version code raised to 2, the check ends with the loading dialog
		// closed and no offer shown.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		SubmenuActivity menu = TestApp.floatingMenu();

		menu.findViewById(R.id.ll_check_update).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Waiting for the loading dialog to close shows the check has finished before asserting
		// that no alert appeared.
		TestApp.waitFor(() -> !loading.isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void floatingMenuDownloadsNoAddressThatIsNotAnApk() {
		// The seed's download address becomes a page that is not an .apk; accepting the offer then
		// shows the refusal with that address appended and queues no download.
		BackendStub.seed("appversion").getAsJsonObject().addProperty("URL", "https://www.provider.example/download/notes.html");
		SubmenuActivity menu = TestApp.floatingMenu();
		menu.findViewById(R.id.ll_check_update).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("安装包下载地址不正确https://www.provider.example/download/notes.html", message());
		assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	/** Opens a customer service entry and the screen it starts. */
	private <T extends android.app.Activity> T open(int entry, Class<T> screen) {
		service.findViewById(entry).performClick();
		return TestApp.next(screen);
	}

	/** Types the feedback and the address and taps 提交. */
	private static void type(FeedbackActivity feedback, String content, String email) {
		((TextView) feedback.findViewById(R.id.content_et)).setText(content);
		((TextView) feedback.findViewById(R.id.email_et)).setText(email);
		feedback.findViewById(R.id.confirm_btn).performClick();
	}

	/** Waits for the backend's answer and returns the dialog message it led to. */
	private static String answer() {
		// The loading dialog is taken right after the tap, so this must directly follow the
		// submitting call.
		Dialog loading = ShadowDialog.getLatestDialog();
		TestApp.waitFor(() -> !loading.isShowing());
		return message();
	}

	/** Taps 确定 on the dialog shown last. */
	private static void ok() {
		// Idling after the tap lets the button's work, such as finishing the screen, run before
		// the caller checks it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
