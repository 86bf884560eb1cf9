/*
 * Shows one listing's details, filled entirely from Intent extras in onCreate. Currency, plate and
 * area codes are turned into labels by using them as keys in separate SharedPreferences files. The
 * title is masked unless the name-open extra is "1", and the reserve button is enabled only when
 * the order flag is "0". A reserve tap with a stored user id calls BookingSend, whose worker
 * thread queues a Volley request. The response stores its result in a static Config field and
 * posts a toast through the handler, while onClick starts the booking screen and finishes this
 * activity.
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

/**
 * 主界面跳转见面（信息详情）
 * 
 *
 */
public class IndexDetailsActivity extends Activity implements View.OnClickListener {

	
	
	// 信息详情界面展现的控件
	private TextView titleTv,// 标题
			
			orderNumberTv,// 订单编号
			lookcountTv,// 浏览次数
			dateTv,// 最晚到期日期
	
			areaTv,// 投资地域
			regcapitalTv,// 注册资本
			marketcapTv,// 当前市值
			ratioTv,// 去年收入占比

			addTimeTv,//发布信息时间
			businessTv;//公司职业
	private ImageView imageView;//图像
	private ImageButton backBtn,// 返回
			messageBtn;// 联系客服
	private Button bookBtn;//预定按钮

	
	private TextView plateTv;//板块信息
	
	private TextView valueTv;//估价
	
	private TextView isorderTv;// 是否被预定

	/**
	 * Created in BookingSend on each reserve tap and read again in onStop; stays null until the
	 * first tap.
	 */
	private RequestQueue queue;
	/**
	 * Assigned in BookingSend only after queue has been created, so a non-null request in onStop
	 * means queue is set as well.
	 */
	private StringRequest request;
	
	// 获取uid
	String uid;
	// 获取transferid
	String transid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_detail);

		// uid 判空
		SharedPreferences loginPreferences = this.getSharedPreferences(
				Config.SP,Context.MODE_PRIVATE);
		
		// An empty string when no id is stored; onClick treats empty the same as null and sends
		// the user to LoginActivity instead of booking.
		uid = loginPreferences.getString(Config.ID, "");
		
		if (uid != null && uid.length() != 0) {

		}
		
		// Must run before any setText below, since every view field is null until FindID assigns
		// it.
		FindID();
		
		// Kept in a field because BookingSend puts it in the booking query as transferid.
		transid = this.getIntent().getStringExtra(Config.SELL_ID);
		
		/*
		 * 以下
		 * 
		 * 属性均由index传过来
		 */
		String title = this.getIntent().getStringExtra(Config.SELL_TITLE);// 标题

		String value = this.getIntent().getStringExtra(Config.SELL_VALUE);// 估价

		String orderNum = this.getIntent().getStringExtra(Config.SELL_RANDOM);// 订单编号
		String lookcount = this.getIntent().getStringExtra(Config.SELL_LOOKCOUNT);// 浏览次数
		String date = this.getIntent().getStringExtra(Config.SELL_ESDATE);// 最晚到期日期
		// 获取板块编号

		String plate = this.getIntent().getStringExtra(Config.SELL_PLATE);// 板块编号
		// 获取投资地域编号

		String area = this.getIntent().getStringExtra(Config.SELL_AREA);// 投资地域

		String regcapital = this.getIntent().getStringExtra(
				Config.SELL_REGCAPITAL);// 注册资本
		String marketcap = this.getIntent().getStringExtra(Config.SELL_MARKETCAP);// 当前市值
		String ratio = this.getIntent().getStringExtra(Config.SELL_RATIO);// 去年收入占比
		String isorder = this.getIntent().getStringExtra(Config.SELL_ISORDER);// 是否被预定
		String url = this.getIntent().getStringExtra(Config.SELL_URL_IMG);// 图标

		String currencyid = this.getIntent().getStringExtra(
				Config.SELL_CURRENCYID);// 货币编号

		String addtime = this.getIntent().getStringExtra(Config.SELL_ADDTIME);// 发布信息时间
		
		String name_open = this.getIntent().getStringExtra(Config.SELL_NAME_OPEN);// 公司名是否公开
		String business = this.getIntent().getStringExtra(Config.SELL_BUSINESS);// 公司职业
		
		System.out.println("----" + business);
		
		businessTv.setText(business);
		
		// 根据是否公开显示数据
		if (name_open != null && name_open.length() != 0 && name_open.equals("1")) {
			
			if (title.length() != 0 && title != null) {
				titleTv.setText(title.toString());// 标题
			} else {
				titleTv.setText("标题缺失");// 标题
			}
			
		} else {
			
			// Masked whenever name_open is null, empty or anything other than "1", so the real
			// title is never shown in those cases.
			titleTv.setText("【******】股份有限公司");// 标题
		}
		
		

		// 选取currency 缓存文件
		SharedPreferences currencyPreferences = this.getSharedPreferences(
				Config.CURRENCY_INFOR, Context.MODE_PRIVATE);

		// With no currencyid, valueTv keeps its layout text. Otherwise the label stored under that
		// id goes after the value and the 万 unit, so a value of 500 shows as 500万 followed by the
		// label.
		if (currencyid != null && currencyid.length() != 0) {
			// 判断currencyid 表示的货币
			if (currencyPreferences.getString(currencyid, "") != null && currencyPreferences.getString(currencyid, "").length() != 0) {
				
				valueTv.setText(value.toString() + "万" + currencyPreferences.getString(currencyid, ""));

			} else {
				valueTv.setText("暂无价格信息");
			}
		}

		if (orderNum != null & orderNum.length() >= 0) {

			orderNumberTv.setText("信息编号：" + orderNum.toString());// 订单编号
		} else {
			orderNumberTv.setText("暂无信息编号");// 订单编号
		}

		if (lookcount.length() >= 0 && lookcount != null) {
			lookcountTv.setText("浏览次数："+lookcount.toString());// 浏览次数
		} else {
			lookcountTv.setText("浏览次数：0");// 浏览次数
		}
		

		if (date.length() >= 0 && date != null) {
			dateTv.setText(date.toString());// 最晚到期日期
		} else {
			dateTv.setText("暂无信息");// 最晚到期日期
		}

		// 加载板块信息

		// 读取type 缓存文件
		SharedPreferences typePreferences = this.getSharedPreferences(
				Config.TYPE_INFOR, Context.MODE_PRIVATE);
		if (plate.length() != 0 && plate != null) {

			if (typePreferences.getString(plate, "") != null
					&& typePreferences.getString(plate, "").length() != 0) {

				// The plate code is a key into the TYPE_INFOR preferences, and the stored string
				// is the label that is shown.
				plateTv.setText(typePreferences.getString(plate, ""));// 板块编号
			} else {
				plateTv.setText("暂无板块信息");// 板块编号
			}

		}
		/*
		 * 加载货币编号信息
		 * 
		 */

		
		if (currencyid != null && currencyid.length() != 0) {
			// 判断currencyid 表示的货币
			if (currencyPreferences.getString(currencyid, "") != null && currencyPreferences.getString(currencyid, "").length() != 0) {
				// Uses the same currency lookup and 万 suffix as the value above, here applied to
				// market cap.
				marketcapTv.setText(marketcap.toString() + "万"+ currencyPreferences.getString(currencyid, ""));
			} else {
				marketcapTv.setText("暂无价格信息");
			}
		}
		
		if (currencyid != null && currencyid.length() != 0) {
			// 判断currencyid 表示的货币
			if (currencyPreferences.getString(currencyid, "") != null && currencyPreferences.getString(currencyid, "").length() != 0) {
				// Uses the same lookup again for registered capital; with no currencyid all three
				// money fields keep their layout text.
				regcapitalTv.setText(regcapital.toString() +"万"+ currencyPreferences.getString(currencyid, ""));
			} else {
				regcapitalTv.setText("暂无价格信息");
			}
		}
		

		if (ratio.length() >= 0&& ratio != null) {

			// A ratio of "12" is shown as "12%".
			ratioTv.setText(ratio.toString() + "%");// 去年收入占比
		}

		// "0" shows not reserved and "1" shows reserved; null, empty or any other value falls
		// through to the no-info text.
		if (isorder != null && isorder.length() != 0 && isorder.equals("0")) {

			isorderTv.setText("未被预定");// 是否被预定
		} else if (isorder != null && isorder.length() != 0&& isorder.equals("1")) {

			isorderTv.setText("已被预定");// 是否被预定
		} else {
			isorderTv.setText("暂无信息");// 是否被预定
		}

		// Picasso loads the image asynchronously and shows default_icon until it arrives; with no
		// url the layout's own image stays.
		if (url != null && url.length() != 0) {

			System.out.println("_________" + url);
			// 图像
			Picasso.with(this).load(url).placeholder(R.drawable.default_icon).into(imageView);
			 

		}

		// 发布信息时间
		addTimeTv.setText("发布时间：" + addtime);

		

		// 加载投资地域信息

		// 读取地区 缓存文件
		SharedPreferences areaPreferences = this.getSharedPreferences(
				Config.AERA_INFOR, Context.MODE_PRIVATE);

		// The area code is a key into the area preferences; a code with no stored entry shows an
		// empty string.
		areaTv.setText(areaPreferences.getString(area, ""));// 投资地域

		// 监听器
		Listener();
		
		// 判断是否预定
		if (isorder.length() != 0 && isorder != null && isorder.equals("0")) {
			
			// The regist_select background marks the button as active when the listing is not yet
			// reserved.
			bookBtn.setClickable(true);
			
			bookBtn.setBackgroundResource(R.drawable.regist_select);

			
		} else {

			// This must stay after Listener(), because setOnClickListener makes a view clickable;
			// disabling it earlier would be undone.
			bookBtn.setClickable(false);
			bookBtn.setBackgroundResource(R.drawable.yz_button);
	
		}
		


	}

	// 初始化 ID
	private void FindID() {

		titleTv = (TextView) findViewById(R.id.tv_index_sell_details_title);

		valueTv = (TextView) findViewById(R.id.tv_index_details_value);

		orderNumberTv = (TextView) findViewById(R.id.tv_index_details_ordernumber);
		lookcountTv = (TextView) findViewById(R.id.tv_index_details_lookcount);
		dateTv = (TextView) findViewById(R.id.tv_index_details_esdate_num);

		plateTv = (TextView) findViewById(R.id.tv_index_details_plate);

		areaTv = (TextView) findViewById(R.id.tv_index_details_area);
		regcapitalTv = (TextView) findViewById(R.id.tv_index_details_regcapital);
		marketcapTv = (TextView) findViewById(R.id.tv_index_details_marketcap);
		ratioTv = (TextView) findViewById(R.id.tv_index_details_ratio);
		isorderTv = (TextView) findViewById(R.id.tv_index_details_isorder);

		imageView = (ImageView) findViewById(R.id.iv_index_details_sell);// 图像

		backBtn = (ImageButton) findViewById(R.id.btn_index_details_back_left);// 返回
		messageBtn = (ImageButton) findViewById(R.id.btn_index_details_right);// 联系客服

		addTimeTv = (TextView) findViewById(R.id.tv_index_details_addtime);
		
		businessTv = (TextView) findViewById(R.id.tv_business);
		
		bookBtn = (Button) findViewById(R.id.btn_sell_details_reserve);// 预定按钮

	}

	/**
	 * All three buttons share this activity's onClick, which tells them apart by view id.
	 */
	private void Listener() {

		backBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		bookBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// 跳转
		Intent intent;

		switch (v.getId()) {

		case R.id.btn_index_details_back_left:// 返回

			// Closes the details screen and returns to whatever started it.
			IndexDetailsActivity.this.finish();
			break;

		case R.id.btn_index_details_right:// 联系客服

			intent = new Intent(this, ContactActivity.class);

			startActivity(intent);

			break;

		case R.id.btn_sell_details_reserve:// 预定

			// 对于uid进行判断
			if (uid != null && uid.length() != 0) {
				
				// 提交预定信息
				BookingSend();
				
				// The booking screen is started whatever the booking outcome. The BOOK_SUCCEED
				// extra is set to "1" only when the static result field currently holds "1".
				intent = new Intent(this,BookingFragmentBase.class);
				
				// 必须在点击预定后才进行跳转判断
				if (Config.BOOK_SUCCEED_STR != null && Config.BOOK_SUCCEED_STR.length() != 0 && Config.BOOK_SUCCEED_STR.equals("1")) {
					// 额外参数传递
					intent.putExtra(Config.BOOK_SUCCEED, "1");
					
				}
				
				startActivity(intent);
				 
				
			} else {
				// 未登录，无权限预定
				intent = new Intent(this,LoginActivity.class);
				
				// Reached when no user id is stored, so booking is never sent without one.
				startActivity(intent);
				
			}

			// 销毁界面
			IndexDetailsActivity.this.finish();
			
			// Both branches finish this activity before breaking, so coming back from booking or
			// login does not return to this listing.
			break;

		}

	}
	/**
	 * Created when the activity is constructed, so messages are handled on the main thread. A what
	 * of 0 shows the success toast, 1 shows the failure toast, and any other value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				Toast.makeText(IndexDetailsActivity.this, "恭喜您，预订成功！", Toast.LENGTH_LONG).show();
				
				break;
			case 1:
				Toast.makeText(IndexDetailsActivity.this, "对不起，预订不成功！", Toast.LENGTH_LONG).show();
				
				break;

			}

		}
	};
	// 预定功能
	private void BookingSend() {

		// 采用voley 异步请求

		new Thread(new Runnable() {

			// Creating the queue and adding the request are both done on this new thread; Volley
			// still delivers the listener callbacks on the main thread.
			@Override
			public void run() {

				// uid and transid are concatenated into the query as they are, together with
				// type=isorder.
				String urlstring = "http://www.broker.example/Ajax/jiekou.ashx?"
						+ "uid="+uid + "&&transferid=" + transid + "&&type=isorder";
 
				System.out.println("---urlbook" + urlstring);

				// A new queue is built on every reserve tap, replacing the reference that onStop
				// uses.
				queue = Volley.newRequestQueue(IndexDetailsActivity.this);

				// A StringRequest built from only a URL is sent as a GET.
				request = new StringRequest(urlstring, new Response.Listener<String>() {

							@Override
							public void onResponse(String bookJson) {
								
								System.out.println("---bookJson" + bookJson);

								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(bookJson);

									// If the response has no "result" key this throws
									// JSONException, so the catch below runs and no toast is
									// shown.
									String booksucceed = jsonObject.getString("result");

									// Stored in the static Config field so that onClick can read
									// it when it builds the booking intent.
									Config.BOOK_SUCCEED_STR = booksucceed;
									System.out.println( "--booksucceed" + booksucceed);
									
									// Only the exact string "1" counts as success; anything else
									// posts the failure message.
									if (booksucceed != null && booksucceed.length() != 0
											&& booksucceed.equals("1")) {

										handler.sendEmptyMessage(0);

									} else {

										handler.sendEmptyMessage(1);
									}

								} catch (JSONException e) {

									e.printStackTrace();
								}

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								
								

							}
						});
				
				queue.add(request);

			}
		}).start();

	}
	
	// 停止
	@Override
	protected void onStop() {
		super.onStop();
		// Asks the queue to cancel requests only when at least one request has been created and
		// has not been cancelled yet.
		if(request !=null && !request.isCanceled()){
			Log.d("json", "进入onstop");
			queue.cancelAll(this); //关闭所有此activity中已申请的request 请求
			
		}
	}
}
