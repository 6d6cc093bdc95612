/*
 * Robolectric tests that drive the login and account screens against BackendStub. They cover
 * adding the first terminal, setting a first password after an identity check, resetting a
 * forgotten password by SMS code, and the terminal chooser from the floating menu. Helpers from
 * TestApp and LoginTest start screens, wait on conditions and read the latest dialog message; ok()
 * taps its confirm button.
 */
package com.nortarex.ui;

import static com.nortarex.ui.LoginTest.message;
import static com.nortarex.ui.LoginTest.text;
import static com.nortarex.ui.LoginTest.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortarex.application.BaseApplication;
import com.nortarex.entity.IcCidQueryEntity;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.stub.BackendStub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding a terminal, the first and the forgotten password, and the device chooser. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackendCase {

	@Test
	public void customerWithoutTerminalsAddsOneAndTheNextLoginListsIt() {
		// Account 1000003 starts with no terminals, so the empty prompt and the add button are
		// expected.
		PersonalActivity personal = TestApp.logIn("1000003", "111111");
		TestApp.waitFor(() -> text(personal, R.id.no_device_prompt).equals("您的终端设备信息空空如也，请手动添加终端编码。"));
		assertEquals(View.VISIBLE, personal.findViewById(R.id.add_device_btn).getVisibility());

		personal.findViewById(R.id.add_device_btn).performClick();
		AddDeviceActivity add = TestApp.next(AddDeviceActivity.class);
		set(add, R.id.deviceno_et, "8757003000018");
		add.findViewById(R.id.confirm_btn).performClick();
		TestApp.waitFor(add::isFinishing);
		// Robolectric does not pass a finished activity's result back by itself, so the test
		// checks the result code here and hands it to the personal screen with receiveResult.
		assertEquals(65537, shadowOf(add).getResultCode());
		shadowOf(personal).receiveResult(new Intent(personal, AddDeviceActivity.class), 65537, null);
		ListView listed = personal.findViewById(R.id.device_listview);
		// populateItems makes the ListView build its row views so that texts() can read them.
		shadowOf(listed).populateItems();
		assertTrue(TestApp.texts(listed).contains("终端编码：8757003000018"));

		personal.findViewById(R.id.logout_btn).performClick();
		PersonalActivity again = TestApp.logIn("1000003", "111111");
		ListView devices = again.findViewById(R.id.device_listview);
		// After logging out and back in, the added terminal comes from the backend, and with one
		// device listed the add button is hidden.
		assertEquals(1, devices.getCount());
		assertEquals(View.GONE, again.findViewById(R.id.add_device_btn).getVisibility());
	}

	@Test
	public void newCustomerChecksHisIdentityAndSetsAFirstPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.new_login_btn).performClick();
		LoginValidateActivity validate = TestApp.next(LoginValidateActivity.class);
		Spinner papers = validate.findViewById(R.id.papertype_sp);
		// The paper types are filled after setup, so the test waits for the adapter before reading
		// the default choice.
		TestApp.waitFor(() -> papers.getAdapter() != null);
		assertEquals("身份证", papers.getSelectedItem());
		set(validate, R.id.paperno_et, "44030119920202456X");
		set(validate, R.id.bank_account_et, "666677");
		validate.findViewById(R.id.confirm_btn).performClick();
		LoginSetPwdActivity setPwd = waitForNext(LoginSetPwdActivity.class);
		set(setPwd, R.id.login_pwd_et, "333333");
		set(setPwd, R.id.confirm_pwd_et, "333333");
		setPwd.findViewById(R.id.confirm_btn).performClick();
		TestApp.waitFor(() -> !message().isEmpty());
		assertEquals("尊敬的客户，您的密码设置成功。密码为身份识别重要依据，请注意妥善保管。", message());
		// A single 确定 must close both the set-password and the validate screens.
		ok();
		assertTrue(setPwd.isFinishing());
		assertTrue(validate.isFinishing());

		// The new customer signs in with the password just set, and then the agreement screen must
		// open.
		TestApp.typeLogin(login, "1000004", "333333");
		TestApp.waitFor(() -> ((BaseApplication) RuntimeEnvironment.getApplication()).isLogin());
		waitForNext(AgreementDialogActivity.class);
	}

	@Test
	public void forgottenPasswordIsResetByASmsCodeAndOnlyTheNewOneLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget).performClick();
		ForgetPasswordActivity forget = TestApp.next(ForgetPasswordActivity.class);
		set(forget, R.id.idcard, "440301199001011234");
		set(forget, R.id.bankaccount, "567890");
		forget.findViewById(R.id.confirm_btn).performClick();
		SmsValidateActivity sms = waitForNext(SmsValidateActivity.class);
		assertTrue(text(sms, R.id.tv_verifytheclues).contains("138****5678"));

		String code = BackendStub.lastSmsCode();
		set(sms, R.id.et_verificationcode, code.equals("000000") ? "111111" : "000000");
		sms.findViewById(R.id.confirm_btn).performClick();
		TestApp.waitFor(() -> !message().isEmpty());
		assertEquals("短信验证码错误，请重新输入", message());
		ok();
		assertFalse(sms.isFinishing());
		// a refused resend shows why and starts no countdown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// The next checkauth call returns code "0009" with this message, so the resend is refused.
		BackendStub.failNext("checkauth", "0009", "短信发送过于频繁，请稍后再试");
		sms.findViewById(R.id.tv_obtain).performClick();
		TestApp.waitFor(() -> message().equals("短信发送过于频繁，请稍后再试"));
		ok();
		// The obtain button stays visible, which shows no countdown replaced it.
		assertEquals(View.VISIBLE, sms.findViewById(R.id.tv_obtain).getVisibility());

		set(sms, R.id.et_verificationcode, code);
		sms.findViewById(R.id.confirm_btn).performClick();
		ResetPasswordActivity reset = waitForNext(ResetPasswordActivity.class);
		set(reset, R.id.new_password, "222222");
		set(reset, R.id.secondary_password, "222222");
		reset.findViewById(R.id.confirm_btn).performClick();
		TestApp.waitFor(() -> message().startsWith("尊敬的客户，您的密码重置成功"));
		ok();
		assertTrue(reset.isFinishing() && sms.isFinishing() && forget.isFinishing());

		// The old password must now fail with the error message, while the new one logs in, which
		// finishes the login screen.
		TestApp.typeLogin(login, "1000001", "123456");
		TestApp.waitFor(() -> message().equals("用户名或密码错误，登录失败！"));
		TestApp.typeLogin(login, "1000001", "222222");
		TestApp.waitFor(login::isFinishing);
	}

	@Test
	public void deviceChooserListsTheJobsDevicesAsksTheirStateAndRefreshesOnReturn() {
		TestApp.launch();
		TestApp.logIn("1000001", "123456");
		TestApp.floatingMenu().findViewById(R.id.ll_tingji).performClick();
		// The chooser is built from the intent the menu started, so it gets that intent's extras.
		ActivityController<CommSheBeiActivity> chooser = Robolectric.buildActivity(CommSheBeiActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ListView list = chooser.get().findViewById(R.id.list_view);
		// The rows load asynchronously. Three are expected, all TV terminals, because this job
		// leaves out broadband.
		TestApp.waitFor(() -> list.getCount() == 3);
		String rows = TestApp.texts(list);
		assertTrue(rows.contains("终端编码：8757001000011") && !rows.contains("宽带"));

		shadowOf(list).performItemClick(0);
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent halt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TingJiActivity.class.getName(), halt.getComponent().getClassName());
		// The first row passes its subscriber ("S100101") and the queried state ("00") to
		// TingJiActivity as serializable extras.
		assertEquals("S100101", ((IcCidQueryEntity) halt.getSerializableExtra("icqe_key")).subscriberid);
		assertEquals("00", ((QueryStatusByNoEntity) halt.getSerializableExtra("qsbn_key")).STATE_CODE);

		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		Object before = app.getCurrentSheBei();
		chooser.pause().resume();
		// Pausing and resuming must fetch the devices again: the current device becomes a new
		// object and the list refills with three rows.
		TestApp.waitFor(() -> app.getCurrentSheBei() != before && list.getCount() == 3);
		assertTrue(TestApp.texts(list).contains("终端编码：8757001000011"));
	}

	/**
	 * Works for edit fields, because an EditText is a TextView.
	 */
	private static void set(android.app.Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** Taps 确定 on the dialog shown last. */
	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's handlers, and reset clears the recorded dialogs
		// so a later lookup does not find this one again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
	}
}
