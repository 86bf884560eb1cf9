/*
 * Lists the items the signed-in user has bought, fetched from the server as a JSON array, and
 * opens a detail screen for a tapped row. onResume rebuilds the list and adapter, then posts
 * message 0 to the handler, which calls MyBuyInforLoad. That method builds the request URL from
 * the stored user id and fetches on a background thread. Each parsed MyBuyBean is added to the
 * list on the main thread, and message 1 tells the adapter to redraw. The item click listener
 * reads the same list field to fill the detail intent.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.MyBuyBean;
import com.solbelia.adapter.MyBuyinformationAdapter;
import com.solbelia.utils.SimpleClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：我买到的信息
 */
public class MyBuyInformationActivity extends Activity implements View.OnClickListener {
	private ListView lv;
	private List<MyBuyBean> list;
	String urlStr;
	private MyBuyinformationAdapter adapter;
	private ImageButton backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybuyinformation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lv = (ListView) findViewById(R.id.lv_mybuy);
		backBtn = (ImageButton) findViewById(R.id.btn_mybuy_back);
		backBtn.setOnClickListener(this);

		// A fresh list and adapter are made on every resume, so returning to this screen reloads
		// all rows from the server instead of adding to the old ones.
		list = new ArrayList<MyBuyBean>();
		list.clear();
		adapter = new MyBuyinformationAdapter(this, list, this);
		lv.setAdapter(adapter);
		handler.sendEmptyMessage(0);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps act only when rows exist, and position indexes the list the adapter is
				// showing.
				if ((list.size() > 0) && (list != null)) {

					MyBuyBean bean = list.get(position);

					Intent intent = new Intent(MyBuyInformationActivity.this, IndexBuyDetailsActivity.class);
					intent.putExtra(Config.BUY_TITLE, bean.getTitle());
					intent.putExtra(Config.BUY_PRICE, bean.getPrice());
					intent.putExtra(Config.BUY_PCURRENCYID, bean.getPcurrencyid());
					intent.putExtra(Config.BUY_LOOKCOUNT, bean.getLookcount());
					intent.putExtra(Config.BUY_AREAID, bean.getAreaid());
					intent.putExtra(Config.BUY_TRADEID, bean.getTradeid());
					intent.putExtra(Config.BUY_REGYEARID, bean.getRegyearid());
					intent.putExtra(Config.BUY_REGCAPITALID, bean.getRegcapitalid());
					intent.putExtra(Config.BUY_NETASSETS, bean.getNetassets());
					intent.putExtra(Config.BUY_NCURRENCYID, bean.getNcurrencyid());
					intent.putExtra(Config.BUY_ADDTIME, bean.getAddtime());
					intent.putExtra(Config.BUY_OTHER, bean.getOther());
					// The position is sent as a string, so 3 becomes "3". BTNSTATE is always
					// passed as "1" from this screen.
					intent.putExtra(Config.BUY_POSITION, position + "");

					intent.putExtra(Config.BUY_BTNSTATE, "1");

					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取我买到的信息
	 */
	private void MyBuyInforLoad() {
		// The user id comes from the Config.SP preferences. If none is stored, the empty default
		// is encoded, giving URL_MYBUYINFOR followed directly by URL_MYBUYINFOR_TYPE.
		SharedPreferences loginPreferences = getSharedPreferences(Config.SP, Context.MODE_PRIVATE);
		String uid = loginPreferences.getString(Config.ID, "");
		uid = URLEncoder.encode(uid);
		urlStr = Config.URL_MYBUYINFOR + uid + Config.URL_MYBUYINFOR_TYPE;
		Log.v("url", urlStr);
		final List<MyBuyBean> rows = list;
		// The request runs off the main thread because Android does not allow blocking network
		// calls there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SimpleClient.getHttpClient();
					Log.v("url", "成功" + SimpleClient.doGet(urlStr, null));
					String jsonStr = SimpleClient.doGet(urlStr, null);

					// The response must be a top-level JSON array, and each element needs every
					// key read below. getString throws when a key is missing, which ends the loop
					// in the catch and keeps the rows already added.
					JSONArray array = new JSONArray(jsonStr);
					MyBuyBean bean = null;
					JSONObject object;
					for (int i = 0; i < array.length(); i++) {
						object = array.getJSONObject(i);
						String title = object.getString("title");
						String price = object.getString("price");
						String pcurrencyid = object.getString("pcurrencyid");
						String lookcount = object.getString("lookcount");
						String areaid = object.getString("areaid");
						String tradeid = object.getString("tradeid");
						String regyearid = object.getString("regyearid");
						String regcapitalid = object.getString("regcapitalid");
						String netassets = object.getString("netassets");
						String ncurrencyid = object.getString("ncurrencyid");
						String addtime = object.getString("addtime");
						String other = object.getString("other");
						String issave = object.getString("issave");
						String ischeck = object.getString("ischeck");
						String isup = object.getString("isup");
						String id = object.getString("id");
						// Each new row starts with flag "false".
						String flag = "false";
						Log.d("trad", tradeid);
						bean = new MyBuyBean(title, price, pcurrencyid, lookcount, areaid, tradeid, regyearid,
								regcapitalid, netassets, ncurrencyid, addtime, other, issave, ischeck, isup, id, flag);

						// Each item joins the list this load started with on the main thread,
						// and message 1 then refreshes the adapter there.
						final MyBuyBean row = bean;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								rows.add(row);
							}
						});
						handler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					// A network or parse failure is only printed, and the list keeps whatever rows
					// were added before it.
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				MyBuyInforLoad();
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_mybuy_back:
			finish();
			break;
		default:
			break;
		}
	}
}
