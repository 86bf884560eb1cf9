/*
 * Shows the details of one bought listing, filled once in onCreate from string extras the caller
 * put in the starting intent. Views are bound by FindID, then each extra is turned into display
 * text. Numeric codes for currency, listing board, region and reservation state are mapped to
 * fixed labels, and a fallback label is used where a code has no match. The image loads
 * asynchronously through Picasso. The back button closes the screen, and the message button opens
 * ContactActivity and then closes this screen.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.squareup.picasso.Picasso;

/**
 * 功能:我买到的信息详情（图片、联系对方）
 */
public class MyBuyDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * FindID binds each view field from the inflated layout, and onCreate then fills it once.
	 */
	private TextView titleTv;
	private TextView valueTv;
	private TextView orderNumberTv;
	private TextView lookcountTv;
	private TextView dateTv;
	private TextView plateTv;
	private TextView areaTv;
	private TextView regcapitalTv;
	private TextView marketcapTv;
	private TextView ratioTv;
	private TextView isorderTv;
	private TextView addTimeTv;
	private ImageView imageView;
	private ImageButton backBtn;
	private ImageButton messageBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FindID must run after setContentView, because findViewById searches only the inflated
		// layout and returns null before it exists.
		setContentView(R.layout.activity_mysell_detail);
		FindID();

		// Every value is read once from the intent extras and is never reloaded, so the screen
		// shows exactly what the caller passed.
		String title = getIntent().getStringExtra(Config.BOOK_TITLE);
		String value = getIntent().getStringExtra(Config.BOOK_VALUE);
		String orderNum = getIntent().getStringExtra(Config.BOOK_RANDOM);
		String lookcount = getIntent().getStringExtra(Config.BOOK_LOOKCOUNT);
		String date = getIntent().getStringExtra(Config.BOOK_ESDATE);
		String plate = getIntent().getStringExtra(Config.BOOK_PLATE);
		String area = getIntent().getStringExtra(Config.BOOK_AREA);
		Log.v("area", area);
		String regcapital = getIntent().getStringExtra(Config.BOOK_REGCAPITAL);
		String marketcap = getIntent().getStringExtra(Config.BOOK_MARKETCAP);
		String ratio = getIntent().getStringExtra(Config.BOOK_RATIO);
		String isorder = getIntent().getStringExtra(Config.BOOK_ISORDER);
		String urlStr = getIntent().getStringExtra(Config.BOOK_URL_IMG);
		String currencyid = getIntent().getStringExtra(Config.BOOK_CURRENCYID);
		String addtime = getIntent().getStringExtra(Config.BOOK_ADDTIME);
		
		String name_open = getIntent().getStringExtra(Config.BOOK_NAME_OPEN);
		
		
		System.out.println("----"+addtime);
		
		// The real company title appears only when name_open is exactly "1". A null, empty or
		// other value such as "0" shows the masked placeholder name instead.
		if (name_open == null || name_open.length() == 0 || !name_open.equals("1")) {
			
			titleTv.setText("【******】股份有限公司");
		}else {
			if (title.length() != 0 && title != null) {
				titleTv.setText(title.toString());
			} else {
				titleTv.setText("标题缺失");
			}
		}

	
		// currencyid picks the unit suffix, in units of ten thousand: "1" yuan, "2" US dollars,
		// "7" Hong Kong dollars, "8" euros, "9" pounds. For example, value "500" with currencyid
		// "2" shows "500  万美元", and any other code falls through to "暂无信息".
		if (value.length() >= 0 && value != null && currencyid.equals("1")) {
			valueTv.setText(value.toString() + "  万人民币");
		} else if (value.length() >= 0 && value != null && currencyid.equals("2")) {
			valueTv.setText(value.toString() + "  万美元");
		} else if (value.length() >= 0 && value != null && currencyid.equals("7")) {
			valueTv.setText(value.toString() + "  万港元");
		} else if (value.length() >= 0 && value != null && currencyid.equals("8")) {
			valueTv.setText(value.toString() + "  万欧元");
		} else if (value.length() >= 0 && value != null && currencyid.equals("9")) {
			valueTv.setText(value.toString() + "  万英镑");
		} else {
			valueTv.setText("暂无信息");
		}

		// The label is prefixed to the id, so "A123" is shown as "信息编号：A123".
		if (orderNum != null & orderNum.length() >= 0) {
			orderNumberTv.setText("信息编号：" + orderNum.toString());
		} else {
			orderNumberTv.setText("暂无信息编号");
		}

		// The count gets a label and the 次 suffix, so "42" becomes "浏览次数：42次".
		if (lookcount.length() >= 0 && lookcount != null) {
			lookcountTv.setText("浏览次数：" + lookcount.toString() + "次");
		} else {
			lookcountTv.setText("浏览次数：0次");
		}

		if (date.length() >= 0 && date != null) {
			dateTv.setText(date.toString());
		} else {
			dateTv.setText("暂无信息");
		}

		// plate is a listing-board code matched by exact string. A code with no branch, such as
		// "2" or "25", shows "暂无板块信息".
		if (plate.length() != 0 && plate != null && plate.equals("1")) {
			// 中国主板上市
			plateTv.setText("中国主板上市");
		} else if (plate.length() != 0 && plate != null && plate.equals("3")) {
			plateTv.setText("中国中小板");
		} else if (plate.length() != 0 && plate != null && plate.equals("4")) {
			plateTv.setText("中国创业板");
		} else if (plate.length() != 0 && plate != null && plate.equals("5")) {
			plateTv.setText("中国新三板");
		} else if (plate.length() != 0 && plate != null && plate.equals("6")) {
			plateTv.setText("香港主板上市");
		} else if (plate.length() != 0 && plate != null && plate.equals("7")) {
			plateTv.setText("香港创业板上市");
		} else if (plate.length() != 0 && plate != null && plate.equals("8")) {
			plateTv.setText("美国纳斯达克");
		} else if (plate.length() != 0 && plate != null && plate.equals("9")) {
			plateTv.setText("美国纽交所");
		} else if (plate.length() != 0 && plate != null && plate.equals("10")) {
			plateTv.setText("英国主板");
		} else if (plate.length() != 0 && plate != null && plate.equals("11")) {
			plateTv.setText("英国创业板");
		} else if (plate.length() != 0 && plate != null && plate.equals("12")) {
			plateTv.setText("澳洲主板");
		} else if (plate.length() != 0 && plate != null && plate.equals("13")) {
			plateTv.setText("澳洲创业板");
		} else if (plate.length() != 0 && plate != null && plate.equals("14")) {
			plateTv.setText("新西兰主板");
		} else if (plate.length() != 0 && plate != null && plate.equals("15")) {
			plateTv.setText("新西兰创业板");
		} else if (plate.length() != 0 && plate != null && plate.equals("16")) {
			plateTv.setText("新加坡主板");
		} else if (plate.length() != 0 && plate != null && plate.equals("17")) {
			plateTv.setText("新加坡创业板");
		} else if (plate.length() != 0 && plate != null && plate.equals("18")) {
			plateTv.setText("法兰克福主板");
		} else if (plate.length() != 0 && plate != null && plate.equals("19")) {
			plateTv.setText("法兰克福创业板");
		} else if (plate.length() != 0 && plate != null && plate.equals("20")) {
			plateTv.setText("加拿大主板");
		} else if (plate.length() != 0 && plate != null && plate.equals("21")) {
			plateTv.setText("加拿大创业板");
		} else if (plate.length() != 0 && plate != null && plate.equals("22")) {
			plateTv.setText("台湾上市");
		} else if (plate.length() != 0 && plate != null && plate.equals("23")) {
			plateTv.setText("其他地区上市");
		}else if (plate.length() != 0 && plate != null && plate.equals("24")) {
			plateTv.setText("美国OTC上市");
		}  else {
			plateTv.setText("暂无板块信息");
		}

		// Area codes "1" to "11" map to region names. This chain has no final else, so an
		// unmatched code leaves areaTv with whatever text the layout gives it.
		if (area.length() != 0 && area != null && area.equals("1")) {
			areaTv.setText("不限");
		} else if (area.length() != 0 && area != null && area.equals("2")) {
			areaTv.setText("中国大陆");
		} else if (area.length() != 0 && area != null && area.equals("3")) {
			areaTv.setText("中国香港");
		} else if (area.length() != 0 && area != null && area.equals("4")) {
			areaTv.setText("美国");
		} else if (area.length() != 0 && area != null && area.equals("5")) {
			areaTv.setText("澳大利亚");
		} else if (area.length() != 0 && area != null && area.equals("6")) {
			areaTv.setText("新西兰");
		} else if (area.length() != 0 && area != null && area.equals("7")) {
			areaTv.setText("新加坡");
		} else if (area.length() != 0 && area != null && area.equals("8")) {
			areaTv.setText("德国");
		} else if (area.length() != 0 && area != null && area.equals("9")) {
			areaTv.setText("加拿大");
		} else if (area.length() != 0 && area != null && area.equals("10")) {
			areaTv.setText("中国台湾");
		} else if (area.length() != 0 && area != null && area.equals("11")) {
			areaTv.setText("其他国家或地区");
		}

		// Registered capital uses the same currencyid as the value above, so both show the same
		// currency. Here the suffix has no leading spaces, and Hong Kong dollars read 港币.
		if (regcapital.length() >= 0 && regcapital != null && currencyid.equals("1")) {
			regcapitalTv.setText(regcapital.toString() + "万人民币");
		} else if (regcapital.length() >= 0 && regcapital != null && currencyid.equals("2")) {
			regcapitalTv.setText(regcapital.toString() + "万美元");
		} else if (regcapital.length() >= 0 && regcapital != null && currencyid.equals("7")) {
			regcapitalTv.setText(regcapital.toString() + "万港币");
		} else if (regcapital.length() >= 0 && regcapital != null && currencyid.equals("8")) {
			regcapitalTv.setText(regcapital.toString() + "万欧元");
		} else if (regcapital.length() >= 0 && regcapital != null && currencyid.equals("9")) {
			regcapitalTv.setText(regcapital.toString() + "万英镑");
		} else {
			regcapitalTv.setText("暂无信息");
		}

		// Market cap needs a non-null, non-empty string as well as a known currencyid, so an empty
		// string shows "暂无信息".
		if (marketcap != null && marketcap.length() != 0 && currencyid.equals("1")) {
			marketcapTv.setText(marketcap.toString() + "万人民币");
		} else if (marketcap != null && marketcap.length() != 0 && currencyid.equals("2")) {
			marketcapTv.setText(marketcap.toString() + "万美元");
		} else if (marketcap != null && marketcap.length() != 0 && currencyid.equals("7")) {
			marketcapTv.setText(marketcap.toString() + "万港币");
		} else if (marketcap != null && marketcap.length() != 0 && currencyid.equals("8")) {
			marketcapTv.setText(marketcap.toString() + "万欧元");
		} else if (marketcap != null && marketcap.length() != 0 && currencyid.equals("9")) {
			marketcapTv.setText(marketcap.toString() + "万英镑");
		} else {
			marketcapTv.setText("暂无信息");
		}

		// A percent sign is appended, so "15" becomes "15%"; this chain has no else branch.
		if (ratio.length() >= 0 && ratio != null) {
			ratioTv.setText(ratio.toString() + "%");
		}

		// isorder "0" means not yet reserved and "1" means reserved. Anything else, including
		// null, shows "暂无信息".
		if (isorder != null && isorder.length() != 0 && isorder.equals("0")) {
			isorderTv.setText("未被预定");
		} else if (isorder != null && isorder.length() != 0 && isorder.equals("1")) {
			isorderTv.setText("已被预定");
		} else {
			isorderTv.setText("暂无信息");
		}

		// The image is requested only for a non-empty URL. Picasso shows default_icon until the
		// download finishes; with no URL, imageView keeps its layout image.
		if (urlStr != null && urlStr.length() != 0) {
			System.out.println("_________" + urlStr);
			Picasso.with(this).load(urlStr).placeholder(R.drawable.default_icon).into(imageView);
		}
		
		// addtime is concatenated as given, so it must already be a display-ready string.
		addTimeTv.setText("发布时间：" + addtime);

		// Click listeners are attached last, after every view field has been assigned.
		Listener();
	}

	/**
	 * 初始化控件
	 */
	private void FindID() {
		titleTv = (TextView) findViewById(R.id.tv_mysell_details_title);
		valueTv = (TextView) findViewById(R.id.tv_mysell_details_value);
		orderNumberTv = (TextView) findViewById(R.id.tv_mysell_details_ordernumber);
		lookcountTv = (TextView) findViewById(R.id.tv_mysell_details_lookcount);
		dateTv = (TextView) findViewById(R.id.tv_index_details_esdate_num);
		plateTv = (TextView) findViewById(R.id.tv_index_details_plate);
		areaTv = (TextView) findViewById(R.id.tv_index_details_area);
		regcapitalTv = (TextView) findViewById(R.id.tv_index_details_regcapital);
		marketcapTv = (TextView) findViewById(R.id.tv_index_details_marketcap);
		ratioTv = (TextView) findViewById(R.id.tv_index_details_ratio);
		isorderTv = (TextView) findViewById(R.id.tv_index_details_isorder);
		imageView = (ImageView) findViewById(R.id.iv_mysell_details_sell);
		backBtn = (ImageButton) findViewById(R.id.btn_index_details_back_left);
		messageBtn = (ImageButton) findViewById(R.id.btn_index_details_right);
		addTimeTv = (TextView) findViewById(R.id.tv_mysell_details_addtime);

	}

	/**
	 * 监听器
	 */
	private void Listener() {
		// Both buttons share this activity as their listener, and onClick tells them apart by view
		// id.
		backBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_index_details_back_left:
			finish();
			break;
		// 留言
		case R.id.btn_index_details_right:
			// ContactActivity receives no extras. The finish() that follows removes this screen,
			// so going back from the contact screen does not return here.
			Intent intent = new Intent(this, ContactActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

}
