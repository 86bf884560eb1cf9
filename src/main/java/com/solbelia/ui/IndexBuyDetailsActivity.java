/*
 * Shows one purchase listing in detail from intent extras, with a list below of all listings
 * fetched from a server as a JSON array. ID-like values (currency, area, trade, year, registered
 * capital) become display text by using them as keys in separate SharedPreferences files, and
 * empty values or lookups fall back to placeholder text. onCreate binds the views, attaches an
 * empty adapter-backed list, posts message 0 to the handler and starts the network load. The
 * response parser fills the shared list and posts message 1 to close the progress dialog. Tapping
 * a row copies that row's bean into the detail views and removes the row from the list.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.IndexBuyAdapter;
import com.solbelia.adapter.IndexBuyBean;
import com.solbelia.view.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the two header buttons and as item-click listener for the listing
 * list.
 */
public class IndexBuyDetailsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView titleTv,valueTv,lookcountTv,areaTv,regyearTv,regcapitalTv,tradeTv,netassetsTv,otherTv,addtimeTv;
	private ImageButton backBtn,messageBtn;
	private Button tohimBtn;
	private RequestQueue queue;
	private ListView lv;
	/**
	 * Shared by the adapter, the response parser, the handler and onItemClick; each change to it
	 * is followed by notifyDataSetChanged so the adapter redraws from the current contents.
	 */
	private List<IndexBuyBean> buyList;
	private IndexBuyAdapter buyAdapter;
	/**
	 * Holds the BUY_POSITION extra as a String; the handler's message 0 passes this value to
	 * buyList.remove.
	 */
	private String postion;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_buy_detail);
		FindID();
		String btnState=getIntent().getStringExtra(Config.BUY_BTNSTATE);
		// Only the exact value "1" hides the contact button; null, empty or any other value shows
		// it and makes it open ContactActivity and close this screen.
		if (btnState!=null&&btnState.length()!=0&&btnState.equals("1")) {
			tohimBtn.setVisibility(View.INVISIBLE);
		}
		else{
			tohimBtn.setVisibility(View.VISIBLE);
			tohimBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent=new Intent(IndexBuyDetailsActivity.this,ContactActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
		buyList=new ArrayList<IndexBuyBean>();
		buyAdapter=new IndexBuyAdapter(IndexBuyDetailsActivity.this, buyList);
		lv.setAdapter(buyAdapter);
		lv.setFocusable(false);
		lv.setOnItemClickListener(this);
		postion=getIntent().getStringExtra(Config.BUY_POSITION);
		// Message 0 is queued on the main looper before load() starts, so it is handled before any
		// response delivered to the main thread, while buyList is still empty.
		handler.sendEmptyMessage(0);
		load();
		String title=getIntent().getStringExtra(Config.BUY_TITLE);
		String value=getIntent().getStringExtra(Config.BUY_PRICE);
		String lookcount=getIntent().getStringExtra(Config.BUY_LOOKCOUNT);
		String area=getIntent().getStringExtra(Config.BUY_AREAID);
		String regcapital=getIntent().getStringExtra(Config.BUY_REGCAPITALID);
		String netassets=getIntent().getStringExtra(Config.BUY_NETASSETS);
		String regyear=getIntent().getStringExtra(Config.BUY_REGYEARID);
		String other=getIntent().getStringExtra(Config.BUY_OTHER);
		String trade=getIntent().getStringExtra(Config.BUY_TRADEID);
		String pcurrencyid=getIntent().getStringExtra(Config.BUY_PCURRENCYID);
		String ncurrencyid=getIntent().getStringExtra(Config.BUY_NCURRENCYID);
		String addtime=getIntent().getStringExtra(Config.BUY_ADDTIME);
		if (title!=null&&title.length()!=0) {
			titleTv.setText(title.toString());			
		}
		else{
			titleTv.setText("标题缺失");
		}
		if (addtime!=null&&addtime.length()!=0) {
			addtimeTv.setText("发布日期："+addtime.toString());			
		}
		else{
			addtimeTv.setText("暂无信息");
		}
		SharedPreferences currencyPreferences=getSharedPreferences(Config.CURRENCY_INFOR, Context.MODE_PRIVATE);
		// Price line: for example, value "50" with a currency label stored under the pcurrencyid
		// key gives "50万" followed by that label. If pcurrencyid is null or empty, the price view
		// keeps its layout text.
		if (pcurrencyid!=null&&pcurrencyid.length()!=0) {
			if (currencyPreferences.getString(pcurrencyid, "")!=null&&currencyPreferences.getString(pcurrencyid, "").length()!=0) {
				valueTv.setText(value.toString()+"万"+currencyPreferences.getString(pcurrencyid, ""));
			}
			else{
				valueTv.setText("暂无价格信息");
			}
		}

		SharedPreferences areaPreferences=getSharedPreferences(Config.AERA_INFOR, Context.MODE_PRIVATE);
		// The area, trade and year blocks below follow the same rule: a non-empty id whose lookup
		// is also non-empty shows the stored text, a non-empty id with no stored text shows a
		// placeholder, and an empty id leaves the view as laid out.
		if (area!=null&&area.length()!=0) {
			if (areaPreferences.getString(area, "")!=null&&areaPreferences.getString(area, "").length()!=0) {
				areaTv.setText(areaPreferences.getString(area, ""));
			}
			else{
				areaTv.setText("暂无地区信息");
			}
		}
		if (lookcountTv!=null) {
			lookcountTv.setText("浏览次数: " + lookcount.toString()+"次");
		}

		SharedPreferences tradePreferences=getSharedPreferences(Config.TRADE_INFOR, Context.MODE_PRIVATE);
		if (trade!=null&&trade.length()!=0) {
			if (tradePreferences.getString(trade, "")!=null&&tradePreferences.getString(trade, "").length()!=0) {
				Log.d("trad", trade);
				tradeTv.setText(tradePreferences.getString(trade, ""));
			}
			else{
				tradeTv.setText("暂无行业信息");
			}
		}

		SharedPreferences yearPreferences=getSharedPreferences(Config.YEAR_INFOR, Context.MODE_PRIVATE);
		if (regyear!=null&&regyear.length()!=0) {
			if (yearPreferences.getString(regyear, "")!=null&&yearPreferences.getString(regyear, "").length()!=0) {
				regyearTv.setText(yearPreferences.getString(regyear, ""));
			}
			else{
				regyearTv.setText("暂无年限信息");
			}
		}

		// Registered capital needs both the capital label and the price-currency label. When the
		// capital label is "不限", it is shown alone; otherwise the currency label is appended. A
		// missing capital label shows the placeholder, but a found capital label with no currency
		// label leaves the view unchanged.
		SharedPreferences regCapitalPreferences=getSharedPreferences(Config.REGCAPITAL_INFOR, Context.MODE_PRIVATE);
		String str=regCapitalPreferences.getString(regcapital, "");
		String pStr=currencyPreferences.getString(pcurrencyid, "");
		if ((str!=null&&str.length()!=0)) {
			if (pStr!=null&&pStr.length()!=0) {
				if (str.equals("不限")) {
					regcapitalTv.setText(str);
				}
				else{
					regcapitalTv.setText(str+pStr);
				}
			}
		}
		else{
			regcapitalTv.setText("暂无价格信息");
		}
		// Net assets reuse the currency preferences, but with the separate ncurrencyid key, so
		// price and net assets can carry different currency labels.
		if (ncurrencyid!=null&&ncurrencyid.length()!=0) {
			if (currencyPreferences.getString(ncurrencyid, "")!=null&&currencyPreferences.getString(ncurrencyid, "").length()!=0) {
				netassetsTv.setText(netassets.toString()+"万"+currencyPreferences.getString(ncurrencyid, ""));
			} 
			else{
				netassetsTv.setText("暂无价格信息");
			}
		}
		if (other!=null&&other.length()!=0) {
			otherTv.setText(other.toString());
		}
		else{
			otherTv.setText("暂无信息");
		}
		Listener();
	}
	/**
	 * Binds every view field; it must run before any other step in onCreate touches the views.
	 */
	private void FindID(){
		titleTv=(TextView)findViewById(R.id.tv_index_buy_details_title);
		valueTv=(TextView)findViewById(R.id.tv_index_buy__details_price);
		lookcountTv=(TextView)findViewById(R.id.tv_index_buy_details_lookcount);
		areaTv=(TextView)findViewById(R.id.tv_index_buy_details_area);
		regyearTv=(TextView)findViewById(R.id.tv_index_buy_details_year);
		regcapitalTv=(TextView)findViewById(R.id.tv_index_buy_details_regcapital);
		tradeTv=(TextView)findViewById(R.id.tv_index_buy_details_trade);
		netassetsTv=(TextView)findViewById(R.id.tv_index_buy_details_netassets);
		otherTv=(TextView)findViewById(R.id.tv_index_buy_details_other);
		lv=(ListView)findViewById(R.id.details_lv);
		addtimeTv=(TextView)findViewById(R.id.tv_index_buy_details_addtime);
		backBtn=(ImageButton)findViewById(R.id.btn_index_buy_details_back_left);
		messageBtn=(ImageButton)findViewById(R.id.btn_index_buy_details_right);
		tohimBtn=(Button)findViewById(R.id.btn_buy_details_tohim);
	}

	/**
	 * The request queue is built on a new thread, but Volley delivers the response listener on the
	 * main thread by default.
	 */
	private void load() {
		new Thread(new Runnable() {
			public void run() {
				queue=Volley.newRequestQueue(IndexBuyDetailsActivity.this);
				StringRequest request=new StringRequest(Config.URL_BUY_LIST, new Response.Listener<String>() {
					public void onResponse(String response) {
						// The progress dialog opens when the response arrives and is closed by
						// message 1 once every row has been parsed, or once parsing fails.
						CommonUtil.showProgressDialog(IndexBuyDetailsActivity.this);
						try {
							// Each array element becomes one bean in the same order. If a key is
							// missing, getString throws, which ends the loop, keeps the rows
							// already added and still closes the dialog.
							JSONArray jsonArray=new JSONArray(response);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object=jsonArray.getJSONObject(i);
								String title=object.getString("title");
								String price=object.getString("price");	
								String pcurrencyid=object.getString("pcurrencyid");
								String lookcount=object.getString("lookcount");
								String areaid=object.getString("areaid");
								String tradeid=object.getString("tradeid");
								String regyearid=object.getString("regyearid");		
								String regcapitalid=object.getString("regcapitalid");
								String netassets=object.getString("netassets");
								String ncurrencyid=object.getString("ncurrencyid");
								String addtime=object.getString("addtime");
								String other=object.getString("other");							
								String id=object.getString("id");
								IndexBuyBean bean=new IndexBuyBean(title, price, pcurrencyid,lookcount,areaid, tradeid, regyearid, regcapitalid, netassets, ncurrencyid, addtime, other, id);
								buyList.add(bean);
								// The list height is recomputed after each added row, so it always
								// matches the rows present so far.
								CommonUtil.setListViewHeightBasedOnChildren(lv, buyAdapter);
								// The adapter refresh is posted to the UI thread for each row, so
								// the list redraws once per appended bean.
								runOnUiThread(new Runnable() {									
									public void run() {
										buyAdapter.notifyDataSetChanged();										
									}
								});
								
							}
							// Sent after the whole array is parsed, so the dialog opened at the
							// start of onResponse closes only when every row is in the list.
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
						 
					}
				});
				queue.add(request);		
			}
		}).start();
		
	}
	/**
	 * The back button finishes this screen; the message button opens ContactActivity and keeps
	 * this screen underneath.
	 */
	private void Listener(){
		backBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
	}
	// 0: drop the entry passed in the intent from the list; 1: loading finished
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				buyList.remove(postion);
				buyAdapter.notifyDataSetChanged();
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
	 * Dispatches on the view id, so only the two header buttons registered in Listener() reach a
	 * case.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_index_buy_details_back_left:
			finish();
			break;
		case R.id.btn_index_buy_details_right:
			Intent intent=new Intent(this,ContactActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Here postion is the tapped row index, which shadows the field of the same name. Each field
	 * follows the onCreate rules but uses the bean's values instead of intent extras, and most
	 * fallbacks use a different placeholder text.
	 */
	public void onItemClick(AdapterView<?> arg0, View view, int postion,long id) {
		// The bean is fetched by index before the other checks, so the index must be within the
		// current list size.
		IndexBuyBean bean=buyList.get(postion);
		if (buyList.size()>=0&&buyList!=null) {
			String title=bean.getTitle();
			if (title.length()!=0&&title!=null) {
				titleTv.setText(title.toString());			
			}
			else{
				titleTv.setText("标题缺失");
			}
			String value=bean.getPrice();
			String pcurrencyid=bean.getPcurrencyid();	
			SharedPreferences currencyPreferences=getSharedPreferences(Config.CURRENCY_INFOR, Context.MODE_PRIVATE);
			if (pcurrencyid.length()!=0&&pcurrencyid!=null) {
				if (currencyPreferences.getString(pcurrencyid, "")!=null&&currencyPreferences.getString(pcurrencyid, "").length()!=0) {
					valueTv.setText(value.toString()+"万"+currencyPreferences.getString(pcurrencyid, ""));
				}
				else{
					valueTv.setText("暂无板块信息");
				}
			}

			String lookcount=bean.getLookcount();
			// lookcountTv.length() is the length of the text currently shown, so the view count is
			// refreshed only when the view already shows some text.
			if (lookcountTv!=null&&lookcountTv.length()!=0) {
				lookcountTv.setText("浏览次数: " + lookcount.toString()+"次");
			}
			String area=bean.getAreaid();
			SharedPreferences areaPreferences=getSharedPreferences(Config.AERA_INFOR, Context.MODE_PRIVATE);
			if (area.length()!=0&&area!=null) {
				if (areaPreferences.getString(area, "")!=null&&areaPreferences.getString(area, "").length()!=0) {
					areaTv.setText(areaPreferences.getString(area, ""));
				}
				else{
					areaTv.setText("暂无板块信息");
				}
			}
			String trade=bean.getTradeid();
			SharedPreferences tradePreferences=getSharedPreferences(Config.TRADE_INFOR, Context.MODE_PRIVATE);
			if (trade.length()!=0&&trade!=null) {
				if (tradePreferences.getString(trade, "")!=null&&tradePreferences.getString(trade, "").length()!=0) {
					tradeTv.setText(tradePreferences.getString(trade, ""));
				}
				else{
					tradeTv.setText("暂无板块信息");
				}
			}
			
			String regyear=bean.getRegyearid();
			SharedPreferences yearPreferences=getSharedPreferences(Config.YEAR_INFOR, Context.MODE_PRIVATE);
			if (regyear.length()!=0&&regyear!=null) {
				if (yearPreferences.getString(regyear, "")!=null&&yearPreferences.getString(regyear, "").length()!=0) {
					regyearTv.setText(yearPreferences.getString(regyear, ""));
				}
				else{
					regyearTv.setText("暂无板块信息");
				}
			}
			String ncurrencyid=bean.getNcurrencyid();
			String netassets=bean.getNetassets();
			SharedPreferences ncurrencyPreferences=getSharedPreferences(Config.CURRENCY_INFOR, Context.MODE_PRIVATE);
			if (ncurrencyid.length()!=0&&ncurrencyid!=null) {
				if (ncurrencyPreferences.getString(ncurrencyid, "")!=null&&ncurrencyPreferences.getString(ncurrencyid, "").length()!=0) {
					netassetsTv.setText(netassets.toString()+"万"+ncurrencyPreferences.getString(ncurrencyid, ""));
				} 
				else{
					netassetsTv.setText("暂无板块信息");
				}
			}
			String other=bean.getOther();
			if (other!=null&&other.length()!=0) {
				otherTv.setText(other.toString());
			}
			else{
				otherTv.setText("暂无信息");
			}
			String addtime=bean.getAddtime();
			if (addtime!=null&&addtime.length()!=0) {
				addtimeTv.setText("发布日期："+addtime.toString());
			}
			else{
				addtimeTv.setText("暂无信息");
			}
		}

		// Repeats the registered-capital rule from onCreate using the bean's capital and
		// price-currency ids. It sits outside the block above, but is still reached on every tap.
		SharedPreferences regCapitalPreferences=getSharedPreferences(Config.REGCAPITAL_INFOR, Context.MODE_PRIVATE);
		SharedPreferences currencyPreferences=getSharedPreferences(Config.CURRENCY_INFOR, Context.MODE_PRIVATE);
		String regcapital=bean.getRegcapitalid();
		String pcurrencyid=bean.getPcurrencyid();
		String str=regCapitalPreferences.getString(regcapital, "");
		String pStr=currencyPreferences.getString(pcurrencyid, "");
		if ((str!=null&&str.length()!=0)) {
			if (pStr!=null&&pStr.length()!=0) {
				if (str.equals("不限")) {
					regcapitalTv.setText(str);
				}
				else{
					regcapitalTv.setText(str+pStr);
				}
			}
		}
		else{
			regcapitalTv.setText("暂无价格信息");
		}
		// The int argument removes by index. For example, tapping row 2 of 5 leaves 4 rows, and
		// the former row 3 moves to index 2, so the listing now shown above no longer appears in
		// the list.
		buyList.remove(postion);
		buyAdapter.notifyDataSetChanged();
	}
}
