/*
 * Shows a pull-to-refresh list of sell listings fetched as a JSON array: the full list, or a
 * search filtered by area and plate when the launching intent carries the search marker "2".
 * onResume binds views, reads the intent, builds a fresh list and adapter and starts the matching
 * load; pull to refresh, load more and the title refresh button all clear the list and repeat that
 * load. Each load runs an HttpRequestResult task whose success callback parses items into the
 * shared list and posts messages to handler, which notifies the adapter and dismisses the progress
 * dialog. onStop cancels unfinished tasks; tapping an item marks it read and opens its details.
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
import android.widget.Toast;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.IndexSellAllAdapter;
import com.solbelia.adapter.IndexSellBean;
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

public class SellActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageButton refreshBtn;

	private ImageButton messageBtn;

	private ImageButton backBtn;
	/**
	 * Search marker from the intent; "2" selects SellSearchLoad everywhere below.
	 */
	String searchState;
	/**
	 * Shared by the adapter and both load callbacks; replaced by a new list on each onResume, and
	 * callbacks append to whichever list the field holds when they run.
	 */
	private List<IndexSellBean> list;

	private XListView xListView;

	private IndexSellAllAdapter adapter;

	/**
	 * One task of each kind is kept; starting a load cancels the unfinished task of the same kind
	 * first.
	 */
	private HttpRequestResult listTask, searchTask;
	/**
	 * Hold the area and plate names from the intent until onResume replaces them with the values
	 * stored under those names in the area and type preference files.
	 */
	private String aeraid;
	private String plateid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Views and state are rebound on every resume rather than in onCreate, so returning to
		// this screen resets the list and reloads it.
		FindID();
		String indexState = getIntent().getStringExtra(Config.INDEX_TO_SELL_STATE);
		searchState = getIntent().getStringExtra(Config.SEARCH_SELL);
		aeraid = getIntent().getStringExtra(Config.SEARCH_SELL_AERA);
		plateid = getIntent().getStringExtra(Config.SEARCH_SELL_PLATE);
		SharedPreferences areaPreferences = getSharedPreferences(
				Config.AERA_INFOR, Context.MODE_PRIVATE);
		// The name serves as a key; with no entry the id becomes an empty string and the search
		// URL carries an empty areaid.
		aeraid = areaPreferences.getString(aeraid, "");
		SharedPreferences typePreferences = getSharedPreferences(
				Config.TYPE_INFOR, Context.MODE_PRIVATE);
		plateid = typePreferences.getString(plateid, "");
		Log.d("url", plateid);

		// The back button is shown and wired only when opened from the index with its state value
		// or from search with "2"; otherwise it is INVISIBLE, still taking space, and has no
		// listener.
		if (indexState != null && indexState.length() != 0
				&& indexState.equals(Config.INDEX_TO_SELL_STATE_NUM)) {
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(this);
		} else {
			if (searchState != null && searchState.length() != 0 && searchState.equals("2")) {
				backBtn.setVisibility(View.VISIBLE);
				backBtn.setOnClickListener(this);
			} else {
				backBtn.setVisibility(View.INVISIBLE);
			}
		}
		list = new ArrayList<IndexSellBean>();
		adapter = new IndexSellAllAdapter(SellActivity.this, list);
		xListView.setAdapter(adapter);

		xListView.setPullLoadEnable(true);
		xListView
				.setXListViewListener(new com.solbelia.maxwin.view.XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// Both refresh and load more empty the list and fetch everything again, so
						// load more never appends a further page.
						list.clear();
						adapter.notifyDataSetChanged();
						if (searchState != null && searchState.length() != 0
								&& searchState.equals("2")) {
							SellSearchLoad();
						} else {
							SellLoad();
						}
						// stopRefresh runs right after the task starts, not when results arrive,
						// because execute returns at once.
						xListView.stopRefresh();

					}

					@Override
					public void onLoadMore() {
						list.clear();
						adapter.notifyDataSetChanged();
						if (searchState != null && searchState.length() != 0
								&& searchState.equals("2")) {
							SellSearchLoad();
						} else {
							SellLoad();
						}
						xListView.stopLoadMore();

					}
				});
		if (searchState != null && searchState.length() != 0 && searchState.equals("2")) {
			SellSearchLoad();
		} else {
			SellLoad();
		}
		xListView.setOnItemClickListener(this);

		Listener();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unfinished tasks are cancelled when the activity stops; onResume starts a new one on
		// return.
		if (listTask != null && listTask.getStatus() != AsyncTask.Status.FINISHED) {
			listTask.cancel(true);
		}
		if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
			searchTask.cancel(true);
		}
	}

	private void Listener() {
		refreshBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
	}

	private void FindID() {
		xListView = (XListView) findViewById(R.id.xlv_sell);
		refreshBtn = (ImageButton) findViewById(R.id.btn_sell_refresh_title);
		messageBtn = (ImageButton) findViewById(R.id.btn_sell_message_title);
		backBtn = (ImageButton) findViewById(R.id.btn_sell_title_back);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtil.dismissProgressDialog();
			switch (msg.what) {

			case 0:
				CommonUtil.dismissProgressDialog();
				break;
			case 1:
				Toast.makeText(SellActivity.this, "对不起，没有搜到您想要的信息!",
						Toast.LENGTH_LONG).show();
				CommonUtil.dismissProgressDialog();
				break;

			case 3:
				adapter.notifyDataSetChanged();
				break;
			}
		}

	};

	private void SellLoad() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, Config.URL_SELL_LIST);
		if (listTask != null && listTask.getStatus() != AsyncTask.Status.FINISHED) {
			listTask.cancel(true);
		}
		listTask = new HttpRequestResult(SellActivity.this,
				new HttpRequestResult.JSONSuccessfulCallback() {

					@Override
					public void GetResult(String jsonStr) {
						// The progress dialog appears only once a response arrives; message 0, or
						// a parse error, hides it again.
						CommonUtil.showProgressDialog(SellActivity.this);

						try {
							Log.d("json", jsonStr);
							JSONArray jsonArray = new JSONArray(jsonStr);
							// Every field is read with getString, so an item missing any key
							// throws JSONException and ends the loop; items added before it stay
							// in the list.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								String name = object.getString("name");
								String typeid = object.getString("typeid");
								String areaid = object.getString("areaid");
								String transferprice = object
										.getString("transferprice");
								String proportion = object
										.getString("proportion");
								String business = object.getString("business");
								String random = object.getString("random");
								String lookcount = object
										.getString("lookcount");
								String esdate = object.getString("esdate");
								String regcapital = object
										.getString("regcapital");
								String isorder = object.getString("isorder");
								String marketcap = object.getString("marketcap");
								String bimg = object.getString("bimg");
								String currencyid = object
										.getString("currencyid");
								String addtime = object.getString("addtime");
								String name_open = object.getString("name_open");
								String id = object.getString("id");
								IndexSellBean publish = new IndexSellBean(
										typeid, areaid, transferprice,
										proportion, name, random, lookcount,
										esdate, regcapital, isorder,
										marketcap, bimg, currencyid, addtime,
										name_open, id, false, business);
								list.add(publish);
								// One message 3 per item, so the adapter is notified after each
								// append; the final 0 only dismisses the dialog.
								handler.sendEmptyMessage(3);
							}
							handler.sendEmptyMessage(0);

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}
				}, new HttpRequestResult.JSONFailureCallback() {

					// A failed request leaves the list as it was, and no dialog was shown.
					@Override
					public void GetResultERROR(String jsonStr) {
					}
				});
		listTask.execute(param);

	}

	private void SellSearchLoad() {
		// With aeraid "12" and plateid "3" the URL is Config.URL + "areaid=12&&typeid=3" +
		// Config.URL_SELL_SEARCH; the values are concatenated without encoding.
		String urlstr = Config.URL + "areaid=" + aeraid + "&&typeid="
				+ plateid + Config.URL_SELL_SEARCH;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, urlstr);
		if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
			searchTask.cancel(true);
		}
		searchTask = new HttpRequestResult(SellActivity.this,
				new HttpRequestResult.JSONSuccessfulCallback() {

					@Override
					public void GetResult(String jsonStr) {
						CommonUtil.showProgressDialog(SellActivity.this);
						// An empty body counts as no matches and shows the no-results toast; a
						// parse error shows the same toast, where SellLoad only dismisses the
						// dialog.
						if(jsonStr ==null||jsonStr.length()==0||jsonStr.equals("")){
							handler.sendEmptyMessage(1);
						}else{
						try {
							JSONArray jsonArray = new JSONArray(jsonStr);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								String name = object.getString("name");
								String typeid = object.getString("typeid");
								String areaid = object.getString("areaid");
								String transferprice = object
										.getString("transferprice");
								String proportion = object
										.getString("proportion");
								String random = object.getString("random");
								String lookcount = object
										.getString("lookcount");
								String esdate = object.getString("esdate");
								String regcapital = object
										.getString("regcapital");
								String isorder = object.getString("isorder");
								String marketcap = object.getString("marketcap");
								String bimg = object.getString("bimg");
								String currencyid = object
										.getString("currencyid");
								String addtime = object.getString("addtime");
								String name_open = object.getString("name_open");
								String id = object.getString("id");
								String business = object.getString("business");
								IndexSellBean publish = new IndexSellBean(
										typeid, areaid, transferprice,
										proportion, name, random, lookcount,
										esdate, regcapital, isorder,
										marketcap, bimg, currencyid, addtime,
										name_open, id, false, business);
								list.add(publish);
								handler.sendEmptyMessage(3);
							}
							handler.sendEmptyMessage(0);

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}
				}, new HttpRequestResult.JSONFailureCallback() {

					@Override
					public void GetResultERROR(String jsonStr) {
					}
				});
		searchTask.execute(param);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_sell_title_back:
			finish();
			break;
		case R.id.btn_sell_refresh_title:
			// Repeats the same clear-and-reload choice as pull to refresh.
			list.clear();
			adapter.notifyDataSetChanged();
			if (searchState != null && searchState.length() != 0 && searchState.equals("2")) {
				SellSearchLoad();
			} else {
				SellLoad();
			}
			break;
		case R.id.btn_sell_message_title:
			Intent intent = new Intent(SellActivity.this, ContactActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The click position is reduced by one before indexing, so position 1 maps to list item 0.
		// The item id is recorded as read in the SELL_TRANS preferences, and commit writes
		// synchronously before the details screen opens.
		if (list.size() != 0 && list != null) {
			IndexSellBean bean = list.get(arg2 - 1);
			SharedPreferences sharedPreferences = getSharedPreferences(
					Config.SELL_TRANS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			boolean isRead = sharedPreferences.getBoolean(bean.getId(), false);

			if (!isRead) {
				editor.putBoolean(bean.getId(), true);
			}
			editor.commit();
			Intent intent = new Intent(SellActivity.this,
					IndexDetailsActivity.class);
			intent.putExtra(Config.SELL_AREA, bean.getArea());
			intent.putExtra(Config.SELL_ESDATE, bean.getEsdate());
			intent.putExtra(Config.SELL_ISORDER, bean.getIsorder());
			intent.putExtra(Config.SELL_LOOKCOUNT, bean.getLookcount());
			intent.putExtra(Config.SELL_RANDOM, bean.getRandom());
			intent.putExtra(Config.SELL_PLATE, bean.getPlate());
			intent.putExtra(Config.SELL_RATIO, bean.getRatio());
			intent.putExtra(Config.SELL_REGCAPITAL, bean.getRegcapital());
			intent.putExtra(Config.SELL_TITLE, bean.getTitle());
			intent.putExtra(Config.SELL_VALUE, bean.getValue());
			intent.putExtra(Config.SELL_MARKETCAP, bean.getMarketcap());
			// The image extra is the bimg path appended to Config.URL_KEGONGSI; the other extras
			// pass bean fields unchanged.
			intent.putExtra(Config.SELL_URL_IMG, Config.URL_KEGONGSI
					+ bean.getBimg());
			intent.putExtra(Config.SELL_CURRENCYID, bean.getCurrencyid());
			intent.putExtra(Config.SELL_ADDTIME, bean.getAddtime());
			intent.putExtra(Config.SELL_ID, bean.getId());
			intent.putExtra(Config.SELL_NAME_OPEN, bean.getName_open());
			intent.putExtra(Config.SELL_BUSINESS, bean.getBusiness());
			startActivity(intent);

		}

	}
}
