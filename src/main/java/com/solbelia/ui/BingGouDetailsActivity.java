/*
 * Shows the details of one listing, all handed in through the launching Intent, and lets the user
 * book a sell listing. onCreate reads the stored user id, builds the booking URL and picks the
 * heading and action button from the state and type extras. It then turns stored ids into display
 * text through SharedPreferences lookup tables and fills the text views. A booking tap runs an
 * HttpRequestResult task whose callbacks post codes to the handler, which shows the outcome on the
 * UI thread. onStop cancels any request still running.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.IndexBuyAdapter;
import com.solbelia.adapter.IndexBuyBean;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.utils.SplitString;
import com.solbelia.utils.ToastUtils;
import com.solbelia.view.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back and message buttons itself; the action button gets anonymous
 * listeners in onCreate instead, depending on the listing type.
 */
public class BingGouDetailsActivity extends Activity implements View.OnClickListener
{
	private TextView topTitleTv;
	private TextView zhongjianTv;
	private TextView titleTv;
	private TextView valueTv;
	private TextView lookcountTv;
	private TextView areaTv;
	private TextView tradeTv;
	private TextView randomTv;
	private TextView netassetsTv;
	private TextView otherTv;
	private ImageButton backBtn;
	private ImageButton messageBtn;
	private Button tohimBtn;
	/**
	 * Holds at most one live request: BookingSell cancels an unfinished one before starting the
	 * next, and onStop cancels it too.
	 */
	private HttpRequestResult bookingTask;
	/**
	 * Only the prefix; onCreate appends the user id, the listing id and the request type once, and
	 * BookingSell sends whatever the field holds then.
	 */
	private String url = "http://www.trading.example/Ajax/jiekou.ashx?uid=";

	private List<IndexBuyBean> buyList;
	private IndexBuyAdapter buyAdapter;
	private String position;
	private String isorder;
	//相关基础信息的初始化
	private TextView regcapitalTv;
	private TextView oneyearTv;
	private TextView twoyearTv;
	private TextView threeyearTv;
	private TextView saleproTv; //销售利润
	private TextView competitvenessTv;  //主要竞争力
	private TextView validityTv;  //有效期限
	
	/**
	 * Filled in onCreate from the Intent extra; the local variable of the same name there shadows
	 * this field until it is copied in.
	 */
	private String typeid;
	//消息处理事件，主要是是否预定成功（卖并购）
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				buyList.remove(position);
				buyAdapter.notifyDataSetChanged();
				break;
			case 1:
				CommonUtil.dismissProgressDialog();
				break;
			case 2:
				ToastUtils.MyToast(BingGouDetailsActivity.this, "预定成功！");
				// On success, opens the bookings screen and finishes this one, so Back does not
				// return to a listing that is already booked.
				Intent intent = new Intent(BingGouDetailsActivity.this, BookingFragmentBase.class);
				startActivity(intent);
				finish();
				break;
			case 3:
				ToastUtils.MyToast(BingGouDetailsActivity.this, "预定不成功！");
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binggou_buy_detail);
		
		// Must run first, since every branch below writes to the views it looks up.
		FindID();
		SharedPreferences loginPreferences = getSharedPreferences(Config.SP, Context.MODE_PRIVATE);
		String uid = loginPreferences.getString(Config.ID, "");
		// The encoded id goes into the query string, and this same encoded value is compared with
		// the publisher id further down.
		uid = SplitString.urlEncoderString(uid);//中文转码
		
		String typeid = getIntent().getStringExtra(Config.BINGGOU_TYPEID);
		String isorder = getIntent().getStringExtra(Config.BINGGOU_ISORDER);
		String btnState = getIntent().getStringExtra(Config.BUY_BTNSTATE);
		String aid = getIntent().getStringExtra(Config.BINGGOU_ID);
		String state_binggou = getIntent().getStringExtra(Config.BINGGOU_STATE);
		String uidStr = getIntent().getStringExtra(Config.BINGGOU_UID);
		this.typeid = typeid;
		this.isorder = isorder;
		// Example: uid "42" and aid "7" give a URL ending in "?uid=42&&maaid=7&&type=ismaaorder".
		url = url + uid + "&&maaid=" + aid + "&&type=ismaaorder";
		Log.d("url", url);
		// A recognised state extra takes precedence and always hides the action button; only when
		// it is absent or unmatched does typeid decide the layout.
		if (state_binggou != null&& state_binggou.length() != 0&& state_binggou.equals(Config.BINGGOU_STATE_VALUE))
		{
			topTitleTv.setText("我的预定");
			tohimBtn.setVisibility(View.INVISIBLE);
		} 
		else if (state_binggou != null&& state_binggou.length() != 0&& state_binggou.equals(Config.BINGGOU_STATE_BUY_VALUE))
		{
			topTitleTv.setText("买并购标的");
			zhongjianTv.setText("求购标的条件");
			tohimBtn.setVisibility(View.INVISIBLE);
		}else if (state_binggou != null&& state_binggou.length() != 0&& state_binggou.equals(Config.BINGGOU_STATE_SELL_VALUE))
		{
			topTitleTv.setText("卖并购标的");
			zhongjianTv.setText("转让标的条件");
			tohimBtn.setVisibility(View.INVISIBLE);
		}else
		{
			tohimBtn.setVisibility(View.VISIBLE);
			//买并购页面和卖并购页面相类似的操作，不同点是按钮的显示文字不同
			if (typeid != null&& typeid.length() != 0&& typeid.equals("1"))
			{
				topTitleTv.setText("买并购项目");
				tohimBtn.setText("卖壳给他");
				zhongjianTv.setText("求购标的条件");
				//btnState值为1时隐藏tohimBtn
				if (btnState != null&& btnState.length() != 0&& btnState.equals("1"))
				{
					tohimBtn.setVisibility(View.INVISIBLE);
				}else
				{
					tohimBtn.setVisibility(View.VISIBLE);
					zhongjianTv.setText("转让标的条件");
					tohimBtn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							Intent intent = new Intent(BingGouDetailsActivity.this, ContactActivity.class);
							startActivity(intent);
						}
					});
				}
				
			}else
			{
				topTitleTv.setText("卖并购项目");
				tohimBtn.setText("立即预定");
				// For the user's own listing, only a toast is shown: the button stays visible but
				// gets no click listener.
				if(uid.equals(uidStr))
				{
					ToastUtils.MyToast(this, "不能预订自己发布的信息！");
				}else
				{
					// isorder "1" marks a listing that is already booked, so the button is
					// disabled and restyled; otherwise a tap calls BookingSell.
					if(isorder != null && isorder.length() != 0 && isorder.equals("1"))
					{
						tohimBtn.setClickable(false);
						tohimBtn.setBackgroundResource(R.drawable.yz_button);
					}else
					{
						tohimBtn.setClickable(true);
						tohimBtn.setBackgroundResource(R.drawable.regist_select);
						tohimBtn.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								BookingSell();
							}
						});
					}
				}
			}
		}
		//下面是上个页面传过来的数据
		String title = getIntent().getStringExtra(Config.BINGGOU_TITLE);
		String trade = getIntent().getStringExtra(Config.BINGGOU_TRADEID);
		String value = getIntent().getStringExtra(Config.BINGGOU_CAPITAL);
		String lookcount = getIntent().getStringExtra(Config.BINGGOU_LOOKCOUNT);
		String area = getIntent().getStringExtra(Config.BINGGOU_AERAID);
		String regcapital = getIntent().getStringExtra(Config.BINGGOU_REGCAPITALID);//注册资本
		String netassets = getIntent().getStringExtra(Config.BINGGOU_PROFIT);
		//一到三年收益
		String oneyear = getIntent().getStringExtra(Config.BINGGOU_ONEYEAR);
		String twoyear = getIntent().getStringExtra(Config.BINGGOU_TWOYEAR);
		String threeyear = getIntent().getStringExtra(Config.BINGGOU_THREEYEAR);
		String salepro = getIntent().getStringExtra(Config.BINGGOU_SALEPRO);
		String competitveness = getIntent().getStringExtra(Config.BINGGOU_COMPETITIVENESS);  //核心竞争力
		String other = getIntent().getStringExtra(Config.BINGGOU_DESCRIPTION);
		String validity = getIntent().getStringExtra(Config.BINGGOU_VALIDITY);  
		String currencyid = getIntent().getStringExtra(Config.BINGGOU_CURRENCYID);
		String random = getIntent().getStringExtra(Config.BINGGOU_RANDOM);
		if (title != null && title.length() != 0)
		{
			titleTv.setText(title.toString());
		}
		else
		{
			titleTv.setText("标题缺失");
		}
		//核心竞争力
		SplitString split = new SplitString();
		String[] names = null;
		StringBuffer buffer = null;
		// names and buffer are passed as null; a non-empty result is shown, and anything else
		// falls back to "其他".
		String competitvenessStr = split.SplittoString(competitveness, names, buffer);
		if(competitvenessStr != null && competitvenessStr.length() != 0)
		{
			competitvenessTv.setText(competitvenessStr);
		}else
		{
			competitvenessTv.setText("其他");
		}
		//有效期限
		String validityStr = null;
		// Codes "1" to "5" map to one month up to two years; any other non-empty code leaves
		// validityStr null, so the view shows empty text.
		if(validity != null && validity.length() != 0)
		{
			if(validity.equals("1"))
			{
				validityStr = "一个月";
			}
			else if(validity.equals("2"))
			{
				validityStr = "三个月";
			}
			else if(validity.equals("3"))
			{
				validityStr = "六个月";
			}
			else if(validity.equals("4"))
			{
				validityStr = "一年";
			}
			else if(validity.equals("5"))
			{
				validityStr = "两年";
			}
			validityTv.setText(validityStr);
		}else
		{
			validityTv.setText("暂无有效期限");
		}
		//获取货币信息
		SharedPreferences currencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR, Context.MODE_PRIVATE);
		// The currency id is a key into the currency table; the name found is appended after "万",
		// so value "500" with currency "元" shows "500万元".
		String currencyidStr = currencyPreferences.getString(currencyid, "");
		if (currencyidStr != null&& currencyidStr.length() != 0)
		{
			valueTv.setText(value.toString() + "万" + currencyidStr);
			oneyearTv.setText(oneyear + "万" + currencyidStr);
			twoyearTv.setText(twoyear + "万" + currencyidStr);
			threeyearTv.setText(threeyear + "万" + currencyidStr);
		}
		else
		{
			// Only the value and the first-year views get the placeholder; the second- and
			// third-year views keep their layout text.
			valueTv.setText("暂无价格信息");
			oneyearTv.setText("暂无价格信息");
		}
		//显示销售利润率
		if(salepro != null && salepro.length() != 0)
		{		
			saleproTv.setText(salepro + "%");
		}else
		{
			saleproTv.setText("0%");
		}
		//区域显示
		SharedPreferences areaPreferences = getSharedPreferences(Config.AERA_INFOR, Context.MODE_PRIVATE);
		// When the area extra is empty, the area view is left untouched rather than given a
		// placeholder.
		String areaStr = areaPreferences.getString(area, "");
		if (area != null && area.length() != 0)
		{
			if (areaStr != null&& areaStr.length() != 0)
			{
				areaTv.setText(areaStr);
			}
			else
			{
				areaTv.setText("暂无地区信息");
			}
		}
		// Guards against a layout without this view; the same guard is not applied to the view
		// count text itself.
		if (lookcountTv != null)
		{
			lookcountTv.setText("浏览次数: " + lookcount.toString() + "次");
		}
		SharedPreferences tradePreferences = getSharedPreferences(Config.TRADE_INFOR, Context.MODE_PRIVATE);
		if (trade != null&& trade.length() != 0)
		{
			// The trade id is looked up in the trade table; an empty trade extra leaves the view
			// as laid out.
			if (tradePreferences.getString(trade, "") != null&& tradePreferences.getString(trade, "").length() != 0)
			{
				Log.d("trad", trade);
				tradeTv.setText(tradePreferences.getString(trade, ""));
			}else
			{
				tradeTv.setText("暂无行业信息");
			}
		}
		
		// Only null is checked here, so an empty extra shows the label with no number after it.
		if(random != null)
		{
			randomTv.setText("信息编号:" + random);
		}else
		{
			randomTv.setText("信息编号暂无");
		}
		//注册资本的信息
		SharedPreferences regCapitalPreferences = getSharedPreferences(Config.REGCAPITAL_INFOR, Context.MODE_PRIVATE);
		String regcapitalStr = regCapitalPreferences.getString(regcapital, "");
		// "不限" is shown alone; any other amount gets the currency name appended. When the currency
		// is unknown, the view keeps its layout text.
		if(regcapitalStr != null && regcapitalStr.length() != 0)
		{
			if (currencyidStr != null&& currencyidStr.length() != 0)
			{
				if(regcapitalStr.equals("不限"))
				{
					regcapitalTv.setText(regcapitalStr);
				}else
				{
					regcapitalTv.setText(regcapitalStr + currencyidStr);
				}
			}
		}else
		{
			regcapitalTv.setText("暂无价格信息");
		}
		// Net assets reuse the currency found above and fall back to the same placeholder when it
		// is missing.
		if (currencyidStr != null&& currencyidStr.length() != 0)
		{
			netassetsTv.setText(netassets.toString() + "万" + currencyidStr);
		}else
		{
			netassetsTv.setText("暂无价格信息");
		}
		if(other != null && other.length() != 0)
		{
			otherTv.setText(other.toString());
		}else
		{
			otherTv.setText("暂无信息");
		}
		// Wires only the back and message buttons; the action button was already handled in the
		// branches above.
		Listener();
	}

	private void FindID()
	{
		topTitleTv = (TextView)findViewById(R.id.tv_title);
		titleTv = (TextView)findViewById(R.id.tv_b_details_title);
		valueTv = (TextView)findViewById(R.id.tv_b_details_profit);
		randomTv = (TextView)findViewById(R.id.tv_b_details_random);
		zhongjianTv = (TextView)findViewById(R.id.tv_zhongjian);
		lookcountTv = (TextView)findViewById(R.id.tv_index_buy_details_lookcount);
		areaTv = (TextView)findViewById(R.id.tv_index_buy_details_area);
		regcapitalTv = (TextView)findViewById(R.id.tv_index_buy_details_regcapital);
		tradeTv = (TextView)findViewById(R.id.tv_index_buy_details_trade);
		netassetsTv = (TextView)findViewById(R.id.tv_index_buy_details_netassets);
		otherTv = (TextView)findViewById(R.id.tv_index_buy_details_other);
		oneyearTv = (TextView)findViewById(R.id.tv_index_details_one);
		twoyearTv = (TextView)findViewById(R.id.tv_index_details_two);
		threeyearTv = (TextView)findViewById(R.id.tv_index_details_three);
		saleproTv = (TextView)findViewById(R.id.tv_index_details_four);  //销售利润率
		competitvenessTv = (TextView)findViewById(R.id.tv_index_details_five);  //主要竞争力
		validityTv = (TextView)findViewById(R.id.tv_index_details_six);  //有效期限
		backBtn = (ImageButton)findViewById(R.id.btn_binggou_d_back);
		messageBtn = (ImageButton)findViewById(R.id.btn_binggou_d_msg);
		tohimBtn = (Button)findViewById(R.id.btn_buy_details_tohim);
	}

	private void Listener()
	{
		backBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0)
	{
		// Dispatches on view id; ids not listed here are ignored.
		switch (arg0.getId())
		{
		case R.id.btn_binggou_d_back:
			finish();
			break;
		case R.id.btn_binggou_d_msg:
			Intent contactIntent = new Intent(BingGouDetailsActivity.this, ContactActivity.class);
			startActivity(contactIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the request map (GET plus the URL prepared in onCreate), and cancels any unfinished
	 * earlier task so only one booking request is in flight.
	 */
	private void BookingSell()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(Config.METHOD, Config.GET);
		map.put(Config.URLSTR, url);
		if (bookingTask != null && bookingTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			bookingTask.cancel(true);
		}
		bookingTask = new HttpRequestResult(BingGouDetailsActivity.this, new HttpRequestResult.JSONSuccessfulCallback()
		{
			@Override
			public void GetResult(String jsonStr)
			{
				Log.d("succeful", jsonStr);
				try
				{
					// A "result" of "1" posts code 2; any other value posts code 3. A parse error
					// is only logged, so the user sees no toast.
					JSONObject jo = new JSONObject(jsonStr);
					String result = jo.getString("result");
					if (result != null&& result.length() != 0&& result.equals("1"))
					{
						handler.sendEmptyMessage(2);
					}
					else
					{
						handler.sendEmptyMessage(3);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new HttpRequestResult.JSONFailureCallback()
		{
			@Override
			public void GetResultERROR(String jsonStr)
			{
				Log.e("ERORR", jsonStr);
				// A failed request is reported to the user the same way as a refused booking.
				handler.sendEmptyMessage(3);
			}
		});
		bookingTask.execute(map);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Cancels a request still running when the activity leaves the screen; a later tap on the
		// button starts a fresh task.
		if (bookingTask != null && bookingTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			bookingTask.cancel(true);
		}
	}
}
