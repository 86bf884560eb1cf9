/*
 * Signs a user in. The login button starts a background thread that posts the username and
 * password as a form and parses the JSON reply. On success it stores id, username and nickname in
 * the Config.SP preferences. The thread never touches the UI itself: it reports each recognised
 * result code to the handler field as a message number. The handler shows a toast and, on success,
 * moves on to PublishActivity.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelrano.shellcompany.config.Config;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *登录页面Activity
 */
public class LoginActivity extends Activity implements OnClickListener {

	private ImageButton backBtn;
	private EditText userNameEt;
	private EditText userPasswordEt;
	private Button loginBtn;
	private Button registerBtn;
	/**
	 * Assigned the current instance in each onCreate.
	 */
	static Activity login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		login = this;
		// FindID must run before Listener, because Listener calls setOnClickListener on the fields
		// that FindID fills; the reverse order would throw NullPointerException.
		FindID();
		Listener();
	}

	private void FindID() {
		backBtn = (ImageButton) findViewById(R.id.btn_login_title_left);
		userNameEt = (EditText) findViewById(R.id.et_username);
		// The username field gets the phone keypad. The password field combines the text class
		// with the password variation, so its input is masked.
		userNameEt.setInputType(InputType.TYPE_CLASS_PHONE);
		userPasswordEt = (EditText) findViewById(R.id.et_userpassword);
		userPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		loginBtn = (Button) findViewById(R.id.btn_login);
		registerBtn = (Button) findViewById(R.id.btn_register);	
	}
	private void Listener(){
		backBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:	
			login();
			break;
		case R.id.btn_register:
			// Going to registration finishes this screen, so pressing back in RegisterOneActivity
			// does not return to login.
			Intent intent = new Intent(LoginActivity.this, RegisterOneActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_login_title_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 登录请求
	 *
	 */
	private void login() {
		
		// Network work runs off the main thread; results come back only through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String pathUrl = "http://api.example/Ajax/jiekou.ashx?";
				// Each value is passed through URLEncoder before it becomes a form pair; the
				// entity built below then sends the pairs as UTF-8 form data.
				String username = URLEncoder.encode(userNameEt.getText()
						.toString());
				String password = URLEncoder.encode(userPasswordEt.getText()
						.toString());	
				String login= URLEncoder.encode("login");
				HttpPost httpPost = new HttpPost(pathUrl);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", username));
				params.add(new BasicNameValuePair("pwd", password));
				params.add(new BasicNameValuePair("type", login));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
					// Only a 200 status is read. Any other status, like the JSON or I/O exceptions
					// caught below, ends the thread without sending a message, so the user sees no
					// toast.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse
								.getEntity());
						System.out.println("result:" + result);

						JSONObject jsonObject;

						try {
							jsonObject = new JSONObject(result);
							String resultcode = jsonObject.getString("result");							
							
							if (resultcode.equals("100")) {
								
								String id = jsonObject.getString("id");
								String userName = jsonObject.getString("username");
								String nickname = jsonObject.getString("nickname");
								SharedPreferences loginPreferences = getSharedPreferences(
										Config.SP, Activity.MODE_PRIVATE);
								// If a username is already stored, the whole Config.SP file is
								// cleared first, removing every key in it and not only the three
								// rewritten below.
								if (loginPreferences.getString(Config.USERNAME, "")!=null&&
										loginPreferences.getString(Config.USERNAME, "").length()!=0) {
									loginPreferences.edit().clear().commit();
								}
								SharedPreferences.Editor editor = loginPreferences.edit();
								editor.putString(Config.USERNAME, userName);
								editor.putString(Config.NICKNAME, nickname);
								editor.putString(Config.ID, id);							
								editor.commit();
							}
							System.out.println("resultcode"+resultcode);
							// Result codes map to handler messages: "101" to 0, "102" to 1, "103"
							// to 2 and "100" to 3, and any other code sends nothing. For example,
							// a reply {"result":"102"} leads to message 1 and the wrong-password
							// toast.
							if (resultcode.equals("101")) {
								handler.sendEmptyMessage(0);
							}else if (resultcode.equals("102")) {
								handler.sendEmptyMessage(1);
							}else if (resultcode.equals("103")) {
								handler.sendEmptyMessage(2);
							}else if (resultcode.equals("100")) {
								handler.sendEmptyMessage(3);
							}							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread. That is what lets handleMessage show toasts and start activities.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(LoginActivity.this, "用户不存在", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_LONG)
				.show();
				break;
			case 2:
				Toast.makeText(LoginActivity.this, "账号已经被冻结", Toast.LENGTH_LONG)
				.show();				
				break;
			case 3:
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
				// A successful login opens PublishActivity with LOGIN_STATE set to "1".
				Intent intent = new Intent(LoginActivity.this, PublishActivity.class);
				intent.putExtra(Config.LOGIN_STATE, "1");
				startActivity(intent);
						
				Intent nologin=getIntent();
				String pub_login = nologin.getStringExtra(Config.PUB_LOGIN);	
				// When this screen was opened with PUB_LOGIN equal to PUB_LOGIN_NUM, the instance
				// held in PublishActivity.nologin is finished before this screen closes, leaving
				// the PublishActivity just started.
				if (pub_login!=null&&pub_login.length()!=0&&pub_login.equals(Config.PUB_LOGIN_NUM)) {
					PublishActivity.nologin.finish();					
				}
				finish();
				break;
			default:
				break;
			}
		}
	};

}
