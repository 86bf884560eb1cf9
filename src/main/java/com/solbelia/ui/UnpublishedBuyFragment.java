/*
 * Shows the current user's buy entries that were saved but not published, loaded from a server on
 * a background thread. When the view is built, lazyLoad clears the list, shows a progress dialog
 * and starts a worker thread that fetches a JSON array; jsonjiexi turns the kept items into beans
 * and posts each to the handler. The handler adds the beans to the shared list on its own thread,
 * and message 1 closes the dialog. The edit and delete buttons, long press and tap all act on that
 * same list, and a tap opens a details screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.ui.R;
import com.solbelia.adapter.MyBuyBean;
import com.solbelia.adapter.MyBuyinformationAdapter;
import com.solbelia.utils.SimpleClient;
import com.solbelia.view.CommonUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnpublishedBuyFragment extends BaseFragment implements OnClickListener {
	private ImageButton backBtn;
	private ListView lv;
	private MyBuyinformationAdapter adapter;
	/**
	 * Backs the adapter directly, so every add or remove must be followed by notifyDataSetChanged
	 * on the handler's or UI thread.
	 */
	private List<MyBuyBean> list;
	private String name;
	private String id;
	private String nickname;
	public static Activity mysell;
	private Button delBtn,edBtn;
   
	private int type=0;
    /**
     * Arguments go in a Bundle rather than constructor fields because the framework keeps the
     * Bundle when it recreates the fragment.
     */
    public static UnpublishedBuyFragment newInstance(int type,Boolean isfirst){
    	UnpublishedBuyFragment newFragment=new UnpublishedBuyFragment();
    	Bundle bundle=new Bundle();
    	bundle.putInt("type", type);
    	bundle.putBoolean("isFirst", isfirst);
    	newFragment.setArguments(bundle);
    	return newFragment; 
    }
    /**
     * isPrepared blocks lazyLoad until the views exist. isFirst limits onCreateView to starting
     * one load; later loads depend on lazyLoad being called again while visible.
     */
    private Boolean isPrepared=false;
    private Boolean isFirst=true;
	private View view;
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The stored id, or an empty string if none is saved, is what the load thread puts into
		// the request URL.
		SharedPreferences sp=getActivity().getSharedPreferences(Config.SP, Context.MODE_PRIVATE);
		name=sp.getString(Config.USERNAME, "");
		nickname=sp.getString(Config.NICKNAME,"");
		id = sp.getString(Config.ID, "");
		// The inflated view is cached and reused, but the list and adapter below are rebuilt on
		// every call, so rows from an earlier call are not carried over.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mybuy_information, container, false);
		}
		
			delBtn=(Button) view.findViewById(R.id.btn_delete);
			edBtn=(Button) view.findViewById(R.id.btn_edt);
			delBtn.setVisibility(View.VISIBLE);
			edBtn.setVisibility(View.VISIBLE);
			edBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Config.ISCHECK is a static shared across the app, so flipping it here
					// affects every reader; the refresh makes the list rebind its rows afterwards.
					Config.ISCHECK=!Config.ISCHECK;
					Log.d("ischeck", Config.ISCHECK+"");
					adapter.notifyDataSetChanged();
				}
			});
			delBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// remove every entry the adapter has marked as selected
					Iterator<MyBuyBean> it=list.iterator();
					while (it.hasNext()) {
						MyBuyBean bean=it.next();
						// A bean whose flag is null would throw here; beans built by jsonjiexi
						// start at "false".
						if(bean.getFlag().equals("true")){
							it.remove();
						}
					}
					dataChanged();
				     
				}
			});
			lv = (ListView) view.findViewById(R.id.xlv_mysell_fragment);
			list=new ArrayList<MyBuyBean>();
			adapter=new MyBuyinformationAdapter(getActivity(), list,getActivity());
			lv.setAdapter(adapter);
			lv.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Removes the row only from the local list; nothing is sent to the server.
					list.remove(position);
					adapter.notifyDataSetChanged();
					return true;
				}
			});
		// Must be set before lazyLoad, which returns early unless isPrepared and isVisible are
		// both true.
		isPrepared=true;
		if(isFirst){
			lazyLoad();
			isFirst=false;
			Log.d("strlazy", "未发布"+isFirst+isPrepared);
		}
		// A reused view may still be attached to its old container; adding a view that already has
		// a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent=(ViewGroup) view.getParent();
		 if(parent!=null){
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


	@Override
	public void onResume() {
		Log.d("state_", "未发布onresume");
		// Set in onResume, after onCreateView has created lv, and replaced on each resume. The
		// tapped position indexes the same list the adapter shows.
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list.size() > 0) {
					if (list != null) {
							{
							MyBuyBean bean;
							bean = list.get(position);
							Intent intent = new Intent(getActivity(),
									IndexBuyDetailsActivity.class);
							intent.putExtra(Config.BUY_TITLE, bean.getTitle());//公司名称
							intent.putExtra(Config.BUY_PRICE, bean.getPrice());//价格
							intent.putExtra(Config.BUY_PCURRENCYID, bean.getPcurrencyid());//价格的单位
							intent.putExtra(Config.BUY_LOOKCOUNT, bean.getLookcount());//关注度
							intent.putExtra(Config.BUY_AREAID, bean.getAreaid());//地区id
							intent.putExtra(Config.BUY_TRADEID, bean.getTradeid());//行业id
							intent.putExtra(Config.BUY_REGYEARID, bean.getRegyearid());//成立时间
							intent.putExtra(Config.BUY_REGCAPITALID, bean.getRegcapitalid());//注册资本
							intent.putExtra(Config.BUY_NETASSETS, bean.getNetassets());//净资产
							intent.putExtra(Config.BUY_NCURRENCYID, bean.getNcurrencyid());//净资产单位
							intent.putExtra(Config.BUY_ADDTIME, bean.getAddtime());//发布时间
							intent.putExtra(Config.BUY_OTHER, bean.getOther());//详细介绍
							// Passed as a string, e.g. position 3 becomes "3"; BUY_BTNSTATE is
							// fixed at "1" for this screen.
							intent.putExtra(Config.BUY_POSITION, position+"");
							intent.putExtra(Config.BUY_BTNSTATE, "1");
							startActivity(intent);
							}
						}
					}
				}
				});
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Follows the same fetch-and-parse path as lazyLoad but with the sell-info URL, and it does
	 * not check the response for null before parsing.
	 */
	private void MySellInforLoad() {
		new Thread(new Runnable() {
			public void run() {
				getActivity();
				SharedPreferences sp = getActivity().getSharedPreferences(Config.SELLINFO, getActivity().MODE_PRIVATE);

				// The id is URL-encoded so that reserved characters can sit between the URL prefix
				// and type suffix.
				String uid = URLEncoder.encode(id);
				String strurl = Config.URL_MYSELLINFOR + uid + Config.URL_MYSELLINFOR_TYPE;
				System.out.println("name" + strurl);
				Intent intent = getActivity().getIntent();
				String edmain = intent.getStringExtra("edmain");
				try {
					SimpleClient.getHttpClient();
					jsonjiexi(SimpleClient.doGet(strurl, null));
					
					Log.d("check", SimpleClient.doGet(strurl, null));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Expects a top-level JSON array. A missing key throws JSONException, which ends the loop, but
	 * beans sent before that point stay in the list. Either way message 1 closes the dialog.
	 */
	private void jsonjiexi(String str) {
		try {			
			JSONArray jsonarray = new JSONArray(str);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject obj = jsonarray.getJSONObject(i);	
				
				String title = obj.getString("title");
				String price = obj.getString("price");
				String pcurrencyid = obj.getString("pcurrencyid");
				String lookcount = obj.getString("lookcount");
				String areaid = obj.getString("areaid");
				String tradeid = obj.getString("tradeid");
				String regyearid = obj.getString("regyearid");
				String regcapitalid = obj.getString("regcapitalid");
				String netassets = obj.getString("netassets");
				String ncurrencyid = obj.getString("ncurrencyid");
				String addtime = obj.getString("addtime");
				String other = obj.getString("other");
				String sign_issave=obj.getString("issave");
				String ischeck=obj.getString("ischeck");
				String isup=obj.getString("isup");
				String id=obj.getString("id");
				Log.d("trad", tradeid);
				// Every bean starts unselected, so the delete button leaves it in place until its
				// flag becomes "true".
				String flag="false";
				// only entries saved but not published (issave == "1") belong in this list
				if(sign_issave!=null&&sign_issave.length()!=0){
					if (sign_issave.equals("1")) {						
						MyBuyBean bean = new MyBuyBean(title, price, pcurrencyid, lookcount, areaid, tradeid, regyearid, regcapitalid, netassets, ncurrencyid, addtime, other,sign_issave,ischeck,isup,id,flag);
						// Each bean goes to the handler's thread in what 0, which adds it and
						// refreshes the adapter there.
						handler.obtainMessage(0, bean).sendToTarget();
						Log.v("state__", "0");					
					}
				}								
			}
			// Messages to one handler are delivered in order, so the dialog closes only after all
			// earlier add messages have run.
			handler.sendEmptyMessage(1);
			
		}  catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				list.add((MyBuyBean) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				CommonUtil.dismissProgressDialog();
				break;
			}
		};
	};
	@Override
	protected void lazyLoad() {
		// A call made before the view exists or while the fragment is hidden does nothing, and no
		// request is sent.
		if(!isPrepared||!isVisible){
			return ;
		}
		Log.d("strlazy", "lazy寄来wei发布");
		// Clearing first keeps a repeat load from showing each entry twice.
		if(list!=null&&list.size()!=0){
			list.clear();
			adapter.notifyDataSetChanged();
		}

		CommonUtil.showProgressDialog(getActivity());
		// Captured on the calling thread because getActivity returns null once the fragment is
		// detached, which can happen before the worker runs.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			public void run() {
				getActivity();				
				SharedPreferences sp = activity.getSharedPreferences(Config.SELLINFO, activity.MODE_PRIVATE);
				String uid = URLEncoder.encode(id);
				String strurl = Config.URL_MYBUYINFOR + uid + Config.URL_MYBUYINFOR_TYPE;
				System.out.println("name" + strurl);
				try {
					SimpleClient.getHttpClient();
					// A null response only closes the dialog; otherwise jsonjiexi parses the body
					// and closes the dialog itself, whether or not parsing succeeds.
					if (SimpleClient.doGet(strurl, null) == null) {
						handler.sendEmptyMessage(1);						
					}else{
						jsonjiexi(SimpleClient.doGet(strurl, null));					
					}					
					Log.d("check", SimpleClient.doGet(strurl, null));
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the request still closes the dialog, so the spinner never
					// stays up after an error.
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
	}
	/**
	 * Called after bulk deletion so the adapter redraws from the already-changed list.
	 */
	private void dataChanged(){
		adapter.notifyDataSetChanged();
	}
}
