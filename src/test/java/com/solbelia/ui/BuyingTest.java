/*
 * Covers buy-request forms and the user's list of own requests against the exchange server. Each
 * test restarts the server, logs in user 1 and starts the app so the lookup lists are cached.
 * Forms are filled in PublishBuyActivity and sent by its publish or save button. The test then
 * waits for MyBuylInfomationBase and reads what the service stored by fetching all of user 1's
 * requests and matching on title. The list screen has three tab pages: drafts (0), published (1)
 * and under review (2). settle() advances the looper whenever spinners, lists or dialogs need
 * posted work to run.
 */
package com.solbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ExchangeServer;

/** Publishing, saving and editing buy requests, and the list of the user's own. */
@RunWith(RobolectricTestRunner.class)
public class BuyingTest {

	/** Fresh service data, the seed user (who owns one approved request) logged in, the lookup lists read at start. */
	@Before
	public void setUp() {
		// Stopping and restarting resets the data, so titles added by one test cannot clash with
		// the next.
		ExchangeServer.stop();
		ExchangeServer.start();
		Screens.logIn("1", "13800000000", "测试用户");
		Screens.startWithLookupLists();
	}

	@Test
	public void publishOverseasWaitsForReview() {
		PublishBuyActivity form = form();
		// rad_1 switches to the overseas area list, whose first entry must be selected after
		// settle().
		form.findViewById(R.id.rad_1).performClick();
		settle();
		assertEquals("中国香港", ((Spinner) form.findViewById(R.id.spinner_mybuy_1)).getSelectedItem());
		fill(form, "求购香港贸易公司");
		form.findViewById(R.id.btn_publish_buy).performClick();
		MyBuylInfomationBase mine = Screens.waitForNext(form, MyBuylInfomationBase.class);
		assertEquals("发布买壳信息成功!", ShadowToast.getTextOfLatestToast());
		ListView review = page(mine, 2);
		assertTrue(Screens.texts(review).toString(), Screens.texts(review).containsAll(Arrays.asList("求购香港贸易公司", "审核中")));
		JSONObject stored = stored("求购香港贸易公司");
		// issave 0 and ischeck 0 join to "00": published rather than saved as a draft, and not yet
		// checked.
		assertEquals("00", stored.optString("issave") + stored.optString("ischeck"));
		// The selected overseas area is stored as id 8.
		assertEquals("8", stored.optString("areaid"));
	}

	@Test
	public void saveKeepsADraft() {
		PublishBuyActivity form = form();
		fill(form, "求购北京信息技术公司");
		form.findViewById(R.id.btn_save_buy).performClick();
		MyBuylInfomationBase mine = Screens.waitForNext(form, MyBuylInfomationBase.class);
		ListView drafts = page(mine, 0);
		assertTrue(Screens.texts(drafts).toString(), Screens.texts(drafts).containsAll(Arrays.asList("求购北京信息技术公司", "修改")));
		JSONObject stored = stored("求购北京信息技术公司");
		assertEquals("1", stored.optString("issave"));
		// The area left at its default is stored as 4.
		assertEquals("4", stored.optString("areaid"));
	}

	@Test
	public void editingADraftChangesThatRecord() throws Exception {
		// The draft is made through the service, so the form opens on stored values rather than
		// typed ones.
		String id = draft("求购新加坡投资公司");
		MyBuylInfomationBase mine = Robolectric.buildActivity(MyBuylInfomationBase.class).setup().get();
		ListView drafts = page(mine, 0);
		TextView edit = (TextView) drafts.getChildAt(0).findViewById(R.id.btn_my_information_state);
		assertEquals("修改", edit.getText().toString());
		edit.performClick();
		PublishBuyActivity form = Screens.next(mine, PublishBuyActivity.class);
		settle();
		assertEquals("求购新加坡投资公司", ((EditText) form.findViewById(R.id.editext1)).getText().toString());
		assertTrue(((RadioButton) form.findViewById(R.id.rad_1)).isChecked());
		// Stored ids show as names: area 10, trade 6 and price currency 2 fill the spinners, and
		// the price 600 fills its field.
		assertEquals("新加坡", ((Spinner) form.findViewById(R.id.spinner_mybuy_1)).getSelectedItem());
		assertEquals("文化传媒", ((Spinner) form.findViewById(R.id.spinner_mybuy_2)).getSelectedItem());
		assertEquals("美元", ((Spinner) form.findViewById(R.id.spinner_mybuy_7)).getSelectedItem());
		assertEquals("600", ((EditText) form.findViewById(R.id.editext4)).getText().toString());
		Screens.type(form, R.id.editext1, "求购新加坡控股公司");
		form.findViewById(R.id.btn_save_buy).performClick();
		Screens.waitForNext(form, MyBuylInfomationBase.class);
		JSONObject stored = stored("求购新加坡控股公司");
		assertEquals(id, stored.getString("id"));
		// The same id, with area, price currency and draft flag unchanged, means the save updated
		// this record rather than adding one.
		assertEquals("10/2/1", stored.getString("areaid") + "/" + stored.getString("pcurrencyid") + "/" + stored.getString("issave"));
		// Two records, the user's approved request and this draft, so no copy was added.
		assertEquals(2, mine().length());
	}

	@Test
	public void editModeDeletesTickedDrafts() throws Exception {
		draft("求购甲公司");
		draft("求购乙公司");
		MyBuylInfomationBase mine = Robolectric.buildActivity(MyBuylInfomationBase.class).setup().get();
		ListView drafts = page(mine, 0);
		View page = (View) drafts.getParent();
		page.findViewById(R.id.btn_edt).performClick();
		settle();
		// Row order is not fixed, so the row showing 求购甲公司 is found by its text.
		int first = Screens.texts(drafts.getChildAt(0)).contains("求购甲公司") ? 0 : 1;
		View box = drafts.getChildAt(first).findViewById(R.id.box_mybuy_list);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
		// The delete must still go to the ticked draft, not to the one its view now shows.
		Screens.reuseRow(drafts, drafts.getChildAt(first), 1 - first); // scrolled: the ticked row's view shows the other
		page.findViewById(R.id.btn_delete).performClick();
		settle();
		Screens.confirmLatestAlertDialog();
		Screens.waitFor(() -> drafts.getAdapter().getCount() == 1);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Only the ticked draft is gone from the service.
		assertNull(find("求购甲公司"));
		assertNotNull(find("求购乙公司"));
	}

	@Test
	public void approvedRequestOpensDetailsAndIsTakenDown() throws Exception {
		MyBuylInfomationBase mine = Robolectric.buildActivity(MyBuylInfomationBase.class).setup().get();
		mine.findViewById(R.id.tab1).performClick();
		// The published page's list must keep its rows while the main thread waits, before page()
		// reads it.
		Screens.assertListKeptWhileMainThreadWaits((ListView) mine.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_my_sell + ":1").getView().findViewById(R.id.xlv_mysell_fragment));
		ListView published = page(mine, 1);
		View row = published.getChildAt(0);
		assertTrue(Screens.texts(row).contains("求购广东医药健康类公司"));
		published.performItemClick(row, 0, 0);
		// The item click opens the details; the intent is taken off the queue, and the row's own
		// take-down button is then used in place.
		Intent details = shadowOf(mine).getNextStartedActivity();
		assertEquals(IndexBuyDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("求购广东医药健康类公司", details.getStringExtra(Config.BUY_TITLE));
		TextView down = (TextView) row.findViewById(R.id.btn_my_information_ed_state);
		assertEquals("下架", down.getText().toString());
		down.performClick();
		Screens.confirmLatestAlertDialog();
		Screens.waitFor(() -> published.getAdapter().getCount() == 0);
		assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
		// Taking a request down sets isup to "0", and the record stays stored.
		assertEquals("0", find("求购广东医药健康类公司").getString("isup"));
	}

	@Test
	public void publishWithoutTitleIsToldAndStoresNothing() {
		PublishBuyActivity form = form();
		// The form opens with a hint toast.
		assertEquals("点击标题可帮助您更好的填写信息！", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.btn_publish_title).performClick();
		PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(help.isShowing());
		help.dismiss();
		// An empty title with the number fields filled, so the title is the only required field
		// missing.
		fill(form, "");
		form.findViewById(R.id.btn_publish_buy).performClick();
		settle();
		assertEquals("请把必填信息补充完整!", ShadowToast.getTextOfLatestToast());
		// Nothing started and the form still open, and the service still holds only the user's one
		// approved request.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(form.isFinishing());
		assertEquals(1, mine().length());
	}

	/** Runs the layout passes and posted work that the spinners and lists wait for. */
	private static void settle() {
		// Advancing 100 ms rather than just idling also runs work posted with a short delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static PublishBuyActivity form() {
		PublishBuyActivity form = Robolectric.buildActivity(PublishBuyActivity.class).setup().get();
		settle();
		return form;
	}

	private static void fill(PublishBuyActivity form, String title) {
		Screens.type(form, R.id.editext1, title);
		Screens.type(form, R.id.editext3, "800");
		Screens.type(form, R.id.editext4, "1200");
	}

	/** Shows page n of my buy requests through its tab and waits for its rows. */
	private static ListView page(MyBuylInfomationBase mine, int n) {
		// Tab ids indexed by page, so page 2 clicks tab2.
		mine.findViewById(new int[] { R.id.tab0, R.id.tab1, R.id.tab2 }[n]).performClick();
		settle();
		View view = mine.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_my_sell + ":" + n).getView();
		ListView lv = (ListView) view.findViewById(R.id.xlv_mysell_fragment);
		// Each poll advances the looper, because rows appear only once posted work runs; it waits
		// for any row, not for a count.
		Screens.waitFor(() -> {
			settle();
			return lv.getChildCount() > 0;
		});
		return lv;
	}

	/** A draft of the seed user, saved through the service: Singapore, media, paid in US dollars. */
	private static String draft(String title) throws Exception {
		// Fields joined with && like the app's own requests; the title is URL-encoded because it
		// is Chinese text.
		Screens.httpGet(Screens.SERVICE + "areaid=10&&tradeid=6&&regyearid=4&&regcapitalid=2&&pcurrencyid=2"
				+ "&&ncurrencyid=1&&other=&&netassets=300&&price=600&&title=" + URLEncoder.encode(title)
				+ "&&issave=1&&uid=1&&isup=0&&type=pubbuy");
		// The id is read back by title, so titles must be unique within a test.
		return find(title).optString("id");
	}

	/** The seed user's buy requests as the service stores them. */
	private static JSONArray mine() {
		try {
			return new JSONArray(Screens.httpGet(Screens.SERVICE + "uid=1&&type=buy"));
		} catch (Exception e) {
			// Wraps the checked exception in an AssertionError so callers, lambdas included, need
			// no throws clause.
			throw new AssertionError(e);
		}
	}

	private static JSONObject find(String title) {
		JSONArray all = mine();
		for (int i = 0; i < all.length(); i++) {
			// Returns the first record whose title matches exactly; optString gives "" for a
			// record without a title, so that record never matches.
			if (title.equals(all.optJSONObject(i).optString("title"))) {
				return all.optJSONObject(i);
			}
		}
		// Returns null when absent, which the delete and publish tests rely on.
		return null;
	}

	private static JSONObject stored(String title) {
		JSONObject found = find(title);
		// Fails naming the missing title instead of with a null pointer later.
		assertNotNull(title + " not stored", found);
		return found;
	}
}
