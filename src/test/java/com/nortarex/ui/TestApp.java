package com.nortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortarex.config.Constants;
import com.nortarex.service.FloatViewService;
import com.nortarex.stub.BackendStub;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test helper: the backend stand-in, the main looper, and the screens the app starts. */
final class TestApp {

	private TestApp() {
	}

	/** Starts the backend stand-in once and gives it its seed state again; the app's process-wide flags start anew. */
	static void backend() {
		// Start only once per run; the reset brings the seed data back for each test.
		BackendStub.start();
		BackendStub.reset();
		// Public non-final fields are treated as process-wide flags. Only int and reference types
		// are handled; setting any other primitive type to null throws IllegalArgumentException.
		for (Field field : Constants.class.getFields()) {
			if (!Modifier.isFinal(field.getModifiers())) {
				try {
					field.set(null, field.getType() == int.class ? (Object) 0 : null);
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** Every call the app made to the backend and the payment gateway went over HTTPS, with no password, ID or card in its URL. */
	static void sentSafely() {
		for (String request : BackendStub.requests()) {
			// Only calls to the ecb, attachcode and pay/ paths are checked, over either scheme;
			// all others are skipped.
			if (request.matches("https?://[^/]*/(ecb|attachcode|pay/).*")) {
				assertTrue(request, request.startsWith("https://"));
				// None of these parameter names may appear anywhere in the URL.
				assertFalse(request, request.matches(".*(PASSWORD|CARDID|OPERATOR_PWD|MSGCODE|BANK_ACCOUNT|PAPER_NO|password=).*"));
			}
		}
	}

	/** Runs the main looper, its clock moving on, until the condition holds (the stand-in answers on other threads). */
	static void waitFor(BooleanSupplier done) {
		// A 20-second limit in wall-clock time.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The host's part: the real FloatViewService answers MainActivity's bind. */
	static void hostFloatViewService() {
		Application app = RuntimeEnvironment.getApplication();
		FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
		// The service's binder answers a bind whose intent has this action and the app's package.
		Intent bind = new Intent("com.nortarex.service.BIND_SERVICE").setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, FloatViewService.class), service.onBind(bind));
	}

	/** Launches the app as the launcher does and lets the splash run to the home screen. */
	static MainActivity launch() {
		// The service must be registered before the splash leads to MainActivity, which binds to
		// it.
		hostFloatViewService();
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The splash finishes itself once it has started the home screen.
		waitFor(() -> welcome.isFinishing());
		return next(MainActivity.class);
	}

	/** Taps the floating button FloatViewService shows over the home screen; it opens the all-services menu. */
	static SubmenuActivity floatingMenu() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		View button = null;
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			// Keep the first window that holds the button; later windows are not searched.
			button = button != null ? button : window.findViewById(R.id.btn);
		}
		assertNotNull("no floating button", button);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// A press and a release at (10, 10), inside the button; together they make the tap.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		}
		return next(SubmenuActivity.class);
	}

	/**
	 * Logs in as the user does on the page MainActivity's bPersonals opens: PersonalActivity sends to LoginActivity,
	 * the user types name, password and the captcha, and LoginActivity's result goes back to the personal page, which
	 * is returned. For customers who have accepted the agreement, e.g. 1000001/123456 (see stubs/server/seed.json).
	 */
	static PersonalActivity logIn(String id, String password) {
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		LoginActivity login = next(LoginActivity.class);
		typeLogin(login, id, password);
		// The login screen finishes itself once the backend accepts the log-in.
		waitFor(login::isFinishing);
		// The personal page receives the login's result code only, with no data.
		shadowOf(personal).receiveResult(new Intent(personal, LoginActivity.class), shadowOf(login).getResultCode(), null);
		return personal;
	}

	/** On LoginActivity: waits for the captcha image, types name, password and the code it shows, and taps 登录. */
	static void typeLogin(LoginActivity login, String id, String password) {
		// The image shows only once a code has been issued, so lastCaptcha() is the code on
		// screen.
		waitFor(() -> login.findViewById(R.id.login_vericode_iv).getVisibility() == View.VISIBLE);
		((TextView) login.findViewById(R.id.login_name_et)).setText(id);
		((TextView) login.findViewById(R.id.login_password_et)).setText(password);
		((TextView) login.findViewById(R.id.login_vericode_et)).setText(BackendStub.lastCaptcha());
		login.findViewById(R.id.login_comfirm_btn).performClick();
	}

	/** Starts, as the system would, the activity the app asked for last, and checks it is the expected one. */
	static <T extends Activity> T next(Class<T> type) {
		// Consumes the start request. The test fails if none was made or another screen was asked
		// for.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts a screen shows, in order. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// Only visible views count. Each text ends with a space, hence the trailing space in
		// expected strings.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append(' ');
		}
		// A hidden group hides all of its children's texts too.
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(texts(group.getChildAt(i)));
			}
		}
		return out.toString();
	}
}
