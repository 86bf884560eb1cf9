/*
 * Shows the signed-in user's orders as a list, loading them in two stages. On each resume, a
 * worker thread posts the stored user id with type "order" and parses the reply into three
 * parallel arrays: transferIds, orderIds and addTimes. It then messages the handler, which starts
 * one thread per transfer id. Each thread queues a Volley GET whose reply becomes a
 * BookingSellBean, joined with the order id and add time at the same index, and appended to the
 * list. The edit button toggles the shared Config.ISCHECK flag, the cancel button drops flagged
 * rows, and tapping a row opens the detail screen.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.BookingAdapter;
import com.solbelia.adapter.BookingSellBean;
import com.solbelia.view.CommonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预订单
 */
@SuppressLint("HandlerLeak")
public class BookingActivity extends Activity implements View.OnClickListener {
	
	private ImageButton backBtn;
	private ListView lv;
	private Button edtBtn;
	private Button cancelBtn;
	
	/**
	 * Loop counter of the handler's message 0 loop; it is a field, so it holds transferIds.length
	 * once the loop ends.
	 */
	int currentIndex;
	private String transferid;
	private BookingAdapter adapter;
	private List<BookingSellBean>  list;
	private JsonObjectRequest jr;
	private RequestQueue mRequestQueue;
	
	/******获取单独参数*************/
	String bimg,addtime,ratio,plate,area,lookcount,esdate,regcapital,title,value,name_open ;
	String marketcap;
	String currencyid;
	String random;
	String isorder;
	/**
	 * Filled by uidsend together with orderIds and addTimes, all three indexed alike; it stays
	 * null until a reply with status 200 has been parsed.
	 */
	String[] transferIds;
	private String orderid;
	/*******Volley解析**************/
	String[] orderIds;
	String[] addTimes;
	/**
	 * loadedCount counts parsed detail replies, capped at orderIds.length, and sentCount counts
	 * started detail threads; onResume resets both to zero.
	 */
	int loadedCount = 0;
	int sentCount = 0;
    StringBuffer sb = new StringBuffer();
    private String id;
    private String transferidstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking);
		mRequestQueue = Volley.newRequestQueue(this);
		edtBtn = (Button) findViewById(R.id.btn_booking_edt);
		cancelBtn = (Button) findViewById(R.id.btn_booking_cancle);
		edtBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// Config.ISCHECK is static, so it is shared beyond this screen; clearing it here opens the
		// screen out of edit mode.
		Config.ISCHECK  = false;
		backBtn = (ImageButton) findViewById(R.id.btn_booking_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BookingActivity.this.finish();
			}
		});
		
		//实例化ListView 初始化数据ListView 
		lv = (ListView) findViewById(R.id.booking_lv);
		//ListView 条目点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// onResume always runs after onCreate and sets a new item listener, so this
			// remove-on-tap listener is replaced before the user can tap.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					list.remove(position);
					adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 loadedCount = 0;
		 sentCount = 0;
		// Falls back to the given default when no id has been stored.
		SharedPreferences loginPreferences = getSharedPreferences(Config.SP, Context.MODE_PRIVATE);
		id = loginPreferences.getString(Config.ID, "");
		String bookSucceed = getIntent().getStringExtra(Config.BOOK_SUCCEED);
		// A new list and adapter on every resume drop the rows from the last visit, which are then
		// loaded again from the server.
		list = new ArrayList<BookingSellBean>();
		//ListView适配器,将list放进去
		adapter = new BookingAdapter(BookingActivity.this, list,this);
		lv.setAdapter(adapter);
		
		// Both branches show the progress dialog and start the load; the extra only adds a console
		// line.
		if (bookSucceed != null  && bookSucceed.length() != 0 && bookSucceed.equals("1")) {
			CommonUtil.showProgressDialog(this);
			uidsend();
			System.out.println("--------预订");
		}else {
			CommonUtil.showProgressDialog(this);
			uidsend();

		}
		//ListView 条目点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards the empty list before list.get(position) is called.
				if (list.size() == 0) {
					return;
				}else if (list != null) {
					BookingSellBean book = list.get(position);
						Intent intent = new Intent(BookingActivity.this,BookingDetailsActivity.class);
						intent.putExtra(Config.BOOK_AREA, book.getArea());
						intent.putExtra(Config.BOOK_ESDATE, book.getEsdate());
						intent.putExtra(Config.BOOK_ISORDER, book.getIsorder());
						intent.putExtra(Config.BOOK_LOOKCOUNT, book.getLookcount());
						intent.putExtra(Config.BOOK_RANDOM, book.getRandom());
						intent.putExtra(Config.BOOK_PLATE, book.getPlate());
						intent.putExtra(Config.BOOK_RATIO, book.getRatio());
						intent.putExtra(Config.BOOK_REGCAPITAL, book.getRegcapital());
						intent.putExtra(Config.BOOK_TITLE, book.getTitle());
						intent.putExtra(Config.BOOK_VALUE, book.getValue());
						intent.putExtra(Config.BOOK_MARKETCAP, book.getMarketcap());
						// The image extra is the bean's bimg path prefixed with
						// Config.URL_KEGONGSI.
						intent.putExtra(Config.BOOK_URL_IMG, (Config.URL_KEGONGSI + book.getBimg()));
						intent.putExtra(Config.BOOK_CURRENCYID, book.getCurrencyid());
						intent.putExtra(Config.BOOK_ADDTIME, book.getAddtime());
						intent.putExtra(Config.BOOK_NAME_OPEN, book.getName_open());
						startActivity(intent);
					}

			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		//当页面停止时,停止访问网络数据
		if (jr != null && !jr.isCanceled()) {
			Log.d("json", "进入onstop");
			mRequestQueue.cancelAll(this);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_booking_edt:
			// Flips the shared edit flag and redraws the rows so they reflect its new value.
			Config.ISCHECK = !Config.ISCHECK;
			Log.d("ischeck", ""+Config.ISCHECK);
			adapter.notifyDataSetChanged();
			break;

		case R.id.btn_booking_cancle:
			// Removes through the iterator, since list.remove inside a for-each loop would throw
			// ConcurrentModificationException. The flag is the string "true" or "false": with rows
			// A "true" and B "false", only B remains.
			Iterator<BookingSellBean> iterator = list.iterator();
			while(iterator.hasNext()){
				BookingSellBean next = iterator.next();
				if (next.getFlag().equals("true")) {
					iterator.remove();
				}
			}
			dataChanged();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers for good; onStop only cancels requests.
		mRequestQueue.stop();
	}
	/**
	 * 数据刷新
	 */
	private void dataChanged(){
		adapter.notifyDataSetChanged();
	}
	 /**
	  * Created on the main thread, so messages run there: 0 means the id arrays are ready and
	  * detail loads should start, 1 refreshes the list, and 2 closes the progress dialog.
	  */
	 private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//开始发送
				case 0:
					//请求失败时没有数据,关闭进度框
					if (transferIds == null) {
						handler.sendEmptyMessage(2);
						break;
					}
					//if等于0证明没有条目数据
					if (transferIds.length == 0) {
						handler.sendEmptyMessage(2);
					}
					System.out.println("alength" + transferIds.length);
					
					//循环遍历外层集合
					for (currentIndex = 0; currentIndex < transferIds.length; currentIndex++) {
							transferidstr  = transferIds[currentIndex];
						  System.out.println("----transferid"+ transferid);
						  transidsend(currentIndex);
					
					// Message 2 goes out once the last thread has been started, not once the
					// replies arrive: with three ids, threads start for 0, 1 and 2, then the
					// dialog closes. With zero ids the loop never runs, and the check above sends
					// message 2 instead.
					if (currentIndex == transferIds.length - 1) {
						System.out.println("----transferid"+transferid+"11111");
						
						handler.sendEmptyMessage(2);
					}
				}
					break;
				case 1:
					
					adapter.notifyDataSetChanged();
					break;
				case 2:
					CommonUtil.dismissProgressDialog();
					break;
				}
			}
		};
	/**
	 * 预定的发送数据
	 */
	private void uidsend() {
	     //开启子线程
	     new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits one second on the worker thread before posting.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				String pathUrl = "http://www.booking-service.example/Ajax/jiekou.ashx";
		 		String uidstr = null;
			
					uidstr = URLEncoder.encode(id);

		 		String typestr = URLEncoder.encode("order");
				
		 		HttpPost httpPost = new HttpPost(pathUrl); 
		 		List<NameValuePair> nvps = new ArrayList<NameValuePair>(); 
		 		nvps.add(new BasicNameValuePair("uid",uidstr)); 
		 		nvps.add(new BasicNameValuePair("type",typestr)); 
		 		HttpResponse httpResponse;
		 		try {
		 			httpPost.setEntity(new UrlEncodedFormEntity(nvps,HTTP.UTF_8));
		 			httpResponse = new DefaultHttpClient().execute(httpPost); 
		 		
		 			// Only a 200 status is parsed; any other status leaves the arrays as they
		 			// were, which is null on a first load.
		 			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
		 				String result = EntityUtils.toString(httpResponse.getEntity());
		 				System.out.println("result:"+result);
		 				
		 				// Expects a JSON array of objects with transferid, id and addtime; entry i
		 				// of each array describes the same order.
		 				JSONArray jsonArray = new JSONArray(result);
		 				
		 				// Sized to the reply, so an empty array gives zero-length arrays and
		 				// message 0 then only closes the dialog.
		 				transferIds = new String[jsonArray.length()];
		 				orderIds = new String[jsonArray.length()];
		 				addTimes = new String[jsonArray.length()];
		 				//循环添加到条目中 
		 				for (int i = 0 ; i < jsonArray.length(); i++) {
		 					JSONObject jsonObject = jsonArray.getJSONObject(i);
		 					transferid = jsonObject.getString("transferid");
		 					orderid = jsonObject.getString("id");
		 					addtime = jsonObject.getString("addtime");
		 					transferIds[i] = transferid;
		 					orderIds[i] = orderid;
		 					addTimes[i] = addtime;
		 				}
		 				for (int k = 0;  k< orderIds.length; k++) {
		 					Log.v("tag_o", orderIds[k]);
						}
		 			}
		 		}catch (UnsupportedEncodingException e) {
	 				e.printStackTrace();
	 			} catch (ClientProtocolException e) {
	 				e.printStackTrace();
	 			} catch (IOException e) {
	 				e.printStackTrace();
	 			} catch (JSONException e) {
					e.printStackTrace();
				}
		 		//发送到handle，更新UI
				handler.sendEmptyMessage(0);
			}
		}).start();
	     
	}
	/**
	 * 访问网络data
	 */
	private void transidsend(final int index) {
		// One thread per index; each one waits and then only queues its request.
		new Thread(new  Runnable(){

			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
					// Asks for the c_transfer record of this transfer id, encoding the id for the
					// query string.
					String pathUrl = "http://www.booking-service.example/Ajax/jiekou.ashx?transferid=" + URLEncoder.encode(transferIds[index]) +"&&type=c_transfer";
					Log.d("tagurl", pathUrl);
					Log.d("tagurl", transferidstr);
					//内层集合联网
					++sentCount;
		
					//联网获取
				 	JsonObjectRequest jr = new  JsonObjectRequest(Method.GET, pathUrl, null,
							new Response.Listener<JSONObject>(){
		
								// Volley delivers this on the main thread. A missing key makes
								// getString throw, so that reply adds no row. The reply's own
								// addtime is read but not used; the row takes addTimes[index] from
								// the order list.
								@Override
								public void onResponse(JSONObject response) {
									try {
										String random = response.getString("random");
										String title = response.getString("name");
										String plate = response.getString("typeid");
										String area = response.getString("areaid");
										String value = response.getString("transferprice");
										String ratio = response.getString("proportion");
										response.getString("addtime");
										String lookcount = response.getString("lookcount");
										String esdate = response.getString("esdate");
										System.out.println("addtime" + addTimes[index]);
										String regcapital = response.getString("regcapital");
										String isorder = response.getString("isorder");
										String marketcap = response.getString("marketcap");
										String bimg = response.getString("bimg");
										String currencyid = response.getString("currencyid");
										String name_open = response.getString("name_open");
										String business = response.getString("business");
										Log.v("tag", index + "--" + orderIds[index]);
										// Joins the transfer details with the order id and add
										// time at the same index, starting unflagged as "false"
										// for the cancel button.
										BookingSellBean book = 
												new BookingSellBean(plate,
														 area,
														 value, 
														 ratio, 
														 title,
														 random, 
														 lookcount, 
														 esdate,
														 regcapital,
														 isorder,
														 marketcap, 
														 bimg,
														 currencyid,
														 addTimes[index],
														 name_open,
														 orderIds[index] ,
														 "false",
														 business);
										// Rows are appended in the order replies arrive, so they
										// may not follow the server's order.
										list.add(book);
										// The cap keeps loadedCount at most orderIds.length, e.g.
										// 3 replies for 3 orders give 3.
										if (loadedCount < orderIds.length) {
											loadedCount ++;
										}
										
										// Posts the refresh so the adapter redraws after the new
										// row is added.
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												//添加到listView中,刷新数据
												adapter.notifyDataSetChanged();
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
		
					}, new Response.ErrorListener() {
							// Failed detail loads are ignored, and that order simply has no row.
							@Override
							public void onErrorResponse(VolleyError error) {
							}
					});
				// The request sets no tag before it is queued.
				mRequestQueue.add(jr);
				}
		}).start();

	}
}
