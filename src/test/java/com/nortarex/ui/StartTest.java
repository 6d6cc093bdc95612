/*
 * Checks the app's start under Robolectric: a full launch must reach the home screen with a banner
 * page per ad, a rotating pager and a filled local area table. Two other paths stop on the splash:
 * a refused configuration reply, which shows a dialog, and no network, which shows a toast. In
 * both, the splash neither finishes nor starts another screen.
 */
package com.nortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.nortarex.db.MyDbHelper;
import com.nortarex.stub.BackendStub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: splash, configuration from the backend, the home screen's banner. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendCase {

	@Test
	public void splashLeadsToHomeWithOneRotatingBannerPagePerAd() {
		MainActivity main = TestApp.launch();

		ViewPager banner = (ViewPager) main.findViewById(R.id.viewPager);
		// Three ads give three pager pages and three indicator dots.
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.index_product_images_indicator)).getChildCount());
		// Idling the looper 5000 ms moves the pager from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(1, banner.getCurrentItem());

		Context app = RuntimeEnvironment.getApplication();
		// During start the local table TB_TW_KD_AREA is filled with one row for each entry of the
		// resource array TBL_TW_KD_AREA.
		Cursor areas = MyDbHelper.getInstance(app).open().rawQuery("SELECT CODE, ADDRESS FROM TB_TW_KD_AREA", null);
		assertEquals(app.getResources().getStringArray(R.array.TBL_TW_KD_AREA).length, areas.getCount());
		areas.close();
	}

	@Test
	public void configurationRefusedShowsItsDialogAndStays() {
		// The next appad call fails with code 0001; the dialog shows the app's fixed text, not the
		// backend's message.
		BackendStub.failNext("appad", "0001", "系统维护");
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("获取配置信息失败", shadowOf(dialog).getMessage().toString());
		assertFalse(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// a reply without its result block is refused the same way
		BackendStub.answerNext("appad", "{}");
		// A second splash is built for the empty reply; waiting for a dialog other than the first
		// shows that a new one was raised.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		assertEquals("获取配置信息失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void noNetworkSaysSoAndStays() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the splash sees no connection and never calls the backend.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Five seconds of looper time let the splash's posted work run before the toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		assertEquals("没有可用的网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
