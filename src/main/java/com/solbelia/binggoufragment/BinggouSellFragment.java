/*
 * Lists the signed-in user's sell-side entries for one of three tabs, chosen by the "type"
 * argument, and lets tab 0 select and delete entries. onCreateView reads the user id from shared
 * preferences, builds the list and adapter, and runs lazyLoad once. lazyLoad starts an
 * HttpRequestResult GET from a background thread, and its success callback hands the JSON to
 * jsonjiexi, which appends the entries that pass the tab's filter. All list and dialog changes go
 * through handler message codes: 0 refreshes the list, 1 dismisses the progress dialog, 2 asks to
 * confirm deletion and 3 removes deleted rows. The static Config.ISCHECK flag switches selection
 * mode and is shared with the adapter and the item-click handler.
 */
package com.solbelia.binggoufragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.BinggouBuyBean;
import com.solbelia.adapter.MyBinggouBuyinforAdapter;
import com.solbelia.ui.BaseFragment;
import com.solbelia.ui.BingGouDetailsActivity;
import com.solbelia.ui.R;
import com.solbelia.utils.HttpRequestResult;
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

public class BinggouSellFragment extends BaseFragment implements
		View.OnClickListener {

	private View view;
	/**
	 * The one tracked request: both the list load and the delete assign it, and lazyLoad and
	 * onStop cancel it only while it has not finished.
	 */
	private HttpRequestResult task;
	private Button edBtn;
	private ListView lv;
	private Button delBtn;
	/**
	 * Read from the arguments in onCreateView: 0 shows entries with issave "1" and the edit/delete
	 * buttons, 2 shows issave "0" with ischeck "0", and 1 shows everything else.
	 */
	private int type = 0;
	private String name;
	private String nickname;
	private String id;
	private List<BinggouBuyBean> list;
	private MyBinggouBuyinforAdapter adapter;
	private ImageButton backBtn;
	/**
	 * Rebuilt on each delete click as comma-wrapped ids, e.g. selected ids 7 and 9 give ",7,9,"; a
	 * lone "," means nothing was selected.
	 */
	private StringBuffer checkedIds;
	private Boolean isPrepared = false;
	/**
	 * Makes onCreateView trigger the load only the first time; later view creations keep the
	 * cached view and skip the automatic load.
	 */
	private Boolean isFirst = true;
	String urlStr;
	public static Activity mysell;

	/**
	 * Stores type in the fragment arguments, where onCreateView reads it back with
	 * getArguments().getInt("type").
	 */
	public static BinggouSellFragment newInstance(int type) {
		BinggouSellFragment newFragment = new BinggouSellFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated once and cached in the field, so later calls return the same
		// hierarchy; see the parent removal before the return.
		if (view == null)
			view = inflater.inflate(R.layout.fragment_mysell_information,
					container, false);
		SharedPreferences loginPreferences = getActivity()
				.getSharedPreferences(Config.SP, Activity.MODE_PRIVATE);
		name = loginPreferences.getString(Config.USERNAME, "");
		nickname = loginPreferences.getString(Config.NICKNAME, "");
		// The id becomes the uid query parameter in lazyLoad; an empty string is used when no
		// value is stored.
		id = loginPreferences.getString(Config.ID, "");
		lv = (ListView) view.findViewById(R.id.xlv_mysell_fragment);
		// Each call replaces the list and adapter, so rows from a previous view creation are not
		// kept.
		list = new ArrayList<BinggouBuyBean>();
		adapter = new MyBinggouBuyinforAdapter(getActivity(), list,
				getActivity());
		lv.setAdapter(adapter);
		type = getArguments().getInt("type");
		delBtn = (Button) view.findViewById(R.id.btn_delete);
		edBtn = (Button) view.findViewById(R.id.btn_edt);
		// Config.ISCHECK is static and shared, so the read-only tabs force it off to keep
		// selection mode from tab 0 out of their item clicks.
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
		edBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("ischeck", Config.ISCHECK + "");
				// Flips selection mode and redraws every row so the adapter can render the new
				// mode.
				Config.ISCHECK = !Config.ISCHECK;
				adapter.notifyDataSetChanged();
			}
		});
		delBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkedIds = new StringBuffer();
				checkedIds.append(",");
				// Collects ids whose flag is the string "true"; message 2 is sent only on the last
				// pass, so DelIfor runs once after the full scan, and an empty list sends nothing.
				int listSize = list.size();
				System.out.println("---list" + listSize);
				for (int i = 0; i < listSize; i++) {
					BinggouBuyBean bean = list.get(i);
					if (bean.getFlag().equals("true")) {
						System.out.println("---list" + bean.getFlag());
						System.out.println("---list" + bean.getId());
						checkedIds.append(bean.getId());
						checkedIds.append(",");
					}
					if (i == listSize - 1) {
						handler.sendEmptyMessage(2);
					}

				}
			}
		});
		isPrepared = true;
		if (isFirst) {
			lazyLoad();
			isFirst = false;
			Log.d("strlazy", "发布" + isFirst + isPrepared);
		}
		// The cached view may still be attached to the container of an earlier creation; returning
		// it while attached would make the new container's addView throw IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows open the details screen only when selection mode is off, so a tap in selection mode
		// does not navigate.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Config.ISCHECK == false) {
					if (list.size() <= 0 || list == null) {
						return;
					} else {
						BinggouBuyBean bean = list.get(position);
						Intent intent = new Intent(getActivity(),
								BingGouDetailsActivity.class);
						intent.putExtra(Config.BINGGOU_TITLE, bean.getTitle());
						intent.putExtra(Config.BINGGOU_RANDOM,
								bean.getRandom());
						intent.putExtra(Config.BINGGOU_LOOKCOUNT,
								bean.getLookcount());
						intent.putExtra(Config.BINGGOU_AERAID, bean.getAreaid());
						intent.putExtra(Config.BINGGOU_TRADEID, bean.getTradeid());
						intent.putExtra(Config.BINGGOU_REGCAPITALID,
								bean.getRegcapitalid());
						intent.putExtra(Config.BINGGOU_CAPITAL,
								bean.getCapital());
						intent.putExtra(Config.BINGGOU_PROFIT, bean.getProfit());
						intent.putExtra(Config.BINGGOU_ONEYEAR, bean.getOneyear());
						intent.putExtra(Config.BINGGOU_TWOYEAR, bean.getTwoyear());
						intent.putExtra(Config.BINGGOU_THREEYEAR,
								bean.getThreeyear());
						intent.putExtra(Config.BINGGOU_SALEPRO, bean.getSalepro());
						intent.putExtra(Config.BINGGOU_COMPETITIVENESS,
								bean.getCompetitveness());
						intent.putExtra(Config.BINGGOU_VALIDITY,
								bean.getValidity());
						intent.putExtra(Config.BINGGOU_DESCRIPTION,
								bean.getDescription());
						intent.putExtra(Config.BINGGOU_TYPEID, bean.getTypeid());
						intent.putExtra(Config.BINGGOU_CURRENCYID,
								bean.getCurrencyid());
						intent.putExtra(Config.BINGGOU_ID, bean.getId());
						intent.putExtra(Config.BINGGOU_ISORDER, bean.getIsorder());
						// The state extra is a fixed sell marker and is not taken from the bean.
						intent.putExtra(Config.BINGGOU_STATE,
								Config.BINGGOU_STATE_SELL_VALUE);
						startActivity(intent);
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Network callbacks post message codes here, so list and dialog changes run on the handler's
	 * thread rather than the worker's.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 数据发生改变
				adapter.notifyDataSetChanged();
				break;
			case 1:
				// 关闭进度对话框
				CommonUtil.dismissProgressDialog();
				break;
			case 2:
				// 删除未发布的数据
				DelIfor();
				break;
			case 3:
				// 重画界面完成删除
				for (Iterator<BinggouBuyBean> iterator = list.iterator(); iterator
						.hasNext();) {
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
		}
	};

	/**
	 * Expects a top-level JSON array of objects. Every key is read with getString, so a missing
	 * key throws JSONException, which stops the loop and dismisses the dialog while the items
	 * already added remain.
	 */
	private void jsonjiexi(String json) {
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject job = arr.getJSONObject(i);
				String areaid = job.getString("areaid");
				String title = job.getString("title");
				String capital = job.getString("capital");
				String competitveness = job.getString("competitiveness");
				String currencyid = job.getString("currencyid");
				String description = job.getString("description");
				String id = job.getString("id");
				String regcapitalid = job.getString("regcapitalid");
				String lookcount = job.getString("lookcount");
				String oneyear = job.getString("oneyear");
				String profit = job.getString("profit");
				String random = job.getString("random");
				String salepro = job.getString("salepro");
				String threeyear = job.getString("threeyear");
				String tradeid = job.getString("tradeid");
				String twoyear = job.getString("twoyear");
				String typeid = job.getString("typeid");
				String validity = job.getString("validity");
				String addtime = job.getString("addtime");
				String isorder = job.getString("isorder");
				String issave = job.getString("issave");
				String ischeck = job.getString("ischeck");
				String isup = job.getString("isup");
				// Each bean starts unselected; the delete handler later reads this flag, comparing
				// it against "true".
				String flag = "false";
				Log.d("trad", tradeid);
				// TODO 这个list不应该一个item一个item的加入，而是对应接口拿到的list
				if (type == 0) {
					if (issave != null && issave.equals("1")) {
						BinggouBuyBean bean = new BinggouBuyBean(areaid,
								capital, competitveness, currencyid,
								description, id, lookcount, oneyear, profit,
								random, regcapitalid, salepro, threeyear, title,
								tradeid, twoyear, typeid, validity, addtime,
								isorder, ischeck, issave, isup, flag,"sell",null);
						list.add(bean);
						handler.sendEmptyMessage(0);
					}

				} else if (type == 1) {
					if ((issave == null || !issave.equals("1"))
							&& !(issave.equals("0") && ischeck.equals("0"))) {
						BinggouBuyBean bean = new BinggouBuyBean(areaid,
								capital, competitveness, currencyid,
								description, id, lookcount, oneyear, profit,
								random, regcapitalid, salepro, threeyear, title,
								tradeid, twoyear, typeid, validity, addtime,
								isorder, ischeck, issave, isup, flag,"sell",null);
						list.add(bean);
						handler.sendEmptyMessage(0);
					}

				} else {
					if (issave.equals("0") && ischeck.equals("0")) {
						BinggouBuyBean bean = new BinggouBuyBean(areaid,
								capital, competitveness, currencyid,
								description, id, lookcount, oneyear, profit,
								random, regcapitalid, salepro, threeyear, title,
								tradeid, twoyear, typeid, validity, addtime,
								isorder, ischeck, issave, isup, flag,"sell",null);
						list.add(bean);
						handler.sendEmptyMessage(0);
					}
				}
				// Posted once per element, so the progress dialog is dismissed as soon as the
				// first element has been handled.
				handler.sendEmptyMessage(1);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void lazyLoad() {
		// Does nothing until the view is built and isVisible (from BaseFragment) is set. A reload
		// clears the old rows and leaves selection mode, so entries are not duplicated.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			Log.d("strlazy", "lazy寄来发布");
			if (list != null && list.size() != 0) {
				list.clear();
				Config.ISCHECK = false;
				adapter.notifyDataSetChanged();
			}
			CommonUtil.showProgressDialog(getActivity());
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The user id is encoded for use in the query string.
					String uid = URLEncoder.encode(id);
					String listUrl = "http://www.trade-host.example/Ajax/jiekou.ashx?uid=" + uid + "&&type=salemaa";
					// Cancels an unfinished earlier request before the field is overwritten, so
					// two loads do not both append to the list.
					if (task != null
							&& task.getStatus() != AsyncTask.Status.FINISHED) {
						task.cancel(true);
					}
					System.out.println("name" + listUrl);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put(Config.METHOD, Config.GET);
					map.put(Config.URLSTR, listUrl);
					task = new HttpRequestResult(getActivity(),
							new HttpRequestResult.JSONSuccessfulCallback() {

								@Override
								public void GetResult(String json) {
									// An empty body or "[]" only dismisses the dialog, and the
									// list stays empty.
									if (json == null || json.length() == 0
											|| json.equals("[]")) {
										handler.sendEmptyMessage(1);
									} else {
										jsonjiexi(json);
									}

								}
							}, new HttpRequestResult.JSONFailureCallback() {

								@Override
								public void GetResultERROR(String json) {
									handler.sendEmptyMessage(1);
								}
							});
					task.execute(map);
				}
			}).start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	private void DelIfor() {

		// Returns without a dialog when no id was collected, i.e. the buffer holds only ",".
		if (checkedIds.toString() == null || checkedIds.toString().length() == 0
				|| checkedIds.toString().equals(",")) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());// 创建一个AlertDialog，指定上下文为当前的Activity类
		builder.setMessage("是否删除该信息?");// 设置内容
		builder.setTitle("提示");// 设置标题
		builder.setPositiveButton("确定",// 设置按钮及响应事件
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// On confirm, sends the comma-delimited ids URL-encoded through
						// SplitString. A result of "1" shows a toast and posts message 3, which
						// removes the flagged rows locally without reloading. Any other result or
						// a failure leaves the list as it is.
						String listStr = SplitString.urlEncoderString(checkedIds
								.toString());
						String deleteUrl = "http://www.trade-host.example/Ajax/jiekou.ashx?maaidlist=" + listStr
								+ "&&type=dellist_maa";
						Log.d("urlcancle", deleteUrl);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put(Config.METHOD, Config.GET);
						map.put(Config.URLSTR, deleteUrl);
						task = new HttpRequestResult(getActivity(),
								new HttpRequestResult.JSONSuccessfulCallback() {

									@Override
									public void GetResult(String json) {
										try {
											String result = new JSONObject(json)
													.getString("result");
											if (result != null
													&& result.length() != 0
													&& result.equals("1")) {
												ToastUtils.MyToast(
														getActivity(), "删除成功！");
												handler.sendEmptyMessage(3);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}, new HttpRequestResult.JSONFailureCallback() {

									@Override
									public void GetResultERROR(String json) {

									}
								});
						task.execute(map);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();

	}

	/**
	 * Shared redraw used by message 3 after it removes rows.
	 */
	private void dataChanged() {
		// 重画列表控件
		adapter.notifyDataSetChanged();
	}

}
