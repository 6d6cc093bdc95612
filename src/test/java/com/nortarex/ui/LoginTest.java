/*
 * Drives the login screens under Robolectric, with BackendStub answering the requests. Each test
 * starts or opens activities, types credentials through the TestApp helpers, then checks result
 * codes, the fields shown, the dialogs raised and what BaseApplication holds. Screens the app
 * starts are picked up with TestApp.next or built from the shadow application's next started
 * intent. A result is handed back by hand through receiveResult, because the test drives each
 * activity itself. message() reads ShadowAlertDialog's latest dialog, so a test that expects a
 * second message resets the shadow first.
 */
package com.nortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.application.BaseApplication;
import com.nortarex.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging in (captcha, remember me, answer codes), the agreement and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendCase {

	@Test
	public void logInFromHomeShowsTheCustomerAndHisDevicesAndRemembersHim() {
		MainActivity main = TestApp.launch();
		main.findViewById(R.id.bPersonals).performClick();
		// Tapping the personal tile while logged out opens PersonalActivity, and that screen then
		// starts LoginActivity, so the two are taken in this order.
		PersonalActivity personal = TestApp.next(PersonalActivity.class);
		LoginActivity login = TestApp.next(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.checkBox_remember)).setChecked(true);
		TestApp.typeLogin(login, "1000001", "123456");
		// The login answer arrives asynchronously, so the test waits until the activity finishes
		// before reading its result code.
		TestApp.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The RESULT_OK that LoginActivity set is delivered to PersonalActivity by hand, before
		// its customer fields are checked.
		shadowOf(personal).receiveResult(new Intent(personal, LoginActivity.class), Activity.RESULT_OK, null);

		// Name, ID number and phone number are expected to be shown masked.
		assertEquals("张*", text(personal, R.id.customername_tv));
		assertEquals("44030119******1234", text(personal, R.id.paperno_tv));
		assertEquals("138****5678", text(personal, R.id.mobilephone_tv));
		ListView devices = personal.findViewById(R.id.device_listview);
		// populateItems lays out the rows, so the row texts searched below exist as child views.
		shadowOf(devices).populateItems();
		assertEquals(5, devices.getCount());
		assertTrue(TestApp.texts(devices).contains("终端编码：8757001000011"));
		assertEquals(View.GONE, personal.findViewById(R.id.add_device_btn).getVisibility());

		// A fresh LoginActivity shows whether the ticked remember box kept the name and password,
		// which it fills back in.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("1000001", text(again, R.id.login_name_et));
		assertEquals("123456", text(again, R.id.login_password_et));
	}

	@Test
	public void wrongCaptchaKeepsNameAndPasswordAndWrongPasswordIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The captcha image turns visible once fetched, and BackendStub.lastCaptcha then gives the
		// code that was issued.
		TestApp.waitFor(() -> login.findViewById(R.id.login_vericode_iv).getVisibility() == View.VISIBLE);
		String captcha = BackendStub.lastCaptcha();
		((TextView) login.findViewById(R.id.login_name_et)).setText("1000001");
		((TextView) login.findViewById(R.id.login_password_et)).setText("123456");
		((TextView) login.findViewById(R.id.login_vericode_et)).setText(String.format("%04d", (Integer.parseInt(captcha) + 1) % 10000));
		login.findViewById(R.id.login_comfirm_btn).performClick();
		TestApp.waitFor(() -> !message().isEmpty());
		assertEquals("尊敬的客户：您输入的验证码有误，请输入新的验证码后重新登录。", message());
		TestApp.waitFor(() -> login.findViewById(R.id.login_vericode_iv).getVisibility() == View.VISIBLE);
		// A wrong captcha must fetch a new one, so the issued code changes while the typed name
		// stays.
		assertNotEquals(captcha, BackendStub.lastCaptcha());
		assertEquals("1000001", text(login, R.id.login_name_et));
		assertFalse(login.isFinishing());

		// Clearing the recorded dialogs makes message() empty again, so the wait below waits for
		// the new dialog instead of returning the captcha message.
		ShadowAlertDialog.reset();
		TestApp.typeLogin(login, "1000001", "000000");
		TestApp.waitFor(() -> !message().isEmpty());
		assertEquals("用户名或密码错误，登录失败！", message());
		// Unlike a wrong captcha, a wrong password clears the name field, and no user is stored in
		// the application.
		assertEquals("", text(login, R.id.login_name_et));
		assertFalse(login.isFinishing());
		assertNull(((BaseApplication) RuntimeEnvironment.getApplication()).getJsonUser());
	}

	@Test
	public void agreementIsAskedOnceThenLoginGoesStraightThrough() {
		Robolectric.buildActivity(PersonalActivity.class).setup();
		// The login is built from the intent PersonalActivity started, so it carries whatever that
		// screen put in it.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		TestApp.typeLogin(login.get(), "1000002", "654321");
		// Customer 1000002 has not accepted the agreement yet, so the login answer opens
		// AgreementDialogActivity.
		AgreementDialogActivity agreement = waitForNext(AgreementDialogActivity.class);
		// Pausing the login puts it behind the agreement; resuming it after the agreement closes
		// is when it is expected to finish with RESULT_OK.
		login.pause();
		agreement.findViewById(R.id.button1).performClick();
		assertFalse("confirming needs the box ticked", agreement.isFinishing());
		((CheckBox) agreement.findViewById(R.id.checkBox1)).setChecked(true);
		agreement.findViewById(R.id.button1).performClick();
		TestApp.waitFor(agreement::isFinishing);
		login.resume();
		assertTrue(login.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());

		// A second login by the same customer must not start any activity, so the acceptance is
		// remembered.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestApp.typeLogin(next, "1000002", "654321");
		TestApp.waitFor(next::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void logOutForgetsTheUserAndTheTileAsksForLoginAgain() {
		MainActivity main = TestApp.launch();
		// TestApp.logIn returns the PersonalActivity shown after logging in.
		PersonalActivity personal = TestApp.logIn("1000001", "123456");
		personal.findViewById(R.id.logout_btn).performClick();
		assertTrue(personal.isFinishing());
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		assertFalse(app.isLogin());
		// Logging out is expected to leave the current device string empty.
		assertEquals(0, app.getCurrentSheBei().length());

		// Logged out again, the tile must once more go through PersonalActivity to LoginActivity.
		main.findViewById(R.id.bPersonals).performClick();
		TestApp.next(PersonalActivity.class);
		TestApp.next(LoginActivity.class);
	}

	/** The activity the app starts once the stand-in has answered. */
	static <T extends Activity> T waitForNext(Class<T> type) {
		// peekNextStartedActivity leaves the intent in place, so TestApp.next can still take it as
		// the given type.
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return TestApp.next(type);
	}

	/** The message of the dialog shown last, or "" when none is. */
	static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	static String text(Activity activity, int id) {
		// Throws ClassCastException if the view with this id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
