/*
 * Tests the home screen's floating button and banner under Robolectric, each from a MainActivity
 * launched in setUp. The floating button comes from FloatViewService through the binder
 * MainActivity holds, and each menu entry is checked by the intent it starts. The banner tests
 * move the JazzyViewPager to an ad's page, tap it, and follow the screens the ad opens.
 */
package com.nortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.nortarex.service.FloatViewService;
import com.nortarex.ui.widgets.jazzviewpager.JazzyViewPager;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The floating button's menu and the home banner's ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BackendCase {

	private MainActivity main;

	@Before
	public void setUp() {
		main = TestApp.launch();
	}

	@Test
	public void floatingButtonOpensTheMenuWhoseEntriesOpenTheirScreens() {
		SubmenuActivity menu = TestApp.floatingMenu();
		// Each pair is a menu entry and either the screen it must start or, for a String, the
		// business name passed to CommSheBeiActivity in the "businame" extra; kaiji_normal and
		// kaiji_yuyue both pass kc_openmachine.
		Object[][] entries = { { R.id.pay_itemContainer, JiaofeisActivity.class },
				{ R.id.prepaid_itemContainer, PrepaidActivity.class }, { R.id.ll_chongzhika, PrepaidActivity.class },
				{ R.id.ll_forweixin, ErweimaActivity.class },
				{ R.id.ll_forshuzidianshichanpindinggou, Shuzidianshichanpindinggou_Activity.class },
				{ R.id.ll_forshuzidianshixinkaihu, XinkaihuActivity.class },
				{ R.id.ll_exper_card_act, ExperCardActActivity.class }, { R.id.ll_about_topway, AboutTopwayActivity.class },
				{ R.id.ll_feedback, FeedbackActivity.class }, { R.id.ll_address, AddressActivity.class },
				{ R.id.ll_forkdsq, KuandaishenqingdaikuanActivity.class },
				// the terminal jobs go through the device chooser, which names the job
				{ R.id.ll_forzhangdanchaxun, "zhangdanchaxun" }, { R.id.ll_forfeiyongchaxun, "fycx" },
				{ R.id.ll_foryewubanlichaxun, "ywblcx" }, { R.id.kaiji_normal, "kc_openmachine" },
				{ R.id.kaiji_yuyue, "kc_openmachine" }, { R.id.ll_tingji, "tingji" }, { R.id.ll_report_query, "reportList" },
				{ R.id.ll_report_apply, "reportApply" }, { R.id.ll_report_cancel, "reportCancel" },
				{ R.id.ll_foryiji, "yijishenqing" }, { R.id.ll_foryidinggou, "ydgcx" } };
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Set<Class<?>> opened = new HashSet<>();
		for (Object[] entry : entries) {
			menu.findViewById((Integer) entry[0]).performClick();
			// getNextStartedActivity consumes the intent, so each tap's start is checked on its
			// own.
			Intent intent = app.getNextStartedActivity();
			Class<?> screen = entry[1] instanceof Class ? (Class<?>) entry[1] : CommSheBeiActivity.class;
			assertEquals(screen.getName(), intent.getComponent().getClassName());
			if (entry[1] instanceof String) {
				assertEquals(entry[1], intent.getStringExtra("businame"));
			}
			// Each distinct screen is built once from the intent it received and must show some
			// text. Starts made while it is built are cleared so they are not taken as the next
			// entry's intent.
			if (opened.add(screen)) {
				Activity shown = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
				assertTrue(screen.getSimpleName(), TestApp.texts(shown.getWindow().getDecorView()).length() > 0);
				app.clearNextStartedActivities();
			}
		}

		// The menu's hotline dials 55555, a different number from the customer service page's
		// 12345.
		menu.findViewById(R.id.ll_24_customer).performClick();
		Intent dial = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:55555", dial.getDataString());
	}

	@Test
	public void draggingTheFloatingButtonMovesItAndOpensNothing() {
		// The button and its window parameters come from the service through the binder kept by
		// MainActivity.
		View button = main.binder.getView().findViewById(R.id.btn);
		WindowManager.LayoutParams params = main.binder.getWmParams();
		int y = params.y;
		// A press at y 10, a move to y 300 and a release there: the window's y changes and no
		// screen starts, so a drag is not taken as a click.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));

		assertNotEquals(y, params.y);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void floatingButtonIsShownAgainWhenTheHomeScreenBindsAgain() {
		// onUnbind must return true for onRebind to be called; after rebinding, the same button
		// view is back on the window, and unbinding again removes it.
		FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
		Intent bind = new Intent("com.nortarex.service.BIND_SERVICE");
		View button = ((FloatViewService.MyBinder) service.onBind(bind)).getView();
		assertTrue(service.onUnbind(bind));
		service.onRebind(bind);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(button.isAttachedToWindow());
		service.onUnbind(bind);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(button.isAttachedToWindow());
	}

	@Test
	public void webAdOpensItsPage() {
		tapBanner(0);
		Adurl_Main_Activity page = TestApp.next(Adurl_Main_Activity.class);

		WebView web = page.findViewById(R.id.webview);
		// The page loads the address carried by the first ad.
		assertEquals("http://www.provider.example/ad/speedup.html", shadowOf(web).getLastLoadedUrl());
		// with no page history the back key leaves the page
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void tvPackageAdOpensItsPackagePage() throws Exception {
		// The second ad opens the TV product screen, which then starts the package page itself,
		// hence the wait.
		tapBanner(1);
		TestApp.next(Shuzidianshichanpindinggou_Activity.class);
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Shuzidianshichanpindinggou_Taocan_Activity page = TestApp.next(Shuzidianshichanpindinggou_Taocan_Activity.class);

		String texts = TestApp.texts(page.findViewById(R.id.sv));
		assertTrue(texts, texts.contains("境外新闻套餐") && texts.contains("30元"));
		page.findViewById(R.id.btn_kjdg).performClick();
		Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The quick order passes the product as JSON in the "data" extra, here TV003.
		assertEquals("TV003", new JSONObject(order.getStringExtra("data")).getString("productcode"));
	}

	@Test
	public void broadbandPackageAdOpensItsPackagePage() {
		tapBanner(2);
		// The broadband ad goes through KuandaishenqingActivity, which finishes after starting the
		// package page.
		KuandaishenqingActivity loader = TestApp.next(KuandaishenqingActivity.class);
		TestApp.waitFor(loader::isFinishing);
		Kuandaishenqing_taocan_Activity page = TestApp.next(Kuandaishenqing_taocan_Activity.class);

		String texts = TestApp.texts(page.getWindow().getDecorView());
		assertTrue(texts, texts.contains("20M宽带包年"));
		assertTrue(texts, texts.contains("预存一年送两个月"));
		assertTrue(texts, texts.contains("1300元"));
		page.findViewById(R.id.btn_zzsq).performClick();
		Intent apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The self-service step receives the ad's product name and code as extras.
		assertEquals("20M宽带包年", apply.getStringExtra("productnames"));
		assertEquals("KD20M", apply.getStringExtra("productcode"));
	}

	/** Shows the banner page of this ad and taps it. */
	private void tapBanner(int ad) {
		// setCurrentItem followed by idling lays out the ad's page, so findViewFromObject can
		// return the view to tap.
		JazzyViewPager banner = main.findViewById(R.id.viewPager);
		banner.setCurrentItem(ad);
		shadowOf(Looper.getMainLooper()).idle();
		banner.findViewFromObject(ad).performClick();
	}
}
