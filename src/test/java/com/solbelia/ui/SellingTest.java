/*
 * Robolectric tests for selling as user 1: publishing and saving through the mainland and overseas
 * editors, editing and deleting drafts, and taking a sale down. The server is restarted and the
 * lookup lists loaded for every test. Drafts are seeded straight through the service with draft(),
 * editors are reached the way the app opens them with editor() and edit(), and results are checked
 * against user 1's stored sales through stored() and assertStored(). row() and find() locate list
 * rows by their text anywhere in a window.
 */
package com.solbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ExchangeServer;

/** Selling a company as the seed user 1 (who owns the approved, on-shelf sale 广州创新医药): publish, drafts, my sales. */
@RunWith(RobolectricTestRunner.class)
public class SellingTest {

	@Before
	public void setUp() {
		// Stopping first means start() never runs while a server from an earlier test is still up.
		ExchangeServer.stop();
		ExchangeServer.start();
		// The login is stored before the splash screen runs, so every screen built later sees user
		// 1.
		Screens.logIn("1", "13800000000", "测试用户");
		// The editors' lists (areas, boards, currencies) are the ones the splash screen loads.
		Screens.startWithLookupLists();
	}

	@Test
	public void publishMainlandWaitsForReview() throws Exception {
		EditingMainlandActivity ed = editor(R.id.btn_areachoose_mainland, EditingMainlandActivity.class);
		fillMainland(ed, "南京新港股份有限公司");
		ed.findViewById(R.id.radiobtn_mainland_1).performClick(); // name shown
		ed.findViewById(R.id.btn_mainland_publish).performClick();
		// Publishing runs in the background, so the wait lasts until the editor has started My
		// sales.
		MySellInfomationBase mine = Screens.waitForNext(ed, MySellInfomationBase.class);
		// After a publish, My sales opens on its third page, with the matching tab checked.
		assertEquals(2, ((ViewPager) mine.findViewById(R.id.vp_my_sell)).getCurrentItem());
		assertTrue(((RadioButton) mine.findViewById(R.id.tab2)).isChecked());
		assertEquals("审核中", button(row(mine, "南京新港股份有限公司")).getText().toString());
		// The date picked in fillMainland() is stored as "2011-3-4". name_open 1 follows from the
		// radio button clicked above.
		assertStored("南京新港股份有限公司", "issave", "0", "ischeck", "0", "areaid", "5", "typeid", "5", "esdate", "2011-3-4",
				"name_open", "1", "number_open", "0");
	}

	@Test
	public void saveOverseasDraft() throws Exception {
		EditingOtherActivity ed = editor(R.id.btn_areachoose_other, EditingOtherActivity.class);
		Screens.type(ed, R.id.et_otherland_name, "远东控股");
		Screens.type(ed, R.id.et_otherland_enname, "Far East Holdings");
		Screens.type(ed, R.id.et_otherland_turnratio, "80");
		Screens.chooseSpinnerItem(ed, R.id.spinner_ed_sell_one, "新加坡");
		Screens.chooseSpinnerItem(ed, R.id.spinner_ed_sell_three, "美元");
		ed.findViewById(R.id.rb_otherland_4).performClick(); // English name shown
		ed.findViewById(R.id.btn_otherland_saveonly).performClick();
		MySellInfomationBase mine = Screens.waitForNext(ed, MySellInfomationBase.class);
		// A draft row offers 修改, where a published row under review shows 审核中.
		assertEquals("修改", button(row(mine, "远东控股")).getText().toString());
		assertStored("远东控股", "issave", "1", "areaid", "10", "currencyid", "2", "name_open", "0", "enname_open", "1");
	}

	@Test
	public void editedMainlandDraftKeepsAreaAndSecrecy() throws Exception {
		// The draft is seeded with area 6, currency 1, and name shown but number hidden.
		draft("深圳草稿公司", "6", "1", "&&name_open=1&&enname_open=0&&number_open=0");
		EditingMainlandActivity ed = edit("深圳草稿公司", EditingMainlandActivity.class);
		// The editor restores the stored area and both secrecy choices.
		assertEquals("广东", ((Spinner) ed.findViewById(R.id.sell_ed_spinner_1)).getSelectedItem());
		assertTrue(((RadioButton) ed.findViewById(R.id.radiobtn_mainland_1)).isChecked());
		assertTrue(((RadioButton) ed.findViewById(R.id.radiobtn_mainland_2)).isChecked());
		Screens.type(ed, R.id.et_mainland_transprice, "950");
		ed.findViewById(R.id.btn_mainland_save).performClick();
		Screens.waitForNext(ed, MySellInfomationBase.class);
		// Saving keeps the seeded area and secrecy and stores only the changed price.
		assertStored("深圳草稿公司", "transferprice", "950", "issave", "1", "areaid", "6", "name_open", "1", "number_open", "0");
	}

	@Test
	public void publishOverseasDraftFromEditor() throws Exception {
		String id = draft("美国草稿公司", "9", "2", "&&name_open=0&&enname_open=1&&number_open=0");
		EditingOtherActivity ed = edit("美国草稿公司", EditingOtherActivity.class);
		assertEquals("美国", ((Spinner) ed.findViewById(R.id.spinner_ed_sell_one)).getSelectedItem());
		assertEquals("美元", ((Spinner) ed.findViewById(R.id.spinner_ed_sell_three)).getSelectedItem());
		ed.findViewById(R.id.btn_otherland_publish).performClick();
		Screens.waitForNext(ed, MySellInfomationBase.class);
		// The same id means the draft was published in place, not copied.
		assertStored("美国草稿公司", "id", id, "issave", "0", "ischeck", "0", "areaid", "9", "name_open", "0", "enname_open", "1");
	}

	@Test
	public void editorDeletesDraft() throws Exception {
		draft("待删公司", "4", "1", "");
		EditingMainlandActivity ed = edit("待删公司", EditingMainlandActivity.class);
		ed.findViewById(R.id.btn_ed_mainland_del).performClick();
		confirm();
		Screens.waitFor(ed::isFinishing);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		// The deleted draft is gone from the store as well as from the screen.
		assertNull(stored("待删公司"));
	}

	@Test
	public void editModeDeletesTickedDrafts() throws Exception {
		draft("草稿甲", "4", "1", "");
		draft("草稿乙", "4", "1", "");
		draft("草稿丙", "4", "1", "");
		MySellInfomationBase mine = Robolectric.buildActivity(MySellInfomationBase.class).setup().get();
		// Waits until the draft list has loaded before edit mode is switched on.
		row(mine, "草稿丙");
		mine.findViewById(R.id.btn_edt).performClick();
		// Edit mode shows the checkboxes only after the switch, hence the wait.
		Screens.waitFor(() -> row(mine, "草稿甲").findViewById(R.id.box_mysell_list).isShown());
		View first = row(mine, "草稿甲");
		first.findViewById(R.id.box_mysell_list).performClick();
		ListView drafts = (ListView) first.getParent();
		Screens.reuseRow(drafts, first, drafts.getPositionForView(row(mine, "草稿丙"))); // scrolled: the view shows 草稿丙
		// 草稿甲 and 草稿乙 are ticked. 草稿丙, now shown by the reused view, must survive the delete.
		row(mine, "草稿乙").findViewById(R.id.box_mysell_list).performClick();
		mine.findViewById(R.id.btn_delete).performClick();
		confirm();
		Screens.waitFor(() -> !shows(mine, "草稿甲") && !shows(mine, "草稿乙"));
		assertNull(stored("草稿甲"));
		assertNull(stored("草稿乙"));
		assertNotNull(stored("草稿丙"));
	}

	@Test
	public void takesDownApprovedSale() throws Exception {
		MySellInfomationBase mine = Robolectric.buildActivity(MySellInfomationBase.class).setup().get();
		mine.findViewById(R.id.tab1).performClick();
		// The published list must stay in step with its adapter while the background load
		// finishes.
		Screens.assertListKeptWhileMainThreadWaits(published(mine));
		View onShelf = row(mine, "广州创新医药股份有限公司");
		TextView down = button(onShelf);
		assertEquals("下架", down.getText().toString());
		down.performClick();
		confirm();
		Screens.waitFor(() -> !shows(mine, "广州创新医药股份有限公司"));
		assertStored("广州创新医药股份有限公司", "isup", "0");

		// Shown again, taken down: a reused row that offered 下架 offers nothing now.
		MySellInfomationBase again = Robolectric.buildActivity(MySellInfomationBase.class).setup().get();
		// A new My sales screen is built, so the list is loaded from the stored state with the
		// sale taken down.
		again.findViewById(R.id.tab1).performClick();
		row(again, "广州创新医药股份有限公司");
		// The old row, and down inside it, are rebound to position 0 of the new list. The checks
		// below therefore read the rebound view.
		Screens.reuseRow(published(again), onShelf, 0);
		assertEquals(View.INVISIBLE, down.getVisibility());
	}

	@Test
	public void rowOpensSaleDetails() {
		MySellInfomationBase mine = Robolectric.buildActivity(MySellInfomationBase.class).setup().get();
		mine.findViewById(R.id.tab1).performClick();
		View row = row(mine, "广州创新医药股份有限公司");
		ListView list = (ListView) row.getParent();
		int at = list.getPositionForView(row);
		// The real item id is passed, as a user's click would.
		list.performItemClick(row, at, list.getItemIdAtPosition(at));
		MySellDetailsActivity details = Screens.next(mine, MySellDetailsActivity.class);
		assertTrue(Screens.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList(
				"广州创新医药股份有限公司", "广东", "中国创业板", "2000万人民币", "60%", "未被预定", "医药研发与生产")));
	}

	@Test
	public void publishWithoutStockCodeIsTold() throws Exception {
		EditingMainlandActivity ed = editor(R.id.btn_areachoose_mainland, EditingMainlandActivity.class);
		fillMainland(ed, "缺代码公司");
		// An empty stock code blocks publishing only. The two checks after it come from saving.
		Screens.type(ed, R.id.et_mainland_stock_code, "");
		ed.findViewById(R.id.btn_mainland_publish).performClick();
		assertEquals("请把必填选项填写完整,才能完成发布!", ShadowToast.getTextOfLatestToast());
		Screens.type(ed, R.id.et_mainland_turnratio, "");
		ed.findViewById(R.id.btn_mainland_save).performClick();
		assertEquals("请填写转让比例!", ShadowToast.getTextOfLatestToast());
		Screens.type(ed, R.id.et_mainland_turnratio, "123456789012");
		ed.findViewById(R.id.btn_mainland_save).performClick();
		assertEquals("转股比例不能超过100!", ShadowToast.getTextOfLatestToast());
		// None of the three rejected attempts started a screen or stored anything.
		assertNull(shadowOf(ed).getNextStartedActivity());
		assertNull(stored("缺代码公司"));
	}

	@Test
	public void publishWithTheServiceDownIsTold() throws Exception {
		EditingMainlandActivity ed = editor(R.id.btn_areachoose_mainland, EditingMainlandActivity.class);
		fillMainland(ed, "断网公司");
		// The server is stopped only after filling in the form, so the spinners already have their
		// lists.
		ExchangeServer.stop();
		ed.findViewById(R.id.btn_mainland_publish).performClick();
		Screens.waitForToast("发布失败!");
		assertNull(shadowOf(ed).getNextStartedActivity());
	}

	@Test
	public void titleShowsHelp() {
		EditingMainlandActivity ed = editor(R.id.btn_areachoose_mainland, EditingMainlandActivity.class);
		ed.findViewById(R.id.btn_publish_title).performClick();
		// The help text is shown in a popup window, which is read back from the application.
		View help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(Screens.texts(help).get(0).startsWith("带*号的为必填项"));
	}

	/** From the sell-area chooser (as the user centre opens it) into the chosen editor. */
	private static <T extends Activity> T editor(int area, Class<T> cls) {
		AreaChooseActivity choose = Robolectric.buildActivity(AreaChooseActivity.class).setup().get();
		choose.findViewById(area).performClick();
		T ed = Screens.next(choose, cls);
		// Idling lets the editor's posted setup run before the test types into it.
		shadowOf(Looper.getMainLooper()).idle();
		return ed;
	}

	/** My sales (drafts tab), then the draft's 修改 button. */
	private static <T extends Activity> T edit(String title, Class<T> cls) {
		MySellInfomationBase mine = Robolectric.buildActivity(MySellInfomationBase.class).setup().get();
		// On a draft row this button reads 修改 and opens the draft's editor.
		button(row(mine, title)).performClick();
		T ed = Screens.next(mine, cls);
		shadowOf(Looper.getMainLooper()).idle();
		return ed;
	}

	private static void fillMainland(EditingMainlandActivity ed, String name) {
		Screens.type(ed, R.id.et_mainland_name, name);
		Screens.type(ed, R.id.et_mainland_stock_code, "830123");
		Screens.chooseSpinnerItem(ed, R.id.sell_ed_spinner_1, "上海");
		Screens.chooseSpinnerItem(ed, R.id.sell_ed_spinner, "中国新三板");
		Screens.type(ed, R.id.et_mainland_recapital, "1000");
		Screens.type(ed, R.id.et_mainland_marketvaule, "600");
		Screens.type(ed, R.id.et_mainland_turnratio, "70");
		Screens.type(ed, R.id.et_mainland_transprice, "800");
		ed.findViewById(R.id.btn_timepick).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is stored as "2011-3-4".
		date.updateDate(2011, 2, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait is over once the chosen date appears in the text view.
		Screens.waitFor(() -> ((TextView) ed.findViewById(R.id.tv_timertext)).length() > 0);
	}

	/** Answers yes to the question the screen asks. */
	private static void confirm() {
		// Matches the question dialog by its title, so a loading dialog is never answered.
		Screens.confirmWhenShown(dialog -> shadowOf(dialog).getTitle().toString().equals("提示"));
	}

	/** The row of a My sales list that shows this title, once loaded. */
	private static View row(Activity a, String title) {
		// The row may only appear after a background load, hence the wait.
		Screens.waitFor(() -> find(a.getWindow().getDecorView(), title) != null);
		return find(a.getWindow().getDecorView(), title);
	}

	private static View find(View v, String title) {
		// A row is a direct child of a ListView. It is tested before its children, so the whole
		// row is returned.
		if (v.getParent() instanceof ListView && Screens.texts(v).contains(title)) {
			return v;
		}
		// The loop condition also stops on a view that is not a ViewGroup.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View row = find(((ViewGroup) v).getChildAt(i), title);
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	/** The list of the 已发布 page. */
	private static ListView published(MySellInfomationBase mine) {
		// Unlike MergerTest's page(), there is no wait, so the page's fragment must already exist.
		return (ListView) mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_my_sell + ":1")
				.getView().findViewById(R.id.xlv_mysell_fragment);
	}

	private static boolean shows(Activity a, String text) {
		return Screens.texts(a.getWindow().getDecorView()).contains(text);
	}

	private static TextView button(View row) {
		return (TextView) row.findViewById(R.id.btn_my_information_ed_state);
	}

	/** A draft of user 1 stored straight through the service; its id. */
	private static String draft(String name, String areaid, String currencyid, String opens) throws Exception {
		// The parameters are joined with "&&" and only the name is URL-encoded. opens is appended
		// as given, and an empty string adds nothing.
		Screens.httpGet(Screens.SERVICE + "bimg=&&simg=&&areaid=" + areaid
				+ "&&business=&&transferprice=900&&regcapital=1000&&marketcap=500"
				+ "&&issave=1&&typeid=5&&esdate=2010-1-1&&name="
				+ URLEncoder.encode(name, "UTF-8") + "&&enname=Draft&&number=123456&&currencyid=" + currencyid
				+ "&&netassets=100&&proportion=50&&uid=1&&isup=0" + opens + "&&type=pubtransfer");
		return stored(name).getString("id");
	}

	/** User 1's stored sale of this name has these keys and values. */
	private static void assertStored(String name, String... pairs) throws Exception {
		// pairs alternate key and value, so an odd count ends in an index error.
		for (int i = 0; i < pairs.length; i += 2) {
			// stored() asks the service again for every pair.
			assertEquals(pairs[i], pairs[i + 1], stored(name).getString(pairs[i]));
		}
	}

	/** User 1's stored sale of this name, or null. */
	private static JSONObject stored(String name) throws Exception {
		JSONArray mine = new JSONArray(Screens.httpGet(Screens.SERVICE + "uid=1&&type=transfer"));
		for (int i = 0; i < mine.length(); i++) {
			// Returns the first sale whose name is exactly equal.
			if (mine.getJSONObject(i).getString("name").equals(name)) {
				return mine.getJSONObject(i);
			}
		}
		return null;
	}
}
