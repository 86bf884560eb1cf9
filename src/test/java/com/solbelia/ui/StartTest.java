/*
 * Robolectric tests of the app's start and home screens against the in-process ExchangeServer. The
 * splash caches lookup lists in SharedPreferences and opens MainActivity, whose tabs host child
 * activities. IndexActivity turns a banner and opens screens from its shortcuts. One static server
 * instance is shared by all tests, so a test calls start or stop before building its activity,
 * because that activity's requests begin during setup. idleFor moves the main looper's fake clock
 * instead of really waiting.
 */
package com.solbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.pelrano.shellcompany.config.Config;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.ExchangeServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Splash -> main tabs -> home; prints what the home screen shows (the README's start). */
	@Test
	public void startCachesListsAndShowsHome() {
		ExchangeServer.start();
		StartActivity start = Screens.startWithLookupLists();
		SharedPreferences areas = start.getSharedPreferences(Config.AERA_INFOR, Context.MODE_PRIVATE);
		String overseasId = areas.getString("海外", "");
		// The area cache is kept in both directions: a name maps to its id and the id maps back to
		// the name, so the id read under 海外 must lead back to 海外.
		assertEquals("海外", areas.getString(overseasId, ""));
		assertTrue(Screens.cachedListSize(Config.AERA_INFOR_CHINA, Config.AERA_INFOR_CHINA_SIZE) > 0);
		assertTrue(Screens.cachedListSize(Config.AERA_INFOR_OTHER, Config.AERA_INFOR_OTHER_SIZE) > 0);

		// Advancing the main looper 4 seconds of fake time runs the splash's delayed move to
		// MainActivity, which must have started before the next line looks for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		MainActivity main = Screens.next(start, MainActivity.class);
		List<String> texts = Screens.texts(main.getWindow().getDecorView());
		System.out.println("Screen: " + texts);
		assertTrue(texts.toString(), texts.contains("快速搜索") && texts.contains("首页"));
	}

	/** With the service stopped, the splash still opens the home screen. */
	@Test
	public void listsThatFailStillReachHome() {
		// Stopping first makes every lookup of this start fail, whatever server an earlier test
		// left running.
		ExchangeServer.stop();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		MainActivity main = Screens.next(start, MainActivity.class);
		assertTrue(Screens.texts(main.findViewById(R.id.main_liner)).contains("快速搜索"));
		// Each Robolectric test begins with empty preferences and every lookup failed here, so the
		// area cache must stay empty.
		assertEquals(0, Screens.cachedListSize(Config.AERA_INFOR, Config.AERA_INFOR_SIZE));
	}

	/** A start whose lookups fail keeps the lists the last start cached. */
	@Test
	public void listsThatFailKeepTheLastOnes() {
		ExchangeServer.start();
		Screens.startWithLookupLists();
		ExchangeServer.stop();
		// A second start in the same test shares the preferences the first one filled, but now
		// every lookup fails.
		Robolectric.buildActivity(StartActivity.class).setup();
		Screens.waitForToast("ERROR"); // the area list's failure
		assertTrue(Screens.cachedListSize(Config.AERA_INFOR, Config.AERA_INFOR_SIZE) > 0);
		assertTrue(Screens.cachedListSize(Config.CURRENCY_INFOR, Config.CURRENCY_INFOR_SIZE) > 0);
		assertTrue(Screens.cachedListSize(Config.TRADE_INFOR, Config.TRADE_INFOR_SIZE) > 0);
	}

	@Test
	public void tabsOpenTheirScreens() {
		ExchangeServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout container = (LinearLayout) main.findViewById(R.id.main_liner);
		// tabs and ids are paired by index: clicking tabs[i] must show the child activity
		// registered under ids[i], so the two arrays change together.
		int[] tabs = { R.id.rb_sell_information, R.id.rb_buy_information, R.id.rb_search, R.id.rb_index };
		String[] ids = { "sell", "buy", "binggou", "index" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Activity shown = main.getLocalActivityManager().getActivity(ids[i]);
			// Exactly one child means the previous tab's view was removed before the new one was
			// added.
			assertEquals(1, container.getChildCount());
			assertSame(shown.getWindow().getDecorView(), container.getChildAt(0));
		}
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog hands the button click to its listener through a message on the main looper,
		// so the finish happens only after idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void bannerTurnsEveryFiveSecondsWithItsDot() {
		ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = home.get();
		ViewPager vp = (ViewPager) index.findViewById(R.id.index_vp);
		LinearLayout dots = (LinearLayout) index.findViewById(R.id.pointGroup);
		for (int page = 1; page <= 6; page++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(page, vp.getCurrentItem());
			for (int d = 0; d < dots.getChildCount(); d++) {
				// Dots cycle over five while pages keep counting. Page 5 gives 5 % 5 = 0, so dot 0
				// is lit again, and page 6 lights dot 1. Every other dot shows indicator_n2.
				int expected = d == page % 5 ? R.drawable.indicator_n : R.drawable.indicator_n2;
				assertEquals(expected, shadowOf(dots.getChildAt(d).getBackground()).getCreatedFromResId());
			}
		}
		// Once home is gone, the banner stops turning.
		home.pause().stop().destroy();
		// After destroy, another 5 seconds must leave the pager at 6; a timer still posted would
		// move it to 7.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(6, vp.getCurrentItem());
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		ExchangeServer.start();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// views and screens are paired by index; tab_1 and the title's left button both open
		// PublishActivity.
		int[] views = { R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5, R.id.btn_title_left, R.id.btn_title_right };
		Class<?>[] screens = { PublishActivity.class, SellActivity.class, BuyActivity.class, BingGouActivity.class,
				SearchActivity.class, PublishActivity.class, ContactActivity.class };
		for (int i = 0; i < views.length; i++) {
			index.findViewById(views[i]).performClick();
			Activity opened = Screens.next(index, screens[i].asSubclass(Activity.class));
			assertFalse(Screens.texts(opened.getWindow().getDecorView()).isEmpty());
		}
	}
}
