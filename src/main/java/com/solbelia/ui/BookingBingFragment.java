/*
 * Shows the signed-in user's bookings as a list and lets the user mark rows and cancel them. On a
 * lazy load, a worker thread posts the stored user id and stores each returned order's transfer
 * id, order id and add time in three parallel arrays. Message 0 on the main-thread handler then
 * starts one detail request per transfer id through the Volley queue, and each response appends a
 * bean to the adapter's list. The edit button flips the shared Config.ISCHECK flag, which decides
 * whether tapping a row opens its detail screen. The cancel button collects the flagged ids into
 * checkedIds and passes control to cancelHandler, which asks for confirmation, sends the cancel
 * request and removes the flagged rows once the server confirms.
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
import com.solbelia.adapter.BookingBingAdapter;
import com.solbelia.adapter.BookingBingBean;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingBingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 点击编辑
     */
    private Button edtBtn;
    /**
     * 点击取消
     */
    private Button cancelBtn;
    /**
     * 申明mysell
     */
    public static Activity mysell;
    /**
     * 申明转让id
     */

    private String transferid;
    /**
     * Holds only the most recently parsed order id; each pass of the parse loop overwrites it.
     */
    private String orderid;

    /**
     * 申明转让id存数数组
     */
    private String[] transferIds, addTimes, orderIds;
    private ListView listView;
    /**
     * Backing list shared with the adapter; it is filled by Volley callbacks and pruned by
     * cancelHandler, and every change is followed by notifyDataSetChanged.
     */
    private List<BookingBingBean> list;
    private BookingBingAdapter adapter;
    /**
     * Created once and reused when the view is recreated; onStop cancels pending requests and
     * onDestroy stops the queue.
     */
    private RequestQueue mRequestQueue;
    /**
     * Cached across onCreateView calls, so the layout is inflated only once per fragment instance.
     */
    private View view;

    String urlStr;
    /**
     * 申明第次循环变量。
     */
    int loopIndex;
    String isorder;
    String value;
    private String transferidstr;
    private String id;
    String title, currencyid, area, esdate, regcapital, marketcap, ratio, addtime;
    /**
     * Becomes true once the view, list and adapter exist; lazyLoad returns early until then.
     */
    private Boolean isPrepared = false;
    /**
     * Lets onCreateView trigger lazyLoad only on the first creation; any later reload must come
     * from another call to lazyLoad.
     */
    private Boolean isFirst = true;
    String random, lookcount, plate, name_open, bimg;
    /**
     * loadedCount counts detail responses and is capped at orderIds.length, while sentCount counts
     * detail threads started; lazyLoad resets both to zero.
     */
    int loadedCount = 0, sentCount = 0;
    StringBuffer sb = new StringBuffer();

    /**
     * Stores the type under the "type" key of the arguments bundle; no code shown here reads it
     * back.
     */
    public static BookingBingFragment newInstance(int type) {
        BookingBingFragment newFragment = new BookingBingFragment();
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
            view = inflater.inflate(R.layout.activity_booking, container, false);
        }

        initView();// 界面初始化
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        // A new list and adapter on every onCreateView, so rows from an earlier view are dropped;
        // ISCHECK is cleared to leave selection mode.
        list = new ArrayList<BookingBingBean>();
        adapter = new BookingBingAdapter(getActivity(), list, getActivity());
        listView.setAdapter(adapter);
        Config.ISCHECK = false;


        // Must be set before lazyLoad runs, because lazyLoad checks isPrepared first.
        isPrepared = true;
        if (isFirst) {
            lazyLoad();
            isFirst = false;
            Log.d("strlazy", "发布" + isFirst + isPrepared);
        }

        // The cached view can still be attached to its previous container, and Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);

        }
        return view;
    }


    private void initView() {
        edtBtn = (Button) view.findViewById(R.id.btn_booking_edt);
        cancelBtn = (Button) view.findViewById(R.id.btn_booking_cancle);
        // These casts require the host activity to implement View.OnClickListener, or a
        // ClassCastException is thrown; both listeners are replaced a few lines below.
        edtBtn.setOnClickListener((View.OnClickListener) getActivity());
        cancelBtn.setOnClickListener((View.OnClickListener) getActivity());
        Config.ISCHECK = false;
        edtBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Log.d("ischeck", "" + Config.ISCHECK);

                // After the shared flag flips, notifyDataSetChanged makes the adapter rebind every
                // row.
                Config.ISCHECK = !Config.ISCHECK;

                adapter.notifyDataSetChanged();

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Builds a string with a leading comma and a comma after each flagged id. For
                // example, flagged ids 7 and 9 give ",7,9,". If nothing is flagged, it stays ","
                // and CancelBooking rejects it.
                checkedIds = new StringBuffer();
                checkedIds.append(",");

                int listSize = list.size();
                System.out.println("---list" + listSize);
                for (int i = 0; i < listSize; i++) {
                    BookingBingBean bean = list.get(i);
                    if (bean.getFlag().equals("true")) {
                        System.out.println("---list" + bean.getFlag());
                        System.out.println("---list" + bean.getId());
                        checkedIds.append(bean.getId());
                        checkedIds.append(",");

                    }
                    // The message is sent once, on the last index, so the id string is complete by
                    // then; an empty list never enters the loop and sends nothing.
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
                if (list.size() == 0 || list == null) {
                    return;

                }

                // In selection mode a tap opens nothing here.
                if (!Config.ISCHECK) {
                    BookingBingBean bean = list.get(arg2);

                    // Copies every bean field into extras under the Config keys, and adds a fixed
                    // state value.
                    Intent intent = new Intent(getActivity(),
                            BingGouDetailsActivity.class);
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
                    // This id is the order id the bean was built with in transidsend, not the id
                    // field of the detail response.
                    intent.putExtra(Config.BINGGOU_ID, bean.getId());
                    intent.putExtra(Config.BINGGOU_ISORDER, bean.getIsorder());
                    intent.putExtra(Config.BINGGOU_STATE, Config.BINGGOU_STATE_VALUE);
                    startActivity(intent);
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
        // No ids are handled here; the two buttons use the anonymous listeners set in initView.
        switch (arg0.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible is inherited; loading waits until the view is built and the fragment is
        // visible.
        if (!isPrepared || !isVisible) {
            return;
        }

        Log.d("strlazy", "lazy寄来发布");

        // Old rows are cleared and selection mode is left before reloading, so a repeat load does
        // not duplicate rows.
        if (list != null && list.size() != 0) {
            list.clear();
            Config.ISCHECK = false;
            adapter.notifyDataSetChanged();

        }
        // Handler message 2 dismisses this dialog, whether the load succeeds or fails.
        CommonUtil.showProgressDialog(getActivity());
        sentCount = 0;
        loadedCount = 0;
        uidsend();
    }

    private void uidsend() {
        // The activity is captured on the calling thread; the worker uses it only to read
        // SharedPreferences.
        final Activity activity = getActivity();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                String pathUrl = "http://www.booking-service.example/Ajax/jiekou.ashx";
                SharedPreferences loginPreferences = activity.getSharedPreferences(
                        Config.SP, Context.MODE_PRIVATE);

                // Falls back to an empty string when no id has been stored.
                id = loginPreferences.getString(Config.ID, "");
                // The value is URL-encoded here and then form-encoded again by
                // UrlEncodedFormEntity. A space, for example, becomes "+" and then "%2B".
                String uidstr = URLEncoder.encode(id);
                String type = "maaorder";

                String order = URLEncoder.encode(type);
                HttpPost mHttpPost = new HttpPost(pathUrl);
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // 添加你要post的参数。

                params.add(new BasicNameValuePair("uid", uidstr));

                params.add(new BasicNameValuePair("type", order));

                try {
                    mHttpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpClient mHttpClient = new DefaultHttpClient();
                    HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
                    // Only a 200 response is parsed. Any other status leaves the three arrays as
                    // they were: null before the first success, otherwise the previous load's
                    // arrays.
                    if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(mHttpResponse
                                .getEntity());
                        System.out.println("result:" + result);
                        System.out.println("result:" + "ssssssss");
                        // Expects a JSON array of objects with maaid, id and addtime. A missing
                        // key makes getString throw JSONException, which stops the loop and leaves
                        // later array slots null.
                        JSONArray ja_mine_list = new JSONArray(result);

                        // The three arrays share one length and one index, so position i in each
                        // describes the same order.
                        transferIds = new String[ja_mine_list.length()];
                        orderIds = new String[ja_mine_list.length()];
                        addTimes = new String[ja_mine_list.length()];

                        for (int i = 0; i < ja_mine_list.length(); i++) {

                            JSONObject jo_mine_item = ja_mine_list
                                    .getJSONObject(i);
                            // 一个转让的id。
                            transferid = jo_mine_item.getString("maaid");
                            // 一个订单的id。
                            orderid = jo_mine_item.getString("id");
                            addtime = jo_mine_item.getString("addtime");
                            transferIds[i] = transferid;
                            orderIds[i] = orderid;
                            addTimes[i] = addtime;
                            Log.v("tag_o", orderIds[i] + "--a" + transferIds[i]
                                    + "t" + addTimes[i]);
                        }

                        for (int i = 0; i < orderIds.length; i++) {
                            Log.v("tag_o", orderIds[i]);
                        }


                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // Sent after the try block on every path, so the main thread always gets to
                // process the ids and close the dialog.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // the id list may never have been loaded if the request failed
                    if (transferIds == null) {
                        handler.sendEmptyMessage(2);
                        break;
                    }
                    // With no orders the loop below never runs, so the dialog is closed here.
                    if (transferIds.length == 0) {
                        handler.sendEmptyMessage(2);
                    }
                    System.out.println("alength" + transferIds.length);

                    // Each call gets the index by value, so every worker keeps its own position
                    // even though loopIndex keeps advancing.
                    for (loopIndex = 0; loopIndex < transferIds.length; loopIndex++) {

                        transferidstr = transferIds[loopIndex];

                        System.out.println("----transferid" + transferid);

                        transidsend(loopIndex);

                        // Message 2 is sent once the last request has been started, not after its
                        // response arrives, so rows can keep appearing after the dialog closes.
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
                    // Closes the dialog opened in lazyLoad.
                    CommonUtil.dismissProgressDialog();
                    break;

            }
        }
    };

    /**
     * Fetches one transfer's details on a short-lived thread and queues a Volley GET; the response
     * builds one bean and appends it to the list.
     */
    private void transidsend(final int index) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Short pause before each detail request is built.
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                String url = "http://www.booking-service.example/Ajax/jiekou.ashx?maaid="
                        + transferIds[index] + "&&type=GetMaa";
                Log.d("tagurl", url);
                Log.d("tagurl", transferidstr);
                // Counts requests as they are started, including ones whose response never
                // arrives.
                sentCount++;

                /**
                 * 申明请求，并设置成功与失败的监听
                 */

                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url,
                        null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject obj) {


                        // Volley delivers responses on the main thread, so the list is changed on
                        // the same thread the adapter reads it from.
                        try {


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

                            // The bean id is orderIds[index], the order id that cancel requests
                            // send later, and the flag starts as "false". Rows are added in
                            // response order, which can differ from the order of transferIds.
                            BookingBingBean bean = new BookingBingBean(areaid, capital, competitveness, currencyid, description, orderIds[index], lookcount, oneyear, profit, random, regcapitalid, salepro, threeyear, title, tradeid, twoyear, typeid, validity, addtime, isorder, "false");

                            list.add(bean);
                            // The cap keeps loadedCount from passing the number of orders in this
                            // load.
                            if (loadedCount < orderIds.length) {
                                loadedCount++;
                            }

                            // The refresh is posted through the handler so that it runs on the
                            // main thread.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }
                });

                mRequestQueue.add(jsonRequest);

            }
        }).start();

    }

    @Override
    public void onStop() {

        super.onStop();
        // Stops pending network work when the fragment leaves the screen.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(getActivity());
        }

        // A cancel request still in progress is interrupted so that its callback does not run
        // after the fragment stops.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Stops the queue's dispatcher threads; after this, requests added to the queue are
            // not processed.
            mRequestQueue.stop();
        }
    }

    /**
     * Written by the cancel button's listener and read both by CancelBooking and by the confirm
     * button's listener.
     */
    private StringBuffer checkedIds;
    /**
     * Keeps the latest cancel request so that onStop can cancel it.
     */
    private HttpRequestResult task;

    @SuppressLint("HandlerLeak")
    Handler cancelHandler = new Handler() {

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
                    // Triggered by the cancel button once every row has been checked.
                    CancelBooking();
                    break;
                case 3:

                    // Removes every flagged bean after the server confirms the cancel.
                    // iterator.remove avoids ConcurrentModificationException, and dataChanged runs
                    // once for each bean visited. The case then falls into default, which only
                    // breaks.
                    Iterator<BookingBingBean> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        BookingBingBean bean = iterator.next();
                        if (bean.getFlag().equals("true")) {
                            iterator.remove();
                        }
                        dataChanged();
                    }

                default:
                    break;

            }
        }
    };

    private void CancelBooking() {
        // Rejects the bare "," that the cancel button leaves when no row is flagged, and shows a
        // prompt to select items first.
        if (checkedIds.toString() == null || checkedIds.length() == 0 || checkedIds.toString().equals(",")) {
            ToastUtils.MyToast(getActivity(), "请选中信息之后再取消预订！");
            return;

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // 设置提示内容和标题
        builder.setMessage("是否取消预订该信息?");
        builder.setTitle("提示");
        // 设置确定按钮
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // The whole id string, with its leading and trailing commas, is encoded
                        // and sent as the orderlist value.
                        String listStr = SplitString.urlEncoderString(checkedIds.toString());
                        String url = "http://www.booking-service.example/Ajax/jiekou.ashx?orderlist=" + listStr + "&&type=clist_maaorder";
                        Log.d("urlcancle", url);
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put(Config.METHOD, Config.GET);// 申明请求方式
                        params.put(Config.URLSTR, url);
                        // HttpRequestResult is an AsyncTask, as the status check in onStop shows;
                        // the success callback receives the response body as a string.
                        task = new HttpRequestResult(getActivity(),
                                new HttpRequestResult.JSONSuccessfulCallback() {

                                    @Override
                                    public void GetResult(String jsonStr) {
                                        try {
                                            JSONObject obj = new JSONObject(jsonStr);
                                            String result = obj.getString("result");
                                            // Only a result of "1" changes anything; any other
                                            // value leaves the list unchanged and shows nothing.
                                            if (result == null || result.length() == 0) {
                                                return;
                                            }
                                            if (result.equals("1")) {
                                                ToastUtils.MyToast(getActivity(), "取消预订成功!");
                                                cancelHandler.sendEmptyMessage(3);

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }, new HttpRequestResult.JSONFailureCallback() {

                            @Override
                            public void GetResultERROR(String jsonStr) {

                            }
                        });

                        // The map tells the task which method and URL to use.
                        task.execute(params);

                        // The dialog closes as soon as the request is started, before any response
                        // arrives.
                        arg0.dismiss();
                    }

                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * Rebinds all rows after cancelHandler has removed the cancelled beans.
     */
    private void dataChanged() {
        adapter.notifyDataSetChanged();
    }
}
