/*
 * Shows a list of buy listings fetched from a server as JSON, either the full list or a search
 * filtered by area and trade, and opens a detail screen when a row is tapped. onResume finds the
 * views, reads the intent extras, maps the area and trade keys through SharedPreferences and then
 * starts one of two HttpRequestResult requests. Pull-to-refresh, load-more and the refresh button
 * clear the shared list and rerun the same request. Each success callback parses a JSON array into
 * IndexBuyBean objects appended to that list, and posts handler message 0 to refresh the adapter
 * and message 1 to dismiss the progress dialog. onStop cancels any request still running.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.BuyAllAdapter;
import com.solbelia.adapter.IndexBuyBean;
import com.solbelia.maxwin.view.XListView;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.view.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private XListView xListView;
	private BuyAllAdapter adapter;
	private List<IndexBuyBean> list;
	/**
	 * Each request kind keeps its own task, so starting a new load cancels only the unfinished
	 * task of the same kind.
	 */
	private HttpRequestResult task;
	private HttpRequestResult searchTask;
	private ImageButton refreshBtn;
	private ImageButton messageBtn;
	private ImageButton backBtn;
	/**
	 * Starts as the intent extra and is then replaced by the value stored under that extra in
	 * AERA_INFOR; plateid is treated the same way with TRADE_INFOR.
	 */
	private String aeraid;
	private String plateid;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				CommonUtil.dismissProgressDialog();
				break;
			default:
				break;
			}
		};

	};
	/**
	 * A value of "3" selects BuySearchLoad over BuyLoad at every load site and also shows the back
	 * button.
	 */
	String searchType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FindID();
		String indexToBuyState = getIntent().getStringExtra(Config.INDEX_TO_BUY_STATE);
		 searchType = getIntent().getStringExtra(Config.SEARCH_BUY);
		 aeraid = getIntent().getStringExtra(Config.SEARCH_BUY_AERA);
		 plateid = getIntent().getStringExtra(Config.SEARCH_BUY_PLATE);
		Log.d("url", plateid+"str1"+searchType);
		
		 SharedPreferences areaPreferences = getSharedPreferences(Config.AERA_INFOR,Context.MODE_PRIVATE);
		 // The extra is used as a key, not as a value; if AERA_INFOR holds no entry under it,
		 // aeraid becomes "".
		 aeraid = areaPreferences.getString(aeraid, "");
		
		 SharedPreferences tradePreferences = getSharedPreferences(Config.TRADE_INFOR, Context.MODE_PRIVATE);
		 plateid = tradePreferences.getString(plateid, "");
		// The back button is shown and wired only when the activity was opened with the matching
		// index state or in search mode; otherwise it stays invisible with no listener set.
		if(indexToBuyState!=null&&indexToBuyState.length()!=0&&indexToBuyState
				.equals(Config.INDEX_TO_BUY_STATE_NUM)){
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(this);
		}else if(searchType!=null&&searchType.length()!=0&&searchType.equals("3")){
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(this);
		}else{
			backBtn.setVisibility(View.INVISIBLE);
		}
		
		
		// The adapter and both request callbacks share this list, so clearing it and notifying the
		// adapter empties the view at once.
		list = new ArrayList<IndexBuyBean>();
		adapter = new BuyAllAdapter(this, list);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			// stopRefresh runs right after the asynchronous request starts, so the refresh
			// indicator stops before any data arrives.
			public void onRefresh() {
				list.clear();
				adapter.notifyDataSetChanged();
				if(searchType!=null&&searchType.length()!=0&&searchType.equals("3")){
					BuySearchLoad();
				}else{
					BuyLoad();
				}
				xListView.stopRefresh();
			}

			// Load-more also clears the list first, so the new response replaces the rows instead
			// of extending them.
			public void onLoadMore() {
				list.clear();
				adapter.notifyDataSetChanged();
				if(searchType!=null&&searchType.length()!=0&&searchType.equals("3")){
					BuySearchLoad();
				}else{
					BuyLoad();
				}
				xListView.stopLoadMore();
			}
		});
		if(searchType!=null&&searchType.length()!=0&&searchType.equals("3")){
			BuySearchLoad();
		}else{
		BuyLoad();
		}
		xListView.setOnItemClickListener(this);
		Listener();
		
	}
	/**
	 * Must run before the backBtn checks and Listener, which use these fields.
	 */
	private void FindID() {
		xListView = (XListView) findViewById(R.id.xlv_buy);

		refreshBtn = (ImageButton) findViewById(R.id.btn_buy_refresh_title);
		messageBtn = (ImageButton) findViewById(R.id.btn_buy_message_title);
		backBtn = (ImageButton) findViewById(R.id.btn_buy_title_back_left);
	}
	private void Listener() {
		refreshBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		
	}
	/**
	 * Fetches the full list with a GET on URL_BUY_LIST, appending beans to the shared list.
	 */
	private void BuyLoad() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, Config.URL_BUY_LIST);

		// Cancelling the unfinished earlier request keeps two responses from appending to the same
		// list.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}

		task = new HttpRequestResult(this,
				new HttpRequestResult.JSONSuccessfulCallback() {

					public void GetResult(String jsonStr) {
						// The dialog opens only once a response has arrived, and message 1 closes
						// it after parsing.
						CommonUtil.showProgressDialog(BuyActivity.this);
						try {
							// A body that is not a JSON array throws here, so nothing is added and
							// the catch dismisses the dialog.
							JSONArray jsonArray = new JSONArray(jsonStr);

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray
										.getJSONObject(i);

								String title = object.getString("title");

								String price = object.getString("price");

								String pcurrencyid = object
										.getString("pcurrencyid");

								String lookcount = object
										.getString("lookcount");

								String areaid = object.getString("areaid");

								String tradeid = object.getString("tradeid");

								String regyearid = object
										.getString("regyearid");

								String regcapitalid = object
										.getString("regcapitalid");

								String netassets = object
										.getString("netassets");

								String ncurrencyid = object
										.getString("ncurrencyid");
								String addtime = object.getString("addtime");
								String other = object.getString("other");
								String id = object.getString("id");
									IndexBuyBean bean=new IndexBuyBean(title,
											price, pcurrencyid, lookcount,
											areaid, tradeid, regyearid,
											regcapitalid, netassets,
											 ncurrencyid,
											 addtime, other,
											 id);
									list.add(bean);
									// One message 0 is posted per bean, so a ten-element array
									// queues ten adapter notifications.
									handler.sendEmptyMessage(0);
							}
							// Message 1 closes the progress dialog after every element parsed;
							// a missing field throws JSONException, which keeps the beans added
							// so far and closes it in the catch.
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}, new HttpRequestResult.JSONFailureCallback() {

					// The failure callback does nothing; the list stays as it was cleared, and no
					// dialog was opened to dismiss.
					public void GetResultERROR(String jsonStr) {

					}
				});
		task.execute(param);
	}
	/**
	 * Same parsing as BuyLoad, but it targets a search URL built from aeraid and plateid and uses
	 * searchTask.
	 */
	private void BuySearchLoad() {
		Map<String, Object> param = new HashMap<String, Object>();

		// With aeraid "12" and plateid "7" this gives Config.URL + "areaid=12&&tradeid=7" +
		// URL_BUY_SEARCH; if either preference lookup found nothing, its value is empty, as in
		// "areaid=&&tradeid=".
		String urlstr=Config.URL+"areaid="+aeraid+"&&tradeid="+plateid+Config.URL_BUY_SEARCH;
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, urlstr);

		if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
			searchTask.cancel(true);
		}

		searchTask = new HttpRequestResult(this,
				new HttpRequestResult.JSONSuccessfulCallback() {

					public void GetResult(String jsonStr) {
						CommonUtil.showProgressDialog(BuyActivity.this);
						try {
							JSONArray jsonArray = new JSONArray(jsonStr);

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray
										.getJSONObject(i);

								String title = object.getString("title");
								// Prints each parsed title to standard output.
								System.out.println(">>>>name"+title);
								String price = object.getString("price");

								String pcurrencyid = object
										.getString("pcurrencyid");

								String lookcount = object
										.getString("lookcount");

								String areaid = object.getString("areaid");

								String tradeid = object.getString("tradeid");

								String regyearid = object
										.getString("regyearid");

								String regcapitalid = object
										.getString("regcapitalid");

								String netassets = object
										.getString("netassets");

								String ncurrencyid = object
										.getString("ncurrencyid");
								String addtime = object.getString("addtime");
								String other = object.getString("other");
								String id = object.getString("id");
									IndexBuyBean bean=new IndexBuyBean(title,
											price, pcurrencyid, lookcount,
											areaid, tradeid, regyearid,
											regcapitalid, netassets,
											 ncurrencyid,
											 addtime, other,
											 id);
									list.add(bean);
									handler.sendEmptyMessage(0);
								
							}
							// Message 1 closes the progress dialog after every element parsed;
							// on a JSONException the catch closes it, keeping the beans added.
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}, new HttpRequestResult.JSONFailureCallback() {

					public void GetResultERROR(String jsonStr) {

					}
				});
		searchTask.execute(param);
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// list.size() runs first; onResume has already created the list by the time rows can be
		// tapped.
		if (list.size() > 0 && list != null) {
			// position 0 is the list view's header
			IndexBuyBean bean = list.get(position - 1);
			SharedPreferences buyTransPreferences = getSharedPreferences(Config.BUY_TRANS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = buyTransPreferences.edit();
			// The bean id is the key in BUY_TRANS, set to true on the first tap; commit runs on
			// every tap even when nothing changed.
			boolean isRead = buyTransPreferences.getBoolean(bean.getId(), false);
			if(!isRead){
				editor.putBoolean(bean.getId(), true);
			}
			editor.commit();
			// Every bean field except the id is passed as an extra.
			Intent intent = new Intent(this,
					IndexBuyDetailsActivity.class);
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
			// This is the raw list-view position, one more than the bean's index in list because
			// of the header.
			intent.putExtra(Config.BUY_POSITION, position);
			startActivity(intent);
		}
		
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; only the three title buttons have listeners
		// here.
		switch (v.getId()) {
		case R.id.btn_buy_title_back_left:
			finish();
			break;
		case R.id.btn_buy_refresh_title:
			// Does the same clear-and-reload as pull-to-refresh, without touching the list view's
			// indicators.
			list.clear();
			adapter.notifyDataSetChanged();
			if(searchType!=null&&searchType.length()!=0&&searchType.equals("3")){
				BuySearchLoad();
			}else{
				BuyLoad();
			}
			break;
		case R.id.btn_buy_message_title:
			// Opens ContactActivity with no extras.
			Intent intent = new Intent(this,ContactActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
			searchTask.cancel(true);
		}
	}
}
