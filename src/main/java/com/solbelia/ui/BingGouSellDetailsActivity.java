/*
 * Shows one sell listing whose fields arrive as intent extras, and lets a logged-in user reserve
 * it. onCreate binds the views through FindID, then fills each field. Currency, sector and area
 * ids are turned into display text through lookup tables kept in SharedPreferences. The reserve
 * button is clickable only when the listing is unreserved. Pressing it sends the reservation on a
 * background thread with Volley, shows a Toast from the result through the handler, opens
 * BookingActivity, and finishes this screen. A user who is not logged in goes to LoginActivity
 * instead.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelrano.shellcompany.config.Config;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BingGouSellDetailsActivity extends Activity implements View.OnClickListener{

	private TextView titleTv, valueTv, orderNumberTv, lookcountTv, dateTv, plateTv, areaTv, regcapitalTv, marketcapTv, ratioTv, isorderTv, addTimeTv;
	private Button bookBtn;
	private ImageView imageView;
	private ImageButton backBtn, messageBtn;
	/**
	 * uid is the logged-in user id and is empty when no login is stored; transid is the listing id
	 * sent with a reservation.
	 */
	String uid,transid;
	/**
	 * Kept in fields so onStop can cancel the pending reservation request.
	 */
	private RequestQueue queue;
	private StringRequest request;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_detail);
		SharedPreferences loginPreferences=getSharedPreferences(Config.SP, Context.MODE_PRIVATE);
		// Defaults to "", which onClick treats as not logged in.
		uid=loginPreferences.getString(Config.ID, "");
		if(uid!=null&&uid.length()!=0) {}
		
		FindID();
		
		
		//接收Intent传来的数据
		transid=getIntent().getStringExtra(Config.SELL_ID);
		// All display values come from extras set by the screen that started this activity.
		String titleStr=getIntent().getStringExtra(Config.SELL_TITLE);
		String valueStr=getIntent().getStringExtra(Config.SELL_VALUE);
		String orderNumberStr=getIntent().getStringExtra(Config.SELL_RANDOM);
		String lookcountStr=getIntent().getStringExtra(Config.SELL_LOOKCOUNT);
		String dateStr=getIntent().getStringExtra(Config.SELL_ESDATE);
		String plateStr=getIntent().getStringExtra(Config.SELL_PLATE);
		String areaStr=getIntent().getStringExtra(Config.SELL_AREA);
		String regcapitalStr=getIntent().getStringExtra(Config.SELL_REGCAPITAL);
		String marketcapStr=getIntent().getStringExtra(Config.SELL_MARKETCAP);
		String ratioStr=getIntent().getStringExtra(Config.SELL_RATIO);
		String isorderStr=getIntent().getStringExtra(Config.SELL_ISORDER);
		String imgStr=getIntent().getStringExtra(Config.SELL_URL_IMG);
		String currencyidStr=getIntent().getStringExtra(Config.SELL_CURRENCYID);
		String addTimeStr=getIntent().getStringExtra(Config.SELL_ADDTIME);
		String name_open=getIntent().getStringExtra(Config.SELL_NAME_OPEN);
		System.out.println("----"+addTimeStr);
		// The real title is shown only when the name_open extra equals "1"; otherwise a fixed
		// masked company name is shown.
		if(name_open!=null&&name_open.length()!=0&&name_open.equals("1")){
			if(titleStr.length()!=0&&titleStr!=null){
				titleTv.setText(titleStr.toString());
			}else{
				titleTv.setText("标题缺失");
			}
		}else{
			titleTv.setText("【******】股份有限公司");
		}
		
		
		
		SharedPreferences currencyPreferences=getSharedPreferences(Config.CURRENCY_INFOR, Context.MODE_PRIVATE);
		// The currency id is looked up in CURRENCY_INFOR; with value "500" and a stored name X the
		// text becomes "500万X". A missing name gives the no-price message, and a missing id leaves
		// the view unchanged.
		if((currencyidStr!=null&&currencyidStr.length()!=0)){
		if(!(currencyPreferences.getString(currencyidStr, "")!=null&&currencyPreferences.getString(currencyidStr, "").length()!=0)){
			valueTv.setText("暂无价格信息");
		}else{
			valueTv.setText(valueStr.toString()+"万"+currencyPreferences.getString(currencyidStr, ""));
		}}
		// The single & evaluates both sides, so orderNumberStr.length() is called even when the
		// value is null.
		if(orderNumberStr!=null&orderNumberStr.length()>= 0){
			orderNumberTv.setText("信息编号："+orderNumberStr.toString());
		}else{
			orderNumberTv.setText("暂无信息编号");
		}
		
		if(lookcountStr.length()>= 0&&lookcountStr!=null){
			lookcountTv.setText("浏览次数："+lookcountStr.toString());
		}else{
			lookcountTv.setText("浏览次数：0");
		}
		if(dateStr.length()>= 0&&dateStr!=null){
			dateTv.setText(dateStr.toString());
		}else{
			dateTv.setText("暂无信息");
		}
		
		// The sector id is looked up in TYPE_INFOR the same way as the currency; an unknown id
		// shows the no-sector message.
		SharedPreferences typePreferences=getSharedPreferences(Config.TYPE_INFOR, Context.MODE_PRIVATE);
		if((plateStr.length()!=0&&plateStr!=null)){
		if(!(typePreferences.getString(plateStr, "")!=null&&typePreferences.getString(plateStr, "").length()!=0)){
			plateTv.setText("暂无板块信息");
		}else{
			plateTv.setText(typePreferences.getString(plateStr, ""));
			}
		}
		
		// The market cap and registered capital use the same currency lookup and fallback text as
		// the value field.
		if((currencyidStr!=null&&currencyidStr.length()!=0)){
			if(!(currencyPreferences.getString(currencyidStr, "")!=null&&currencyPreferences.getString(currencyidStr, "").length()!=0)){
				marketcapTv.setText("暂无价格信息");
			}else{
				marketcapTv.setText(marketcapStr.toString()+"万"+currencyPreferences.getString(currencyidStr, ""));
				}		
		}
		


		if((currencyidStr!=null&&currencyidStr.length()!=0)){
			if(!(currencyPreferences.getString(currencyidStr, "")!=null&&currencyPreferences.getString(currencyidStr, "").length()!=0)){
				regcapitalTv.setText("暂无价格信息");
			}else{
				regcapitalTv.setText(regcapitalStr.toString()+"万"+currencyPreferences.getString(currencyidStr, ""));
			}
		}
		
		// The ratio gets a percent sign, so "12" is shown as "12%".
		if(ratioStr.length()>= 0&&ratioStr!=null){
			ratioTv.setText(ratioStr.toString()+"%");
		}
		
		// "0" means unreserved and "1" means reserved; any other value, or null, shows the
		// no-information text.
		if(isorderStr!=null&&isorderStr.length()!=0&&isorderStr.equals("0")){
			isorderTv.setText("未被预定");		
			}else if(isorderStr!=null&&isorderStr.length()!=0&&isorderStr.equals("1")){
				isorderTv.setText("已被预定");	
				}else {
					isorderTv.setText("暂无信息");
				}

		// Picasso loads the image in the background and shows the placeholder until it arrives; no
		// image extra leaves the view unchanged.
		if(imgStr!=null&&imgStr.length()!=0){
			System.out.println("_________"+imgStr);
			Picasso.with(this).load(imgStr).placeholder(R.drawable.default_icon).into(imageView);
		}
		addTimeTv.setText("发布时间："+addTimeStr);
		
		// The area id is looked up in AERA_INFOR; an unknown id shows an empty string.
		SharedPreferences areaPreferences=getSharedPreferences(Config.AERA_INFOR, Context.MODE_PRIVATE);
		areaTv.setText(areaPreferences.getString(areaStr,""));
		Listener();
		
		
		
		// Only an isorder of "0" enables the reserve button and its active background.
		if(isorderStr.length()!= 0&&isorderStr!=null&&isorderStr.equals("0")){
			bookBtn.setClickable(true);
			bookBtn.setBackgroundResource(R.drawable.regist_select);
		}else{
			bookBtn.setClickable(false);
			bookBtn.setBackgroundResource(R.drawable.yz_button);
		}
		
		
	}
	private void FindID(){
		titleTv=(TextView) findViewById(R.id.tv_index_sell_details_title);
		valueTv=(TextView) findViewById(R.id.tv_index_details_value);
		orderNumberTv=(TextView) findViewById(R.id.tv_index_details_ordernumber);
		lookcountTv=(TextView) findViewById(R.id.tv_index_details_lookcount);
		dateTv=(TextView) findViewById(R.id.tv_index_details_esdate_num);
		plateTv=(TextView) findViewById(R.id.tv_index_details_plate);
		areaTv=(TextView) findViewById(R.id.tv_index_details_area);
		regcapitalTv=(TextView) findViewById(R.id.tv_index_details_regcapital);
		marketcapTv=(TextView) findViewById(R.id.tv_index_details_marketcap);
		ratioTv=(TextView) findViewById(R.id.tv_index_details_ratio);
		isorderTv=(TextView) findViewById(R.id.tv_index_details_isorder);
		imageView=(ImageView) findViewById(R.id.iv_index_details_sell);
		backBtn=(ImageButton) findViewById(R.id.btn_index_details_back_left);
		messageBtn=(ImageButton) findViewById(R.id.btn_index_details_right);
		addTimeTv=(TextView) findViewById(R.id.tv_index_details_addtime);
		bookBtn=(Button) findViewById(R.id.btn_sell_details_reserve);
	}
	private void Listener(){
		backBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		bookBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_index_details_back_left:
			BingGouSellDetailsActivity.this.finish();
			break;
		case R.id.btn_index_details_right:
			Intent contactIntent=new Intent(BingGouSellDetailsActivity.this,ContactActivity.class);
        	startActivity(contactIntent);
			break;
		case R.id.btn_sell_details_reserve:
            // A non-empty uid counts as logged in.
            if(uid!=null&&uid.length()!=0){
            	BookingSend();
            	Intent bookingIntent=new Intent(BingGouSellDetailsActivity.this,BookingActivity.class);
    			// BOOK_SUCCEED_STR is static, so this reads the value left by the latest
    			// reservation response received; BookingSend's own response arrives later on the
    			// Volley callback.
    			if(Config.BOOK_SUCCEED_STR!=null&&Config.BOOK_SUCCEED_STR.length()!=0&&Config.BOOK_SUCCEED_STR.equals("1")){
    				bookingIntent.putExtra(Config.BOOK_SUCCEED, "1");
    			}
            	startActivity(bookingIntent);
            }else{
            	Intent loginIntent=new Intent(BingGouSellDetailsActivity.this,LoginActivity.class);
            	startActivity(loginIntent);
            }
			// Every path through this case closes this screen, so the user never returns here from
			// Booking or Login.
			BingGouSellDetailsActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	private void BookingSend(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Both parameters go through encodeParam, so spaces and reserved characters in the
				// ids cannot break the query string.
				String urlbook = "http://www.app-host.example/Ajax/jiekou.ashx?uid="+encodeParam(uid)+"&&transferid="+encodeParam(transid)+"&&type=isorder";
				System.out.println("---urlbook"+urlbook);
				// A new request queue is created for each reservation and stored in the field that
				// onStop uses.
				queue = Volley.newRequestQueue(BingGouSellDetailsActivity.this);
		        request = new StringRequest(urlbook, new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		            	String bookJson=response;
						System.out.println("---bookJson"+bookJson);
						try {
							JSONObject object=new JSONObject(bookJson);
							String booksucceed=object.getString("result");
							// The server's result is stored globally, where onClick later reads
							// it.
							Config.BOOK_SUCCEED_STR=booksucceed;
							System.out.println("--booksucceed"+booksucceed);
							// A result of "1" shows the success Toast and any other value shows
							// the failure Toast; a body that is not JSON or has no result key only
							// prints the stack trace.
							if(booksucceed!=null&&booksucceed.length()!=0&&booksucceed.equals("1")){
									handler.sendEmptyMessage(0);
								}else{
									handler.sendEmptyMessage(1);
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError volleyError) {

		            }
		        });
		        queue.add(request);
				
			}
		}).start();
		
	}
	/**
	 * Encodes a query value as UTF-8 form text, so "a b" becomes "a+b"; null becomes the literal
	 * text "null". Every Java platform supports UTF-8, so the wrapped exception is not expected to
	 * occur.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * Receives messages posted from the Volley response: 0 shows the success Toast and 1 the
	 * failure Toast.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(BingGouSellDetailsActivity.this, "恭喜您，预订成功！",Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(BingGouSellDetailsActivity.this, "对不起，预订不成功！",Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	
	};
	@Override
	protected void onStop() {
		super.onStop();
		// A reservation request that was created and not yet canceled is cancelled through the
		// queue when the activity stops.
		if(request!=null&&!request.isCanceled()){
			Log.d("json", "进入onstop");
			queue.cancelAll(this);
		}
	}
}
