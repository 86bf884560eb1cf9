/*
 * Implements the first registration step: the user must tick the agreement box and enter a number
 * that matches the mobile pattern before a code is requested. load posts the trimmed number on a
 * worker thread, keeps any session cookie from the reply, and reads a result code from the JSON
 * body. Each outcome is sent as a message to the main-thread handler, which closes the progress
 * dialog and either shows a toast or opens the next registration screen with the number and
 * session id.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.solbelia.view.CommonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面之一,输入手机号,并且获取验证码
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * @param nextBtn
	 *            下一步
	 * @param agreementBtn
	 *            协议
	 * @param backBtn
	 *            返回按钮
	 * @param etTel
	 *            电话
	 */
	private Button nextBtn, agreementBtn;
	private ImageButton backBtn;
	private EditText etTel;
	private CheckBox box;
	static Activity regist;
	/**
	 * Set by load from the reply's session cookie and passed on to the next screen.
	 */
	String sessionid = null;
	public static String PHPSESSID = null;
	Intent intent;
	private DefaultHttpClient httpClient;// 定义DefaultHttpClient，发送Http
	private HttpPost httpPost;
	private HttpEntity httpEntity;
	private HttpResponse httpResponse;

	/**
	 * Message 0 opens the next step, message 1 reports a bad number, message 2 a number that
	 * already exists, and message 3 a failed send or request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CommonUtil.dismissProgressDialog();
				Toast.makeText(RegisterActivity.this, "已经向您的手机发送验证码，请注意查收!", Toast.LENGTH_LONG).show();
				intent = new Intent(RegisterActivity.this, RegisterOneActivity.class);
				// The number is read again from the field when the message arrives, not from what
				// load sent.
				intent.putExtra(Config.TEL, etTel.getText().toString());
				intent.putExtra(Config.SESSIONID, sessionid);
				
				intent.putExtra(Config.SUCCESSFUL, "1");
				startActivity(intent);
				break;
			case 1:
				CommonUtil.dismissProgressDialog();
				Toast.makeText(RegisterActivity.this, "请输入正确的手机号!", Toast.LENGTH_LONG).show();
				break;
			case 2:
				CommonUtil.dismissProgressDialog();
				Toast.makeText(RegisterActivity.this, "手机号已存在!", Toast.LENGTH_LONG).show();
				break;
			case 3:
				CommonUtil.dismissProgressDialog();
				Toast.makeText(RegisterActivity.this, "短信发送失败!", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_tel);
		regist = this;
		FindID();
		// The box starts unchecked, so the next button's branch refuses to proceed until the user
		// ticks it.
		box.setChecked(false);
		Listener();
	}

	/**
	 * 初始化控件
	 */
	private void FindID() {
		backBtn = (ImageButton) findViewById(R.id.btn_register_tel_back);
		nextBtn = (Button) findViewById(R.id.btn_register_next_one);
		etTel = (EditText) findViewById(R.id.et_input_tel);
		etTel.setInputType(InputType.TYPE_CLASS_PHONE);
		agreementBtn = (Button) findViewById(R.id.btn_agreement);
		box = (CheckBox) findViewById(R.id.checkbox_register);
	}

	private void Listener() {
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		agreementBtn.setOnClickListener(this);
		box.setOnClickListener(this);
	}

	/**
	 * 点击事件: 同意协议、查看协议、返回、获取验证码
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.checkbox_register:
			// Ticking makes the next button clickable; unticking only shows the toast, and the
			// check in the next-button branch is what blocks progress.
			if (box.isChecked()) {
				nextBtn.setClickable(true);
			} else {
				Toast.makeText(this, "需要同意用户协议,才能完成注册", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_agreement:
			Intent agreementIntent = new Intent(RegisterActivity.this, AgreementActivity.class);
			startActivity(agreementIntent);
			break;
		case R.id.btn_register_tel_back:

			finish();
			break;
		case R.id.btn_register_next_one:
			if (box.isChecked()) {
				if (RegisterActivity.isMobileNum(etTel.getText().toString())) {
					CommonUtil.showProgressDialog(RegisterActivity.this);
					load();
				} else {
					handler.sendEmptyMessage(1);
				}
			} else {
				Toast.makeText(this, "需要同意用户协议,才能完成注册", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	private void load() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				String pathUrl = "https://www.regsite.example/Ajax/valitcode.ashx";
				httpPost = new HttpPost(pathUrl);

				// Validation ran on the untrimmed text, so a number with surrounding spaces fails
				// the pattern and never reaches this line.
				String phone = etTel.getText().toString().trim();

				String tel = URLEncoder.encode(phone);
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("phone", tel));
				try {
					httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
					httpPost.setEntity(httpEntity);
					// Reuses a session id already stored in Config by sending it as a cookie.
					if (Config.SESSIONID != null) {
						httpPost.setHeader("Cookie", "ASP.NET_SessionId=" + Config.SESSIONID);
					}
					// A new client per request, so its cookie store holds only cookies from this
					// exchange.
					httpClient = new DefaultHttpClient();
					try {
						httpResponse = httpClient.execute(httpPost);
						Log.d("session", httpResponse.getStatusLine().getStatusCode()+"");
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							
							HttpEntity resEntity = httpResponse.getEntity();
							
							CookieStore mCookieStore = httpClient.getCookieStore(); 
							List<Cookie> cookies = mCookieStore.getCookies();
							// Takes the first cookie with the session name; if there is none,
							// sessionid keeps its earlier value.
							for(int i=0;i<cookies.size();i++) {
						
								if ("ASP.NET_SessionId".equals(cookies.get(i).getName())) { 
								sessionid = cookies.get(i).getValue();
								break;
								 
								}
								}

							String result = EntityUtils.toString(resEntity);
							Log.v("result", result);
							// An empty body, or a result code other than "200", "203" or "204",
							// sends no message.
							if (result != null && result.length() != 0) {
								JSONObject jsonObject = new JSONObject(result.toString());
								String resultCode = jsonObject.getString("result");

								if (resultCode != null && resultCode.length() != 0 && resultCode.equals("200")) {
									handler.sendEmptyMessage(0);
								} else if (resultCode != null && resultCode.length() != 0 && resultCode.equals("203")) {
									handler.sendEmptyMessage(2);
								} else if (resultCode != null && resultCode.length() != 0 && resultCode.equals("204")) {
									handler.sendEmptyMessage(3);
								}

							}
						} else {
							// Any HTTP status other than 200 is reported through message 1.
							handler.sendEmptyMessage(1);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						// Transport and JSON parse failures all map to message 3.
						handler.sendEmptyMessage(3);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	public static boolean isMobileNum(String mobiles) {
		// Requires a 1 followed by exactly ten digits, and matches() covers the whole string. For
		// example, "10000000000" passes, while "1000000000" (ten characters) and " 10000000000"
		// fail.
		Pattern p = Pattern.compile("1[0-9]{10}");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}

}
