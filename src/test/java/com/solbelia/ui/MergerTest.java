/*
 * Robolectric tests that drive the merger screens as a user would: browsing, reading, booking,
 * publishing, saving, editing, and managing one's own projects. Each test then checks what the
 * screens show and what the service stores, which it reads back directly through service() and
 * project(). setUp restarts ExchangeServer and waits for the splash screen's lookup lists, so no
 * test depends on data changed by another. The field main is set only by mergerTab(), and
 * openSellProject() needs it to find the details activity that the hosted tab starts.
 */
package com.solbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.binggoufragment.MyBinggouBuyBase;
import com.solbelia.binggoufragment.MyBinggouSellBase;
import com.solbelia.view.CommonUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ExchangeServer;

/** Mergers: browse and read, book, publish / save / edit, my projects. */
@RunWith(RobolectricTestRunner.class)
public class MergerTest {

	/**
	 * Used only to resolve colour resources, so the expected read and unread row colours come from
	 * the same resources the app uses.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The details screen is looked up as started from this host activity, not from the tab
	 * activity embedded in it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// Stopping first means start() never runs while a server from an earlier test is still up.
		ExchangeServer.stop();
		ExchangeServer.start();
		Config.ISCHECK = false;
		// The lookup lists, read at start as the app does.
		Screens.startWithLookupLists();
	}

	/** The loading dialog is static: leave none to the next test's looper. */
	@After
	public void tearDown() {
		CommonUtil.dismissProgressDialog();
	}

	@Test
	public void browseBothSidesAndReadOne() {
		login("1");
		BingGouActivity bg = mergerTab();
		// Page 0 of the merger pager is the buy side. Its rows arrive from a background request,
		// hence the wait.
		ListView buy = list(bg, R.id.vp_my_biggou, 0, R.id.lv_mysell_fragment);
		Screens.waitFor(() -> Screens.texts(buy).contains("收购华东地区制造业企业"));
		assertFalse(Screens.texts(buy).contains("出售连锁餐饮品牌"));
		// The sell page's fragment may not exist yet. list() waits until it and its view are
		// there.
		bg.findViewById(R.id.tab1).performClick();
		ListView sell = list(bg, R.id.vp_my_biggou, 1, R.id.lv_mysell_fragment);
		Screens.waitFor(() -> Screens.texts(sell).contains("出售新加坡贸易公司股权"));
		assertFalse(Screens.texts(sell).contains("收购华东地区制造业企业"));

		// click() passes the row's own position, so the item chosen is the one whose row shows
		// this title.
		click(sell, "出售新加坡贸易公司股权");
		// next() takes the started intent off main's queue and builds the details screen from it.
		BingGouDetailsActivity details = Screens.next(main, BingGouDetailsActivity.class);
		List<String> shown = Screens.texts(details.getWindow().getDecorView());
		// Every one of these texts must appear somewhere visible in the details window. The order
		// they appear in does not matter.
		for (String s : new String[] { "卖并购项目", "出售新加坡贸易公司股权", "新加坡", "金融服务", "500-1000万美元", "2000万美元",
				"12万美元", "300万美元", "400万美元", "51%", "客户资源、物质资源", "六个月", "客户资源稳定，可控股转让", "立即预定" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		details.findViewById(R.id.btn_binggou_d_msg).performClick();
		// nextStartedClassName() only reads the class name of the started activity and does not
		// build it.
		assertEquals(ContactActivity.class.getName(), Screens.nextStartedClassName(details));

		// Back on the sell page, the project read is grey.
		bg.findViewById(R.id.tab0).performClick();
		// Leaving the sell page and returning to it makes its rows bind again, so the read state
		// can show. The wait needs the title to be present and its colour to have turned grey.
		bg.findViewById(R.id.tab1).performClick();
		int grey = app.getResources().getColor(R.color.gray_drak);
		Screens.waitFor(() -> Screens.texts(sell).contains("出售新加坡贸易公司股权") && color(sell, "出售新加坡贸易公司股权") == grey);
		// An unread project stays black, so the grey comes from having been read and not from the
		// page itself.
		assertEquals(app.getResources().getColor(R.color.black), color(sell, "出售连锁餐饮品牌"));
	}

	@Test
	public void bookASellSideProject() throws Exception {
		login("1");
		BingGouDetailsActivity details = openSellProject("出售连锁餐饮品牌");
		details.findViewById(R.id.btn_buy_details_tohim).performClick();
		// The booking request runs in the background, and the details screen finishes only after
		// it.
		Screens.waitFor(details::isFinishing);
		assertEquals(BookingFragmentBase.class.getName(), Screens.nextStartedClassName(details));
		// service("GetSaleMaa") starts with "Get", so it goes to the webserver endpoint and not to
		// SERVICE.
		assertEquals("1", project(service("GetSaleMaa"), "出售连锁餐饮品牌").getString("isorder"));
		// The first booking stored for user 1 refers to project 3.
		assertEquals("3", service("maaorder&&uid=1").getJSONObject(0).getString("maaid"));
	}

	@Test
	public void ownProjectCannotBeBooked() throws Exception {
		// User 3 is the one whose own project this is, as the toast below shows.
		login("3");
		BingGouDetailsActivity details = openSellProject("出售连锁餐饮品牌");
		// The warning appears as soon as the details open, before any click.
		assertEquals("不能预订自己发布的信息！", ShadowToast.getTextOfLatestToast());
		View book = details.findViewById(R.id.btn_buy_details_tohim);
		book.performClick();
		idle();
		// The button has no listener at all, so the click cannot start anything or change isorder.
		assertFalse(book.hasOnClickListeners());
		assertNull(shadowOf(details).getNextStartedActivity());
		assertEquals("0", project(service("GetSaleMaa"), "出售连锁餐饮品牌").getString("isorder"));
	}

	@Test
	public void publishASellSideProjectOverseas() throws Exception {
		login("1");
		AcquisitionReorganizationActivity form = Robolectric.buildActivity(AcquisitionReorganizationActivity.class).setup().get();
		fill(form, "出售伦敦咨询公司");
		// fill() put 40 in this field. A 12-digit value overwrites it to trip the ratio range
		// check, which rejects it before any request is sent.
		Screens.type(form, R.id.et_b_7, "123456789012");
		form.findViewById(R.id.btn_b_ok).performClick();
		assertEquals("售出比例需在0-100！", ShadowToast.getTextOfLatestToast());
		Screens.type(form, R.id.et_b_7, "40");
		// After this click, the area spinner fills with its first entry, 北京, which is waited for
		// before the region is changed.
		form.findViewById(R.id.radiobtn_b_1).performClick();
		Spinner area = form.findViewById(R.id.spinner_ed_b_2);
		Screens.waitFor(() -> "北京".equals(area.getSelectedItem()));
		// Choosing 海外 reloads the area spinner with four entries, starting with 中国香港.
		Screens.chooseSpinnerItem(form, R.id.spinner_ed_b_1, "海外");
		Screens.waitFor(() -> "中国香港".equals(area.getSelectedItem()));
		assertEquals(4, area.getCount());
		Screens.chooseSpinnerItem(form, R.id.spinner_ed_b_2, "英国");
		Screens.chooseSpinnerItem(form, R.id.spinner_ed_b_5, "英镑");
		Screens.chooseSpinnerItem(form, R.id.spinner_ed_b_6, "一年");
		((CheckBox) form.findViewById(R.id.checkbox_1)).setChecked(true);
		form.findViewById(R.id.btn_b_ok).performClick();
		Screens.waitFor(form::isFinishing);
		assertEquals(MyBinggouSellBase.class.getName(), Screens.nextStartedClassName(form));

		// "salemaa&&uid=1" does not start with "Get", so the URL is SERVICE +
		// "type=salemaa&&uid=1".
		JSONObject p = project(service("salemaa&&uid=1"), "出售伦敦咨询公司");
		// Expected stored values. capital 300 is the second value typed by fill(), and
		// competitiveness is a comma-terminated list of the ticked options.
		String[][] stored = { { "typeid", "2" }, { "issave", "0" }, { "ischeck", "0" }, { "areaid", "11" },
				{ "currencyid", "9" }, { "validity", "4" }, { "competitiveness", "1,5," }, { "capital", "300" } };
		for (String[] kv : stored) {
			// The key is the assertion message, so a failure names the field that differs.
			assertEquals(kv[0], kv[1], p.getString(kv[0]));
		}
	}

	/** Reopening a draft keeps its validity instead of moving it one on. */
	@Test
	public void editADraftKeepsItsValidity() throws Exception {
		login("1");
		AcquisitionReorganizationActivity form = Robolectric.buildActivity(AcquisitionReorganizationActivity.class).setup().get();
		fill(form, "收购软件公司");
		Screens.chooseSpinnerItem(form, R.id.spinner_ed_b_6, "六个月");
		// Save rather than publish, so the record is stored as a draft (issave 1).
		form.findViewById(R.id.btn_b_save).performClick();
		Screens.waitFor(form::isFinishing);
		MyBinggouBuyBase mine = Screens.next(form, MyBinggouBuyBase.class);
		// The id is kept to show that the later edit updates this record and does not add one.
		String id = project(service("buymaa&&uid=1"), "收购软件公司").getString("id");

		ListView drafts = list(mine, R.id.vp_my_sell, 0, R.id.xlv_mysell_fragment);
		Screens.waitFor(() -> Screens.texts(drafts).contains("收购软件公司"));
		// On a draft row, this button opens the editor for that draft.
		Screens.rowShowing(drafts, "收购软件公司").findViewById(R.id.btn_my_information_state).performClick();
		AcquisitionReorganizationActivity edit = Screens.next(mine, AcquisitionReorganizationActivity.class);
		// The editor restores the validity saved with the draft.
		assertEquals("六个月", ((Spinner) edit.findViewById(R.id.spinner_ed_b_6)).getSelectedItem());
		Screens.type(edit, R.id.et_b_1, "收购软件公司股权");
		// Lets the main looper run any work the title change posted before saving.
		idle();
		edit.findViewById(R.id.btn_b_save).performClick();
		Screens.waitFor(edit::isFinishing);

		JSONArray mineNow = service("buymaa&&uid=1");
		// A single record means the edit replaced the draft instead of adding a second one.
		assertEquals(1, mineNow.length());
		JSONObject p = project(mineNow, "收购软件公司股权");
		assertEquals(id, p.getString("id"));
		// 六个月 was stored as 3 at the first save, and it is still 3 after the edit.
		assertEquals("3", p.getString("validity"));
		assertEquals("1", p.getString("issave"));
	}

	@Test
	public void myProjectsDeleteTickedDraftsAndTakeOneDown() throws Exception {
		login("3");
		MyBinggouBuyBase mine = Robolectric.buildActivity(MyBinggouBuyBase.class).setup().get();
		// The page view is kept because the edit and delete buttons live in the page, outside the
		// list.
		View draftPage = page(mine, R.id.vp_my_sell, 0);
		ListView drafts = (ListView) draftPage.findViewById(R.id.xlv_mysell_fragment);
		Screens.waitFor(() -> Screens.texts(drafts).contains("收购医药研发企业"));
		// Edit mode is what makes the row checkboxes visible.
		draftPage.findViewById(R.id.btn_edt).performClick();
		idle();
		View ticked = Screens.rowShowing(drafts, "收购医药研发企业");
		CheckBox tick = (CheckBox) ticked.findViewById(R.id.box_mybuy_list);
		assertEquals(View.VISIBLE, tick.getVisibility());
		tick.performClick();
		// scrolled: the ticked row's view now shows the other draft
		Screens.reuseRow(drafts, ticked, drafts.getPositionForView(Screens.rowShowing(drafts, "收购物流公司")));
		draftPage.findViewById(R.id.btn_delete).performClick();
		// confirm() skips a ProgressDialog, which is itself an AlertDialog, so it answers the
		// delete question and not the loading dialog.
		confirm();
		Screens.waitFor(() -> drafts.getAdapter().getCount() == 1);
		assertNull(project(service("buymaa&&uid=3"), "收购医药研发企业"));
		assertNotNull(project(service("buymaa&&uid=3"), "收购物流公司"));

		mine.findViewById(R.id.tab1).performClick();
		ListView published = list(mine, R.id.vp_my_sell, 1, R.id.xlv_mysell_fragment);
		Screens.waitFor(() -> Screens.texts(published).contains("并购互联网技术团队"));
		// On published rows, this button takes the project down.
		View takeDown = Screens.rowShowing(published, "并购互联网技术团队").findViewById(R.id.btn_my_information_ed_state);
		takeDown.performClick();
		confirm();
		Screens.waitFor(() -> !Screens.texts(published).contains("并购互联网技术团队"));
		// Taking a project down keeps the record with isup 0, but it disappears from the public
		// buy list.
		assertEquals("0", project(service("buymaa&&uid=3"), "并购互联网技术团队").getString("isup"));
		assertNull(project(service("GetBuyMaa"), "并购互联网技术团队"));
	}

	/** Sell-side drafts: each delete sends the drafts ticked at that press, not those of an earlier one. */
	@Test
	public void sellDraftsDeleteOnlyWhatIsTicked() throws Exception {
		login("1");
		for (String title : new String[] { "出售草稿甲", "出售草稿乙" }) {
			// Two sell-side drafts (typeid 2, issave 1) are added straight through the service.
			// The titles are URL-encoded as UTF-8.
			Screens.httpGet(Screens.SERVICE + "uid=1&&typeid=2&&issave=1&&title=" + URLEncoder.encode(title, "UTF-8") + "&&type=addmaa");
		}
		MyBinggouSellBase mine = Robolectric.buildActivity(MyBinggouSellBase.class).setup().get();
		View draftPage = page(mine, R.id.vp_my_sell, 0);
		ListView drafts = (ListView) draftPage.findViewById(R.id.xlv_mysell_fragment);
		Screens.waitFor(() -> Screens.texts(drafts).contains("出售草稿乙"));
		draftPage.findViewById(R.id.btn_edt).performClick();
		idle();
		CheckBox first = (CheckBox) Screens.rowShowing(drafts, "出售草稿甲").findViewById(R.id.box_mybuy_list);
		first.performClick();
		draftPage.findViewById(R.id.btn_delete).performClick();
		idle();
		// The first delete is cancelled with the negative button, so nothing is sent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Now only 出售草稿乙 is ticked. If the earlier tick of 出售草稿甲 were reused, 出售草稿甲 would
		// disappear too.
		first.performClick(); // ticked off again
		Screens.rowShowing(drafts, "出售草稿乙").findViewById(R.id.box_mybuy_list).performClick();
		draftPage.findViewById(R.id.btn_delete).performClick();
		confirm();
		Screens.waitFor(() -> !Screens.texts(drafts).contains("出售草稿乙"));
		assertNull(project(service("salemaa&&uid=1"), "出售草稿乙"));
		assertNotNull(project(service("salemaa&&uid=1"), "出售草稿甲"));
	}

	private static void idle() {
		// Runs only what is already queued on the main looper. Unlike Screens.waitFor, it gives
		// background threads no time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logged in as user {@code id}, under the one phone number and nickname these tests use. */
	private static void login(String id) {
		Screens.logIn(id, "13800000000", "用户");
	}

	/** The fourth main tab. */
	private BingGouActivity mergerTab() {
		// Builds a new MainActivity on every call and records it in main for openSellProject().
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_search).performClick();
		// The tab activity is fetched from the local activity manager under the id "binggou".
		return (BingGouActivity) main.getLocalActivityManager().getActivity("binggou");
	}

	/** The merger tab's sell page, and the details of one of its projects. */
	private BingGouDetailsActivity openSellProject(String title) {
		BingGouActivity bg = mergerTab();
		bg.findViewById(R.id.tab1).performClick();
		ListView sell = list(bg, R.id.vp_my_biggou, 1, R.id.lv_mysell_fragment);
		Screens.waitFor(() -> Screens.texts(sell).contains(title));
		click(sell, title);
		return Screens.next(main, BingGouDetailsActivity.class);
	}

	/** The view of a ViewPager page, once the page is there. */
	private static View page(FragmentActivity a, int pager, int page) {
		// This is the tag FragmentPagerAdapter gives its pages. For example, page 1 of
		// vp_my_biggou is "android:switcher:" + that id + ":1".
		String tag = "android:switcher:" + pager + ":" + page;
		// The fragment is attached before its view is created, so both must be non-null.
		Screens.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static ListView list(FragmentActivity a, int pager, int page, int listId) {
		return (ListView) page(a, pager, page).findViewById(listId);
	}

	/** Answers yes to the question the screen asks. */
	private static void confirm() {
		// Waits past any ProgressDialog until the latest dialog is a real question.
		Screens.confirmWhenShown(dialog -> !(dialog instanceof ProgressDialog));
	}

	private static void click(ListView lv, String title) {
		View r = Screens.rowShowing(lv, title);
		// The item id is passed as 0 and only the position matters here.
		lv.performItemClick(r, lv.getPositionForView(r), 0);
	}

	private static int color(ListView lv, String title) {
		// tv0 is the row's title, whose colour marks a project as read.
		return ((TextView) Screens.rowShowing(lv, title).findViewById(R.id.tv0)).getCurrentTextColor();
	}

	private static void fill(Activity form, String title) {
		// fields and values are parallel arrays, index for index, so both must change together.
		// et_b_7 gets 40, the sale ratio that the range check tests.
		int[] fields = { R.id.et_b_1, R.id.et_b_2, R.id.et_b_3, R.id.et_b_4, R.id.et_b_5, R.id.et_b_6, R.id.et_b_7, R.id.et_b_9 };
		String[] values = { title, "300", "50", "60", "70", "20", "40", "项目说明" };
		for (int i = 0; i < fields.length; i++) {
			Screens.type(form, fields[i], values[i]);
		}
	}

	/** A call to the service, as the app makes it. */
	private static JSONArray service(String call) throws Exception {
		// Calls starting with "Get" go to the webserver path. All others become SERVICE + "type="
		// + call, with the call's own "&&" parameters after it.
		String url = call.startsWith("Get") ? "http://www.company-exchange.example/webserver/jiekou.asmx/" + call
				: Screens.SERVICE + "type=" + call;
		return new JSONArray(Screens.httpGet(url));
	}

	/** The project of that title in a reply, or null. */
	private static JSONObject project(JSONArray a, String title) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			// The first project with an exactly equal title wins. getString throws a JSONException
			// if an entry has no title.
			if (title.equals(a.getJSONObject(i).getString("title"))) {
				return a.getJSONObject(i);
			}
		}
		// A null result is what the deletion checks assert.
		return null;
	}
}
