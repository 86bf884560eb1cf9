/*
 * Shows the details of one listing, taken entirely from string extras on the Intent that launched
 * the activity. onCreate inflates the layout, binds the views through FindID and fills each
 * TextView. Currency, plate and area codes are turned into display text by looking them up in
 * three private SharedPreferences files, and the image is loaded with Picasso. Listener then wires
 * both buttons to the shared onClick, which either finishes the activity or opens ContactActivity.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.squareup.picasso.Picasso;

/**
 * Implements View.OnClickListener so both header buttons share one onClick, which tells them apart
 * by view id.
 */
public class BookingDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * These view fields stay null until FindID runs, so every setText in onCreate depends on
	 * FindID being called first.
	 */
	private TextView titleTv, valueTv, orderNumberTv, lookcountTv, dateTv,
			plateTv, areaTv, regcapitalTv, marketcapTv, ratioTv, isorderTv,
			businessTv, addTimeTv;
	private ImageButton backBtn, messageBtn;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_detail);
		FindID();
		// getStringExtra returns null for any key the sender did not put, which is why most fields
		// below check for null before use.
		String title = getIntent().getStringExtra(Config.BOOK_TITLE);
		String value = getIntent().getStringExtra(Config.BOOK_VALUE);
		String orderNum = getIntent().getStringExtra(Config.BOOK_RANDOM);
		String lookcount = getIntent().getStringExtra(Config.BOOK_LOOKCOUNT);
		String date = getIntent().getStringExtra(Config.BOOK_ESDATE);
		String plate = getIntent().getStringExtra(Config.BOOK_PLATE);
		String area = getIntent().getStringExtra(Config.BOOK_AREA);
		String regcapital = getIntent().getStringExtra(Config.BOOK_REGCAPITAL);
		String marketcap = getIntent().getStringExtra(Config.BOOK_MARKETCAP);
		String ratio = getIntent().getStringExtra(Config.BOOK_RATIO);
		String isorder = getIntent().getStringExtra(Config.BOOK_ISORDER);
		String urlStr = getIntent().getStringExtra(Config.BOOK_URL_IMG);
		String currencyid = getIntent().getStringExtra(Config.BOOK_CURRENCYID);
		String addtime = getIntent().getStringExtra(Config.BOOK_ADDTIME);
		String name_open=getIntent().getStringExtra(Config.BOOK_NAME_OPEN);
		String business=getIntent().getStringExtra(Config.BOOK_BUSINESS);
		businessTv.setText(business);
		// Writes the raw add time to standard output with a dashed prefix.
		System.out.println("----"+addtime);
			// the company name is only shown when it has been made public
			if (name_open != null
					&& name_open.length() != 0
					&&name_open.equals("1")) {
				if (title != null&&title.length()!=0) {
					titleTv.setText(title.toString());
				} else {
					titleTv.setText("标题缺失");
				}
			}else{
				titleTv.setText("【******】股份有限公司");
			}

		// CURRENCY_INFOR maps a currency id to the currency name shown after an amount. The same
		// lookup is repeated for value, market cap and registered capital.
		SharedPreferences currencyPreferences = getSharedPreferences(
				Config.CURRENCY_INFOR, Activity.MODE_PRIVATE);
		// When currencyid is null or empty, the value view keeps whatever text the layout gave it.
		if (currencyid != null && currencyid.length() != 0) {
			if (currencyPreferences.getString(currencyid, "") != null
					&& currencyPreferences.getString(currencyid, "").length() != 0) {
				// The text is the amount, the 万 unit, then the stored currency name; for example,
				// a value of "500" is shown as 500万 followed by that name.
				valueTv.setText(value.toString() + "万"
						+ currencyPreferences.getString(currencyid, ""));
			} else {
				valueTv.setText("暂无价格信息");
			}
		}
		// Only a null number reaches the else branch, because a length is never negative. An empty
		// string shows the prefix alone.
		if (orderNum != null && orderNum.length() >= 0) {
			orderNumberTv.setText("编号：" + orderNum.toString());
		} else {
			orderNumberTv.setText("暂无信息编号");
		}

		// An empty count shows the prefix and suffix with nothing between them.
		if (lookcount != null && lookcount.length() >= 0) {
			lookcountTv.setText("浏览数：" + lookcount.toString() + "次");
		} else {
			lookcountTv.setText("浏览数：0次");
		}

		if (date != null && date.length() >= 0) {
			dateTv.setText(date.toString());
		} else {
			dateTv.setText("暂无信息");
		}
		SharedPreferences typePreferences = getSharedPreferences(
				Config.TYPE_INFOR, Activity.MODE_PRIVATE);
		// The plate code is a key into the TYPE_INFOR preferences and the stored name is shown. A
		// null or empty code leaves the view unchanged.
		if (plate != null && plate.length() != 0) {
			if (typePreferences.getString(plate, "") != null
					&& typePreferences.getString(plate, "").length() != 0) {
				plateTv.setText(typePreferences.getString(plate, ""));
			} else {
				plateTv.setText("暂无板块信息");
			}

		}

		// AERA_INFOR maps area codes to area names.
		SharedPreferences areaPreferences = getSharedPreferences(
				Config.AERA_INFOR, Activity.MODE_PRIVATE);

		// The area code is used directly as the key, so a code with no stored name shows empty
		// text.
		areaTv.setText(areaPreferences.getString(area, ""));

		if (currencyid != null && currencyid.length() != 0) {
			if (currencyPreferences.getString(currencyid, "") != null
					&& currencyPreferences.getString(currencyid, "").length() != 0) {
				marketcapTv.setText(marketcap.toString() + "万"
						+ currencyPreferences.getString(currencyid, ""));
			} else {
				marketcapTv.setText("暂无价格信息");
			}

		}
		if (currencyid != null && currencyid.length() != 0) {
			if (currencyPreferences.getString(currencyid, "") != null
					&& currencyPreferences.getString(currencyid, "").length() != 0) {
				regcapitalTv.setText(regcapital.toString() + "万"
						+ currencyPreferences.getString(currencyid, ""));
			} else {
				regcapitalTv.setText("暂无价格信息");
			}

		}

		// A ratio of "12.5" is shown as "12.5%". A null ratio leaves the layout text in place.
		if (ratio != null && ratio.length() >= 0) {
			ratioTv.setText(ratio.toString() + "%");
		}
		// "0" means not booked and "1" means booked. Null, empty or any other value shows the
		// no-information text.
		if (isorder != null && isorder.length() != 0 && isorder.equals("0")) {
			isorderTv.setText("未被预定");

		} else if (isorder != null && isorder.length() != 0
				&& isorder.equals("1")) {
			isorderTv.setText("已被预定");

		} else {
			isorderTv.setText("暂无信息");
		}
		if (urlStr != null && urlStr.length() != 0) {
			System.out.println("_________" + urlStr);
			// Picasso loads the image off the main thread and shows default_icon until the load
			// finishes. An empty or missing URL leaves the layout's image unchanged.
			Picasso.with(this).load(urlStr).placeholder(R.drawable.default_icon)
					.into(imageView);
		}
		addTimeTv.setText("发布时间：" + addtime);
		// Click handlers are attached last, after every view has been filled.
		Listener();
	}

	/**
	 * Must run after setContentView, because findViewById only searches the layout that has been
	 * inflated.
	 */
	private void FindID() {
		titleTv = (TextView) findViewById(R.id.tv_book_details_title);
		valueTv = (TextView) findViewById(R.id.tv_book_details_value);
		orderNumberTv = (TextView) findViewById(R.id.tv_book_details_ordernumber);
		lookcountTv = (TextView) findViewById(R.id.tv_book_details_lookcount);
		dateTv = (TextView) findViewById(R.id.tv_index_details_esdate_num);
		plateTv = (TextView) findViewById(R.id.tv_index_details_plate);
		areaTv = (TextView) findViewById(R.id.tv_index_details_area);
		regcapitalTv = (TextView) findViewById(R.id.tv_index_details_regcapital);
		marketcapTv = (TextView) findViewById(R.id.tv_index_details_marketcap);
		ratioTv = (TextView) findViewById(R.id.tv_index_details_ratio);
		isorderTv = (TextView) findViewById(R.id.tv_index_details_isorder);
		businessTv = (TextView) findViewById(R.id.tv_business);
		imageView = (ImageView) findViewById(R.id.iv_book_details_sell);
		backBtn = (ImageButton) findViewById(R.id.btn_index_details_back_left);
		messageBtn = (ImageButton) findViewById(R.id.btn_index_details_right);
		addTimeTv = (TextView) findViewById(R.id.tv_book_details_addtime);

	}

	private void Listener() {
		backBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
	}

	/**
	 * Ids other than the two header buttons fall to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_index_details_back_left:
			finish();
			break;
		case R.id.btn_index_details_right:
			// ContactActivity is started without extras, and this activity stays on the back stack
			// beneath it.
			Intent intent = new Intent(BookingDetailsActivity.this,
					ContactActivity.class);
			startActivity(intent);
			break;
		default:
			break;

		}

	}

}
