/*
 * Shows a list of the logged-in user's entries fetched from a server, keeping only rows whose
 * issave and ischeck fields are both "0", and opens MySellDetailsActivity for a tapped row.
 * onCreateView reads the user id from preferences and calls lazyLoad on the first creation.
 * lazyLoad clears the list, shows a progress dialog and starts a worker thread that downloads and
 * parses a JSON array. The worker never touches the list: jsonjiexi posts each kept row to
 * handler, which appends it and refreshes the adapter, and a final message closes the dialog.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.content.Context;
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

public class ReviewedBuyFragment extends BaseFragment implements View.OnClickListener {

	private ListView lv;
	private MyinformationAdapter adapter;
	private List<MyinformationBean> list;
	private View view;
	/**
	 * isPrepared turns true once the widgets and id are set, and lazyLoad does nothing before
	 * then; isFirst lets onCreateView start a load only on its first call.
	 */
	private int type = 0;
	private Boolean isPrepared = false;
	private Boolean isFirst = true;
	private String name;
	private String nickname;
	private String id;
	private ImageButton backBtn;
	private Button delBtn, edBtn;
	public static Activity mysell;

	/**
	 * Packs type and isFirst into the arguments Bundle, which the framework keeps when it
	 * recreates the fragment.
	 */
	public static ReviewedBuyFragment newInstance(int type, Boolean isFirst) {
		ReviewedBuyFragment newFragment = new ReviewedBuyFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBoolean("isFirst", isFirst);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Config.ISCHECK = false;
		// The inflated view is kept in a field and reused when onCreateView runs again, but the
		// list and adapter below are rebuilt on every call and start empty.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mysell_information,
					container, false);

		}
		lv = (ListView) view.findViewById(R.id.xlv_mysell_fragment);

		// A fresh empty list is bound each time; because isFirst is already false on later calls,
		// rows come back only when lazyLoad runs again.
		list = new ArrayList<MyinformationBean>();
		adapter = new MyinformationAdapter(getActivity(), list, getActivity());
		lv.setAdapter(adapter);
		delBtn = (Button) view.findViewById(R.id.btn_delete);
		edBtn = (Button) view.findViewById(R.id.btn_edt);
		delBtn.setVisibility(View.INVISIBLE);
		edBtn.setVisibility(View.INVISIBLE);
		// Clears the shared Config.ISCHECK flag and asks the adapter to redraw every row.
		edBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Config.ISCHECK = false;
				adapter.notifyDataSetChanged();
			}
		});
		SharedPreferences sp = getActivity().getSharedPreferences(
				Config.SP, Context.MODE_PRIVATE);
		
		// The id must be read before lazyLoad below, because the worker thread builds the request
		// URL from this field.
		name = sp.getString(Config.USERNAME, "");
		nickname = sp.getString(Config.NICKNAME, "");
		id = sp.getString(Config.ID, "");
		isPrepared = true;
		// isFirst is cleared even when lazyLoad skips the fetch because the fragment is not yet
		// flagged visible, so this call never retries.
		if (isFirst) {
			lazyLoad();
			isFirst = false;
			Log.d("strlazy", "审核" + isFirst + isPrepared);
		}

		// A reused view may still be attached to the container from an earlier pass, and Android
		// refuses to add a view that already has a parent, so it is detached before being
		// returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onStop() {
		Log.d("state_", "审核中onstop");
		super.onStop();
	}

	@Override
	public void onStart() {
		Log.d("state_", "审核中onstart");
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("state_", "审核中onresume");
		// Installed on every resume; a ListView holds one item click listener, so each call
		// replaces the previous one.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyinformationBean bean = list.get(position);
				
				if (list == null || list.size() == 0) {
					return;
				}
				// Copies the tapped row's fields into extras under Config keys; the image extra is
				// Config.URL_KEGONGSI with bean.getIvurl() appended.
				Intent sellDetailIntent = new Intent(getActivity(),
						MySellDetailsActivity.class);
				sellDetailIntent.putExtra(Config.BOOK_AREA, bean.getArea());
				sellDetailIntent.putExtra(Config.BOOK_ESDATE,
						bean.getEsdate());
				sellDetailIntent.putExtra(Config.BOOK_ISORDER,
						bean.getIsorder());
				sellDetailIntent.putExtra(Config.BOOK_LOOKCOUNT,
						bean.getLookcount());
				sellDetailIntent.putExtra(Config.BOOK_RANDOM,
						bean.getRandom());
				sellDetailIntent.putExtra(Config.BOOK_PLATE,
						bean.getTypeid());
				sellDetailIntent.putExtra(Config.BOOK_RATIO,
						bean.getProportion());
				sellDetailIntent.putExtra(Config.BOOK_REGCAPITAL,
						bean.getRegcapital());
				sellDetailIntent.putExtra(Config.BOOK_TITLE,
						bean.getTitle());
				sellDetailIntent.putExtra(Config.BOOK_VALUE,
						bean.getTransferprice());
				sellDetailIntent.putExtra(Config.BOOK_MARKETCAP,
						bean.getMarketcap());
				sellDetailIntent.putExtra(
						Config.BOOK_URL_IMG,
						Config.URL_KEGONGSI
								+ bean.getIvurl());
				sellDetailIntent.putExtra(Config.BOOK_CURRENCYID,
						bean.getCurrencyid());
				sellDetailIntent.putExtra(Config.BOOK_ADDTIME,
						bean.getAddtime());
				sellDetailIntent.putExtra(Config.BOOK_NAME_OPEN,
						bean.getName_open());
				System.out.println("==="+bean.getArea()+bean.getEsdate()+bean.getIsorder()+bean.getLookcount()+bean.getRandom()+bean.getTypeid()
						);
				startActivity(sellDetailIntent);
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

	// 卖票已审核的数据
	private void MySellInforLoad() {
		// Fetches and parses the same URL as lazyLoad on its own thread, but shows no progress
		// dialog and calls getActivity() from the worker thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				SharedPreferences sp = getActivity().getSharedPreferences(
						Config.SELLINFO, Context.MODE_PRIVATE);
				// The one-argument URLEncoder.encode uses the platform default charset, so an id
				// such as "a b" becomes "a+b" before it is placed between the two Config URL
				// parts.
				String uid = URLEncoder.encode(id);
				String url = Config.URL_MYSELLINFOR + uid
						+ Config.URL_MYSELLINFOR_TYPE;
				System.out.println("name" + url);
				Intent intent = getActivity().getIntent();
				String edmain = intent.getStringExtra("edmain");
				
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
	 * Runs on the worker thread and expects a JSON array. A parse failure or a missing key in any
	 * element throws JSONException, which ends the loop; the catch still sends message 1.
	 */
	private void jsonjiexi(String result) {
		JSONArray jsonarray;
		try {
			jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject json = jsonarray.getJSONObject(i);
				String title = json.getString("name");// 名字
				String typeid = json.getString("typeid");// 交易板块
				String area = json.getString("areaid");// 交易区域
				String transferprice = json.getString("transferprice");// 票总价值
																		// 转让价格
				String proportion = json.getString("proportion");// 卷比例
				String ordernumber = json.getString("ordernumber");// 单号
				String random = json.getString("random");// 方介订单编码
				String addtime = json.getString("addtime");// 显示挂单时间
				String lookcount = json.getString("lookcount");// 显示阅读量
				String esdate = json.getString("esdate");// 显示创立时间
				String regcapital = json.getString("regcapital");// 显示注册资本
				String isorder = json.getString("isorder");// 是否包含卷
				String marketcap = json.getString("marketcap");// 交易价格
				String bimg = json.getString("bimg");// 请求图片数据 名字
				String currencyid = json.getString("currencyid");// 金额账户
				String name_open = json.getString("name_open");    //originalname：原名数据
				String issave = json.getString("issave"); //收藏
				String ischeck = json.getString("ischeck"); //审核
				String netassets = json.getString("netassets");          //净资产
				String isup = json.getString("isup");                 //排库
				String enname = json.getString("enname");              //上架挂单英文名
				String enname_open = json.getString("enname_open");   //原名
				String number = json.getString("number");           //单号
				String number_open = json.getString("number_open");       //原号
				String id = json.getString("id");           //公司id
				String business = json.getString("business"); //行业类别
				String logo_flag = "false";
				System.out.println("name"+title);
				// Keeps a row only when both strings equal "0": issave "0" with ischeck "1" is
				// dropped, and a JSON null, which getString returns as the text "null", is dropped
				// too.
				if (issave != null && issave.equals("0") && ischeck != null && ischeck.equals("0")) {
					MyinformationBean myinformationBean = new MyinformationBean(
							title, random, issave, ischeck, isorder, isup, transferprice, lookcount, esdate, typeid, marketcap,
							regcapital, currencyid, name_open,
							netassets, proportion, bimg, area, addtime,
							enname, enname_open, number, number_open, id,
							logo_flag, business);
					// One message per row carries it to the UI thread, which adds it to the list
					// and refreshes.
					handler.obtainMessage(0, myinformationBean).sendToTarget();
					Log.v("state__", "1");

				}
			}
			// Sent after the loop, so it is queued behind every row message on the same handler
			// and the dialog closes only after all rows are queued for adding.
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Built without a Looper argument, so it runs handleMessage on the thread that constructs the
	 * fragment; what 0 carries a bean to append, what 1 closes the progress dialog, and other
	 * codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				list.add((MyinformationBean) msg.obj);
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

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void lazyLoad() {
		// Skips the whole load until onCreateView has set isPrepared and the inherited isVisible
		// flag is true.
		if (isPrepared && isVisible) {
			// 填充各控件的数据
			Log.d("strlazy", "lazy\u5bc4\u6765\u5ba1\u6838");
			// Old rows are removed before reloading so a repeated load does not append the same
			// rows twice.
			if (list != null && list.size() != 0) {
				list.clear();
				Config.ISCHECK = false;
				adapter.notifyDataSetChanged();
			}
			CommonUtil.showProgressDialog(getActivity());
			// The activity is captured on the calling thread so the worker does not have to call
			// getActivity() itself.
			final Activity activity = getActivity();
			new Thread(new Runnable() {

				@Override
				public void run() {

					SharedPreferences sp = activity.getSharedPreferences(
							Config.SELLINFO, Context.MODE_PRIVATE);
					String uid = URLEncoder.encode(id);
					String url = Config.URL_MYSELLINFOR + uid
							+ Config.URL_MYSELLINFOR_TYPE;
					System.out.println("name" + url);
					Intent intent = activity.getIntent();
					String edmain = intent.getStringExtra("edmain");
					
					try {
						SimpleClient.getHttpClient();
						// A null body sends message 1 directly so the dialog closes; otherwise the
						// body is fetched again and parsed, and jsonjiexi sends message 1 itself.
						if (SimpleClient.doGet(url, null) == null) {
							
							
							handler.sendEmptyMessage(1);
						} else {
							String result = SimpleClient.doGet(url, null);
							jsonjiexi(result);
						}
						

						Log.d("check", SimpleClient.doGet(url, null));
					} catch (Exception e) {
						// Any exception from the request or parsing also sends message 1, so the
						// dialog closes even when nothing loads.
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}

				}

			}).start();
		}

	}

}
