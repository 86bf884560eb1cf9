/*
 * Drives the My bookings activity with Robolectric against a local ExchangeServer. Each test books
 * listings over HTTP with the query the details screens send, then opens the activity on the
 * company page (0) or the merger page (1) and acts on rows. It then checks both the list and the
 * service's isorder flag for each listing. setUp restarts the server and logs in user 1 before
 * every test, and tearDown stops it, so no booking carries over between tests. Rows are found by
 * the number they display rather than by position, because cancels and reused row views move them.
 */
package com.solbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelrano.shellcompany.config.Config;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ExchangeServer;

/** My bookings: the booked companies and merger projects of the user, cancelled one or several at a time. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/**
	 * Sent as uid by book() and used for the login in setUp, so the bookings made here belong to
	 * the user the screen shows.
	 */
	static final String UID = "1";

	/**
	 * The activity opened last by open(); kept so tests can check which activity it starts next.
	 */
	private BookingFragmentBase screen;

	@Before
	public void setUp() throws Exception {
		// Stopping first covers a server still running from an earlier test; the restart gives
		// every test the same fresh data.
		ExchangeServer.stop();
		ExchangeServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Screens.logIn(UID, "13800000000", "测试用户");
		// the lookups StartActivity keeps: currency 1, board 5, area 4
		context.getSharedPreferences(Config.CURRENCY_INFOR, Context.MODE_PRIVATE).edit().putString("1", "人民币").commit();
		context.getSharedPreferences(Config.TYPE_INFOR, Context.MODE_PRIVATE).edit().putString("5", "中国新三板").commit();
		context.getSharedPreferences(Config.AERA_INFOR, Context.MODE_PRIVATE).edit().putString("4", "北京").commit();
	}

	@After
	public void tearDown() {
		ExchangeServer.stop();
	}

	/** Books as the details screens do: IndexDetailsActivity's 立即预订 (isorder), merger details (ismaaorder). */
	private static void book(String type, String key, String... ids) throws Exception {
		// One request per id, each required to answer result "1", so a refused booking fails here
		// rather than showing up later as a missing row.
		for (String id : ids) {
			// For example, book("isorder", "transferid", "4") sends
			// uid=1&&transferid=4&&type=isorder.
			String query = "uid=" + UID + "&&" + key + "=" + id + "&&type=" + type;
			assertEquals("1", new JSONObject(Screens.httpGet(Screens.SERVICE + query)).getString("result"));
		}
	}

	/**
	 * Reads a company listing's isorder flag straight from the service: the tests expect "1" while
	 * booked and "0" once cancelled.
	 */
	private static String companyIsorder(String id) throws Exception {
		return new JSONObject(Screens.httpGet(Screens.SERVICE + "transferid=" + id + "&&type=c_transfer")).getString("isorder");
	}

	/**
	 * The same flag for a merger project, read through the GetMaa query.
	 */
	private static String maaIsorder(String id) throws Exception {
		return new JSONObject(Screens.httpGet(Screens.SERVICE + "maaid=" + id + "&&type=GetMaa")).getString("isorder");
	}

	/** Opens My bookings and waits until the page's list shows n rows. */
	private ListView open(int page, int rows) {
		// setup() brings the activity to resumed; page 0 is shown without a click, so only page 1
		// needs its tab pressed.
		screen = Robolectric.buildActivity(BookingFragmentBase.class).setup().get();
		if (page == 1) {
			screen.findViewById(R.id.tab1).performClick();
		}
		// ViewPager pages are found by the tag FragmentPagerAdapter gives them,
		// android:switcher:<pager id>:<position>.
		ListView list = (ListView) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_my_book + ":" + page).getView().findViewById(R.id.booking_lv);
		return waitRows(list, rows);
	}

	private static ListView waitRows(ListView list, int rows) {
		// Both counts must match, because the adapter can hold n items before the list has laid
		// out n child views, and the tests index children directly.
		Screens.waitFor(() -> list.getCount() == rows && list.getChildCount() == rows);
		return list;
	}

	/** Edit mode: the rows show their tick boxes. */
	private static void waitTicks(ListView list) {
		// Only the first child is checked and taken to stand for all rows, so the list must not be
		// empty.
		Screens.waitFor(() -> list.getChildAt(0).findViewById(R.id.box_mybook_list).getVisibility() == View.VISIBLE);
	}

	/** The shown row of the listing with this number. */
	private static View row(ListView list, String random) {
		// Matches the displayed number, for example ZR000001 for company 1 or BG000003 for merger
		// 3, so a row is found wherever it sits.
		return Screens.rowShowing(list, "编号信息：" + random);
	}

	/**
	 * The edit and cancel buttons sit in the page around the list, so they are looked up from the
	 * list's parent.
	 */
	private static void click(ListView list, int id) {
		((View) list.getParent()).findViewById(id).performClick();
	}

	/** Confirms the dialog that the click brought up. */
	private static void confirm() {
		// Runs pending main-thread work first so the dialog is showing before it is confirmed.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.confirmLatestAlertDialog();
	}

	@Test
	public void companyRowCancelFreesIt() throws Exception {
		// Company listings 1 and 4 are booked, so the list starts with two rows.
		book("isorder", "transferid", "1", "4");
		ListView list = open(0, 2);
		assertEquals("北京华信科技股份有限公司", Screens.texts(row(list, "ZR000001")).get(0));

		row(list, "ZR000001").findViewById(R.id.item_resever_cancel).performClick();
		confirm();
		waitRows(list, 1);
		// The toast shows the service accepted the cancel, and ZR000004 must still be listed.
		assertEquals("取消预订成功", ShadowToast.getTextOfLatestToast());
		row(list, "ZR000004");
		// Only the cancelled listing is freed on the service; listing 4 stays booked.
		assertEquals("0", companyIsorder("1"));
		assertEquals("1", companyIsorder("4"));

		row(list, "ZR000004").findViewById(R.id.item_resever_contact).performClick();
		assertEquals(ContactActivity.class.getName(), Screens.nextStartedClassName(screen));
	}

	/** A second row's cancel, confirmed before the first one's row has left the list, cancels that second booking. */
	@Test
	public void twoRowCancelsEachCancelTheirOwn() throws Exception {
		book("isorder", "transferid", "1", "3", "4");
		ListView list = open(0, 3);
		// Ids are read off the rows because the service decides their order; the test relies on
		// positions, not fixed ids.
		String top = listing(list.getChildAt(0)), next = listing(list.getChildAt(1)), last = listing(list.getChildAt(2));
		// The second row's view is held now, before the first cancel changes what the list shows.
		View second = list.getChildAt(1);
		list.getChildAt(0).findViewById(R.id.item_resever_cancel).performClick();
		confirm();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the dialog's button alone: its reply waits
		// Polls the service up to 200 times at 25 ms, about 5 s, until the first booking is freed.
		for (int i = 0; i < 200 && companyIsorder(top).equals("1"); i++) {
			Thread.sleep(25); // the main thread stands still: the first row is not redrawn away yet
		}
		// Lets the first cancel's reply arrive. It is handled only when confirm() below idles the
		// looper, which is after the second click.
		Thread.sleep(300);
		second.findViewById(R.id.item_resever_cancel).performClick();
		confirm();
		waitRows(list, 1);
		// Only the last row remains. Because next is freed, the second click cancelled its own row
		// and not one that had shifted into its place.
		assertEquals(last, listing(list.getChildAt(0)));
		assertEquals("0", companyIsorder(next));
		assertEquals("1", companyIsorder(last));
	}

	/** The id of the listing a row shows, read off its number (ZR000003 is listing 3). */
	private static String listing(View row) {
		String number = ((android.widget.TextView) row.findViewById(R.id.booking_item_random)).getText().toString();
		// parseInt drops the leading zeros: ZR000003 gives "3".
		return String.valueOf(Integer.parseInt(number.substring(number.indexOf("ZR") + 2)));
	}

	/** Leaving My bookings while its list is still loading does not bring the app down. */
	@Test
	public void leavingWhileLoadingDoesNotCrash() throws Exception {
		book("isorder", "transferid", "1");
		// A thread-safe list, since crashes can be reported from background threads.
		List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
		// The old default handler is kept and restored in finally so later tests run with normal
		// crash handling.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A default handler receives exceptions from any thread that has no handler of its own,
		// including the list's loading work.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// The activity is created and destroyed in one chain, so its loading work outlives it.
			Robolectric.buildActivity(BookingFragmentBase.class).setup().pause().stop().destroy();
			Thread.sleep(1500); // past the list's one-second wait before it reads the user
			// Idling runs any result posted back to the destroyed screen; the second sleep and
			// idle catch a reply that came later.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(List.of(), crashes);
	}

	@Test
	public void companyEditModeCancelsTicked() throws Exception {
		book("isorder", "transferid", "1", "3", "4");
		ListView list = open(0, 3);
		// Listing 3's company name is shown masked.
		assertEquals("【******】股份有限公司", Screens.texts(row(list, "ZR000003")).get(0));
		click(list, R.id.btn_booking_edt);
		waitTicks(list);
		View first = row(list, "ZR000001");
		first.findViewById(R.id.box_mybook_list).performClick();
		// The cancel must still go to listing 1 and leave listing 4 booked, so a tick has to
		// follow the booking, not the reused view.
		Screens.reuseRow(list, first, list.indexOfChild(row(list, "ZR000004"))); // scrolled: the view now shows another booking
		row(list, "ZR000003").findViewById(R.id.box_mybook_list).performClick();
		click(list, R.id.btn_booking_cancle);
		confirm();
		// Two of three bookings cancelled leaves one.
		Screens.waitFor(() -> list.getCount() == 1);
		row(list, "ZR000004");
		assertEquals("0", companyIsorder("1"));
		assertEquals("0", companyIsorder("3"));
		assertEquals("1", companyIsorder("4"));
	}

	@Test
	public void companyRowOpensDetails() throws Exception {
		book("isorder", "transferid", "1");
		ListView list = open(0, 1);
		// peekNextStartedActivity leaves the intent queued so Screens.next can still open it
		// below.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent started = shadowOf(screen).peekNextStartedActivity();
		// The image path is Config.URL_KEGONGSI plus the listing id as a png.
		assertEquals(Config.URL_KEGONGSI + "/UploadFile/company/1.png", started.getStringExtra(Config.BOOK_URL_IMG));
		BookingDetailsActivity details = Screens.next(screen, BookingDetailsActivity.class);
		List<String> texts = Screens.texts(details.getWindow().getDecorView());
		// Board 5, area 4 and currency 1 show as the names cached in setUp rather than as ids.
		assertTrue(texts.toString(), texts.containsAll(List.of("北京华信科技股份有限公司", "1200万人民币", "编号：ZR000001",
				"浏览数：36次", "2008-05-12", "中国新三板", "北京", "3000万人民币", "800万人民币", "100%", "已被预定", "软件开发与信息技术服务")));
	}

	@Test
	public void mergerListCancelsTickedAndOpensBooked() throws Exception {
		book("ismaaorder", "maaid", "3", "4");
		ListView list = open(1, 2);

		View row = row(list, "BG000004");
		// getNextStartedActivity takes the intent off the queue, so the edit-mode steps below
		// start with nothing pending.
		list.performItemClick(row, list.indexOfChild(row), 0);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(BingGouDetailsActivity.class.getName(), started.getComponent().getClassName());
		// The intent carries the fixed state value and the project's title.
		assertEquals(Config.BINGGOU_STATE_VALUE, started.getStringExtra(Config.BINGGOU_STATE));
		assertEquals("出售新加坡贸易公司股权", started.getStringExtra(Config.BINGGOU_TITLE));

		click(list, R.id.btn_booking_edt);
		waitTicks(list);
		View ticked = row(list, "BG000003");
		ticked.findViewById(R.id.box_mybook_list).performClick();
		// As with companies, the tick must stay with BG000003 after its view is rebound to
		// BG000004's position.
		Screens.reuseRow(list, ticked, list.indexOfChild(row(list, "BG000004")));
		click(list, R.id.btn_booking_cancle);
		confirm();
		Screens.waitFor(() -> list.getCount() == 1);
		row(list, "BG000004");
		assertEquals("0", maaIsorder("3"));
		assertEquals("1", maaIsorder("4"));
	}

	@Test
	public void mergerRowCancelFreesIt() throws Exception {
		book("ismaaorder", "maaid", "3", "4");
		ListView list = open(1, 2);
		row(list, "BG000003").findViewById(R.id.item_resever_cancel).performClick();
		confirm();
		waitRows(list, 1);
		assertEquals("取消预订成功", ShadowToast.getTextOfLatestToast());
		row(list, "BG000004");
		assertEquals("0", maaIsorder("3"));
		assertEquals("1", maaIsorder("4"));
	}

	@Test
	public void refusedCancelKeepsTheRow() throws Exception {
		book("isorder", "transferid", "1");
		ListView list = open(0, 1);
		ExchangeServer.stop();
		ExchangeServer.start(); // reseeded: the service no longer knows the listed order
		row(list, "ZR000001").findViewById(R.id.item_resever_cancel).performClick();
		confirm();
		// There is no change to wait for, so 1.5 s is let pass for any reply to be handled before
		// checking that the row stayed.
		long end = System.currentTimeMillis() + 1500;
		Screens.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, list.getCount());
	}
}
