package com.nortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.service.FloatViewService;
import com.nortarex.stub.BackendStub;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the backend stand-in, the main looper, and the screens the app starts. */
final class TestApp {

	private TestApp() {
	}

	/** Starts the backend stand-in once and gives it its seed state again. */
	static void backend() {
		BackendStub.start();
		BackendStub.reset();
	}

	/** Runs the main looper, its clock moving on, until the condition holds (the stand-in answers on other threads). */
	static void waitFor(BooleanSupplier done) {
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
		Intent bind = new Intent("com.nortarex.service.BIND_SERVICE").setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, FloatViewService.class), service.onBind(bind));
	}

	/** Launches the app as the launcher does and lets the splash run to the home screen. */
	static MainActivity launch() {
		hostFloatViewService();
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> welcome.isFinishing());
		return next(MainActivity.class);
	}

	/** Starts, as the system would, the activity the app asked for last, and checks it is the expected one. */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts a screen shows, in order. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(texts(group.getChildAt(i)));
			}
		}
		return out.toString();
	}
}
