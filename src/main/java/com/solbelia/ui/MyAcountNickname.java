/*
 * Lets the user change the nickname. onResume loads username, nickname and id from Config.SP and
 * prefills the text field. The save button builds a request URL carrying the id and the
 * URL-encoded nickname, then queues a Volley string request. The response listener parses the JSON
 * and, when result is "1", rewrites the preferences with the new nickname. It then signals the
 * handler with 0 for success or 1 for failure, and the handler dismisses the progress dialog and
 * shows a toast.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelrano.shellcompany.config.Config;
import com.solbelia.view.CommonUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 昵称修改页面
 */
public class MyAcountNickname extends Activity implements OnClickListener {
	/**
	 * Last request queued by nickNameRequest; onStop checks it before cancelling.
	 */
	StringRequest request; 
	private Button backBtn;
	private Button saveBtn;
	private EditText et;
	private String nicknameStr;
	private String phoneStr;
	/**
	 * User id read from preferences, or an empty string when none is stored; sent as the uid
	 * parameter.
	 */
	private String uid ;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount_nickame);
	}

	private void FindID() {
		backBtn = (Button) findViewById(R.id.btn_back);
		saveBtn = (Button) findViewById(R.id.btn_save);
		et = (EditText) findViewById(R.id.account_et_nickname);
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences loginPreferences = getSharedPreferences(
				Config.SP, Activity.MODE_PRIVATE);
		nicknameStr = loginPreferences.getString(Config.NICKNAME, "");
		phoneStr = loginPreferences.getString(Config.USERNAME, "");
		uid = loginPreferences.getString(Config.ID, "");
		FindID();
		et.setText(nicknameStr);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			nickNameRequest();
			break;
		default:
			break;
		}

	}

	// 请求修改昵称
	private void nickNameRequest() {
		// The background thread only builds the URL and queues the request. Volley delivers
		// onResponse and onErrorResponse on the main thread, which is why the listeners can open
		// dialogs and toasts.
		new Thread(new Runnable() {	
			@Override
			public void run() {
				String nick = URLEncoder.encode(et.getText().toString());
				String url = Config.URL + "uid=" + uid + "&&logo=" + "&&nickname="
							+ nick + Config.URL_ACCOUNT_NICKNAME;

				// A new queue is created on every save, replacing the one held in the queue field.
				queue = Volley.newRequestQueue(MyAcountNickname.this);
				request = new StringRequest(url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

								// 开启加载框
								try {
									// The progress dialog is opened inside the response listener.
									// Every path through the listener then reaches the handler
									// with message 0 or 1, and both cases dismiss it.
									CommonUtil.showProgressDialog(MyAcountNickname.this);
									JSONObject jsonObject = new JSONObject(response);
									String resultStr = jsonObject.getString("result");
									if (resultStr != null && resultStr.length() != 0 && resultStr.equals("1")) {
										SharedPreferences loginPreferences = getSharedPreferences(
												Config.SP, Activity.MODE_PRIVATE);
										SharedPreferences.Editor editor = loginPreferences.edit();
										// When a username is stored, committing clear() empties
										// the whole file first. The three puts on the same editor
										// are then committed, leaving only username, nickname and
										// id.
										if (loginPreferences.getString(Config.USERNAME, "")!=null&&
												loginPreferences.getString(Config.USERNAME, "").length()!=0) {
											editor.clear().commit();
										}
										// phoneStr and uid were loaded in onResume, so they are
										// written back unchanged and only the nickname differs.
										editor.putString(Config.USERNAME, phoneStr);
										editor.putString(Config.NICKNAME, et.getText().toString());
										editor.putString(Config.ID, uid);
										editor.commit();
										handler.sendEmptyMessage(0);
									}else {
										handler.sendEmptyMessage(1);
									}
								
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(1);
								}
							

								
							
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								Toast.makeText(MyAcountNickname.this, "Error",
										Toast.LENGTH_LONG).show();
							}
						});

				queue.add(request);

			}
		}).start();
	}
	


	@Override
	protected void onStop() {
		super.onStop();
		// 取消请求

		if (request != null && !request.isCanceled()) {
			queue.cancelAll(this);
			Log.d("json", "进入onstop");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 is sent only after the preferences have been rewritten with the new
			// nickname.
			case 0:
				CommonUtil.dismissProgressDialog();
				finish();
				Toast.makeText(MyAcountNickname.this, "修改昵称成功!",Toast.LENGTH_LONG).show();
				break;
			case 1:
				CommonUtil.dismissProgressDialog();
				Toast.makeText(MyAcountNickname.this, "修改昵称失败!",Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
}
