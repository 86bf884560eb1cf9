/*
 * Shared helpers for the UI tests. Activities run on Robolectric's paused main looper while
 * network requests run on real threads, so waitFor() alternates real sleeps with idling the main
 * looper until a condition holds. On top of that, helpers follow started activities, collect
 * visible texts, act on rows, spinners and dialogs, seed the login preferences, wait for the
 * splash screen's lookup lists, and read service replies over plain HTTP.
 */
package com.solbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helpers: wait for real threads, follow started activities, read what a screen shows, act on it as a user
 * does, log in, and ask the stand-in service.
 */
final class Screens {

	/** The stand-in service's Ajax endpoint; a call appends its query. */
	static final String SERVICE = "http://www.company-exchange.example/Ajax/jiekou.ashx?";

	/**
	 * Only static helpers, so there are no instances.
	 */
	private Screens() {
	}

	/** Lets background requests finish and their results post back, until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		// At most 200 rounds of 25 ms, about five seconds of real time. The condition is checked
		// before each sleep, so a condition that already holds costs nothing.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// The sleep lets background threads finish, and idling then runs the results they
			// posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more after the last round, so a condition that turned true in the final
		// idle still passes.
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** Waits until the latest toast shows this text. */
	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The activity that {@code from} started next, which must be {@code cls}, brought up. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so a second call sees the
		// activity started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Built from the started intent, so its extras reach the new activity.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** As {@link #next}, once {@code from} has started something (after a background request, say). */
	static <T extends Activity> T waitForNext(Activity from, Class<T> cls) {
		// Peeking leaves the intent queued for next() to take.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	/** The class name of the activity that {@code from} started next, taken off the queue. */
	static String nextStartedClassName(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** The texts of the visible text views under root, in layout order. */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view's whole subtree is skipped, including its visible children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews, so their labels count. Empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Binds a shown row's view to the item at {@code position}, as the list does when a scroll reuses it. */
	static void reuseRow(ListView list, View row, int position) {
		// The returned view is ignored. The test only sees the rebinding if the adapter fills the
		// given view in place.
		list.getAdapter().getView(position, row, list);
	}

	/**
	 * Gives a background load time to finish while the main thread stands still: the list view must still agree
	 * with its adapter, whose rows only the main thread may change.
	 */
	static void assertListKeptWhileMainThreadWaits(ListView list) {
		try {
			// A plain sleep does not idle the looper, so background results cannot post back
			// during it.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// If the adapter's rows change while the list has not been told, the two counts differ.
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	/** The shown row of the list whose texts include {@code text}. */
	static View rowShowing(ListView list, String text) {
		// Only the children laid out now are searched, so items scrolled out of view are not
		// found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** Types the text into the screen's EditText of that id. */
	static void type(Activity screen, int editTextId, String text) {
		((EditText) screen.findViewById(editTextId)).setText(text);
	}

	/**
	 * Picks the spinner's item of that text as a user does, lets the spinner report it to its listener, and waits
	 * until the spinner shows it.
	 */
	static void chooseSpinnerItem(Activity screen, int spinnerId, String item) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		int position = 0;
		// The items are compared with equals, so they must be Strings with exactly this text.
		while (position < spinner.getCount() && !item.equals(spinner.getItemAtPosition(position))) {
			position++;
		}
		if (position == spinner.getCount()) {
			throw new AssertionError(item + " not offered");
		}
		spinner.setSelection(position);
		// Idling delivers the selection to the spinner's listener. The wait covers a listener that
		// loads data in the background.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> item.equals(spinner.getSelectedItem()));
	}

	/** Answers yes to the latest AlertDialog: clicks its positive button. */
	static void confirmLatestAlertDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits until the latest AlertDialog is one that {@code asking} accepts, then answers it yes. */
	static void confirmWhenShown(Predicate<AlertDialog> asking) {
		// Before any dialog has been shown, the latest one is null.
		waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && asking.test(latest);
		});
		confirmLatestAlertDialog();
	}

	/** The preferences where LoginActivity keeps who is logged in. */
	static SharedPreferences loginPreferences(Context context) {
		return context.getSharedPreferences(Config.SP, Context.MODE_PRIVATE);
	}

	/** Logged in as LoginActivity leaves it: the user's id, user name (phone) and nickname stored. */
	static void logIn(String id, String username, String nickname) {
		// commit writes synchronously, so screens built afterwards read the new login.
		loginPreferences(RuntimeEnvironment.getApplication()).edit().putString(Config.ID, id)
				.putString(Config.USERNAME, username).putString(Config.NICKNAME, nickname).commit();
	}

	/** How many entries of a lookup list (areas, trades, ...) the splash screen has cached so far. */
	static int cachedListSize(String file, String sizeKey) {
		// 0 means the list has not been cached yet.
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getInt(sizeKey, 0);
	}

	/** Runs the splash screen against the service until every lookup list it caches has arrived. */
	static StartActivity startWithLookupLists() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Each pair is a preferences file and the key that holds its entry count.
		String[][] lists = { { Config.AERA_INFOR, Config.AERA_INFOR_SIZE }, { Config.AERA_INFOR_CHINA, Config.AERA_INFOR_CHINA_SIZE },
				{ Config.AERA_INFOR_OTHER, Config.AERA_INFOR_OTHER_SIZE }, { Config.CURRENCY_INFOR, Config.CURRENCY_INFOR_SIZE },
				{ Config.TYPE_INFOR, Config.TYPE_INFOR_SIZE }, { Config.YEAR_INFOR, Config.YEAR_INFOR_SIZE },
				{ Config.REGCAPITAL_INFOR, Config.REGCAPITAL_INFOR_SIZE }, { Config.TRADE_INFOR, Config.TRADE_INFOR_SIZE } };
		for (String[] list : lists) {
			// Each list gets its own waitFor, so the whole wait can take longer than one
			// five-second limit.
			waitFor(() -> cachedListSize(list[0], list[1]) > 0);
		}
		return start;
	}

	/** What the stand-in service answers at a URL: the response body, read as UTF-8. */
	static String httpGet(String url) throws IOException {
		// try-with-resources closes the stream whether or not reading succeeds.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
