/*
 * Lists the current user's published buy requests in one of three tabs, chosen by the "type"
 * argument, and loads only when the fragment's view is ready and it is visible. lazyLoad shows a
 * progress dialog and fetches a JSON array on a worker thread. jsonjiexi keeps the items whose
 * issave/ischeck values match the tab and posts them to the handler. The handler does all UI work
 * by message code: 0 appends a bean, 1 hides the progress dialog, 2 opens the delete confirmation
 * and 3 removes deleted beans. The static Config.ISCHECK flag, shared by all tabs, switches
 * between selection mode and normal mode, where a row tap opens IndexBuyDetailsActivity.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.solbelia.adapter.MyBuyBean;
import com.solbelia.adapter.MyBuyinformationAdapter;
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

/**
 *
 * 我发布的购买获取数据
 */
public class PublishedBuyFragment extends BaseFragment implements View.OnClickListener {
    public static Activity mysell;
    private View view;
    private ListView lv;
    private MyBuyinformationAdapter adapter;
    private List<MyBuyBean> list;
    private ImageButton backBtn;
    private String name;
    private String nickname;
    private String id;
    String urlStr;


    /**
     * Set to true only once the view and adapter exist, so lazyLoad does nothing before then.
     */
    private Boolean isPrepared = false;//预加载标记
    /**
     * Makes onCreateView start the first load only once; after that, loading happens only through
     * lazyLoad calls made elsewhere.
     */
    private Boolean isFirst = true;//是否第一次执行
    private Button delBtn;
    private Button edBtn;
    private HttpRequestResult deleteTask;
    /**
     * Comma-separated ids of the selected beans, with a leading and a trailing comma. For example,
     * selecting ids 5 and 9 gives ",5,9,". It is rebuilt on each delete press and read by DelIfor
     * when the user confirms.
     */
    private StringBuffer checkedIds;
    /**
     * Taken from the arguments; it decides which items jsonjiexi keeps and whether the edit and
     * delete buttons are shown.
     */
    private int type = 0;//发布类型


    /**
     * Stores the type in the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onCreateView can read it back.
     */
    public static PublishedBuyFragment newInstance(int type) {
        PublishedBuyFragment fragment = new PublishedBuyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is cached in the field and reused if onCreateView runs again. The
        // parent check before the return detaches it from its old container, because a view can
        // have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mysell_information, container, false);
        }
        SharedPreferences sp = getActivity().getSharedPreferences(Config.SP, Activity.MODE_PRIVATE);
        name = sp.getString(Config.USERNAME, "");
        nickname = sp.getString(Config.NICKNAME, "");
        id = sp.getString(Config.ID, "");


        lv = (ListView) view.findViewById(R.id.xlv_mysell_fragment);

        // A new list and adapter are made on each call, and the adapter is attached to the list
        // view at once.
        list = new ArrayList<MyBuyBean>();


        adapter = new MyBuyinformationAdapter(getActivity(), list, getActivity());
        lv.setAdapter(adapter);

        type = getArguments().getInt("type");
        delBtn = (Button) view.findViewById(R.id.btn_delete);
        edBtn = (Button) view.findViewById(R.id.btn_edt);
        // 根据发布状态进行分类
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
        //----编辑
        edBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ischeck", "" + Config.ISCHECK);
                // Flips the shared selection mode, then redraws every row so the adapter can
                // render with the new flag.
                Config.ISCHECK = !Config.ISCHECK;

                adapter.notifyDataSetChanged();


            }
        });
        //--删除
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ids of beans whose flag is "true". For example, flags
                // false/true/true with ids 4/5/6 give ",5,6,". Message 2 is sent only when i
                // reaches the last index, so DelIfor runs once per press, after the whole list has
                // been scanned. With an empty list the loop does not run and nothing is sent.
                checkedIds = new StringBuffer();
                checkedIds.append(",");
                int listint = list.size();
                System.out.println("---list" + listint);
                for (int i = 0; i < listint; i++) {
                    MyBuyBean bean = list.get(i);
                    String falgstr = bean.getFlag();
                    if (falgstr.equals("true")) {
                        System.out.println("---list" + bean.getFlag());
                        System.out.println("---list" + bean.getId());
                        checkedIds.append(bean.getId());
                        checkedIds.append(",");
                    }
                    if (checkedIds == null || checkedIds.length() == 0) {
                        ToastUtils.MyToast(getActivity(), "必须选中信息才能删除！");
                    } else if (i == listint - 1) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });


        // isPrepared is set before this first lazyLoad so the guard passes; isFirst then blocks
        // repeat loads from later onCreateView calls.
        isPrepared = true;
        if (isFirst) {
            lazyLoad();
            isFirst = false;
            Log.d("strlazy", "发布" + isFirst + isPrepared);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is set again on each resume. A tap opens details only outside selection
        // mode; in selection mode this listener does nothing. Position and the button state "1"
        // are passed as strings.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.size() > 0 && list != null) {
                    MyBuyBean bean = list.get(position);
                    Intent intent = new Intent(getActivity(), IndexBuyDetailsActivity.class);
                    if (!Config.ISCHECK) {
                        intent.putExtra(Config.BUY_TITLE, bean.getTitle());
                        intent.putExtra(Config.BUY_PRICE, bean.getPrice());
                        intent.putExtra(Config.BUY_PCURRENCYID, bean.getPcurrencyid());
                        intent.putExtra(Config.BUY_LOOKCOUNT, bean.getLookcount());
                        intent.putExtra(Config.BUY_AREAID, bean.getAreaid());
                        intent.putExtra(Config.BUY_TRADEID, bean.getTradeid());
                        intent.putExtra(Config.BUY_REGYEARID, bean.getRegyearid());
                        intent.putExtra(Config.BUY_REGCAPITALID, bean.getRegcapitalid());
                        intent.putExtra(Config.BUY_NETASSETS, bean.getNetassets());
                        intent.putExtra(Config.BUY_NCURRENCYID, bean.getNcurrencyid());
                        intent.putExtra(Config.BUY_ADDTIME, bean.getAddtime());
                        intent.putExtra(Config.BUY_OTHER, bean.getOther());
                        intent.putExtra(Config.BUY_POSITION, position + "");

                        intent.putExtra(Config.BUY_BTNSTATE, "1");
                        startActivity(intent);
                    }
                }
            }

        });
    }


    /**
     * Created on the fragment's thread, so the list changes posted from the loading thread and
     * from the delete callback are all applied on the main thread, one at a time.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    list.add((MyBuyBean) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    CommonUtil.dismissProgressDialog();
                    break;
                case 2:
                    DelIfor();
                    break;
                case 3:
                    // Runs after the server confirms a deletion. It drops every bean flagged
                    // "true" through the iterator, because calling list.remove inside a for-each
                    // would throw ConcurrentModificationException. The adapter is told about the
                    // change on every pass.
                    Iterator<MyBuyBean> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        MyBuyBean bean = iterator.next();
                        String strflag = bean.getFlag();
                        if (strflag.equals("true")) {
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    // 解析json
    private void jsonjiexi(String json) {
        try {
            // Every element must hold all the keys below, because getString throws on a missing
            // key. The catch then skips the rest of the array and still sends message 1 to close
            // the dialog.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String title = item.getString("title");
                String price = item.getString("price");
                String pcurrencyid = item.getString("pcurrencyid");
                String lookcount = item.getString("lookcount");
                String areaid = item.getString("areaid");
                String tradeid = item.getString("tradeid");
                String regyearid = item.getString("regyearid");
                String regcapitalid = item.getString("regcapitalid");
                String netassets = item.getString("netassets");
                String ncurrencyid = item.getString("ncurrencyid");
                String addtime = item.getString("addtime");
                String other = item.getString("other");
                String issave = item.getString("issave");
                String ischeck = item.getString("ischeck");
                String isup = item.getString("isup");
                String id = item.getString("id");

                // New beans start with the flag "false"; the delete loop and message 3 compare
                // against the string "true".
                String falg = "false";
                Log.d("trad", tradeid);

                // The three tabs split items by status. Type 0 keeps issave "1". Type 1 keeps any
                // other issave unless both issave and ischeck are "0"; for example, issave "0"
                // with ischeck "1" is kept, while "0"/"0" is not. Any other type keeps only issave
                // "0" with ischeck "0".
                if (type == 0) {
                    if (issave != null && issave.equals("1")) {

                        MyBuyBean bean = new MyBuyBean(title, price, pcurrencyid, lookcount, areaid, tradeid, regyearid, regcapitalid, netassets, ncurrencyid, addtime, other, issave, ischeck, isup, id, falg);
                        handler.obtainMessage(0, bean).sendToTarget();
                    }
                } else if (type == 1) {
                    if ((issave == null || !issave.equals("1")) && (!issave.equals("0") || !ischeck.equals("0"))) {

                        MyBuyBean bean = new MyBuyBean(title, price, pcurrencyid, lookcount, areaid, tradeid, regyearid, regcapitalid, netassets, ncurrencyid, addtime, other, issave, ischeck, isup, id, falg);
                        handler.obtainMessage(0, bean).sendToTarget();
                    }
                } else {
                    if (issave.equals("0") && ischeck.equals("0")) {

                        MyBuyBean bean = new MyBuyBean(title, price, pcurrencyid, lookcount, areaid, tradeid, regyearid, regcapitalid, netassets, ncurrencyid, addtime, other, issave, ischeck, isup, id, falg);
                        handler.obtainMessage(0, bean).sendToTarget();
                    }

                }

                // Sent once per element, not once per response, so the progress dialog is asked to
                // close after the first element is handled.
                handler.sendEmptyMessage(1);


            }

        } catch (JSONException e) {

            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }

    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from BaseFragment; the method returns without doing any work unless the
        // view is built and the fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            Log.d("strlazy", "lazy寄来发布");

            // Clearing before reloading stops rows from being listed twice, and it also leaves
            // selection mode.
            if (list != null && list.size() != 0) {
                list.clear();
                Config.ISCHECK = false;
                adapter.notifyDataSetChanged();
            }

            CommonUtil.showProgressDialog(getActivity());
            // The activity is captured on the main thread before the worker starts, because
            // getActivity returns null once the fragment is detached.
            final Activity activity = getActivity();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    activity.getSharedPreferences(Config.SELLINFO, Activity.MODE_PRIVATE);
                    String uid = URLEncoder.encode(id);
                    String urlMyInfor = Config.URL_MYBUYINFOR;
                    String urlMyInforType = Config.URL_MYBUYINFOR_TYPE;
                    String url = urlMyInfor + uid + urlMyInforType;
                    System.out.println("name" + url);

                    try {
                        SimpleClient.getHttpClient();
                        String json = SimpleClient.doGet(url, null);
                        // An empty body or "[]" skips parsing and only closes the dialog, leaving
                        // the list empty. Otherwise the URL is fetched again and that response is
                        // parsed.
                        if (json != null && json.length() != 0 && !json.equals("[]")) {
                            jsonjiexi(SimpleClient.doGet(url, null));
                        } else {
                            handler.sendEmptyMessage(1);
                            Log.e("lazy", "寄来了");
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

        // Returns without a dialog when nothing was selected, which leaves checkedIds as just ",".
        if (checkedIds.toString() == null || checkedIds.toString().length() == 0 || checkedIds.toString().equals(",")) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("是否删除该信息?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String liststr = checkedIds.toString();
                        // The id list is encoded with SplitString.urlEncoderString before it goes
                        // into the buyidlist query parameter.
                        String lisUft8 = SplitString.urlEncoderString(liststr);

                        String urlStr = "http://www.app-host.example/Ajax/jiekou.ashx?buyidlist="
                                + lisUft8 + "&&type=dellist_buy";
                        Log.d("urlcancle", urlStr);

                        // The request is described to HttpRequestResult as a map holding the HTTP
                        // method and the full URL.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put(Config.METHOD, Config.GET);
                        map.put(Config.URLSTR, urlStr);

                        deleteTask = new HttpRequestResult(getActivity(),
                                new HttpRequestResult.JSONSuccessfulCallback() {

                                    @Override
                                    public void GetResult(String jsonStr) {
                                        try {
                                            JSONObject sjsonobject = new JSONObject(jsonStr);
                                            String resultdel = sjsonobject.getString("result");
                                            // Only the result "1" counts as success. Message 3
                                            // then removes the flagged beans locally, so the list
                                            // matches the server without a reload. Any other
                                            // result shows nothing.
                                            if (resultdel != null && resultdel.length() != 0) {
                                                if (resultdel.equals("1")) {
                                                    ToastUtils.MyToast(
                                                            getActivity(),
                                                            "删除成功！");

                                                    handler.sendEmptyMessage(3);

                                                }

                                            }


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new HttpRequestResult.JSONFailureCallback() {

                                    @Override
                                    public void GetResultERROR(String jsonStr) {

                                    }
                                });
                        deleteTask.execute(map);

                        // The dialog closes right after the request starts, before any response
                        // arrives.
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
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Redraws the rows after message 3 changes the list.
     */
    private void dataChanged() {
        adapter.notifyDataSetChanged();
    }

}
