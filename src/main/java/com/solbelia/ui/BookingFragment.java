/*
 * Shows the signed-in user's bookings as a list and lets them cancel selected ones. Loading runs
 * in stages: lazyLoad shows a progress dialog and calls uidsend, whose worker thread fetches the
 * order array into three parallel arrays and then sends message 0 to handler. The handler starts
 * one transidsend per transfer id, and each Volley response appends a BookingSellBean to list and
 * refreshes adapter. Cancelling runs through cancelHandler: the cancel button collects checked
 * order ids, message 2 opens a confirm dialog, an HttpRequestResult task calls the server, and
 * message 3 drops the cancelled rows.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.BookingAdapter;
import com.solbelia.adapter.BookingSellBean;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.utils.SplitString;
import com.solbelia.utils.ToastUtils;
import com.solbelia.view.CommonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	private View view;// Fragment 布局
	private BookingAdapter adapter;
	private Button edtBtn;
	private Button cancelBtn;
	private ListView listView;
	public static Activity mysell;
	private List<BookingSellBean> list;// 数据

	/**
	 * isPrepared turns true once the view, list and adapter exist, and lazyLoad refuses to run
	 * before that; isFirst limits the load started from onCreateView to its first call.
	 */
	private Boolean isPrepared = false;
	private Boolean isFirst = true;

	private String id;
	private String orderid;
	private String transferid;
	String addtime;

	private RequestQueue mRequestQueue;

	/**
	 * The three arrays are parallel: slot i of transferIds, orderIds and addTimes all come from
	 * element i of the order array parsed in uidsend, and transidsend(i) reads all three at the
	 * same index.
	 */
	int loopIndex;
	int loadedCount = 0;
	int sentCount = 0;
	private String[] transferIds;
	private String[] orderIds;
	private String[] addTimes;

	private String transferidstr;

	private HttpRequestResult task;

	private Iterator<BookingSellBean> iterator;
	private String url;
	String urlStr;

	/**
	 * Created on the main thread, so its messages run there; message 0 arrives from uidsend's
	 * worker thread, 1 refreshes the list and 2 closes the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:// 开启新线程获取订单列表中的transferid
				// 订单列表请求失败时没有数据，只关闭进度框
				if (transferIds == null) {
					handler.sendEmptyMessage(2);
					break;
				}
				// An empty order array closes the dialog here, because the loop below never runs
				// and so never reaches its own message 2.
				if (transferIds.length == 0) {
					handler.sendEmptyMessage(2);
				}
				System.out.println("alength" + transferIds.length);
				// Each pass starts a worker thread for that index, and message 2 follows right
				// after the last request is dispatched, so the dialog closes before the detail
				// responses arrive; e.g. three ids start requests 0, 1 and 2, then send message 2
				// while index is 2.
				for (loopIndex = 0; loopIndex < transferIds.length; loopIndex++) {
					transferidstr = transferIds[loopIndex];
					System.out.println("----transferid" + transferid);
					transidsend(loopIndex);
					if (loopIndex == transferIds.length - 1) {
						System.out.println("----transferid" + transferid
								+ "11111");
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
			default:
				break;
			}
		};

	};

	/**
	 * Stores num under the "type" key of the fragment's arguments bundle.
	 */
	public static BookingFragment newInstance(int num) {
		BookingFragment f = new BookingFragment();
		Bundle args = new Bundle();
		args.putInt("type", num);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflated view is kept in a field, so later onCreateView calls reuse it instead of
		// inflating again.
		if (view == null) {

			view = inflater.inflate(R.layout.activity_booking, container,
					false);
		}
		initView();
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getActivity());
		}
		// Every call starts a fresh list and adapter, so rows held by an earlier list are not
		// shown until the next load fills this one.
		list = new ArrayList<BookingSellBean>();
		adapter = new BookingAdapter(getActivity(), list, getActivity());
		listView.setAdapter(adapter);
		isPrepared = true;
		if (isFirst) { // 最初伊始
			lazyLoad(); // 调用Fragment懒加载
			isFirst = false; // isFirst设为false,使之不再执行懒加载
			Log.d("strlazy", "发布" + isFirst + isPrepared);
		}

		// A reused view can still be attached from an earlier call; detaching it first avoids the
		// exception Android throws when a view that already has a parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		edtBtn = (Button) view.findViewById(R.id.btn_booking_edt);
		cancelBtn = (Button) view.findViewById(R.id.btn_booking_cancle);
		// These casts require the host activity to implement View.OnClickListener, and both
		// listeners set here are replaced by the ones set below.
		edtBtn.setOnClickListener((View.OnClickListener) getActivity());
		cancelBtn.setOnClickListener((View.OnClickListener) getActivity());

		// Each view setup starts with edit mode off.
		Config.ISCHECK = false;
		edtBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("ischeck", Config.ISCHECK + "");
				// Flips the shared edit-mode flag and redraws every row.
				Config.ISCHECK = !Config.ISCHECK;
				adapter.notifyDataSetChanged();

			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Builds a comma-framed id list: with orders 12 and 15 checked it becomes
				// ",12,15,", and with nothing checked it stays ",", which CancelBooking rejects
				// with a toast.
				checkedIds = new StringBuffer();
				checkedIds.append(",");
				int listSize = list.size();
				System.out.println("---list" + listSize);
				for (int i = 0; i < listSize; i++) { // for循环遍历，收集选中的订单
					BookingSellBean bean = list.get(i);
					if (bean.getFlag().equals("true")) {
						System.out.println("---list" + bean.getFlag());
						System.out.println("---list" + bean.getOrderid());

						checkedIds.append(bean.getOrderid());
						checkedIds.append(",");

					}
					// The confirm step is requested once, after the last row has been examined;
					// with an empty list the loop never runs and the click does nothing.
					if (i == listSize - 1) {
						cancelHandler.sendEmptyMessage(2);
					}
				}

			}
		});

		listView = (ListView) view.findViewById(R.id.booking_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if ((list.size() != 0) && (list != null)) {

					BookingSellBean bean = list.get(arg2);
					// A row opens BookingDetailsActivity only outside edit mode; each bean field
					// goes into its own extra, and the image extra is Config.URL_KEGONGSI with
					// bimg appended.
					if (Config.ISCHECK == false) {
						Intent intent = new Intent(getActivity(),
								BookingDetailsActivity.class);
						intent.putExtra(Config.BOOK_AREA, bean.getArea());
						intent.putExtra(Config.BOOK_ESDATE, bean.getEsdate());
						intent.putExtra(Config.BOOK_ISORDER, bean.getIsorder());
						intent.putExtra(Config.BOOK_LOOKCOUNT,
								bean.getLookcount());
						intent.putExtra(Config.BOOK_RANDOM, bean.getRandom());
						intent.putExtra(Config.BOOK_PLATE, bean.getPlate());
						intent.putExtra(Config.BOOK_RATIO, bean.getRatio());
						intent.putExtra(Config.BOOK_REGCAPITAL,
								bean.getRegcapital());
						intent.putExtra(Config.BOOK_TITLE, bean.getTitle());
						intent.putExtra(Config.BOOK_VALUE, bean.getValue());
						intent.putExtra(Config.BOOK_MARKETCAP,
								bean.getMarketcap());
						intent.putExtra(Config.BOOK_URL_IMG,
								Config.URL_KEGONGSI + bean.getBimg());
						intent.putExtra(Config.BOOK_CURRENCYID,
								bean.getCurrencyid());
						intent.putExtra(Config.BOOK_ADDTIME, bean.getAddtime());
						intent.putExtra(Config.BOOK_NAME_OPEN,
								bean.getName_open());
						intent.putExtra(Config.BOOK_BUSINESS,
								bean.getBusiness());
						startActivity(intent);

					}

				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		default:
			break;
		}
	}

	String title;
	String plate;
	String area;
	String ratio;
	String value;
	String name_open;
	String random;
	String esdate;
	String lookcount;
	String regcapital;
	String isorder;
	String marketcap;
	String bimg;
	String currencyid;
	private StringBuffer checkedIds = null;

	StringBuffer sb = new StringBuffer();
	/**
	 * Runs on the main thread: 2 opens the confirm dialog, 3 removes rows whose flag is the string
	 * "true" after the server confirms, and 0 and 1 refresh the list or close the dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler cancelHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;

			case 1:
				CommonUtil.dismissProgressDialog();
				break;
			case 2:

				CancelBooking();

				break;
			case 3:

				// Removing through the iterator lets the list shrink while it is walked; the
				// adapter is notified after each element.
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {// 遍历list
					BookingSellBean bean = (BookingSellBean) iterator.next();
					if (bean.getFlag().equals("true")) {
						iterator.remove();
					}
					dataChanged();

				}
				break;
			default:
				break;
			}
		};

	};

	@Override
	protected void lazyLoad() {
		// Returns without loading until the view exists and the fragment is visible.
		if (!isPrepared || !isVisible) {
			return;
		}
		Log.d("strlazy", "lazy寄来发布");
		// Old rows are cleared and edit mode switched off before reloading, so a repeated load
		// does not duplicate entries.
		if ((list != null) && (list.size() != 0)) {
			list.clear();
			Config.ISCHECK = false;
			adapter.notifyDataSetChanged();
		}
		CommonUtil.showProgressDialog(getActivity());
		// The counters start again at zero for the new round of detail requests.
		sentCount = 0;
		loadedCount = 0;
		uidsend();

	}

	// 获取订单列表
	private void uidsend() {
		// The activity is taken on the calling thread, because the worker thread needs it for
		// SharedPreferences after its sleep.
		final Activity activity = getActivity();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				String pathUrl = "http://www.app-backend.example/Ajax/jiekou.ashx";
				SharedPreferences loginPreferences = activity
						.getSharedPreferences(Config.SP, Context.MODE_PRIVATE);
				id = loginPreferences.getString(Config.ID, "");

				String uidKey = "uid";
				String uidValue = URLEncoder.encode(id);
				String typeKey = "type";
				String typeValue = URLEncoder.encode("order");// 你传递的具体参数

				HttpPost httpPost = new HttpPost(pathUrl);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(uidKey, uidValue));
				params.add(new BasicNameValuePair(typeKey, typeValue));

				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpPost);

					// Only a 200 reply is parsed; any other status, or an exception caught below,
					// leaves the arrays as they were, and message 0 is still sent afterwards.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse
								.getEntity());// 获得从后台返回获取指定url的json文件
						System.out.println("result:" + result);
						System.out.println("result:" + "ssssssss");
						// 要记得把得到的json文件进行解析
						JSONArray jsonArry = new JSONArray(result);
						// Each element must be an object with transferid, id and addtime; a
						// missing key throws JSONException and stops filling partway, leaving the
						// later slots null.
						transferIds = new String[jsonArry.length()];
						orderIds = new String[jsonArry.length()];
						addTimes = new String[jsonArry.length()];
						for (int i = 0; i < jsonArry.length(); i++) {
							JSONObject jsonObject = jsonArry.getJSONObject(i);
							transferid = jsonObject.getString("transferid");
							orderid = jsonObject.getString("id");
							addtime = jsonObject.getString("addtime");
							transferIds[i] = transferid;
							orderIds[i] = orderid;
							addTimes[i] = addtime;
							Log.v("tag_o", orderIds[i] + "a:" + transferIds[i]
									+ addTimes[i]);
						}
						for (int j = 0; j < orderIds.length; j++) {
							Log.v("tag_o", orderIds[j]);
						}

					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Sent after success and after every exception caught above, so the handler can
				// close the progress dialog either way.
				handler.sendEmptyMessage(0);

			}
		}).start();
	}

	// 获取转让信息列表
	private void transidsend(final int index) {
		// The index is passed in because loopIndex keeps changing in the handler loop, while each
		// thread must read its own slot.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				String pathUrl = "http://www.app-backend.example/Ajax/jiekou.ashx?"
						+ "transferid=" + transferIds[index] + "&&type=c_transfer";
				Log.d("tagurl", pathUrl);
				Log.d("tagurl", transferidstr);
				sentCount++;
				// Volley performs the request on its own threads and calls onResponse on the main
				// thread, so list and adapter change only there; rows appear in the order
				// responses arrive, not in index order.
				JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, pathUrl, null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								try {
									String random = response
											.getString("random");
									String title = response.getString("name");
									String plate = response.getString("typeid");
									String area = response.getString("areaid");
									String value = response
											.getString("transferprice");
									String business = response
											.getString("business");
									String ratio = response
											.getString("proportion");
									String addtime = response
											.getString("addtime");
									String lookcount = response
											.getString("lookcount");
									String esdate = response.getString("esdate");
									String regcapital = response
											.getString("regcapital");
									String isorder = response
											.getString("isorder");
									String marketcap = response
											.getString("marketcap");
									String bimg = response.getString("bimg");
									String currencyid = response.getString("currencyid");
									String name_open = response.getString("name_open");
									// Most fields come from the detail JSON, but the add time and
									// order id come from the order list at the same index, and
									// every new row starts unchecked with flag "false".
									BookingSellBean bean = new BookingSellBean(
											plate, area, value, ratio, title,
											random, lookcount, esdate,
											regcapital, isorder, marketcap,
											bimg, currencyid,
											addTimes[index], name_open, orderIds[index], "false",business);

									list.add(bean);
									// loadedCount stops growing once it equals the number of
									// orders.
									if (loadedCount < orderIds.length) {
										loadedCount++;
									}

									handler.post(new Runnable() {

										@Override
										public void run() {
											adapter.notifyDataSetChanged();

										}
									});

								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {

							}
						});
				// The request is queued from this worker thread, and the queue carries out the
				// network work itself.
				mRequestQueue.add(jsonRequest);
			}
		}).start();
	}

	// 取消预订
	private void CancelBooking() {
		// An id list that is just "," means no row was checked.
		if ((checkedIds.toString() == null) || (checkedIds.length() ==0 )|| (checkedIds.toString().equals(",")) ){
			ToastUtils.MyToast(getActivity(), "请选中信息之后再取消预订！");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("是否取消预订该信息?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The whole comma-framed id list is URL-encoded and sent as orderlist
							// with type clist_order.
							String listStr = SplitString.urlEncoderString(checkedIds
									.toString());
							String cancelUrl = "http://www.app-backend.example/Ajax/jiekou.ashx?orderlist=" + listStr
									+ "&&type=clist_order";
							Log.d("urlcancle", cancelUrl);
							// A cancel task that is still running is cancelled before a new one
							// starts, so only one is in flight.
							if (task != null
									&& task.getStatus() != AsyncTask.Status.FINISHED) {
								task.cancel(true);
							}
							Map<String, Object> param = new HashMap<String, Object>();
							param.put(Config.METHOD, Config.GET);
							param.put(Config.URLSTR, cancelUrl);
							task = new HttpRequestResult(getActivity(),
									new HttpRequestResult.JSONSuccessfulCallback() {

										@Override
										public void GetResult(String jsonStr) {
											try {
												JSONObject jsonObject = new JSONObject(
														jsonStr);
												String result = jsonObject
														.getString("result");
												// Only a result of "1" counts as success: message 3
												// then removes the checked rows locally, while any
												// other result leaves the list unchanged.
												if ((result != null )
														&& (result.length() !=0) &&(result.equals("1"))) {
													ToastUtils.MyToast(
															getActivity(),
															"取消预订成功!");
													cancelHandler.sendEmptyMessage(3);

												}

											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
									}, new HttpRequestResult.JSONFailureCallback() {

										@Override
										public void GetResultERROR(
												String jsonStr) {

										}
									});
							task.execute(param);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();

		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// When the fragment stops, queued requests tagged with the host activity are cancelled,
		// and so is any unfinished cancel task.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(getActivity());
		}
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The queue is stopped for good; onCreateView does not build a new one, because
		// mRequestQueue stays non-null.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}

	private void dataChanged() {
		// 通知listView刷新数据
		adapter.notifyDataSetChanged();
	}

}
