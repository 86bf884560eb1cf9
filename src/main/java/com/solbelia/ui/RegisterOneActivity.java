/*
 * Runs a phone-number sign-up screen: the user asks for an SMS verification code, then submits
 * phone, code, password and an optional nickname to the backend. Both requests run on new
 * background threads through the Apache HTTP client. Each outcome goes back as an integer
 * what-code to the main-thread Handler, which shows toasts, runs the resend countdown or opens
 * PublishActivity. The code request stores the server's ASP.NET_SessionId cookie in sessionid, and
 * the registration request sends it back, so requesting a code first lets the server see the same
 * session. A successful registration saves the account in SharedPreferences before moving on.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.utils.ToastUtils;
import com.solbelia.view.CommonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button; the lint suppression covers the anonymous Handler
 * subclass below.
 */
@SuppressLint("HandlerLeak")
public class RegisterOneActivity extends Activity implements View.OnClickListener {
	private Button nextBtn, resendBtn, agreementBtn;
	private EditText valitcodeEt, nicknameEt, pswEt;
	/**
	 * Seconds left on the resend countdown; message 11 resets it to 120 and message 0 lowers it
	 * once per second.
	 */
	int len = 120;
	private ImageButton backBtn;
	static Activity regist;

	private DefaultHttpClient httpClient;
	private HttpPost httpPost;
	private HttpEntity httpEntity;
	private HttpResponse httpResponse;
	/**
	 * Session cookie value captured by load() and replayed by sendload(); it stays null until a
	 * code request returns status 200 with that cookie set.
	 */
	private String sessionid;
	private CheckBox box;
	private Button loginBtn;
	private EditText etTel;
	public static String PHPSESSID = null;

	/**
	 * Built on the main thread when the activity is constructed, so messages posted from worker
	 * threads are handled on the UI thread, where views and toasts may be touched. Codes 0 and 11
	 * drive the countdown, 1 is registration success, 2 to 8 are registration errors and 12 to 14
	 * are code-request errors.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Decrements before testing: from 120 the first tick shows 119, and the 120th tick
				// reaches 0 and re-enables the button, so it stays locked for about two minutes.
				len--;
				if (len > 0) {
					resendBtn.setText(String.valueOf(len) + "");
					// Reposts itself one second later; this chain of delayed messages is the only
					// timer.
					handler.sendEmptyMessageDelayed(0, 1000);
					resendBtn.setClickable(false);
					resendBtn.setFocusable(false);
				} else {
					resendBtn.setClickable(true);
					resendBtn.setText("重新发送");
					// Drops any pending tick so the countdown stops at zero.
					handler.removeMessages(0);
				}
				break;
			case 1:

				// Finishes the PublishActivity instance held in the static field, if there is one,
				// before starting a new one, then finishes this screen so Back does not return to
				// registration.
				if (PublishActivity.nologin != null) {
					PublishActivity.nologin.finish();
				}
				Intent intent = new Intent(RegisterOneActivity.this,
						PublishActivity.class);
				startActivity(intent);
				RegisterOneActivity.this.finish();

				break;
			case 2:
				Toast.makeText(RegisterOneActivity.this, "验证码不能为空!",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(RegisterOneActivity.this, "验证码输入不正确!",
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(RegisterOneActivity.this, "验证码已过期!",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(RegisterOneActivity.this, "密码不能为空!",
						Toast.LENGTH_LONG).show();
				break;
			case 6:
				Toast.makeText(RegisterOneActivity.this, "密码不得少于6个字符!",
						Toast.LENGTH_LONG).show();
				break;
			case 7:
				Toast.makeText(RegisterOneActivity.this, "密码不得超过20个字符!",
						Toast.LENGTH_LONG).show();
				break;
			case 8:
				Toast.makeText(RegisterOneActivity.this, "注册失败!",
						Toast.LENGTH_LONG).show();
				break;
			case 9:
				Toast.makeText(RegisterOneActivity.this, "手机号已存在!",
						Toast.LENGTH_LONG).show();
				break;
			case 10:
				Toast.makeText(RegisterOneActivity.this, "短信发送失败!",
						Toast.LENGTH_LONG).show();
				break;
			case 11:
				// Code-request outcomes also close the progress dialog that onClick opened before
				// calling load().
				CommonUtil.dismissProgressDialog();
				ToastUtils.MyToast(RegisterOneActivity.this, "已经向您的手机发送验证码，请注意查收!");
				// Restarting at 120 and posting a tick at once begins a fresh countdown after each
				// successful send.
				len = 120;
				handler.sendEmptyMessage(0);
				break;
			case 12:
				CommonUtil.dismissProgressDialog();
				Toast.makeText(RegisterOneActivity.this, "手机号已存在!",
						Toast.LENGTH_LONG).show();
				break;
			case 13:
				CommonUtil.dismissProgressDialog();
				Toast.makeText(RegisterOneActivity.this, "短信发送失败!",
						Toast.LENGTH_LONG).show();
				break;
			case 14:
				CommonUtil.dismissProgressDialog();
				Toast.makeText(RegisterOneActivity.this, "请输入正确的手机号!",
						Toast.LENGTH_LONG).show();
				break;
			}
			
		}
	};
	private String tel;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_info);
		System.out.println("-------------" + tel);
		FindID();
		// The agreement box always starts unchecked, so the user must tick it on every visit
		// before sendload() runs.
		box.setChecked(false);
		Listener();

	}

	private void FindID() {

		backBtn = (ImageButton) findViewById(R.id.btn_register_info_back);
		nextBtn = (Button) findViewById(R.id.btn_register_info_ok);
		valitcodeEt = (EditText) findViewById(R.id.et_register_info_valitcode);
		// Input types are applied in code: digits for the code, masked text for the password and a
		// phone keypad for the number.
		valitcodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		pswEt = (EditText) findViewById(R.id.et_register_info_psw);
		pswEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		resendBtn = (Button) findViewById(R.id.btn_register_info_resend);
		nicknameEt = (EditText) findViewById(R.id.et_register_info_nickname);
		nicknameEt.setInputType(InputType.TYPE_CLASS_TEXT);
		etTel = (EditText) findViewById(R.id.et_input_tel);
		etTel.setInputType(InputType.TYPE_CLASS_PHONE);
		agreementBtn = (Button) findViewById(R.id.btn_agreement);
		loginBtn = (Button) findViewById(R.id.btn_regist_login);
		box = (CheckBox) findViewById(R.id.checkbox_register);
	}

	private void Listener() {

		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		resendBtn.setOnClickListener(this);
		agreementBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_register_info_back:
			finish();
			break;
		case R.id.btn_regist_login:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
			break;
		case R.id.btn_register_info_resend:
			// The number is checked with RegisterActivity.isMobileNum before any network call; an
			// invalid number posts message 14 directly, with no request and no dialog shown.
			if (RegisterActivity.isMobileNum(etTel.getText().toString())) {
				CommonUtil.showProgressDialog(this);
				load();
			} else {
				handler.sendEmptyMessage(14);
			}
			break;
		case R.id.btn_agreement:
			Intent agreementIntent = new Intent(this, AgreementActivity.class);
			startActivity(agreementIntent);
			break;
		case R.id.btn_register_info_ok:
			// Phone, code and password must be non-empty, while the nickname may be blank; the
			// agreement box is tested only after the fields pass.
			if (etTel.getText().toString() != null
					&& etTel.getText().toString().length() != 0
					&& valitcodeEt.getText().toString() != null
					&& valitcodeEt.getText().toString().length() != 0
					&& pswEt.getText().toString() != null
					&& pswEt.getText().toString().length() != 0) {
				if (box.isChecked()) {
					sendload();

				} else {
					ToastUtils.MyToast(this, "注册需要同意壳公司注册协议！");
				}

			} else {
				ToastUtils.MyToast(this, "请把信息填写完整！");
			}

			break;

		}
	}

	private void sendload() {

		// Reads the form and posts it from a new thread, because Android rejects network I/O on
		// the main thread; showResponseResult then parses the reply on this same worker thread.
		final Runnable downloadRun = new Runnable() {
			public void run() {

				String urlstr = "http://www.app-backend.example/Ajax/register.ashx";

				String telStr = etTel.getText().toString().trim();
				telStr = URLEncoder.encode(telStr);

				if (sessionid != null) {
					sessionid = URLEncoder.encode(sessionid);
				}
				String psw = pswEt.getText().toString();
				psw = URLEncoder.encode(psw);
				String valitcode = valitcodeEt.getText().toString();
				valitcode = URLEncoder.encode(valitcode);
				// logo is always sent as an empty value.
				String logo = "";
				logo = URLEncoder.encode(logo);
				String nickname = nicknameEt.getText().toString().trim();
				System.out.println("-----------" + telStr + "--"
						+ valitcode + "--" + logo + "--" + nickname);
				String type = "Android";
				type = URLEncoder.encode(type);

				NameValuePair phonepair = new BasicNameValuePair("phone", telStr);
				NameValuePair psdpair = new BasicNameValuePair("password", psw);
				NameValuePair valipair = new BasicNameValuePair("valitcode",
						valitcode);
				NameValuePair logopair = new BasicNameValuePair("logo", logo);
				NameValuePair nicknamepair = new BasicNameValuePair("nickname",
						nickname);
				NameValuePair typepair = new BasicNameValuePair("type", type);

				List<NameValuePair> nps = new ArrayList<NameValuePair>();
				nps.add(phonepair);
				nps.add(psdpair);
				nps.add(valipair);
				nps.add(logopair);
				nps.add(nicknamepair);
				nps.add(typepair);
				try {

					HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
							nps, "UTF-8");
					HttpPost post = new HttpPost(urlstr);
					post.setHeader("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
					// The session cookie is attached only once load() has captured one; otherwise
					// the request goes out without it.
					if (sessionid != null) {
						post.setHeader("Cookie", "ASP.NET_SessionId="
								+ sessionid);
					}

					post.setEntity(requestHttpEntity);
					// A new client is made for each request, so no cookies carry over from the
					// code request except the one copied into the header above.
					HttpClient client = new DefaultHttpClient();

					HttpResponse httpResponse = client.execute(post);

					showResponseResult(httpResponse);

				} catch (UnsupportedEncodingException e1) {
					// Transport failures are only printed; no handler message is posted, so the
					// user sees no toast.
					e1.printStackTrace();
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
		};
		new Thread(downloadRun).start();

	}

	/**
	 * Maps the registration reply's result field to a handler message: 500 to 1, 301, 302 and 303
	 * to 2, 3 and 4, 401, 402 and 403 to 5, 6 and 7, anything else to 8. A null response or an
	 * empty body returns without posting.
	 */
	private void showResponseResult(HttpResponse response) {
		if (null == response) {
			return;
		}

		HttpEntity httpEntity = response.getEntity();
		try {
			InputStream inputStream = httpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String result = "";
			String line = "";
			// Lines are joined without separators, which leaves a single JSON object intact.
			while (null != (line = bufferedReader.readLine())) {
				result += line;
			}
			System.out.println("----------" + result);
			if (result == null || result.length() == 0) {
				return;
			}
			JSONObject json = new JSONObject(result.toString());
			// getString throws if result is missing; the catch at the end swallows that without
			// posting any message.
			String resultStr = json.getString("result");
			if (resultStr != null && resultStr.length() != 0
					&& resultStr.equals("500")) {
				String idstr = json.getString("id");
				String userNamestr = json.getString("username");
				// A success reply must contain nickname, since getString throws otherwise, yet its
				// value is ignored and the nickname typed in the form is stored instead.
				json.getString("nickname");
				userNamestr = URLDecoder.decode(userNamestr);
				System.out.println("---------" + userNamestr);

				SharedPreferences loginPreferences = getSharedPreferences(Config.SP,
						MODE_PRIVATE);
				SharedPreferences.Editor loginEditor = loginPreferences.edit();

				// If a user name is already stored, the whole preference file is cleared first,
				// which removes every earlier key and not only the three written here.
				if (loginPreferences.getString(Config.USERNAME, "") != null
						&& loginPreferences.getString(Config.USERNAME, "").length() != 0) {
					loginEditor.clear().commit();
				}
				loginEditor.putString(Config.USERNAME, userNamestr);
				loginEditor.putString(Config.NICKNAME, nicknameEt.getText().toString());
				loginEditor.putString(Config.ID, idstr);
				// commit writes synchronously, so the new account is saved before message 1 opens
				// the next screen.
				loginEditor.commit();

				handler.sendEmptyMessage(1);
				return;
			} else if (resultStr != null && resultStr.length() != 0
					&& resultStr.equals("301")) {
				handler.sendEmptyMessage(2);
				return;
			} else if (resultStr != null && resultStr.length() != 0
					&& resultStr.equals("302")) {
				handler.sendEmptyMessage(3);
				return;
			} else if (resultStr != null && resultStr.length() != 0
					&& resultStr.equals("303")) {
				handler.sendEmptyMessage(4);
				return;
			} else if (resultStr != null && resultStr.length() != 0
					&& resultStr.equals("401")) {
				handler.sendEmptyMessage(5);
				return;
			} else if (resultStr != null && resultStr.length() != 0
					&& resultStr.equals("402")) {
				handler.sendEmptyMessage(6);
				return;
			} else if (resultStr != null && resultStr.length() != 0
					&& resultStr.equals("403")) {
				handler.sendEmptyMessage(7);
				return;
			}
			// Any unlisted result code, for example 404, falls through to the generic failure
			// message 8.
			handler.sendEmptyMessage(8);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the tel field as phone to the code endpoint on a worker thread and only prints the
	 * body on status 200; it sends no cookie, reads none and posts no handler message.
	 */
	private void sendtel() {

		final Runnable downloadRun = new Runnable() {
			public void run() {

				String pathUrl = "http://www.app-backend.example/Ajax/valitcode.ashx";
				HttpPost httpRequest = new HttpPost(pathUrl);

				String telstr = tel;
				telstr = URLEncoder.encode(telstr);

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("phone", telstr));

				try {

					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));

					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);

					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String re = EntityUtils.toString(httpResponse
								.getEntity());

						System.out.println(">>>>>>>>re" + re);
					}

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
		};
		new Thread(downloadRun).start();

	}

	// 发验证码
	private void load() {

		// Requests a code for the typed number on a worker thread, storing the request, entity,
		// client and response in the shared fields. Status 200 with result 200, 203 or 204 posts
		// 11, 12 or 13; any other status posts 14; client, I/O and JSON errors post 13.
		final Runnable downloadRun = new Runnable() {

			@Override
			public void run() {

				String pathUrl = "http://www.app-backend.example/Ajax/valitcode.ashx";

				httpPost = new HttpPost(pathUrl);
				String tel = etTel.getText().toString().trim();
				tel = URLEncoder.encode(tel);

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("phone", tel));

				try {
					httpEntity = new UrlEncodedFormEntity(params, "UTF-8");

					httpPost.setEntity(httpEntity);
					// This request carries Config.SESSIONID, not the sessionid field it fills in
					// below.
					if (Config.SESSIONID != null) {
						httpPost.setHeader("Cookie", "ASP.NET_SessionId="
								+ Config.SESSIONID);
					}

					httpClient = new DefaultHttpClient();

					try {
						httpResponse = httpClient.execute(httpPost);
						Log.d("session", httpResponse.getStatusLine()
								.getStatusCode()
								+ "");
						// 请求和响应都成功了
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							HttpEntity entity = httpResponse.getEntity();
							// 获取cookiestore中的cookie
							CookieStore mCookieStore = httpClient
									.getCookieStore();
							List<Cookie> cookies = mCookieStore.getCookies();
							Log.d("session", "cookies: " + cookies.size());
							// 将cookie中的sessionid保存在成员变量中
							for (int i = 0; i < cookies.size(); i++) {
								// Only the first cookie named ASP.NET_SessionId is kept; if the
								// server sets none, sessionid keeps its previous value.
								if ("ASP.NET_SessionId".equals(cookies.get(i)
										.getName())) {
									sessionid = cookies.get(i).getValue();
									Log.d("session", "session id received");
									break;
								}
							}

							String result = EntityUtils.toString(entity);
							Log.v("result", result);
							if (result == null || result.length() == 0) {
								return;
							}
							JSONObject json = new JSONObject(result.toString());
							// A 200 reply whose result is not 200, 203 or 204 leaves this chain
							// without posting any message.
							String resultStr = json.getString("result");

							if (resultStr!=null&&resultStr.length()!=0&&resultStr.equals("200")) {
							handler.sendEmptyMessage(11);
							return;
							} else if (resultStr!=null&&resultStr.length()!=0&&resultStr.equals("203")) {
								handler.sendEmptyMessage(12);
								return;
							}else  if (resultStr!=null&&resultStr.length()!=0&&resultStr.equals("204")) {
								handler.sendEmptyMessage(13);
								return;
							}
						} else {
							handler.sendEmptyMessage(14);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(13);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(13);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(13);
					}
				} catch (UnsupportedEncodingException e1) {
					// Only building the form entity can raise this, and it posts nothing.
					e1.printStackTrace();
				}

			}
		};
		new Thread(downloadRun).start();
	}
}
