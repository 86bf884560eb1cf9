/*
 * Shows the signed-in user's own published listings in a list that is loaded lazily. onCreateView
 * builds or reuses the layout, binds a fresh list to the adapter, reads the user id from
 * preferences and, on first creation, calls lazyLoad. lazyLoad clears the list, shows a progress
 * dialog and fetches the listings on a worker thread. jsonjiexi parses and filters the reply and
 * posts each kept bean to the main-thread handler, which appends it and redraws, then closes the
 * dialog. Tapping a row opens a detail screen with that bean's fields.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.solbelia.adapter.MyinformationAdapter;
import com.solbelia.adapter.MyinformationBean;
import com.solbelia.utils.SimpleClient;
import com.solbelia.view.CommonUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishedFragment extends BaseFragment implements View.OnClickListener {
	private ImageButton backBtn;
	private ListView lv;
	private Button edBtn;
	private Button delBtn;
	private MyinformationAdapter adapter;
	private List<MyinformationBean> list;
	/**
	 * Becomes true once onCreateView has found the views and read the id; lazyLoad does nothing
	 * until then.
	 */
	private Boolean isPrepared = false;
	private Boolean isFirst = true;

	public static Activity mysell;
	private int type = 0;
	private View view;
	private String name;
	private String nickname;
	private String id;

	/**
	 * Built when the fragment is constructed, so its messages run on that thread; the list and
	 * adapter are touched only here and on the main thread. Message 0 carries one bean and message
	 * 1 closes the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// Appends to whichever list onCreateView bound most recently, which is the same
				// list the adapter shows.
				list.add((MyinformationBean) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				CommonUtil.dismissProgressDialog();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Stores type and isFirst under the keys "type" and "isFirst" in the argument bundle.
	 */
	public static PublishedFragment newInstance(int type, Boolean isFirst) {
		PublishedFragment newFragment = new PublishedFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBoolean("isFirst", isFirst);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in a field and reused on later calls, but the list and adapter
		// below are rebuilt each time.
		if (view == null) {
			
			view = inflater.inflate(R.layout.fragment_mysell_information, container, false);
		}
		lv = (ListView) view.findViewById(R.id.xlv_mysell_fragment);
		list = new ArrayList<MyinformationBean>();
		adapter = new MyinformationAdapter(getActivity(), list, getActivity());
		lv.setAdapter(adapter);

		delBtn = (Button) view.findViewById(R.id.btn_delete);
		edBtn = (Button) view.findViewById(R.id.btn_edt);

		edBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Config.ISCHECK = false;
				Log.d("ischeck", Config.ISCHECK + "");
				adapter.notifyDataSetChanged();
			}
		});
		// Both buttons start hidden; the edit button's listener resets Config.ISCHECK and redraws
		// the rows.
		delBtn.setVisibility(View.INVISIBLE);
		edBtn.setVisibility(View.INVISIBLE);
		// A missing key reads as an empty string. The id is read before the first load starts.
		SharedPreferences loginPreferences = getActivity().getSharedPreferences(Config.SP, getActivity().MODE_PRIVATE);
		name = loginPreferences.getString(Config.USERNAME, "");
		nickname = loginPreferences.getString(Config.NICKNAME, "");
		id = loginPreferences.getString(Config.ID, "");
		isPrepared = true;
		// Only the first creation loads; isFirst is then false, so a later onCreateView with the
		// reused view does not reload on its own.
		if (isFirst) {
			lazyLoad();
			isFirst = false;
			Log.d("strlazy", "发布" + isFirst + isPrepared);
		}

		// A reused view can still be attached to its old container, and Android throws if a view
		// that has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onStop() {
		Log.d("state_", "发布onstop");
		super.onStop();
	}

	@Override
	public void onStart() {
		Log.d("state_", "发布onstart");
		super.onStart();
	}

	/**
	 * listview中的item的监听
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("state_", "发布onresume");
		// Re-registered on every resume, which replaces the earlier listener.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyinformationBean bean = list.get(position);

				if (list == null || list.size() == 0)
					return;
				Intent intent = new Intent(getActivity(), MySellDetailsActivity.class);
				intent.putExtra(Config.BOOK_AREA, bean.getArea());
				intent.putExtra(Config.BOOK_ESDATE, bean.getEsdate());
				intent.putExtra(Config.BOOK_ISORDER, bean.getIsorder());
				intent.putExtra(Config.BOOK_LOOKCOUNT, bean.getLookcount());
				intent.putExtra(Config.BOOK_RANDOM, bean.getRandom());
				intent.putExtra(Config.BOOK_PLATE, bean.getTypeid());
				intent.putExtra(Config.BOOK_RATIO, bean.getProportion());
				intent.putExtra(Config.BOOK_REGCAPITAL, bean.getRegcapital());
				intent.putExtra(Config.BOOK_TITLE, bean.getTitle());
				intent.putExtra(Config.BOOK_VALUE, bean.getTransferprice());
				intent.putExtra(Config.BOOK_MARKETCAP, bean.getMarketcap());
				// The image path from the bean is relative, so it is prefixed with the base URL
				// from Config.
				intent.putExtra(Config.BOOK_URL_IMG, Config.URL_KEGONGSI + bean.getIvurl());
				intent.putExtra(Config.BOOK_CURRENCYID, bean.getCurrencyid());
				intent.putExtra(Config.BOOK_ADDTIME, bean.getAddtime());
				intent.putExtra(Config.BOOK_NAME_OPEN, bean.getName_open());
				intent.putExtra(Config.BOOK_BUSINESS, bean.getBusiness());
				System.out.println("===" + bean.getArea() + bean.getEsdate() + bean.getIsorder() + bean.getLookcount()
						+ bean.getRandom() + bean.getTypeid());
				startActivity(intent);
			}
		});
	}

	private void LoadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {

			}
		}).start();
	}

	/**
	 * 加载我的发布信息
	 */
	private void MySellInforLoad() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				getActivity().getSharedPreferences(Config.SELLINFO, getActivity().MODE_PRIVATE);
				String url = "";
				String uid = URLEncoder.encode(PublishedFragment.this.id);
				url = Config.URL_MYSELLINFOR + uid + Config.URL_MYSELLINFOR_TYPE;
				System.out.println("name" + url);
				getActivity().getIntent().getStringExtra("edmain");
				try {
					SimpleClient.getHttpClient();
					jsonjiexi(SimpleClient.doGet(url, null));
					Log.d("check", SimpleClient.doGet(url, null));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * json解析 name:名称 typeid:盘口 areaid:地区 transferprice:总估价 proportion:转让比例
	 * random:随机编号 addtime:提交时间(未知时间格式) lookcount:浏览次数 esdate:经营时间
	 * regcapital:注册资本 isorder:订金 marketcap:月均营业额 bimg:图片url currencyid:币种
	 * name_open:公开名称 id:详细信息 check:判断是否显示编辑状态
	 * 
	 * @param result
	 */
	private void jsonjiexi(String result) {
		// Expects a top-level JSON array. getString throws on any missing key, which ends the loop;
		// the catch still sends message 1. Items sent before that point stay in the list.
		try {
			JSONArray nameArray = new JSONArray(result);

			for (int i = 0; i < nameArray.length(); i++) {
				JSONObject object = nameArray.getJSONObject(i);
				String name = object.getString("name");
				String typeid = object.getString("typeid");
				String areaid = object.getString("areaid");
				String transferprice = object.getString("transferprice");
				String proportion = object.getString("proportion");
				String random = object.getString("random");
				String addtime = object.getString("addtime");
				String lookcount = object.getString("lookcount");
				String esdate = object.getString("esdate");
				String regcapital = object.getString("regcapital");
				String isorder = object.getString("isorder");
				String marketcap = object.getString("marketcap");
				String bimg = object.getString("bimg");
				String currencyid = object.getString("currencyid");
				String name_open = object.getString("name_open");
				String issave = object.getString("issave");
				String ischeck = object.getString("ischeck");
				String netassets = object.getString("netassets");
				String isup = object.getString("isup");
				String enname = object.getString("enname");
				String enname_open = object.getString("enname_open");
				String number = object.getString("number");
				String number_open = object.getString("number_open");
				String id = object.getString("id");
				String business = object.getString("business");
				System.out.println("name" + name);
				// Each bean starts with check set to "false".
				String check = "false";

				// Keeps a row unless issave is "1", or both issave and ischeck are "0". For
				// example, issave "0" with ischeck "1" is kept, issave "0" with ischeck "0" is
				// dropped, and issave "2" with ischeck "0" is kept.
				if (!issave.equals("1")) {
					if (!(issave.equals("0") && ischeck.equals("0"))) {
						MyinformationBean bean = new MyinformationBean(name, random, issave, ischeck, isorder, isup,
								transferprice, lookcount, esdate, typeid, marketcap, regcapital, currencyid, name_open,
								netassets, proportion, bimg, areaid, addtime, enname, enname_open, number, number_open,
								id, check, business);
						// Sends each kept entry to the UI thread, which adds it and redraws.
						handler.obtainMessage(0, bean).sendToTarget();
						Log.v("state__", "2");
					}
				}
			}
			// Sent after every row has been queued, so the dialog closes after the last append,
			// because the handler processes messages in order.
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void lazyLoad() {
		// Needs both the prepared flag and the visibility flag from the base class, so a hidden
		// page does not fetch.
		if (!isPrepared || !isVisible) {
			return;
		}
		Log.d("strlazy", "lazy寄来发布");
		// A reload clears the previous rows and resets Config.ISCHECK before fetching again, so
		// rows are not duplicated.
		if (list != null && list.size() != 0) {
			list.clear();
			Config.ISCHECK = false;
			adapter.notifyDataSetChanged();
		}
		CommonUtil.showProgressDialog(getActivity());
		// Captured on the main thread so the worker uses the Activity that was current when the
		// load started.
		final Activity activity = getActivity();
		new Thread(new Runnable() {

			@Override
			public void run() {

				activity.getSharedPreferences(Config.SELLINFO, activity.MODE_PRIVATE);
				String url = "";
				// The single-argument encode uses the platform default charset; an id missing from
				// preferences is encoded as an empty string.
				String uid = URLEncoder.encode(PublishedFragment.this.id);
				url = Config.URL_MYSELLINFOR + uid + Config.URL_MYSELLINFOR_TYPE;
				System.out.println("name" + url);
				Log.d("urlStr", url);
				activity.getIntent().getStringExtra("edmain");
				try {
					SimpleClient.getHttpClient();
					// A null reply closes the dialog without parsing.
					if(SimpleClient.doGet(url, null) == null){
						handler.sendEmptyMessage(1);
					}else{
						jsonjiexi(SimpleClient.doGet(url, null));
					}
					
					Log.d("check", SimpleClient.doGet(url, null));
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure during the request or parse still closes the progress dialog.
					handler.sendEmptyMessage(1);
				}
			}
		}).start();

	}
}
