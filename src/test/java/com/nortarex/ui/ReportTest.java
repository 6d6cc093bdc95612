/*
 * Drives the fault-report screens end to end under Robolectric against BackendStub, with customer
 * 1000001 logged in before each test. Most screens are reached through open: a floating-menu entry
 * leads to the device list CommSheBeiActivity, a row is tapped by position, and the activity it
 * starts is built. Dialog outcomes are read by taking the latest AlertDialog before an action and
 * then waiting in message for a newer one. Backend state carries over within a test: an earlier
 * report makes a second one refused, and a cancel makes the status read cancelled.
 */
package com.nortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortarex.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Fault reports: report a fault, see its status, cancel it; customer 1000001 logged in. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends BackendCase {

	/** Positions in the device list: S100101 TV (normal), S100102 TV (stopped), S100104 and S100105 broadband. */
	private static final int TV = 0, STOPPED_TV = 1, BROADBAND = 3, BROADBAND_IN_ARREARS = 4;
	/**
	 * Success message for a submitted report; the cancel test asserts it again to show that a
	 * device can report once more after its open report is cancelled.
	 */
	private static final String DONE = "尊敬的客户：本次网上报障提交成功，24小时内工作人员将与您联系。";

	private MainActivity main;

	@Before
	public void setUp() {
		// launch runs the splash to the home screen and hosts FloatViewService, whose floating
		// button floatingMenu needs in every helper that calls open.
		main = TestApp.launch();
		TestApp.logIn("1000001", "123456");
	}

	@Test
	public void reportAFaultThenASecondIsRefusedWhileItIsOpen() {
		ReportApplyActivity apply = open(R.id.ll_report_apply, TV, ReportApplyActivity.class);
		Spinner types = (Spinner) apply.findViewById(R.id.trouble_type_sp);
		// The fault types arrive asynchronously from the backend, so the spinner is read only once
		// it holds both entries.
		TestApp.waitFor(() -> types.getCount() == 2);
		assertEquals("机顶盒故障", types.getItemAtPosition(1));
		assertEquals("8757001000011", ((TextView) apply.findViewById(R.id.deviceno_tv)).getText().toString());

		// submit returns the message of the dialog its tap raised; confirm then taps 确定, and the
		// apply screen finishes.
		assertEquals(DONE, submit(apply, "13812345678"));
		confirm();
		assertTrue(apply.isFinishing());

		// report opens a fresh apply screen for the same device; with the first report still open,
		// the backend refuses instead of answering DONE.
		assertEquals("尊敬的客户：您当前有未处理的故障单，暂不能再提交故障申请。", report(TV, "0755-88889999"));
	}

	@Test
	public void aStoppedTerminalCannotReport() {
		SubmenuActivity menu = TestApp.floatingMenu();
		menu.findViewById(R.id.ll_report_apply).performClick();
		CommSheBeiActivity devices = TestApp.next(CommSheBeiActivity.class);
		// The list is filled by posted work; idling first gives the click a row at STOPPED_TV, and
		// the snapshot taken afterwards excludes any dialog from loading.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog before = latest();
		shadowOf((ListView) devices.findViewById(R.id.list_view)).performItemClick(STOPPED_TV);

		assertEquals("尊敬的客户：您的终端当前为已停状态，暂不能申请报障。", message(before));
		// The refusal comes from the list itself, so no apply screen is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void reportStatusFromTheQueryPage() {
		// The report is filed through the floating menu but read back through the home screen's
		// query page, a second path to the same backend record.
		report(TV, "13812345678");

		main.findViewById(R.id.ll_forchaxun).performClick();
		TestApp.next(ChaxunActivity.class).findViewById(R.id.ll_forbzcx).performClick();
		// pick is used directly because this device list was opened from ChaxunActivity, not from
		// the floating menu.
		ReportListActivity list = pick(TestApp.next(CommSheBeiActivity.class), TV, ReportListActivity.class);

		// The time is set at submit time, so the date and time are matched as two non-blank
		// tokens.
		assertTrue(status(list).matches("报障类型： 数字电视故障 故障现象： 无信号 联系电话： 13812345678 报障时间： \\S+ \\S+ "
				+ "报障内容： 全部频道无信号 处理状态： 未派 "));
	}

	@Test
	public void reportStatusCodesAsTheListShowsThem() {
		// TV has no report yet, so the list shows only its no-data panel.
		ReportListActivity none = open(R.id.ll_report_query, TV, ReportListActivity.class);
		TestApp.waitFor(() -> none.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertEquals("< 返回 报障查询结果 暂无报障记录 ", TestApp.texts(none.getWindow().getDecorView()));
		// The next queryMalfunction call gets a success reply with no record in it; the list must
		// still fall back to the no-data panel rather than fail.
		BackendStub.answerNext("queryMalfunction", "{\"resultMsg\": {\"returnCore\": \"0000\", \"message\": \"查询成功\"}}");
		ReportListActivity missing = open(R.id.ll_report_query, BROADBAND, ReportListActivity.class);
		TestApp.waitFor(() -> missing.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertEquals("< 返回 报障查询结果 暂无报障记录 ", TestApp.texts(missing.getWindow().getDecorView()));

		// a broadband report shows its description where a TV report shows the fault's name
		assertEquals("报障类型： 宽带故障 故障现象： 晚间网速慢，经常掉线 联系电话： 13812345678 报障时间： 2024-05-10 09:30:00 "
				+ "报障内容： 晚间网速慢，经常掉线 处理状态： 处理成功 ", status(open(R.id.ll_report_query, BROADBAND, ReportListActivity.class)));
		// This device's record carries a different status code, which the list shows as 正在处理中.
		assertTrue(status(open(R.id.ll_report_query, BROADBAND_IN_ARREARS, ReportListActivity.class)).endsWith("处理状态： 正在处理中 "));
	}

	@Test
	public void cancelAReportThenItReadsCancelledAndCannotBeCancelledAgain() {
		report(TV, "13812345678");
		// cancelScreen waits until the scroll view is visible, which happens only after the open
		// report has been loaded.
		ReportCancelActivity cancel = cancelScreen(TV);
		// The order number is matched as GZ followed by 12 digits, and the report time as two
		// tokens, because both are set by the backend at submit time.
		assertTrue(TestApp.texts(cancel.findViewById(R.id.scrollview)).matches(
				"终端编码： 8757001000011 报障单号： GZ\\d{12} 报障类型： 数字电视故障 报障内容： 全部频道无信号 报障时间： \\S+ \\S+ "
						+ "处理状态： 未派 取消原因： 客户撤消 备注：  确认取消 "));
		((Spinner) cancel.findViewById(R.id.trouble_type_sp)).setSelection(3); // 其它
		// Idling lets the spinner's selection be handled before the remark is typed and 确认取消 is
		// tapped.
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) cancel.findViewById(R.id.remark_et)).setText("已自行恢复");
		AlertDialog before = latest();
		cancel.findViewById(R.id.confirm_btn).performClick();

		assertEquals("尊敬的客户：本次取消报障申请成功。", message(before));
		confirm();
		assertTrue(cancel.isFinishing());
		// A fresh query of the same device now shows the cancelled status.
		assertTrue(status(open(R.id.ll_report_query, TV, ReportListActivity.class)).endsWith("处理状态： 已取消 "));

		// The snapshot is taken before opening, because the refusal dialog appears while the
		// cancel screen loads.
		before = latest();
		ReportCancelActivity again = cancelScreen(TV);
		assertEquals("尊敬的客户：当前终端设备处于已取消状态，不能执行该操作。", message(before));
		// The cancel block stays hidden, so a cancelled report offers no second cancel.
		assertEquals(View.GONE, again.findViewById(R.id.lin_cancel).getVisibility());

		assertEquals(DONE, report(TV, "13812345678"));
	}

	@Test
	public void nothingToCancelWithoutAnOpenReport() {
		// Snapshot first: the no-record dialog is raised while the screen loads, not by a tap.
		AlertDialog before = latest();
		ReportCancelActivity none = open(R.id.ll_report_cancel, TV, ReportCancelActivity.class);
		assertEquals("尊敬的客户：该终端当前无报障记录。", message(before));
		confirm();
		// Confirming that dialog closes the cancel screen.
		assertTrue(none.isFinishing());
	}

	/** Reports a fault on a device through the floating menu's 故障报修; returns the answer's message. */
	static String report(int device, String phone) {
		ReportApplyActivity apply = open(R.id.ll_report_apply, device, ReportApplyActivity.class);
		// Waits for any fault type to load, unlike the first test, which waits for exactly two.
		TestApp.waitFor(() -> ((Spinner) apply.findViewById(R.id.trouble_type_sp)).getCount() > 0);
		return submit(apply, phone);
	}

	/**
	 * Fills fixed name and content; only the contact phone varies between callers.
	 */
	private static String submit(ReportApplyActivity apply, String phone) {
		((TextView) apply.findViewById(R.id.trouble_man_et)).setText("张三");
		((TextView) apply.findViewById(R.id.link_phone_et)).setText(phone);
		((TextView) apply.findViewById(R.id.content_et)).setText("全部频道无信号");
		// The dialog present before the tap, possibly null; message waits until a different one is
		// the latest.
		AlertDialog before = latest();
		apply.findViewById(R.id.confirm_btn).performClick();
		return message(before);
	}

	/** Floating menu → entry → the device list → the device's row; returns the screen that row opens. */
	private static <T extends Activity> T open(int entry, int device, Class<T> screen) {
		TestApp.floatingMenu().findViewById(entry).performClick();
		return pick(TestApp.next(CommSheBeiActivity.class), device, screen);
	}

	/**
	 * Idling before the click lets the list's adapter fill; idling after building the new screen
	 * runs the work its start-up posted.
	 */
	private static <T extends Activity> T pick(CommSheBeiActivity devices, int device, Class<T> screen) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) devices.findViewById(R.id.list_view)).performItemClick(device);
		T opened = TestApp.next(screen);
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	private static ReportCancelActivity cancelScreen(int device) {
		ReportCancelActivity cancel = open(R.id.ll_report_cancel, device, ReportCancelActivity.class);
		TestApp.waitFor(() -> cancel.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		return cancel;
	}

	/** The report card ReportListActivity shows, once loaded. */
	private static String status(ReportListActivity list) {
		// The card becomes visible only after the backend has answered, so its texts are read
		// after that.
		TestApp.waitFor(() -> list.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
		return TestApp.texts(list.findViewById(R.id.rl_content));
	}

	/** Taps the latest dialog's 确定. */
	private static void confirm() {
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for a dialog newer than before and returns its message. */
	private static String message(AlertDialog before) {
		// Compares dialog identity, so only a dialog instance other than before counts as the
		// answer.
		TestApp.waitFor(() -> latest() != null && latest() != before);
		return shadowOf(latest()).getMessage().toString();
	}
}
