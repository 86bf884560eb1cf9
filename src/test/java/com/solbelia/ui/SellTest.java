/*
 * Robolectric tests for the sell tab. startAtSellTab brings the app up through the splash screen
 * and the home screen and waits for the list to load, leaving the tab activity and its XListView
 * in the fields. The tests then browse and reload the list, open a company with open(), book it
 * while logged in and logged out, and reach the contact screen. Taps go through real touch events
 * via drag(), so a view that is not clickable ignores them.
 */
package com.solbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.IndexSellBean;
import com.solbelia.maxwin.view.XListView;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import stub.ExchangeServer;

/** Companies for sale: the sell tab's list, one company's details, booking it, contacting the service. */
@RunWith(RobolectricTestRunner.class)
public class SellTest {

	private SellActivity sell;
	private XListView list;

	@Before
	public void startAtSellTab() {
		// Stopping first means start() never runs while a server from an earlier test is still up.
		ExchangeServer.stop();
		ExchangeServer.start();
		// The splash fills the cached lookup lists, then opens the home screen.
		StartActivity start = Screens.startWithLookupLists();
		// Five seconds of looper time lets the splash screen's delayed start of the home screen
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		MainActivity main = Screens.next(start, MainActivity.class);
		main.findViewById(R.id.rb_sell_information).performClick();
		sell = (SellActivity) main.getLocalActivityManager().getActivity("sell");
		list = (XListView) sell.findViewById(R.id.xlv_sell);
		// The adapter counts two entries besides the five loaded items. During a reload it drops
		// back to those two.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2 + 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Browse: the approved companies for sale, each reloading way gives them again. */
	@Test
	public void browse() {
		List<String> texts = Screens.texts(list);
		// containsAll ignores order, and the message prints every text collected.
		assertTrue(texts.toString(), texts.containsAll(List.of("广州创新医药股份有限公司", "2015-06-05 10:00:00",
				"中国创业板", "广东", "60%转让", "2000万人民币", "【******】股份有限公司", "香港创业板上市",
				"中国香港", "3000万港币")));
		// This company is absent from the list.
		assertFalse(texts.contains("杭州新锐网络股份有限公司"));
		// Each way of reloading must clear the list at once and fill it again.
		reloads(() -> sell.findViewById(R.id.btn_sell_refresh_title).performClick());
		reloads(() -> drag(list, 0, 400));
		reloads(() -> sell.findViewById(R.id.xlistview_footer_content).performClick());
	}

	private void reloads(Runnable action) {
		action.run();
		assertEquals(2, list.getAdapter().getCount());
		// The list view's count matching the adapter's right away shows it was told of the clear
		// on the main thread.
		assertEquals(2, list.getCount()); // the list view was told at once
		Screens.waitFor(() -> list.getAdapter().getCount() == 2 + 5);
	}

	/** A finger put down at y {@code from}, moved to {@code to} and lifted. */
	private static void drag(View v, float from, float to) {
		// All three events carry the same time t. Only the y position changes, from from to to.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** A finger's tap, which (unlike performClick) only a clickable view takes. */
	private static void tap(View v) {
		// Down, move and up at the same point, then the resulting click is delivered.
		drag(v, 10, 10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Read one: its fields with the names from the cached lists, its picture; the row turns grey. */
	@Test
	public void readOne() {
		IndexDetailsActivity details = open(5);
		List<String> texts = Screens.texts(details.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("广州创新医药股份有限公司", "信息编号：ZR000005",
				"浏览次数：5", "发布时间：2015-06-05 10:00:00", "2000万人民币", "中国创业板", "广东", "6000万人民币",
				"1500万人民币", "60%", "2009-07-07", "医药研发与生产", "未被预定")));
		ImageView image = (ImageView) details.findViewById(R.id.iv_index_details_sell);
		// The default icon is shown while the picture loads.
		assertEquals(R.drawable.default_icon, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Picasso hands its results over after a delay on its own looper, which runs on the test's clock.
		Screens.waitFor(() -> {
			// Each round moves the test clock on 50 ms, so Picasso's delayed delivery comes due.
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			return shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.default_icon;
		});
		// The pixel is read from the bitmap that replaced the default icon.
		assertEquals(0xFF9EC5E8, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));
		// A fresh row built for position 1 shows the read colour whatever the screen currently
		// shows.
		TextView title = (TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.tv_item_index_sell_title);
		assertEquals(sell.getResources().getColor(R.color.gray_drak), title.getCurrentTextColor());
	}

	/** Book it while logged in: the service marks it booked and My bookings opens. */
	@Test
	public void bookLoggedIn() throws Exception {
		Screens.logIn("1", "13800000000", "测试用户");
		IndexDetailsActivity details = open(1);
		// A tap, not performClick, because the button's clickable state is part of what is tested.
		tap(details.findViewById(R.id.btn_sell_details_reserve));
		// The booking screen starts at once, and the success toast follows after the request.
		assertEquals(BookingFragmentBase.class.getName(), Screens.nextStartedClassName(details));
		Screens.waitForToast("恭喜您，预订成功！");
		// The service's own record of company 1 shows it as booked.
		JSONObject company = new JSONObject(Screens.httpGet(Config.URL + "transferid=1&&type=c_transfer"));
		assertEquals("1", company.getString("isorder"));
	}

	/** Book it while logged out: the login screen opens instead. */
	@Test
	public void bookLoggedOut() throws Exception {
		IndexDetailsActivity details = open(1);
		tap(details.findViewById(R.id.btn_sell_details_reserve));
		assertEquals(LoginActivity.class.getName(), Screens.nextStartedClassName(details));
		JSONObject company = new JSONObject(Screens.httpGet(Config.URL + "transferid=1&&type=c_transfer"));
		// The login redirect sends no booking, so isorder stays "0".
		assertEquals("0", company.getString("isorder"));
	}

	/** A company already booked shows so, and its button takes no tap. */
	@Test
	public void bookedCannotBeBookedAgain() {
		IndexDetailsActivity details = open(2);
		assertEquals("已被预定", ((TextView) details.findViewById(R.id.tv_index_details_isorder)).getText().toString());
		Button book = (Button) details.findViewById(R.id.btn_sell_details_reserve);
		assertEquals(R.drawable.yz_button, shadowOf(book.getBackground()).getCreatedFromResId());
		// The button is not clickable, so the tap starts nothing.
		tap(book);
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	/** Contact: from the list's title and from a company's details; a number's button dials it. */
	@Test
	public void contact() {
		sell.findViewById(R.id.btn_sell_message_title).performClick();
		// Consumed here, so the next started activity checked is the one from the details screen.
		Screens.next(sell, ContactActivity.class);
		IndexDetailsActivity details = open(1);
		details.findViewById(R.id.btn_index_details_right).performClick();
		ContactActivity contact = Screens.next(details, ContactActivity.class);
		assertTrue(Screens.texts(contact.getWindow().getDecorView()).contains("400-800-0000"));
		contact.findViewById(R.id.imagebtn_tel0).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-0000", dial.getDataString());
	}

	/** Taps the list's row of the company with this id and brings up its details. */
	private IndexDetailsActivity open(int id) {
		// Searching starts at 1, which skips the list's first entry. The loop stops at the first
		// item whose id equals the number as text.
		int position = 1;
		while (!((IndexSellBean) list.getAdapter().getItem(position)).getId().equals("" + id)) {
			position++;
		}
		// No row view is passed; only the position reaches the click listener.
		list.performItemClick(null, position, 0);
		return Screens.next(sell, IndexDetailsActivity.class);
	}
}
