/*
 * Shows the signed-in user's unpublished sale listings and lets the user open one or delete
 * several at once. onCreateView reads the user id from preferences, builds the list and adapter,
 * and runs lazyLoad the first time. lazyLoad fetches JSON on a worker thread, and jsonjiexi hands
 * each saved item to the handler, which appends it on the main thread. The edit button flips the
 * shared Config.ISCHECK flag that both the adapter and the item-click listener read. The delete
 * button gathers flagged ids and drives the handler through messages 2 (confirm and request) and 3
 * (drop deleted rows).
 */
package com.solbelia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.MyinformationAdapter;
import com.solbelia.adapter.MyinformationBean;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.utils.SimpleClient;
import com.solbelia.utils.SplitString;
import com.solbelia.utils.ToastUtils;
import com.solbelia.view.CommonUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnpublishedFragment extends BaseFragment implements OnClickListener {
	private String name;
	private String nickname;
	private String id;
	private int type = 0;
	private View view;

	/**
	 * Comma-delimited ids of the flagged rows, with a leading and trailing comma; for example,
	 * flagged ids 7 and 9 give ",7,9,".
	 */
	private StringBuffer checkedIds;
	private List<MyinformationBean> list;
	private MyinformationAdapter adapter;
	private ImageButton backBtn;
	private Button delBtn;
	private HttpRequestResult deleteTask;
	private Button edBtn;
	public static Activity mysell;

	/**
	 * Becomes true once onCreateView has built the list and adapter; lazyLoad returns early until
	 * then.
	 */
	private Boolean isPrepared = false;
	private Boolean isFirst = true;
	private ListView lv;

	/**
	 * Packs type and isFirst into the argument bundle of a new fragment.
	 */
	public static UnpublishedFragment newInstance(int type, Boolean isFirst) {
		UnpublishedFragment newFragment = new UnpublishedFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBoolean("isFirst", isFirst);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Starts every new view in normal mode, so tapping a row opens its details rather than
		// acting as a selection.
		Config.ISCHECK = false;
		SharedPreferences loginPreferences = getActivity().getSharedPreferences(
				Config.SP, getActivity().MODE_PRIVATE);
		name = loginPreferences.getString(Config.USERNAME, "");
		nickname = loginPreferences.getString(Config.NICKNAME, "");
		id = loginPreferences.getString(Config.ID, "");
		// The inflated view is kept in a field and reused when onCreateView runs again for the
		// same fragment, so it is inflated only once.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mysell_information,
					container, false);
		}
		delBtn = (Button) view.findViewById(R.id.btn_delete);
		edBtn = (Button) view.findViewById(R.id.btn_edt);
		delBtn.setVisibility(View.VISIBLE);
		edBtn.setVisibility(View.VISIBLE);

		edBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Notifying makes the adapter rebind every row, so each row can read the new value
				// of the shared flag.
				Config.ISCHECK = !Config.ISCHECK;
				Log.d("ischeck", Config.ISCHECK + "");
				adapter.notifyDataSetChanged();
			}
		});
		delBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ids are collected fresh on each click and are later read by DelIfor.
				checkedIds = new StringBuffer();
				checkedIds.append(",");
				int listSize = list.size();
				System.out.println("---list" + listSize);
				for (int i = 0; i < listSize; i++) {
					MyinformationBean bean = list.get(i);
					if (bean.getFlag().equals("true")) {
						System.out.println("---list" + bean.getFlag());
						System.out.println("---list" + bean.getId());
						checkedIds.append(bean.getId());
						checkedIds.append(",");
					}
					// Message 2 is sent only on the last pass of the loop, so an empty list sends
					// nothing and shows no dialog.
					if (i == listSize - 1) {
						handler.sendEmptyMessage(2);
					}
				}
			}
		});
		lv = (ListView) view.findViewById(R.id.xlv_mysell_fragment);
		list = new ArrayList<MyinformationBean>();
		adapter = new MyinformationAdapter(getActivity(), list, getActivity());
		lv.setAdapter(adapter);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A long press removes the row only from the local list; no request is sent to the
				// server.
				list.remove(arg2);
				adapter.notifyDataSetChanged();
				return true;
			}
		});

		isPrepared = true;
		// Only the first creation loads data here; after that, loads happen only when lazyLoad is
		// called again.
		if (isFirst) {
			lazyLoad();
			isFirst = false;
			Log.d("strlazy", "未发布" + isFirst + isPrepared);
		}
		// A reused view may still be attached to its old container, and returning a view that
		// already has a parent makes adding it fail with IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	

	@Override
	public void onStop() {
		Log.d("state_", "未发布onstop");
		super.onStop();
	}

	@Override
	public void onStart() {
		Log.d("state_", "未发布onstart");
		super.onStart();
	}



	// 控件事件
	@Override
	public void onResume() {
		// The listener is set on every resume, replacing the previous one; it opens details only
		// when not in edit mode.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				MyinformationBean bean = list.get(arg2);
				if (list != null && list.size() != 0 && Config.ISCHECK == false) {
					Intent intent = new Intent(getActivity(),
							MySellDetailsActivity.class);
					intent.putExtra(Config.BOOK_AREA, bean.getArea());// 地区
					intent.putExtra(Config.BOOK_ESDATE, bean.getEsdate());// 设立时间
					intent.putExtra(Config.BOOK_ISORDER, bean.getIsorder());// 订单总数
					intent.putExtra(Config.BOOK_LOOKCOUNT, bean.getLookcount());// 查阅次数
					intent.putExtra(Config.BOOK_RANDOM, bean.getRandom());// 随机数

					intent.putExtra(Config.BOOK_PLATE, bean.getTypeid());// 板块

					intent.putExtra(Config.BOOK_RATIO, bean.getProportion());// 市值率
					intent.putExtra(Config.BOOK_REGCAPITAL, bean.getRegcapital());// 注册资本
					intent.putExtra(Config.BOOK_TITLE, bean.getTitle());// 名字
					intent.putExtra(Config.BOOK_VALUE, bean.getTransferprice());// 估值
					intent.putExtra(Config.BOOK_MARKETCAP, bean.getMarketcap());// 市值
					// The image path from the bean is relative, so it is prefixed with
					// Config.URL_KEGONGSI.
					intent.putExtra(Config.BOOK_URL_IMG, Config.URL_KEGONGSI
							+ bean.getIvurl());
					intent.putExtra(Config.BOOK_CURRENCYID, bean.getCurrencyid());
					intent.putExtra(Config.BOOK_ADDTIME, bean.getAddtime());
					intent.putExtra(Config.BOOK_NAME_OPEN, bean.getName_open());
					intent.putExtra(Config.BOOK_BUSINESS, bean.getBusiness());
					System.out.println("===" + bean.getBusiness());
					startActivity(intent);
				}

			}
		});
		super.onResume();
	}

	/**
	 * Runs on the worker thread. Every key is read with getString, so a missing key throws
	 * JSONException; that stops the remaining items from being added, but message 1 is still sent.
	 */
	private void jsonjiexi(String strjson) {
		try {
			JSONArray ja = new JSONArray(strjson);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				String title = jo.getString("name");// 项目标题
				String typeid = jo.getString("typeid");// 项目板块
				String area = jo.getString("areaid");// 项目地区
				String transferprice = jo.getString("transferprice");// 项目价格
				String proportion = jo.getString("proportion");// 项目股权比例
				String random = jo.getString("random");// 随机数
				String addtime = jo.getString("addtime");// 添加时间
				String lookcount = jo.getString("lookcount");// 浏览数
				String esdate = jo.getString("esdate");// 设立日期
				String regcapital = jo.getString("regcapital");// 注册资本
				String isorder = jo.getString("isorder");// 订单数
				String marketcap = jo.getString("marketcap");// 市值
				String bimg = jo.getString("bimg");// 大图
				String currencyid = jo.getString("currencyid");// 项目币种
				String name_open = jo.getString("name_open");
				String issave = jo.getString("issave");
				String ischeck = jo.getString("ischeck");
				String netassets = jo.getString("netassets");
				String isup = jo.getString("isup");// 是否推广
				String enname = jo.getString("enname");// 英文项目名称
				String enname_open = jo.getString("enname_open");// 英文项目名称--隐藏
				String number = jo.getString("number");// 项目编号
				String number_open = jo.getString("number_open");// 项目编号--隐藏
				String id = jo.getString("id");
				String business = jo.getString("business");
				// Every row starts unflagged; the delete logic reads this flag as the string
				// "true".
				String flag = "false";
				System.out.println("name" + title);
				// Only items whose issave equals "1" are shown; all others are skipped.
				if (issave != null && issave.length() != 0) {
					if (issave.equals("1")) {
						MyinformationBean bean = new MyinformationBean(title,
								random, issave, ischeck, isorder, isup,
								transferprice, lookcount, esdate, typeid,
								marketcap, regcapital, currencyid, name_open,
								netassets, proportion, bimg, area, addtime,
								enname, enname_open, number, number_open, id,
								flag,business);
						// The bean is posted to the handler rather than added directly, because
						// the list and adapter must only be changed on the main thread.
						handler.obtainMessage(0, bean).sendToTarget();
						Log.v("state__", "0");
					}
				}
			}
			// Message 1 goes to the same queue after the beans, so every queued row is added
			// before the progress dialog is dismissed.
			handler.sendEmptyMessage(1);

		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, normally the
	 * main thread, so every case below runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 0 appends one loaded bean, 1 hides the progress dialog, 2 opens the delete
			// confirmation, and 3 removes flagged rows after the server confirms.
			case 0:
				list.add((MyinformationBean) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				CommonUtil.dismissProgressDialog();
				break;
			case 2:
				DelIfor();
				break;
			case 3:
				// Removing through the iterator avoids the ConcurrentModificationException that
				// list.remove would cause during iteration.
				Iterator<MyinformationBean> iterator = list.iterator();
				while (iterator.hasNext()) {
					MyinformationBean bean = iterator.next();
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
	public void onClick(View v) {
	}

	@Override
	protected void lazyLoad() {
		// Returns early until the view is prepared and the fragment is visible.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			Log.d("strlazy", "lazy寄来wei发布");
			// Old rows are cleared first so that a reload does not add duplicates.
			if (list != null && list.size() != 0) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
			CommonUtil.showProgressDialog(getActivity());
			// The activity is captured on the main thread so the worker does not call getActivity
			// later.
			final Activity activity = getActivity();
			// 开始请数据
			new Thread(new Runnable() {

				@Override
				public void run() {
					activity.getSharedPreferences(
							Config.SELLINFO, activity.MODE_PRIVATE);
					// The user id read in onCreateView is URL-encoded and placed between the two
					// fixed parts of the list URL.
					String uid = URLEncoder.encode(id);
					String url = Config.URL_MYSELLINFOR + uid
							+ Config.URL_MYSELLINFOR_TYPE;
					System.out.println("name" + url);
					activity.getIntent().getStringExtra(
							"edmain");
					try {
						SimpleClient.getHttpClient();
						String result = SimpleClient.doGet(url, null);
						// A null response only dismisses the progress dialog and leaves the list
						// empty.
						if (result == null) {
							handler.sendEmptyMessage(1);
						} else {

							jsonjiexi(SimpleClient.doGet(url, null));
						}
						Log.d("check", SimpleClient.doGet(url, null));
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

	private void DelIfor() {
		// A value of "," means the delete click found no flagged rows, so no dialog is shown.
		if (checkedIds.toString() != null && checkedIds.toString().length() != 0
				&& !checkedIds.toString().equals(",")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("是否删除该信息?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The comma-delimited id list is encoded before it goes into the query string.
					String listStr = SplitString.urlEncoderString(checkedIds.toString());
					String cancleUrl = "http://www.company.example/Ajax/jiekou.ashx?transferidlist=" + listStr
							+ "&&type=dellist_transfer";
					Log.d("urlcancle", cancleUrl);
					Map<String, Object> param = new HashMap<String, Object>();
					param.put(Config.METHOD, Config.GET);
					param.put(Config.URLSTR, cancleUrl);
					deleteTask = new HttpRequestResult(getActivity(),
							new HttpRequestResult.JSONSuccessfulCallback() {
								@Override
								public void GetResult(String str) {
									try {
										JSONObject jsonobject = new JSONObject(
												str);
										String resultStr = jsonobject
												.getString("result");
										if (resultStr != null
												&& resultStr.length() != 0) {
											// Only a result of "1" counts as success; any other
											// value, or unparsable JSON, leaves the list unchanged
											// with no message.
											if (resultStr.equals("1")) {
												ToastUtils.MyToast(
														getActivity(), "删除成功！");
												// Local rows are removed only after the server
												// confirms, through message 3, which drops every row
												// still flagged "true".
												handler.sendEmptyMessage(3);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new HttpRequestResult.JSONFailureCallback() {

								@Override
								public void GetResultERROR(String info) {
								}
							});
					// The request is given the method and URL through the parameter map built
					// above.
					deleteTask.execute(new Map[] { param });
					arg0.dismiss();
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

	/**
	 * Asks the adapter to redraw after flagged rows are removed.
	 */
	private void dataChanged() {
		adapter.notifyDataSetChanged();
	}


	
}
