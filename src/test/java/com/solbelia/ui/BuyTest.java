/*
 * Walks the buy side of the app starting from the splash screen. The @Before method starts the
 * exchange server, launches StartActivity through Screens.startWithLookupLists, and advances four
 * seconds of main-looper time before taking the MainActivity it opens. The browse test opens the
 * buy tab's list and opens one request. It then moves to another from the list beneath it and
 * checks that a refresh greys the title of the request that was read. The search tests go through
 * the home tab's quick search for the buy or sell side and land on the matching result activity.
 */
package com.solbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.maxwin.view.XListView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ExchangeServer;

/** Buy requests: the buy tab's list, one request with the others under it, and quick search both ways. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

	/**
	 * MainActivity hosts the tabs as local activities, looked up by the ids "buy" and "index".
	 */
	private MainActivity main;

	/** The splash caches the lookup lists (names shown below come from them) and opens the tabs. */
	@Before
	public void startApp() {
		ExchangeServer.start();
		StartActivity start = Screens.startWithLookupLists();
		// Four seconds of simulated time pass so the splash moves on to MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		main = Screens.next(start, MainActivity.class);
	}

	@Test
	public void browseReadOneAndTheOthers() {
		main.findViewById(R.id.rb_buy_information).performClick();
		BuyActivity buy = (BuyActivity) main.getLocalActivityManager().getActivity("buy");
		XListView xlv = (XListView) buy.findViewById(R.id.xlv_buy);
		// Four requests once loaded, counted without the list's header and footer.
		Screens.waitFor(() -> rows(xlv) == 4);
		// Position 0 is the header, so 1 is the first request and 4 the last; the list runs newest
		// first.
		assertEquals("[求购广东医药健康类公司, 2015-06-06 09:30:00]", Screens.texts(row(xlv, 1)).toString());
		assertEquals("[求购北京信息技术类壳公司, 2015-06-03 09:30:00]", Screens.texts(row(xlv, 4)).toString());
		// Not opened yet, so the title is black.
		assertEquals(Color.BLACK, title(xlv, 2).getCurrentTextColor());

		xlv.performItemClick(row(xlv, 2), 2, 2);
		IndexBuyDetailsActivity details = Screens.next(buy, IndexBuyDetailsActivity.class);
		List<String> shown = Screens.texts(details.getWindow().getDecorView());
		for (String s : new String[] { "求购香港上市公司", "发布日期：2015-06-05 09:30:00", "浏览次数: 21次", "5000万港币", "3000万港币",
				"中国香港", "金融服务", "5年以上", "1000万以上港币", "香港主板或创业板均可" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		ListView others = (ListView) details.findViewById(R.id.details_lv);
		// The others list fills separately from the details, so its adapter count is waited for.
		Screens.waitFor(() -> others.getAdapter().getCount() == 4);
		assertEquals("求购上海制造业企业", ((TextView) row(others, 2).findViewById(R.id.tv_index_buy_title)).getText().toString());
		// The click refreshes the same details activity rather than starting another, so its texts
		// are read again from details.
		others.performItemClick(row(others, 2), 2, 2);
		shown = Screens.texts(details.getWindow().getDecorView());
		for (String s : new String[] { "求购上海制造业企业", "3000万人民币", "2000万人民币", "上海", "制造业", "3-5年", "500-1000万人民币",
				"优先考虑有自有厂房的企业", "浏览次数: 9次", "发布日期：2015-06-04 09:30:00" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		details.findViewById(R.id.btn_buy_details_tohim).performClick();
		assertEquals(ContactActivity.class.getName(), Screens.nextStartedClassName(details));

		// The title bar's refresh reloads the list; the request just read is now grey.
		buy.findViewById(R.id.btn_buy_refresh_title).performClick();
		assertEquals(xlv.getAdapter().getCount(), xlv.getCount()); // the list view was told at once
		Screens.waitFor(() -> rows(xlv) == 4);
		// Request 2 was opened above, so it is now drawn in gray_drak, while request 1, never
		// opened, stays black.
		assertEquals(buy.getResources().getColor(R.color.gray_drak), title(xlv, 2).getCurrentTextColor());
		assertEquals(Color.BLACK, title(xlv, 1).getCurrentTextColor());
	}

	@Test
	public void searchBuyByAreaAndTrade() {
		BuyActivity hit = search(false, "上海", R.id.spinner_search_trade, "制造业", BuyActivity.class);
		XListView xlv = (XListView) hit.findViewById(R.id.xlv_buy);
		Screens.waitFor(() -> rows(xlv) == 1);
		assertEquals("求购上海制造业企业", title(xlv, 1).getText().toString());
		assertEquals(View.VISIBLE, hit.findViewById(R.id.btn_buy_title_back_left).getVisibility());
	}

	@Test
	public void searchSellByAreaAndBoard() {
		SellActivity hit = search(true, "北京", R.id.spinner_search_plate, "中国新三板", SellActivity.class);
		XListView xlv = (XListView) hit.findViewById(R.id.xlv_sell);
		Screens.waitFor(() -> rows(xlv) == 1);
		List<String> row = Screens.texts(row(xlv, 1));
		assertTrue(row.toString(), row.contains("北京华信科技股份有限公司") && row.contains("中国新三板") && row.contains("北京"));
	}

	/** From the home screen's quick search: picks the side, the area and the trade or board, then searches. */
	private <T extends Activity> T search(boolean sell, String area, int spinner, String name, Class<T> result) {
		Activity index = main.getLocalActivityManager().getActivity("index");
		index.findViewById(R.id.tab_5).performClick();
		SearchActivity search = Screens.next(index, SearchActivity.class);
		// The buy side is the default, so only a sell search presses the second radio button.
		if (sell) {
			((RadioButton) search.findViewById(R.id.search_rb2)).performClick();
		}
		// The chosen spinner's row must be visible: the buy side searches by trade and the sell
		// side by board.
		assertEquals(View.VISIBLE, ((View) search.findViewById(spinner).getParent()).getVisibility());
		Screens.chooseSpinnerItem(search, R.id.spinner_search_aera, area);
		Screens.chooseSpinnerItem(search, spinner, name);
		search.findViewById(R.id.search_btn).performClick();
		// The search opens BuyActivity or SellActivity; the caller names which to expect.
		return Screens.next(search, result);
	}

	/** Rows without the header and footer. */
	private static int rows(ListView lv) {
		// For example, 6 adapter items with one header and one footer give 4 rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int position) {
		// A fresh view from the adapter rather than a shown child, so off-screen positions work
		// and the list itself is left unchanged.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static TextView title(XListView xlv, int position) {
		return (TextView) row(xlv, position).findViewById(R.id.tv_index_buy_title);
	}
}
