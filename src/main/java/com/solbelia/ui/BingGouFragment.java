/*
 * Shows a list of buy or sell listings fetched from a server, picking the URL from the "type"
 * argument given to newInstance. onCreateView inflates or reuses the layout, binds a fresh list to
 * a BinggouBuyAdapter and calls lazyLoad once. lazyLoad shows a progress dialog, starts a thread
 * that runs an HttpRequestResult task, and passes its JSON to jsonjiexi. jsonjiexi fills the
 * shared list and posts handler messages that refresh the adapter and close the dialog. Tapping a
 * row records the row's id as read in SharedPreferences and opens BingGouDetailsActivity with the
 * row's fields as extras.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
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
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.BinggouBuyAdapter;
import com.solbelia.adapter.BinggouBuyBean;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.view.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BingGouFragment extends BaseFragment implements View.OnClickListener{
	
	
    /**
     * Kept across onCreateView calls so the inflated layout is reused rather than inflated again.
     */
    private View view;
    /**
     * Shared with the adapter: jsonjiexi appends to it, and lazyLoad clears it before each reload.
     */
    private List<BinggouBuyBean>list;
    private BinggouBuyAdapter adapter;
    private ListView lv;
    private String nickname;
    private String id;
    private String name;
    String urlStr;
	private ImageButton backBtn;
	private Boolean isPrepared = false;// 标志位，标志已经初始化完成。
	private Boolean isFirst = true;//标志位，是否第一次进入
	/**
	 * Read from the arguments in onCreateView; 0 selects the buy URL in lazyLoad, any other value
	 * the sell URL.
	 */
	private int type=0;
	/**
	 * Held so onStop can cancel a request that is still running.
	 */
	private HttpRequestResult listTask;
	/**
	 * Message 0 refreshes the adapter after an item is added; message 1 closes the progress dialog
	 * on success, empty result or failure.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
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
	 * onCreateView reads "type" from getArguments(), so the fragment needs this argument bundle;
	 * building it through this method supplies it.
	 */
	public static BingGouFragment newInstance(int type) {
		BingGouFragment newFragment = new BingGouFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation happens only on the first call; later calls reuse the cached view.
        if(view==null){
        	   view = inflater.inflate(R.layout.fragment_binggoubuy_information, container,false);
        }
        lv=(ListView) view.findViewById(R.id.lv_mysell_fragment);
        // A new list and adapter are built on every call, so rows loaded into an earlier list are
        // not shown.
        list=new ArrayList<BinggouBuyBean>();
        adapter=new BinggouBuyAdapter(getActivity(), list);
        lv.setAdapter(adapter);
        type = getArguments().getInt("type");

        isPrepared = true;
        // isFirst limits this direct lazyLoad call to the first creation; lazyLoad itself still
        // returns early unless the fragment is visible.
        if (isFirst) {
        	lazyLoad();
        	isFirst = false;
        	Log.d("strlazy", "发布"+isFirst+isPrepared);
		}
        // A reused view may still be attached to its old container, and it must be detached before
        // it is returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    @Override
    public void onResume() {
    	super.onResume();
    	// The listener is attached on every resume, and each new listener replaces the previous
    	// one.
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			if(list.size()>0){
    				if(list!=null){
    					BinggouBuyBean  bean=list.get(position);
    			        Intent intent=new Intent(getActivity(), BingGouDetailsActivity.class);
    			        // The BUY_BING_TRANS preferences map each listing id to true once that row
    			        // has been opened.
    			        SharedPreferences buyBingTransPreferences=getActivity().getSharedPreferences(Config.BUY_BING_TRANS, Context.MODE_PRIVATE);
    			         SharedPreferences.Editor editor=buyBingTransPreferences.edit();
    			         boolean isRead=buyBingTransPreferences.getBoolean(bean.getId(), false);
    			         if(isRead==false){//判断是否点击过相同条目
    			        	 editor.putBoolean(bean.getId(), true);
    					 
    				 }
    			         // commit writes synchronously before the details screen starts.
    			         editor.commit();
    			         intent.putExtra(Config.BINGGOU_TITLE, bean.getTitle());
    			         intent.putExtra(Config.BINGGOU_RANDOM, bean.getRandom());
    			         intent.putExtra(Config.BINGGOU_LOOKCOUNT, bean.getLookcount());
    			 		 intent.putExtra(Config.BINGGOU_AERAID, bean.getAreaid());
    			         intent.putExtra(Config.BINGGOU_TRADEID, bean.getTradeid());
    			         intent.putExtra(Config.BINGGOU_REGCAPITALID, bean.getRegcapitalid());
    			         intent.putExtra(Config.BINGGOU_CAPITAL, bean.getCapital());
    			         intent.putExtra(Config.BINGGOU_PROFIT, bean.getProfit());
    			         intent.putExtra(Config.BINGGOU_ONEYEAR, bean.getOneyear());
    			         intent.putExtra(Config.BINGGOU_TWOYEAR, bean.getTwoyear());
    			         intent.putExtra(Config.BINGGOU_THREEYEAR, bean.getThreeyear());
    			         intent.putExtra(Config.BINGGOU_SALEPRO, bean.getSalepro());
    			         intent.putExtra(Config.BINGGOU_COMPETITIVENESS, bean.getCompetitveness());
    			         intent.putExtra(Config.BINGGOU_VALIDITY, bean.getValidity());
    			         intent.putExtra(Config.BINGGOU_DESCRIPTION, bean.getDescription());
    			         intent.putExtra(Config.BINGGOU_TYPEID, bean.getTypeid());
    			         intent.putExtra(Config.BINGGOU_CURRENCYID, bean.getCurrencyid());
    			         intent.putExtra(Config.BINGGOU_ID, bean.getId());
    			         intent.putExtra(Config.BINGGOU_ISORDER, bean.getIsorder());
    			         // Every extra comes from the tapped bean, so the details screen does not
    			         // fetch the listing again.
    			         intent.putExtra(Config.BINGGOU_UID, bean.getUidStr());
    			         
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
    /** 解析JSON*/
    private void jsonjiexi(String json){
    	try {
    		// The body must be a JSON array; a non-array body throws and goes to the catch, which
    		// closes the dialog.
    		JSONArray array=new JSONArray(json);
    		// getString throws when any key is missing, which stops parsing at that object; rows
    		// added before it stay in the list.
    		for (int i = 0; i < array.length(); i++) {
    			JSONObject obj;
    				obj = array.getJSONObject(i);
    				String areaid = obj.getString("areaid");
    				String title=obj.getString("title");
    				String capital=obj.getString("capital");
    				String competitveness=obj.getString("competitiveness");
    				String currencyid=obj.getString("currencyid");
    				String description=obj.getString("description");
    				String id=obj.getString("id");
    				String regcapitalid=obj.getString("regcapitalid");
    				String lookcount=obj.getString("lookcount");
    				String oneyear=obj.getString("oneyear");
    				String profit=obj.getString("profit");
    				String random=obj.getString("random");
    				String salepro=obj.getString("salepro");
    				String threeyear=obj.getString("threeyear");
    				String tradeid=obj.getString("tradeid");
    				String twoyear=obj.getString("twoyear");
    				String typeid=obj.getString("typeid");
    				String validity=obj.getString("validity");
    				String addtime=obj.getString("addtime");
    				String isorder=obj.getString("isorder");
    				String uid=obj.getString("uid");
    				Log.d("trad", tradeid);
    				
    				// The five null arguments fill constructor slots between isorder and uid that
    				// this response does not provide.
    				BinggouBuyBean bean=new BinggouBuyBean(areaid,capital,competitveness, currencyid, description, id, lookcount,
    						oneyear, profit, random, regcapitalid, salepro, threeyear, title, tradeid, twoyear,typeid, validity,addtime,isorder,null,null,null,null,null,uid);
    				list.add(bean);
					// One refresh message per row, so the adapter updates as each row is added.
					handler.sendEmptyMessage(0);
    			
    		}
    		// Sent only after every object has been parsed.
    		handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
    }

	@Override
	protected void lazyLoad() {
		// Returns until onCreateView has set isPrepared and the inherited isVisible flag is true.
		if (!isPrepared || !isVisible) {
		    return;
		}
		Log.d("strlazy", "lazy寄来发布");
		// Clears rows from an earlier load so a reload does not duplicate them.
		if(list!=null&&list.size()!=0){
			list.clear();
			adapter.notifyDataSetChanged();
		}
		  // The dialog stays up until a handler message 1 arrives from a success, empty result,
		  // parse error or failure callback.
		  CommonUtil.showProgressDialog(getActivity());
		  new Thread(new Runnable() {
				
				@Override
				public void run() {
					String urlStr;
					if (type == 0) {
						urlStr = Config.URL_BINGGOUBUYINFOR;
					} else {
						urlStr = Config.URL_BINGGOUSELLINFOR;
					}
				   Map<String, Object> map = new HashMap<String, Object>();
			        map.put(Config.METHOD, Config.GET);
			        map.put(Config.URLSTR, urlStr);
			        
			        listTask = new HttpRequestResult(getActivity(),
			                new HttpRequestResult.JSONSuccessfulCallback() {   
			                    @Override
			                    public void GetResult(String json) {
			                      // A null, empty or "[]" body adds no rows and only closes the
			                      // dialog.
			                      if (json==null||json.length()==0||json.equals("[]")) {
									handler.sendEmptyMessage(1);
								} else {
									jsonjiexi(json);
								}
			                    }
			                }, new HttpRequestResult.JSONFailureCallback() {
			                    @Override
			                    public void GetResultERROR(String json) {
			                      Log.d("BingGouFragment", "ERROR");
			                      handler.sendEmptyMessage(1);
			                    }
			                });
			        listTask.execute(map);
				}
			}).start();
	
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the pending request when the fragment stops; lazyLoad creates a new task on the
		// next load.
		if (null != listTask) {
			listTask.cancel(true);
		}
	}
    
    
    
}
