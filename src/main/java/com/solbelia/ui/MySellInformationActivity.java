/*
 * Shows the signed-in user's sell listings and opens a details screen for a tapped row. Every
 * onResume rebuilds an empty list and adapter, reads the user id from the Config.SP preferences
 * and starts a background download. The worker thread builds the request URL by placing the
 * URL-encoded id between two Config URL parts, fetches a JSON array and turns each element into a
 * MyinformationBean. Each bean is posted to the handler, which appends it on the main thread, so
 * the list is only changed there.
 */
package com.solbelia.ui;

import android.app.Activity;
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
import com.solbelia.adapter.MyinformationAdapter;
import com.solbelia.adapter.MyinformationBean;
import com.solbelia.utils.SimpleClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySellInformationActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Public static reference to the most recently created instance, set in onCreate and never
	 * cleared here.
	 */
	public static Activity mysell;
	private ListView lv;
	private MyinformationAdapter adapter;
	private List<MyinformationBean> list;
	private ImageButton backBtn;
	private String name;
	private String nickname;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysellinformation);
		mysell = this;
		
	}

	/**
	 * Created on the activity's thread, so every append to list and every adapter refresh happens
	 * on the main thread even though the beans come from the worker; each message's obj must be a
	 * MyinformationBean, and its what value is not read.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			list.add((MyinformationBean) msg.obj);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onResume() {

		super.onResume();
		// Views, list and adapter are rebuilt on every resume, so coming back from the details
		// screen reloads the listings into a fresh list instead of adding to the old rows.
		lv = (ListView) findViewById(R.id.lv_mysell);
		backBtn = (ImageButton) findViewById(R.id.btn_mysell_back);
		backBtn.setOnClickListener(this);
		list = new ArrayList<MyinformationBean>();
		list.clear();
		adapter = new MyinformationAdapter(this, list,this);
		lv.setAdapter(adapter);
		// The stored id selects whose listings are fetched; name and nickname are read here but
		// not used further in this class.
		SharedPreferences loginPreferences = getSharedPreferences(Config.SP, MODE_PRIVATE);
		name = loginPreferences.getString(Config.USERNAME, "");
		nickname = loginPreferences.getString(Config.NICKNAME, "");
		id = loginPreferences.getString(Config.ID, "");
		// Must run after the adapter is created, because the loaded beans reach list and adapter
		// through the handler.
		MySellInforLoad();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MyinformationBean bean = list.get(position);

				if (list != null && list.size() != 0) {

					Intent intent = new Intent(MySellInformationActivity.this,
							MySellDetailsActivity.class);

					intent.putExtra(Config.BOOK_AREA, bean.getArea());
					intent.putExtra(Config.BOOK_ESDATE, bean.getEsdate());
					intent.putExtra(Config.BOOK_ISORDER, bean.getIsorder());
					intent.putExtra(Config.BOOK_LOOKCOUNT, bean.getLookcount());
					intent.putExtra(Config.BOOK_RANDOM, bean.getRandom());
					intent.putExtra(Config.BOOK_PLATE, bean.getTypeid());
					intent.putExtra(Config.BOOK_RATIO, bean.getProportion());
					intent.putExtra(Config.BOOK_REGCAPITAL,
							bean.getRegcapital());
					intent.putExtra(Config.BOOK_TITLE, bean.getTitle());
					intent.putExtra(Config.BOOK_VALUE, bean.getTransferprice());
					intent.putExtra(Config.BOOK_MARKETCAP, bean.getMarketcap());
					// The image extra is a full address made by prefixing the bean's ivurl with
					// Config.URL_KEGONGSI.
					intent.putExtra(Config.BOOK_URL_IMG, Config.URL_KEGONGSI
							+ bean.getIvurl()); // 路径
					intent.putExtra(Config.BOOK_CURRENCYID,
							bean.getCurrencyid());
					intent.putExtra(Config.BOOK_ADDTIME,
							bean.getAddtime());
					intent.putExtra(Config.BOOK_NAME_OPEN, bean.getName_open());
					

					System.out.println("===" + bean.getArea()
							+ bean.getEsdate() + bean.getIsorder()
							+ bean.getLookcount() + bean.getRandom()
							+ bean.getTypeid());
					//跳详情页
					startActivity(intent);
				}
			}

		});
	}

	/**
	 * Runs the blocking network call on a new thread. Results reach the UI only through the
	 * handler, and any exception is just printed, leaving the list empty.
	 */
	private void MySellInforLoad() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getSharedPreferences(Config.SELLINFO, MODE_PRIVATE);
				// URLEncoder escapes the id for the query string; for example, a space becomes
				// "+".
				String uid = URLEncoder.encode(id);
				String urlMyInfor = Config.URL_MYSELLINFOR;
				String urlMyInforType = Config.URL_MYSELLINFOR_TYPE;
				String url = urlMyInfor + uid + urlMyInforType;
				System.out.println("name" + url);
				getIntent().getStringExtra("edmain");

				try {
					SimpleClient.getHttpClient();
					String json = SimpleClient.doGet(url, null);
					jsonjiexi(json);
					Log.d("check", SimpleClient.doGet(url, null));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	// 解析json
	private void jsonjiexi(String json) {
		try {
			// The response must be a top-level JSON array, and every element must have all of the
			// keys read below. getString throws JSONException on a missing key, and the catch ends
			// the whole loop, so beans already posted stay but later elements are dropped.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				String title = item.getString("name");
				String typeid = item.getString("typeid");
				String area = item.getString("areaid");
				String transferprice = item.getString("transferprice");
				String proportion = item.getString("proportion");
				item.getString("ordernumber");
				String random = item.getString("random");
				String addtime = item.getString("addtime");
				String lookcount = item.getString("lookcount");
				String esdate = item.getString("esdate");
				String regcapital = item.getString("regcapital");
				String isorder = item.getString("isorder");
				String marketcap = item.getString("marketcap");
				String bimg = item.getString("bimg");
				String currencyid = item.getString("currencyid");
				String name_open = item.getString("name_open");
				String issave = item.getString("issave");
				String ischeck = item.getString("ischeck");
				String netassets = item.getString("netassets");
				String isup = item.getString("isup");
				String enname = item.getString("enname");
				String enname_open = item.getString("enname_open");
				String number = item.getString("number");
				String number_open = item.getString("number_open");
				String id = item.getString("id");
				String business = item.getString("business");
				
				
				
				System.out.println("name" + title);
				// 初始为未选中
				String check = "false";
				MyinformationBean bean = new MyinformationBean(title,random,issave,ischeck,isorder,isup,transferprice,lookcount,esdate,typeid,marketcap,regcapital,currencyid,name_open,netassets,proportion,bimg,area,addtime,enname,enname_open,number,number_open,id,check,business);
				// obtainMessage with sendToTarget queues the bean for the main thread rather than
				// touching list from this worker thread.
				handler.obtainMessage(0, bean).sendToTarget();

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.btn_mysell_back:
			finish();
			break;

		default:
			break;
		}

	}
}
