/*
 * Lists in-site messages. Each onResume rebuilds the list, adapter and item listener, then sends a
 * GET through HttpRequestResult. Its success callback parses a JSON array of objects with title,
 * id, addtime and contents into beans and pings the handler to refresh the adapter. Tapping a row
 * marks that message id as read in the INSTATION_S preferences and opens InstationDetailsActivity
 * with the row's contents, title and id. Failure callbacks do nothing, so the list stays empty.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.InstationAdapter;
import com.solbelia.adapter.InstationBean;
import com.solbelia.utils.HttpRequestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内消息
 * 
 *
 */
public class InstationActivity extends Activity implements View.OnClickListener {
	private InstationAdapter adapter;
	private ImageButton backBtn;
	private ListView lv;
	private HttpRequestResult task;
	private InstationBean bean;
	private List<InstationBean> list;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// The message content is ignored; every message simply tells the adapter that the
			// shared list has grown.
			adapter.notifyDataSetChanged();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instation);

	}
     
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a message detail builds a new list and adapter
		// and fetches the messages again.
		initView();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv_instation);
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		
		backBtn.setOnClickListener(this);
		list = new ArrayList<InstationBean>();
		adapter = new InstationAdapter(this, list, this);
		lv.setAdapter(adapter);
		loadInfor();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Guards against taps on an empty list, for example before the response arrives.
				if (list == null || list.size()==0) {
					return;
				}
				// arg2 is the tapped row's position in the same list the adapter displays.
				InstationBean bean = list.get(arg2);
				SharedPreferences preferences = getSharedPreferences(
						Config.INSTATION_S, MODE_PRIVATE);
			
				SharedPreferences.Editor editor = preferences.edit();
				// The read flag is keyed by message id and defaults to false for messages never
				// opened.
				boolean isRead = preferences.getBoolean(bean.getId(), false);
				if (!isRead) {
					
					editor.putBoolean(bean.getId(), true);
				}
				// The editor is committed even when the message was already read and nothing
				// changed.
				editor.commit();
				
				Intent intent = new Intent(InstationActivity.this,
						InstationDetailsActivity.class);
				intent.putExtra(Config.INSTATION_CONTENTS, bean.getContents());
				intent.putExtra(Config.INSTATION_TITLE, bean.getTitle());
				intent.putExtra(Config.INSTATION_ID, bean.getId());
				
				InstationActivity.this.startActivity(intent);
			}
		});

	}

	private void loadInfor() {
		String url = "http://broker.example/webserver/jiekou.asmx/GetLetter";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(Config.METHOD, Config.GET);
		params.put(Config.URLSTR, url);
		task = new HttpRequestResult(this,
				new HttpRequestResult.JSONSuccessfulCallback() {

					@Override
					public void GetResult(String jsonStr) {
						// A null, empty or "[]" response means there are no messages, so the list
						// is left untouched.
						if (jsonStr==null || jsonStr.length()==0 || jsonStr.equals("[]")) {
							return;
						}
						try {
							JSONArray array = new JSONArray(jsonStr);
							// Each object must hold all four keys. getString throws on a missing
							// one, which ends the loop, while beans already added stay in the
							// list.
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								String title=jsonObject.getString("title");
								String id=jsonObject.getString("id");
								String addtime=jsonObject.getString("addtime");
								String contents=jsonObject.getString("contents");
								InstationBean bean=new InstationBean(title, id, addtime, contents, false);
								list.add(bean);
								// The handler is pinged once per parsed message, so the list
								// refreshes as it grows.
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new HttpRequestResult.JSONFailureCallback() {

					@Override
					public void GetResultERROR(String jsonStr) {

					}
				});
		// params tells HttpRequestResult which method and URL to use.
		task.execute(params);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			InstationActivity.this.finish();
			break;

		default:
			break;
		}

	}
}
