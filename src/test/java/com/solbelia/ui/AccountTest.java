/*
 * Robolectric tests that drive the account screens as a user would. Each test starts against a
 * fresh stub server and opens PublishActivity either logged in or logged out. It then clicks views
 * by id and checks the next started screen, toasts, stored login preferences and the server's own
 * replies. The helpers at the top keep these steps short. Results of network requests are checked
 * through Screens.waitFor or waitForToast, never asserted straight after the click.
 */
package com.solbelia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.binggoufragment.MyBinggouBuyBase;
import com.solbelia.binggoufragment.MyBinggouSellBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.ExchangeServer;

/** Log in, register, the user centre, the account, letters, about and chat. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void fresh() {
		// Stopped first, so a server left running by an earlier test is replaced before this one
		// starts.
		ExchangeServer.stop();
		ExchangeServer.start();
	}

	/** The user centre, logged in as LoginActivity would for the seed user 3 (王经理), or logged out. */
	private static PublishActivity centre(boolean loggedIn) {
		// Logs in before the screen is built, so onCreate already sees the stored user.
		if (loggedIn) {
			Screens.logIn("3", "13700000000", "王经理");
		}
		// setup takes the activity through create, start and resume, so its views take clicks at
		// once.
		return Robolectric.buildActivity(PublishActivity.class).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String page(Activity a, int id) {
		// Reads the last URL the WebView was asked to load; no page is fetched.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void logInFromTheUserCentre() {
		PublishActivity centre = centre(false);
		// While logged out, the account button leads to the login screen.
		click(centre, R.id.pesonal_btn_account);
		LoginActivity login = Screens.next(centre, LoginActivity.class);
		Screens.type(login, R.id.et_username, "13800000000");
		Screens.type(login, R.id.et_userpassword, "123456");
		click(login, R.id.btn_login);
		// Waits because the login request completes on a background task.
		Screens.waitFor(login::isFinishing);
		assertEquals("1", Screens.loginPreferences(login).getString(Config.ID, ""));
		assertEquals("测试用户", Screens.loginPreferences(login).getString(Config.NICKNAME, ""));
		// Logging in finishes the old user centre and opens a new one that shows the nickname.
		assertTrue(centre.isFinishing());
		assertEquals("测试用户", text(Screens.next(login, PublishActivity.class), R.id.pesonal_btn_account));
	}

	@Test
	public void wrongPasswordIsTold() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.type(login, R.id.et_username, "13800000000");
		Screens.type(login, R.id.et_userpassword, "654321");
		click(login, R.id.btn_login);
		Screens.waitForToast("密码错误");
		// Nothing is stored when the server rejects the password.
		assertEquals("", Screens.loginPreferences(login).getString(Config.ID, ""));
	}

	/** From the user centre to the register form: code requested, password and nickname typed, agreement read and ticked. */
	private static RegisterOneActivity registerForm(String phone) {
		PublishActivity centre = centre(false);
		click(centre, R.id.pesonal_liner1);
		LoginActivity login = Screens.next(centre, LoginActivity.class);
		click(login, R.id.btn_register);
		RegisterOneActivity reg = Screens.next(login, RegisterOneActivity.class);
		Screens.type(reg, R.id.et_input_tel, phone);
		click(reg, R.id.btn_register_info_resend);
		// The code request must come back before the form is filled in, as the toast confirms.
		Screens.waitForToast("已经向您的手机发送验证码，请注意查收!");
		Screens.type(reg, R.id.et_register_info_psw, "abc12345");
		Screens.type(reg, R.id.et_register_info_nickname, "新用户");
		click(reg, R.id.btn_agreement);
		// Opening the agreement is part of the flow, and its page URL is checked before the box is
		// ticked.
		assertEquals(Config.URL_REGISTER_XIEYI, page(Screens.next(reg, AgreementActivity.class), R.id.agreement_webview));
		click(reg, R.id.checkbox_register);
		return reg;
	}

	@Test
	public void registerSignsIn() throws Exception {
		RegisterOneActivity reg = registerForm("13600000000");
		// Types the code that ExchangeServer.lastCode reports for this phone.
		Screens.type(reg, R.id.et_register_info_valitcode, ExchangeServer.lastCode("13600000000"));
		click(reg, R.id.btn_register_info_ok);
		Screens.waitFor(reg::isFinishing);
		assertEquals("4", Screens.loginPreferences(reg).getString(Config.ID, ""));
		assertEquals("13600000000", Screens.loginPreferences(reg).getString(Config.USERNAME, ""));
		assertEquals("新用户", text(Screens.next(reg, PublishActivity.class), R.id.pesonal_btn_account));
		// Logging in directly against the server with the new password proves the account was
		// created there.
		String logInReply = Screens.httpGet(Config.URL + "username=13600000000&&pwd=abc12345&&type=login");
		assertEquals("4", new JSONObject(logInReply).getString("id"));
	}

	@Test
	public void codeRequestWithTheServiceDownIsTold() {
		RegisterOneActivity reg = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		Screens.type(reg, R.id.et_input_tel, "13600000000");
		// Stopped after the screen is built but before the click, so only the code request meets a
		// dead server.
		ExchangeServer.stop();
		click(reg, R.id.btn_register_info_resend);
		Screens.waitForToast("短信发送失败!");
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is closed
	}

	@Test
	public void wrongCodeIsTold() {
		RegisterOneActivity reg = registerForm("13600000000");
		String code = ExchangeServer.lastCode("13600000000");
		// Picks six digits that differ from the real code: 111111 if the real one happens to be
		// 000000.
		Screens.type(reg, R.id.et_register_info_valitcode, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.btn_register_info_ok);
		Screens.waitForToast("验证码输入不正确!");
		assertEquals("", Screens.loginPreferences(reg).getString(Config.ID, ""));
	}

	@Test
	public void aboutPage() {
		PublishActivity centre = centre(true);
		// Rows open their screens only when logged in, hence centre(true).
		click(centre, R.id.pesonal_liner5_two);
		assertEquals(Config.URL_REGISTER_ABOUT, page(Screens.next(centre, AboutActivity.class), R.id.about_webview));
	}

	@Test
	public void userCentreShowsCountsAndOpensRows() throws IOException {
		// One company and one merger project booked: the bookings count adds both kinds.
		Screens.httpGet(Config.URL + "uid=3&&transferid=5&&type=isorder");
		Screens.httpGet(Config.URL + "uid=3&&maaid=5&&type=ismaaorder");
		PublishActivity centre = centre(true);
		int[] counts = { R.id.tv_pesonal_reserve, R.id.tv_publish_sellnum, R.id.tv_publish_buynum,
				R.id.tv_binggou_sell_num, R.id.tv_binggou_buy_num };
		// The counts arrive asynchronously, so the test waits until all five, joined in the order
		// of counts, read 2,5,3,2,4.
		Screens.waitFor(() -> Arrays.stream(counts).mapToObj(id -> text(centre, id)).collect(Collectors.joining(","))
				.equals("2,5,3,2,4"));
		// Each pair is a clickable view and the activity class it must start.
		Object[][] rows = { { R.id.btn_ed, MyAcount.class }, { R.id.pesonal_liner2, BookingFragmentBase.class },
				{ R.id.pesonal_liner3_one, AreaChooseActivity.class }, { R.id.pesonal_liner3_two, MySellInfomationBase.class },
				{ R.id.pesonal_liner4_one, PublishBuyActivity.class }, { R.id.pesonal_liner4_two, MyBuylInfomationBase.class },
				{ R.id.pesonal_liner7, MyBinggouBuyBase.class }, { R.id.pesonal_liner8, MyBinggouSellBase.class },
				{ R.id.pesonal_liner9, InstationActivity.class }, { R.id.pesonal_liner5_one, ChatRoomActivity.class },
				{ R.id.btn_pesonal_publish_buy, PublishBuyActivity.class },
				{ R.id.btn_pesonal_publish_trans, AcquisitionReorganizationActivity.class } };
		for (Object[] row : rows) {
			click(centre, (Integer) row[0]);
			// Checked by class name only; the started screen is not built.
			assertEquals(((Class<?>) row[1]).getName(), Screens.nextStartedClassName(centre));
		}
	}

	@Test
	public void loggedOutRowsLeadToLogin() {
		PublishActivity centre = centre(false);
		// Every row, including the publish buttons and the about row, leads to login while logged
		// out.
		for (int row : new int[] { R.id.pesonal_liner1, R.id.pesonal_liner2, R.id.pesonal_liner3_one,
				R.id.pesonal_liner3_two, R.id.pesonal_liner4_one, R.id.pesonal_liner4_two, R.id.pesonal_liner5_one,
				R.id.pesonal_liner5_two, R.id.pesonal_liner7, R.id.pesonal_liner8, R.id.pesonal_liner9,
				R.id.btn_pesonal_publish_sell, R.id.btn_pesonal_publish_buy, R.id.btn_pesonal_publish_trans }) {
			click(centre, row);
			assertEquals(LoginActivity.class.getName(), Screens.nextStartedClassName(centre));
		}
	}

	@Test
	public void logOutAsksThenClears() {
		PublishActivity centre = centre(true);
		click(centre, R.id.btn_pesonal_publish_bottom_logout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出登录?", shadowOf(dialog).getMessage().toString());
		// Still logged in while the dialog waits for an answer.
		assertEquals("3", Screens.loginPreferences(centre).getString(Config.ID, ""));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs queued main-thread work so the click's effects land before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Screens.loginPreferences(centre).getString(Config.ID, ""));
		assertTrue(centre.isFinishing());
	}

	@Test
	public void nicknameChangeIsStored() throws Exception {
		PublishActivity centre = centre(true);
		click(centre, R.id.btn_ed);
		MyAcount account = Screens.next(centre, MyAcount.class);
		// The account screen shows the stored nickname and phone, joined here by a space.
		assertEquals("王经理 13700000000", text(account, R.id.myaccount_tvname) + " " + text(account, R.id.myaccount_tvphone));
		click(account, R.id.myacc_liner2);
		MyAcountNickname nick = Screens.next(account, MyAcountNickname.class);
		Screens.type(nick, R.id.account_et_nickname, "李总");
		click(nick, R.id.btn_save);
		Screens.waitFor(nick::isFinishing);
		assertEquals("李总", Screens.loginPreferences(nick).getString(Config.NICKNAME, ""));
		// A fresh login reply from the server carries the new nickname, proving it was saved there
		// and not only locally.
		String logInReply = Screens.httpGet(Config.URL + "username=13700000000&&pwd=123456&&type=login");
		assertEquals("李总", new JSONObject(logInReply).getString("nickname"));
	}

	@Test
	public void avatarUpload() throws IOException {
		PublishActivity centre = centre(true);
		click(centre, R.id.btn_ed);
		MyAcount account = Screens.next(centre, MyAcount.class);
		click(account, R.id.myacc_liner1);
		UpLoadPicActivity upload = Screens.next(account, UpLoadPicActivity.class);
		click(upload, R.id.btn_01);
		// Takes the picker intent the screen started, so the test can answer it as the picker
		// would.
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		File picture = new File(upload.getCacheDir(), "face.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 2×2 PNG is enough to exercise both the copy and the multipart upload.
			Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Feeding the result back runs onActivityResult, which copies the file and so allows
		// posting.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		click(upload, R.id.buttonPost);
		Screens.waitForToast("头像上传成功");
		assertTrue(upload.isFinishing());
		// The stored logo is fetched back by the user's id, 3, and its first bytes are checked.
		assertTrue(Screens.httpGet(Config.URL_KEGONGSI + "/UploadFile/logo/3.png").startsWith("\uFFFDPNG"));
	}

	@Test
	public void lettersListAndDetail() {
		PublishActivity centre = centre(true);
		click(centre, R.id.pesonal_liner9);
		InstationActivity letters = Screens.next(centre, InstationActivity.class);
		ListView lv = (ListView) letters.findViewById(R.id.lv_instation);
		// Waits for both letters to load before clicking.
		Screens.waitFor(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 1, 1);
		InstationDetailsActivity detail = Screens.next(letters, InstationDetailsActivity.class);
		// The detail page URL carries the clicked letter's id.
		assertEquals("http://broker.example/letterdetail.aspx?id=1", page(detail, R.id.web_instationdetails));
		// Read now, so its title turns grey.
		TextView title = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_title);
		assertEquals("欢迎使用壳公司交易平台", title.getText().toString());
		assertEquals(letters.getResources().getColor(R.color.gray_drak), title.getCurrentTextColor());
	}

	@Test
	public void chatSendsAndListsTheConversation() {
		PublishActivity centre = centre(true);
		click(centre, R.id.pesonal_liner5_one);
		ChatRoomActivity chat = Screens.next(centre, ChatRoomActivity.class);
		ListView lv = (ListView) chat.findViewById(R.id.lv_chatroom);
		Screens.type(chat, R.id.et_input_chat, "请问怎么发布出售信息？");
		click(chat, R.id.btn_send_chat);
		// Each send replaces the list with the whole conversation. The opening empty send adds no
		// row, so the first real message brings the count to 1.
		Screens.waitFor(() -> lv.getAdapter().getCount() == 1);
		Screens.type(chat, R.id.et_input_chat, "谢谢");
		click(chat, R.id.btn_send_chat);
		Screens.waitFor(() -> lv.getAdapter().getCount() == 2);
		// Rows are prefixed with the sender's nickname and a full-width colon.
		assertEquals("王经理：请问怎么发布出售信息？", lv.getAdapter().getItem(0));
		assertEquals("王经理：谢谢", lv.getAdapter().getItem(1));
	}
}
