/*
 * Chat screen. The stored user id and each typed message go to the server as one GET, and the
 * reply, a JSON array of from and message pairs, replaces the whole list shown. onCreate sends an
 * empty message so the conversation loads on open. The list and the adapter share one ArrayList,
 * so the callback edits it in place and then notifies the adapter.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室: messages to customer service, and the conversation the service returns.
 */
public class ChatRoomActivity extends Activity implements OnClickListener {

	private EditText inputEt;
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		// With nobody logged in, the id is empty, and requests still go out with it.
		uid = getSharedPreferences(Config.SP, MODE_PRIVATE).getString(Config.ID, "");
		inputEt = (EditText) findViewById(R.id.et_input_chat);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
		((ListView) findViewById(R.id.lv_chatroom)).setAdapter(adapter);
		findViewById(R.id.btn_send_chat).setOnClickListener(this);
		send("");
	}

	@Override
	public void onClick(View v) {
		String message = inputEt.getText().toString().trim();
		if (message.length() == 0) {
			ToastUtils.MyToast(this, "请输入内容");
			return;
		}
		// The box is cleared before the request is sent, and a failed send only shows a toast.
		inputEt.setText("");
		send(message);
	}

	/**
	 * Sends a message (none only fetches the conversation) and shows the conversation.
	 */
	private void send(String message) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, Config.URL + "uid=" + uid + "&&message="
				+ URLEncoder.encode(message) + "&&type=" + Config.CHAT);
		new HttpRequestResult(this, new HttpRequestResult.JSONSuccessfulCallback() {
			@Override
			public void GetResult(String s) {
				// The list is cleared first, so a malformed reply leaves only the rows that were
				// parsed before the JSONException.
				list.clear();
				try {
					JSONArray array = new JSONArray(s);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						// Example: {"from":"A","message":"hi"} becomes the row A：hi, joined with a
						// full-width colon.
						list.add(object.getString("from") + "：" + object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		}, new HttpRequestResult.JSONFailureCallback() {
			@Override
			public void GetResultERROR(String s) {
				ToastUtils.MyToast(ChatRoomActivity.this, "发送失败，请检查网络");
			}
		}).execute(param);
	}
}
