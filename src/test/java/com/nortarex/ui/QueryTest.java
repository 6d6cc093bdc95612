/*
 * Checks the query screens for customer 1000001, who setUp logs in before each test, against the
 * data BackendStub answers. open goes from home through the query menu and the device list to the
 * screen of one device's row. bill and fees then pick a month or a fee type on a spinner and take
 * the detail screen, and loaded waits until the answer has filled the list or shown the no-data
 * view. The main looper is idled after each step so posted work and list layout are done before
 * texts are read. Expected texts are built from the current month.
 */
package com.nortarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Queries: monthly bill, fee details, business history, ordered products; customer 1000001 logged in. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest extends BackendCase {

	/** Positions in the device list: S100101 TV (normal) and S100104 broadband. */
	private static final int TV = 0, BROADBAND = 3;

	/**
	 * Home screen kept from setUp; open taps its query tile each time.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		main = TestApp.launch();
		TestApp.logIn("1000001", "123456");
	}

	@Test
	public void monthlyBillOfATvTerminalListsItsBillRows() {
		Zhangdanchaxun_User_Detail_Activity bill = bill(TV, 0);

		// The billing period is the current month in year-month form.
		assertEquals("账期：" + YearMonth.now().format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(bill, R.id.countdate));
		ListView rows = (ListView) bill.findViewById(R.id.list_view);
		assertEquals(2, rows.getAdapter().getCount());
		String shown = TestApp.texts(rows);
		assertTrue(shown, shown.startsWith("账单明细表 费用名称：基本收视维护费 金额：26元 销账金额：26元 支付方式：账户余额扣款 扣费时间："));
		assertTrue(shown, shown.contains("费用名称：互动点播包套餐费 金额：20元"));
		// the answer also holds the terminal's cash book; a TV bill shows bill rows only
		assertFalse(shown, shown.contains("余额明细表"));
	}

	@Test
	public void broadbandBillAddsItsDepositAndBalanceRows() {
		Zhangdanchaxun_User_Detail_Activity bill = bill(BROADBAND, 0);

		ListView rows = (ListView) bill.findViewById(R.id.list_view);
		rows.scrollListBy(rows.getHeight()); // the last row lies below the screen
		shadowOf(Looper.getMainLooper()).idle();

		// Once scrolled, three child rows exist: the bill, the deposit and the balance.
		assertEquals(3, rows.getChildCount());
		assertEquals("账单明细表 费用名称：宽带包年费（按月分摊） 金额：100元 销账金额：100元 支付方式：账户余额扣款 扣费时间："
				+ YearMonth.now().atDay(1) + " 押金明细表 名称：设备押金 金额：100元 余额明细表 名称：现金账本 金额：100元 ",
				TestApp.texts(rows));
	}

	@Test
	public void aMonthWithNoBill() {
		// Five months back has no bill, so the no-data view shows and the adapter is empty.
		Zhangdanchaxun_User_Detail_Activity tv = bill(TV, 5);
		assertEquals(View.VISIBLE, tv.findViewById(R.id.ll_nodata).getVisibility());
		assertEquals(0, ((ListView) tv.findViewById(R.id.list_view)).getAdapter().getCount());
	}

	@Test
	public void feeDetailsByType() {
		String month = YearMonth.now().toString();
		// Fee type 0 lists the monthly fee rows, and type 3 lists on-demand items with their play
		// time.
		String shown = TestApp.texts(fees(0).findViewById(R.id.list_common));
		assertEquals("账期：" + month + " 费用名称：基本收视维护费 金额：26.00元 销账金额：26.00元 支付方式：账户余额扣款 扣费日期："
				+ month + "-01 ", shown);

		shown = TestApp.texts(fees(3).findViewById(R.id.list_common));
		assertEquals("节目名称：电影：星际远航 金额：5.00元 点播时间：" + month + "-03 20:30:00 ", shown);

		// a broadband terminal goes straight to its balance
		Feiyongchaxun_User_Detail_Activity broadband = open(R.id.ll_forfycx, BROADBAND, Feiyongchaxun_User_Detail_Activity.class);
		assertEquals("宽带费用查询", text(broadband, R.id.topBartitle));
		assertEquals("名称：现金账本 金额：100元 ", TestApp.texts(loaded(broadband, R.id.list_common)));
	}

	@Test
	public void anEmptyAnswerShowsTheNoDataView() {
		Feiyongchaxun_User_Detail_Activity other = fees(4); // 其他费用: none this month
		assertEquals(View.VISIBLE, other.findViewById(R.id.ll_nodata).getVisibility());
		assertEquals(0, ((ListView) other.findViewById(R.id.list_common)).getAdapter().getCount());
	}

	@Test
	public void businessHistoryShowsAFaultReportMadeThroughTheApp() {
		// Files a fault report for the TV device first, so the history has an entry to show.
		ReportTest.report(TV, "13812345678");

		Chaxun_Yewubanlichaxun_Activity choose = open(R.id.ll_forywblcx, TV, Chaxun_Yewubanlichaxun_Activity.class);
		((Spinner) choose.findViewById(R.id.spinnerfortype)).setSelection(5); // 报障
		choose.findViewById(R.id.bt_query).performClick();
		Yewubanlichaxun_User_Detail_Activity history = TestApp.next(Yewubanlichaxun_User_Detail_Activity.class);
		String shown = TestApp.texts(loaded(history, R.id.list_common));

		assertEquals("报障查询", text(history, R.id.topBartitle));
		// The accept time is the moment of the report, so it is matched by pattern.
		assertTrue(shown, shown.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d在掌上营业厅为您受理了报障业务 受理内容 报障：数字电视故障，无信号 "));
	}

	@Test
	public void orderedProductsAndTheirDetail() {
		OrderedBusiListActivity ordered = open(R.id.ll_forydgcx, TV, OrderedBusiListActivity.class);
		ListView rows = loaded(ordered, R.id.list_view);

		assertEquals(2, rows.getAdapter().getCount());
		// Only the first row carries the terminal number header.
		assertEquals("终端编码： 8757001000011 高清基本包 26元/月 正常（新购） 2023-3-15 ", TestApp.texts(rows.getChildAt(0)));
		assertEquals("互动点播包 20元/月 正常（新购） 2024-6-1 ", TestApp.texts(rows.getChildAt(1)));

		rows.getChildAt(1).findViewById(R.id.product_ll).performClick();
		Chaxun_Yidinggou_Taocan_detail_Activity detail = TestApp.next(Chaxun_Yidinggou_Taocan_detail_Activity.class);
		// The detail fields are read once the content view shows, after its answer arrives.
		TestApp.waitFor(() -> detail.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		assertEquals("互动点播包", text(detail, R.id.productname));
		assertEquals("20元", text(detail, R.id.productprice));
		assertEquals("互动点播包：点播、回看、时移。", text(detail, R.id.productinfo).trim());
	}

	/** Home → 查询 → entry → the device list → the device's row; returns the screen that row opens. */
	private <T extends Activity> T open(int entry, int device, Class<T> screen) {
		main.findViewById(R.id.ll_forchaxun).performClick();
		TestApp.next(ChaxunActivity.class).findViewById(entry).performClick();
		CommSheBeiActivity devices = TestApp.next(CommSheBeiActivity.class);
		// Lets the device list load before a position is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		// Clicks by position through the shadow; TestApp.next then takes the screen that row
		// starts.
		shadowOf((ListView) devices.findViewById(R.id.list_view)).performItemClick(device);
		T opened = TestApp.next(screen);
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	/** 账单查询 of a device for the month monthsAgo back. */
	private Zhangdanchaxun_User_Detail_Activity bill(int device, int monthsAgo) {
		Zhangdanchaxun_User_Activity month = open(R.id.ll_forzdcx, device, Zhangdanchaxun_User_Activity.class);
		((Spinner) month.findViewById(R.id.spinner)).setSelection(monthsAgo);
		month.findViewById(R.id.bt_query).performClick();
		Zhangdanchaxun_User_Detail_Activity bill = TestApp.next(Zhangdanchaxun_User_Detail_Activity.class);
		// The adapter is set only once the answer arrives; idling afterwards settles the layout.
		TestApp.waitFor(() -> ((ListView) bill.findViewById(R.id.list_view)).getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		return bill;
	}

	/** 费用查询 of the TV terminal, this month, by the type spinner's position. */
	private Feiyongchaxun_User_Detail_Activity fees(int type) {
		Chaxun_Feiyongchaxun_Activity choose = open(R.id.ll_forfycx, TV, Chaxun_Feiyongchaxun_Activity.class);
		((Spinner) choose.findViewById(R.id.spinnerfortype)).setSelection(type);
		// Idling lets the spinner's selection handler run before the query is sent.
		shadowOf(Looper.getMainLooper()).idle();
		choose.findViewById(R.id.bt_query).performClick();
		Feiyongchaxun_User_Detail_Activity fees = TestApp.next(Feiyongchaxun_User_Detail_Activity.class);
		loaded(fees, R.id.list_common);
		return fees;
	}

	/** Waits until the screen's list has rows or its no-data view shows. */
	private static ListView loaded(Activity screen, int list) {
		ListView rows = (ListView) screen.findViewById(list);
		// getAdapter must already be set here, and the screen must have an ll_nodata view, or the
		// wait throws.
		TestApp.waitFor(() -> rows.getAdapter().getCount() > 0 || screen.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		return rows;
	}

	private static String text(Activity screen, int id) {
		// Throws ClassCastException if the view with this id is not a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
