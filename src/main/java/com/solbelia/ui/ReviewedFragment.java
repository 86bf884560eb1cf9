/*
 * Lists the logged-in user's entries from a server, keeping only rows whose issave and ischeck
 * fields are both "0", and opens MySellDetailsActivity with a tapped row's fields. The first
 * onCreateView calls lazyLoad, which clears the list, shows a progress dialog and starts a worker
 * thread. That thread reads the user id from preferences, downloads a JSON array and passes it to
 * jsonjiexi. Each kept row is posted to handler, which appends it on the UI thread and refreshes
 * the adapter, and a final message closes the dialog.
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

/**
 * 审核fragment
 */
public class ReviewedFragment extends BaseFragment implements View.OnClickListener {

	private ListView lv;
	private MyinformationAdapter adapter;
	private List<MyinformationBean> list;
	private View view;
	private int type = 0;
	/**
	 * isPrepared gates lazyLoad until the widgets exist; isFirst limits the load in onCreateView
	 * to the first call.
	 */
	private Boolean isPrepared = false;
	private Boolean isFirst = true;
	private String name;
	private String nickname;
	private String id;
	private ImageButton backBtn;
	private Button edBtn, delBtn;
	public static Activity mysell;

	/**
	 * Stores type and isFirst in the arguments Bundle, which the framework retains when it
	 * recreates the fragment.
	 */
	public static ReviewedFragment newInstance(int type, Boolean isFirst) {
		ReviewedFragment newFragment = new ReviewedFragment();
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
		// The view is inflated once and reused; the list and adapter are rebuilt on every call, so
		// a recreated view starts empty until lazyLoad runs again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mysell_information,
					container, false);

		}
		lv = (ListView) view.findViewById(R.id.xlv_mysell_fragment);

		list = new ArrayList<MyinformationBean>();
		adapter = new MyinformationAdapter(getActivity(), list, getActivity());
		lv.setAdapter(adapter);
		delBtn = (Button) view.findViewById(R.id.btn_delete);
		edBtn = (Button) view.findViewById(R.id.btn_edt);
		delBtn.setVisibility(View.INVISIBLE);
		edBtn.setVisibility(View.INVISIBLE);
		// Resets the shared Config.ISCHECK flag and redraws all rows through the adapter.
		edBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Config.ISCHECK = false;
				adapter.notifyDataSetChanged();
			}
		});
		isPrepared = true;
		// lazyLoad runs before id is assigned below; its worker rereads id from preferences, so
		// the URL does not depend on this order.
		if (isFirst) {
			lazyLoad();
			isFirst = false;
			// isFirst is cleared even if lazyLoad skipped the fetch because the fragment was not
			// yet visible.
			Log.d("strlazy", "审核" + isFirst + isPrepared);
		}

		// Android rejects adding a view that already has a parent, so the reused view is detached
		// from any previous container first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Sets id on the UI thread; the loader thread later overwrites it with the value it reads
		// from the same preference.
		SharedPreferences loginPreferences = getActivity().getSharedPreferences(
				Config.SP, Context.MODE_PRIVATE);
		
		id = loginPreferences.getString(Config.ID, "");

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
		// Reinstalled on each resume, replacing the previous listener, since a ListView keeps only
		// one.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyinformationBean bean = list.get(position);
				
				if (list == null || list.size() == 0) {
					return;
				}
				// Each extra is a field of the tapped row under a Config key; the image extra
				// joins Config.URL_KEGONGSI with bean.getIvurl().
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
				// Also passes the row's business category.
				sellDetailIntent.putExtra(
						Config.BOOK_BUSINESS, bean.getBusiness());
				System.out.println("==="+bean.getArea()+bean.getEsdate()+bean.getIsorder()+bean.getLookcount()+bean.getRandom()+bean.getTypeid()
						);
				startActivity(sellDetailIntent);
			}
		});

	}

	

	/**
	 * Called from the loader thread with the raw response, which must be a JSON array. A
	 * JSONException from any element stops parsing; the progress dialog is still closed.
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
				// Both flags must be exactly "0": a row with ischeck "1" is skipped, and a JSON
				// null, read by getString as the text "null", is skipped as well.
				if (issave != null && issave.equals("0") && ischeck != null && ischeck.equals("0")) {
					MyinformationBean myinformationBean = new MyinformationBean(
							title, random, issave, ischeck, isorder, isup, transferprice, lookcount, esdate, typeid, marketcap,
							regcapital, currencyid, name_open,
							netassets, proportion, bimg, area, addtime,
							enname, enname_open, number, number_open, id,
							logo_flag, business);
					// Hands each row to the UI thread, which adds it to the list and refreshes.
					handler.obtainMessage(0, myinformationBean).sendToTarget();
					Log.v("state__", "1");

				}
			}
			// Queued after every row message on the same handler, so the dialog closes only once
			// all kept rows are queued for adding.
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * With no Looper argument it runs on the thread that creates the fragment; code 0 appends a
	 * bean and refreshes, code 1 closes the dialog, others are ignored.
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
		// Nothing runs until the widgets are prepared and the inherited isVisible flag is true.
		if (isPrepared && isVisible) {
			// 填充各控件的数据
			Log.d("strlazy", "lazy\u5bc4\u6765\u5ba1\u6838");
			// Clearing first keeps a reload from adding the same rows a second time.
			if (list != null && list.size() != 0) {
				list.clear();
				Config.ISCHECK = false;
				adapter.notifyDataSetChanged();
			}
			CommonUtil.showProgressDialog(getActivity());
			// Captured here so the worker thread uses this activity rather than calling
			// getActivity() itself.
			final Activity activity = getActivity();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Reading the id inside the worker lets onCreateView call lazyLoad before its
					// own id assignment.
					SharedPreferences loginPreferences = activity.getSharedPreferences(Config.SP, Context.MODE_PRIVATE);	
					id = loginPreferences.getString(Config.ID, "");
					SharedPreferences sellInfoPreferences = activity.getSharedPreferences(
							Config.SELLINFO, Context.MODE_PRIVATE);
					// The one-argument encode uses the default charset; "a b" becomes "a+b" in the
					// URL.
					String uid = URLEncoder.encode(id);
					String url = Config.URL_MYSELLINFOR + uid
							+ Config.URL_MYSELLINFOR_TYPE;
					System.out.println("name" + url);
					Intent intent = activity.getIntent();
					String edmain = intent.getStringExtra("edmain");
					
					try {
						SimpleClient.getHttpClient();
						// A null response only closes the dialog; otherwise the body is fetched
						// again and parsed, and jsonjiexi closes the dialog.
						if (SimpleClient.doGet(url, null) == null) {
							
							
							handler.sendEmptyMessage(1);
						} else {
							String result = SimpleClient.doGet(url, null);
							jsonjiexi(result);
						}
						

						Log.d("check", SimpleClient.doGet(url, null));
					} catch (Exception e) {
						
						e.printStackTrace();
						// Failures close the dialog as well, so it never stays open after an
						// exception.
						handler.sendEmptyMessage(1);
					}

				}

			}).start();
		}

	}

}
