/*
 * Shows a list of the logged-in user's records in one of three modes, chosen by the type argument,
 * and lets mode 0 tick and delete entries. onCreateView reads the user id from shared preferences,
 * builds the list and adapter, and calls lazyLoad. lazyLoad starts a thread that launches an
 * HttpRequestResult, whose callbacks parse the JSON in jsonjiexi and post messages to handler,
 * which refreshes the adapter or closes the progress dialog. Deletion runs as button tap, message
 * 2, confirmation dialog, request, then message 3, which drops the ticked rows. The static
 * Config.ISCHECK flag switches between edit mode and browse mode.
 */
package com.solbelia.binggoufragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.solbelia.adapter.BinggouBuyBean;
import com.solbelia.adapter.MyBinggouBuyinforAdapter;
import com.solbelia.ui.BaseFragment;
import com.solbelia.ui.BingGouDetailsActivity;
import com.solbelia.ui.R;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.utils.HttpRequestResult.JSONFailureCallback;
import com.solbelia.utils.HttpRequestResult.JSONSuccessfulCallback;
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

public class BinggouBuyFragment extends BaseFragment implements OnClickListener {
	private ImageButton backBtn;
	private View view;
	private ListView lv;
	private String name;
	private String nickname; // 用户名，昵称
	private MyBinggouBuyinforAdapter adapter;
	private Button delBtn;
	private Button edBtn;
	private List<BinggouBuyBean> list;
	String urlStr;
	private HttpRequestResult task;
	private String id;
	/**
	 * A comma-delimited id list that always starts with a comma; selecting ids 7 and 9 gives
	 * ",7,9,". A value of just "," means nothing is ticked.
	 */
	private StringBuffer checkedIds;
	/**
	 * isPrepared becomes true only after the views exist, so an earlier lazyLoad call returns
	 * without loading. isFirst makes onCreateView load only once per instance.
	 */
	private Boolean isPrepared = false;
	private Boolean isFirst = true;
	public static Activity mysell;
	/**
	 * Set from the arguments: 0, 1 or any other value. It decides both whether the buttons are
	 * visible and which records jsonjiexi keeps.
	 */
	private int type = 0;
	private boolean isDel = true;

	/**
	 * The type travels in the arguments Bundle because onCreateView reads getArguments() without a
	 * null check, so the fragment must be created through this factory.
	 */
	public static BinggouBuyFragment newInstance(int type) {

		BinggouBuyFragment newFragment = new BinggouBuyFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mysell_information,
					container, false);
		}

		// 获取存入Sp中的用户名和昵称
		SharedPreferences loginPreferences = getActivity()
				.getSharedPreferences(Config.SP, Context.MODE_PRIVATE);
		name = loginPreferences.getString(Config.USERNAME, "");
		nickname = loginPreferences.getString(Config.NICKNAME, "");
		id = loginPreferences.getString(Config.ID, "");
		lv = (ListView) view.findViewById(R.id.xlv_mysell_fragment);
		list = new ArrayList<BinggouBuyBean>();
		adapter = new MyBinggouBuyinforAdapter(getActivity(), list,
				getActivity());
		lv.setAdapter(adapter);
		Bundle b = getArguments();
		type = b.getInt("type");
		delBtn = (Button) view.findViewById(R.id.btn_delete);
		edBtn = (Button) view.findViewById(R.id.btn_edt);
		// Only mode 0 shows the edit and delete buttons. The other modes hide them and force
		// ISCHECK off, so the static flag left on by mode 0 cannot keep rows in edit mode here.
		if (type == 0) {
			delBtn.setVisibility(View.VISIBLE);
			edBtn.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			delBtn.setVisibility(View.INVISIBLE);
			edBtn.setVisibility(View.INVISIBLE);
			Config.ISCHECK = false;
		} else {
			delBtn.setVisibility(View.INVISIBLE);
			edBtn.setVisibility(View.INVISIBLE);
			Config.ISCHECK = false;
		}

		edBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("ischeck", Config.ISCHECK + "");
				// Flipping the flag switches item clicks between opening the details screen and
				// doing nothing; notifyDataSetChanged then rebuilds the rows for the new mode.
				Config.ISCHECK = !Config.ISCHECK;
				adapter.notifyDataSetChanged();

			}
		});
		checkedIds = new StringBuffer();
		checkedIds.append(",");
		delBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 每次删除前重新收集勾选项的id
				checkedIds.setLength(0);
				checkedIds.append(",");
				int listSize = list.size();
				System.out.println("---list" + listSize);
				for (int i = 0; i < listSize; i++) {
					BinggouBuyBean b = list.get(i);
					// Rows are built with flag "false", so a row counts as ticked only when its
					// flag text is exactly "true".
					if (b.getFlag().equals("true")) {
						System.out.println("---list" + b.getFlag());
						System.out.println("---list" + b.getId());
						checkedIds.append(b.getId());
						checkedIds.append(",");
					}
					// Message 2 is sent once, at the last index, so the dialog opens after every
					// id has been gathered. With an empty list the loop never runs and no dialog
					// appears.
					if (i == listSize - 1) {
						handler.sendEmptyMessage(2);
					}
				}

			}

		});
		isPrepared = true;
		if (isFirst) {
			// 第一次打开时预加载数据
			lazyLoad();
			isFirst = false;

			Log.d("strlazy", "发布" + isFirst + isPrepared);
		}
		// The cached view may still be attached to an earlier container, and a View that already
		// has a parent cannot be added to another one.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view); // 从父类容器中移除
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set again on every resume; each call replaces the earlier listener, so only one is ever
		// active.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!Config.ISCHECK && list.size() > 0 && list != null) {// 如果点编辑整个不能点击
					// The clicked position is used directly as the index because the adapter was
					// built over this same list.
					BinggouBuyBean b = list.get(arg2);
					Intent i = new Intent(getActivity(),
							BingGouDetailsActivity.class);
					i.putExtra(Config.BINGGOU_TITLE, b.getTitle());
					i.putExtra(Config.BINGGOU_RANDOM, b.getRandom());
					i.putExtra(Config.BINGGOU_LOOKCOUNT, b.getLookcount());
					i.putExtra(Config.BINGGOU_AERAID, b.getAreaid());
					i.putExtra(Config.BINGGOU_TRADEID, b.getTradeid());
					i.putExtra(Config.BINGGOU_REGCAPITALID, b.getRegcapitalid());
					i.putExtra(Config.BINGGOU_CAPITAL, b.getCapital());
					i.putExtra(Config.BINGGOU_PROFIT, b.getProfit());
					i.putExtra(Config.BINGGOU_ONEYEAR, b.getOneyear());
					i.putExtra(Config.BINGGOU_TWOYEAR, b.getTwoyear());
					i.putExtra(Config.BINGGOU_THREEYEAR, b.getThreeyear());
					i.putExtra(Config.BINGGOU_SALEPRO, b.getSalepro());
					i.putExtra(Config.BINGGOU_COMPETITIVENESS,
							b.getCompetitveness());
					i.putExtra(Config.BINGGOU_VALIDITY, b.getValidity());
					i.putExtra(Config.BINGGOU_DESCRIPTION, b.getDescription());
					i.putExtra(Config.BINGGOU_TYPEID, b.getTypeid());
					i.putExtra(Config.BINGGOU_CURRENCYID, b.getCurrencyid());
					i.putExtra(Config.BINGGOU_ID, b.getId());
					i.putExtra(Config.BINGGOU_ISORDER, b.getIsorder());
					i.putExtra(Config.BINGGOU_STATE,
							Config.BINGGOU_STATE_BUY_VALUE);
					startActivity(i);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();

				break;
			case 1:
				CommonUtil.dismissProgressDialog();
				break;
			case 2:
				DelIfor();
				break;
			case 3:
				// 循环遍历list中的所有值，移除已勾选的项
				Iterator<BinggouBuyBean> iterator = list.iterator();
				while (iterator.hasNext()) {
					BinggouBuyBean bean = iterator.next();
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
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		default:
			break;
		}
	}

	/**
	 * Expects a JSON array of objects. getString throws if any listed key is missing, which skips
	 * the rest of the array but keeps rows already added, then closes the dialog. Rows are kept by
	 * mode: type 0 keeps issave "1"; type 1 drops issave "1" and drops issave "0" with ischeck
	 * "0"; other types keep only issave "0" with ischeck "0". For example, issave "0" with ischeck
	 * "1" appears only in type 1.
	 */
	private void jsonjiexi(String json) {

		try {
			JSONArray array = new JSONArray(json);

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);

				String areaid = obj.getString("areaid");
				String title = obj.getString("title");
				String capital = obj.getString("capital");
				String competitveness = obj.getString("competitiveness");
				String currencyid = obj.getString("currencyid");
				String description = obj.getString("description");
				String id = obj.getString("id");
				String regcapitalid = obj.getString("regcapitalid");
				String lookcount = obj.getString("lookcount");
				String oneyear = obj.getString("oneyear");
				String profit = obj.getString("profit");
				String random = obj.getString("random");
				String salepro = obj.getString("salepro");
				String threeyear = obj.getString("threeyear");
				String tradeid = obj.getString("tradeid");
				String twoyear = obj.getString("twoyear");
				String typeid = obj.getString("typeid");
				String validity = obj.getString("validity");
				String addtime = obj.getString("addtime");
				String isorder = obj.getString("isorder");
				String issave = obj.getString("issave");
				String ischeck = obj.getString("ischeck");
				String isup = obj.getString("isup");
				// Every row starts unticked, so the delete handler finds nothing until the user
				// ticks a row.
				String flag = "false";
				Log.d("trad", tradeid);
				if (type == 0) {
					if (issave != null && issave.equals("1")) {
						BinggouBuyBean bean = new BinggouBuyBean(areaid,
								capital, competitveness, currencyid,
								description, id, lookcount, oneyear, profit,
								random, regcapitalid, salepro, threeyear,
								title, tradeid, twoyear, typeid, validity,
								addtime, isorder, ischeck, issave, isup, flag,
								"buy", null);
						list.add(bean);
						handler.sendEmptyMessage(0);
					}
				} else if (type == 1) {
					if ((issave != null && issave.equals("1"))
							|| (issave.equals("0") && ischeck.equals("0"))) {
					} else {
						BinggouBuyBean bean = new BinggouBuyBean(areaid,
								capital, competitveness, currencyid,
								description, id, lookcount, oneyear, profit,
								random, regcapitalid, salepro, threeyear,
								title, tradeid, twoyear, typeid, validity,
								addtime, isorder, ischeck, issave, isup, flag,
								"buy", null);
						list.add(bean);
						handler.sendEmptyMessage(0);
					}
				} else {
					if (issave.equals("0") && ischeck.equals("0")) {
						BinggouBuyBean bean = new BinggouBuyBean(areaid,
								capital, competitveness, currencyid,
								description, id, lookcount, oneyear, profit,
								random, regcapitalid, salepro, threeyear,
								title, tradeid, twoyear, typeid, validity,
								addtime, isorder, ischeck, issave, isup, flag,
								"buy", null);
						list.add(bean);
						handler.sendEmptyMessage(0);
					}

				}
				handler.sendEmptyMessage(1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void lazyLoad() {
		// No request is made until the views exist and the fragment is visible.
		if (!isPrepared || !isVisible) {
			return;
		}
		Log.d("strlazy", "lazy寄来发布");

		// Clearing first stops rows from an earlier load appearing twice. ISCHECK is reset because
		// the old ticks disappear with those rows.
		if (list != null && list.size() != 0) {
			list.clear();
			Config.ISCHECK = false;
			adapter.notifyDataSetChanged();

		}
		CommonUtil.showProgressDialog(getActivity());
		new Thread(new Runnable() {

			@Override
			public void run() {
				String uidStr = URLEncoder.encode(id);
				String urlStr = "http://www.shellmarket.example/Ajax/jiekou.ashx?uid="
						+ uidStr + "&&type=buymaa";
				// Cancels an earlier request that is still running, so two loads do not both
				// append to the list.
				if (task != null && task.getStatus() != Status.FINISHED) {
					task.cancel(true);
				}
				System.out.println("name" + urlStr);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(Config.METHOD, Config.GET); // 请求方式
				map.put(Config.URLSTR, urlStr);
				task = new HttpRequestResult(getActivity(),
						new JSONSuccessfulCallback() {

							@Override
							public void GetResult(String jsonStr) {
								// A null, empty or "[]" response has nothing to parse, so only the
								// dialog is closed and the list stays empty.
								if (jsonStr == null
										|| jsonStr.length() == 0
										|| jsonStr.equals("[]")) {
									handler.sendEmptyMessage(1);
									return;
								}
								jsonjiexi(jsonStr);
							}
						}, new JSONFailureCallback() {

							@Override
							public void GetResultERROR(String error) {
								handler.sendEmptyMessage(1);
							}
						});
				task.execute(map);
			}
		}).start();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Any list or delete request still running is cancelled once the fragment stops.
		if (task != null && task.getStatus() != Status.FINISHED) {
			task.cancel(true);
		}
	}

	/**
	 * Returns without a dialog when checkedIds is only the leading comma. Otherwise it asks for
	 * confirmation; on OK it sends the whole list, such as ",7,9,", URL-encoded as maaidlist. Only
	 * a JSON result of "1" shows the toast and posts message 3 to drop the ticked rows locally.
	 * Other results, parse errors and failures leave the list unchanged.
	 */
	private void DelIfor() {

		if (checkedIds.toString() == null || checkedIds.toString().length() == 0
				|| checkedIds.toString().equals(",")) {
			return;
		}
		AlertDialog.Builder builder = new Builder(getActivity());
		builder.setMessage("是否删除该信息?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String listStr = checkedIds.toString();
				String encodedIds = SplitString.urlEncoderString(listStr);
				String deleteUrl = "http://www.shellmarket.example/Ajax/jiekou.ashx?maaidlist="
						+ encodedIds + "&&type=dellist_maa";

				Log.d("urlcancle", deleteUrl);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(Config.METHOD, Config.GET); // 请求方式
				map.put(Config.URLSTR, deleteUrl);
				// The request is stored in the shared task field, so onStop or the next load can
				// cancel a pending delete.
				task = new HttpRequestResult(getActivity(),
						new JSONSuccessfulCallback() {

							@Override
							public void GetResult(String jsonStr) {
								try {
									JSONObject jsonObject = new JSONObject(jsonStr);
									String result = jsonObject.getString("result");
									if (result == null || result.length() == 0) {
										return;
									}
									if (result.equals("1")) {
										ToastUtils.MyToast(getActivity(),
												"删除成功！");
										handler.sendEmptyMessage(3);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}, new JSONFailureCallback() {

							@Override
							public void GetResultERROR(String error) {

							}
						});
				task.execute(map);
				// The dialog closes at once; the list changes only later, when a successful
				// response arrives.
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
		return;

	}

	private void dataChanged() {

		adapter.notifyDataSetChanged();
	}
}
