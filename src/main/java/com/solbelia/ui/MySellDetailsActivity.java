/*
 * Shows one of the user's own company sale listings, with every value taken from Intent extras
 * read once in onCreate. Each extra goes to its TextView, with a fallback text when it is missing.
 * The currency, plate and area extras are ids, and each is turned into a display name through its
 * own SharedPreferences file before it is shown. FindID must run before any setText. Listener then
 * wires the back and message buttons to onClick, which either closes the screen or opens
 * ContactActivity.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.squareup.picasso.Picasso;

/**
 * 用户自己出售公司详情Activity
 *
 */



public class MySellDetailsActivity extends Activity implements View.OnClickListener{
	private TextView titleTv;
	private TextView valueTv;
	private TextView orderNumberTv;
	private TextView plateTv;
	private TextView areaTv;
	private TextView regcapitalTv;
	private TextView marketcapTv;
	private TextView ratioTv;
	private TextView isorderTv;
	private TextView lookcountTv;
	private ImageView imageView;
	private ImageButton backBtn;
	private ImageButton messageBtn;
	private TextView addTimeTv;
	private TextView businessTv;//主营业务
    /**
     * Display name looked up in CURRENCY_INFOR by the currencyid extra; a missing entry gives ""
     * and makes all three money fields show their fallback.
     */
    private String currency;//货币
    private TextView dateTv;
    private String plateStr;
    private String aeraStr;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysell_detail);
		FindID();
		String title = getIntent().getStringExtra(Config.BOOK_TITLE);
		String value = getIntent().getStringExtra(Config.BOOK_VALUE);
		String orderNum = getIntent().getStringExtra(Config.BOOK_RANDOM);
		String lookcount = getIntent().getStringExtra(Config.BOOK_LOOKCOUNT);
		String date = getIntent().getStringExtra(Config.BOOK_ESDATE);
		String plate = getIntent().getStringExtra(Config.BOOK_PLATE);
		String area = getIntent().getStringExtra(Config.BOOK_AREA);
		Log.v("area",area);
		String regcapital = getIntent().getStringExtra(Config.BOOK_REGCAPITAL);
		String marketcap= getIntent().getStringExtra(Config.BOOK_MARKETCAP);
		String ratio = getIntent().getStringExtra(Config.BOOK_RATIO);
		String isorder = getIntent().getStringExtra(Config.BOOK_ISORDER);
		String urlStr =getIntent().getStringExtra(Config.BOOK_URL_IMG);
	
		String currencyid = getIntent().getStringExtra(Config.BOOK_CURRENCYID);
      	String addtime = getIntent().getStringExtra(Config.BOOK_ADDTIME);
      	String name_open = getIntent().getStringExtra(Config.BOOK_NAME_OPEN);
      	
      	String business = getIntent().getStringExtra(Config.BOOK_BUSINESS);
      	System.out.println("----"+addtime+business);
      	
      	// TextUtils.isEmpty treats null and "" alike, so both show the no-main-business text.
      	if(!TextUtils.isEmpty(business)){
      		businessTv.setText(business);
      	}else {
      		businessTv.setText("暂无主营业务信息");
		}
      	
	// The real title appears only when name_open equals "1". Any other value, including null,
	// shows a masked company-name placeholder, and an open listing with no title shows the
	// missing-title text.
	if(name_open!=null&&name_open.length()!=0&&name_open.equals(String.valueOf(1))){
			
			if(title!=null&&title.length()!=0){
				titleTv.setText(title.toString());	
			}else {
			titleTv.setText("标题缺失");
		}
	}else{
		titleTv.setText("【******】股份有限公司");
	}
      	
        SharedPreferences currencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR, Activity.MODE_PRIVATE);
        currency = currencyPreferences.getString(currencyid, "");
        int currencySize = currencyPreferences.getInt(Config.CURRENCY_INFOR_SIZE, 0);
        // Walks the currency entries stored under the keys "0" up to size minus 1 and only logs
        // them; the shown name comes from the direct lookup above.
        for(int i=0;i<currencySize;i++){
		String currencyName = currencyPreferences.getString(String.valueOf(i), "");
		if(currencyName!=null){
		  Log.e("spstrcu", currencyName+i);	
		}	
		}
        // Amounts are shown as amount + "万" + currency name, so "500" becomes "500万" followed by
        // the name. value must be non-null whenever the currency resolves.
        if(currency!=null&&currency.length()!=0){
    		valueTv.setText(value.toString()+"万"+currency);
        }else{
    		valueTv.setText("暂无信息");
        }
       
		// Only a null number takes the fallback; an empty string passes this check and shows just
		// the label. The lookcount and date checks below behave the same way.
		if(orderNum!=null&&orderNum.length()>=0){
			orderNumberTv.setText("编号："+orderNum.toString());
		}else {
			orderNumberTv.setText("暂无信息编号");
		}
		if(lookcount!=null&&lookcount.length()>=0){
			lookcountTv.setText("浏览数："+lookcount.toString());
		}else {
			lookcountTv.setText("浏览数：0");
		}
		if(date!=null&&date.length()>=0){
			dateTv.setText(date.toString());
		}else {
			dateTv.setText("暂无信息");
		}
		
		// The plate extra is a key into TYPE_INFOR. An unknown key shows empty text rather than
		// the fallback.
		SharedPreferences typePreferences = getSharedPreferences(Config.TYPE_INFOR, Activity.MODE_PRIVATE);
		plateStr = typePreferences.getString(plate, "");
		if(plate!=null&&plate.length()!=0){
		plateTv.setText(plateStr);
		}else {
			plateTv.setText("暂无板块信息");
		}
		
		SharedPreferences areaPreferences = getSharedPreferences(Config.AERA_INFOR, Activity.MODE_PRIVATE);
		 // The area id is looked up in AERA_INFOR the same way as the plate, giving "" when no
		 // entry exists.
		 aeraStr = areaPreferences.getString(area, "");
	if(plate!=null&&plate.length()!=0){
			areaTv.setText(aeraStr);
		}else {
			areaTv.setText("暂无板块信息");
		}
		// regcapital and marketcap, like value, must be non-null whenever the currency resolves.
		if(currency!=null&&currency.length()!=0){
    		regcapitalTv.setText(regcapital.toString()+"万"+currency);
		}else{
    		regcapitalTv.setText("暂无信息");
		}
		if(currency!=null&&currency.length()!=0){
			marketcapTv.setText(marketcap.toString()+"万"+currency);
		}else{
	    	marketcapTv.setText("暂无信息");
		}
		// The ratio is shown as a percentage, so "12" becomes "12%"; when it is null the view
		// keeps the text from the layout.
		if(ratio!=null&&ratio.length()>=0){
			ratioTv.setText(ratio.toString()+"%");
		}
		// An isorder of "0" means not yet reserved and "1" means reserved; anything else,
		// including null, shows the no-information text.
		if(isorder!=null&&isorder.length()!=0&&isorder.equals(String.valueOf(0))){
			isorderTv.setText("未被预定");
		}else if(isorder!=null&&isorder.length()!=0&&isorder.equals(String.valueOf(1))){
			isorderTv.setText("已被预定");	
		}else {
			isorderTv.setText("暂无信息");	
		}
		// Picasso shows default_icon while the URL loads; with no URL the image view stays as laid
		// out.
		if(urlStr!=null&&urlStr.length()!=0){
			System.out.println("_________"+urlStr);
			Picasso.with(this).load(urlStr).placeholder(R.drawable.default_icon)
			.into(imageView);
		}
		// Prefixes the publish-time label to addtime; null or empty shows the no-publish-time text
		// instead.
		if(!TextUtils.isEmpty(addtime)){
			addTimeTv.setText("发布时间："+addtime);
		}else {
			addTimeTv.setText("暂无发布时间");
		}
		
		Listener();
	}
	private void FindID(){
		titleTv = (TextView) findViewById(R.id.tv_mysell_details_title);
		valueTv = (TextView) findViewById(R.id.tv_mysell_details_value);
		orderNumberTv = (TextView) findViewById(R.id.tv_mysell_details_ordernumber);
		lookcountTv= (TextView) findViewById(R.id.tv_mysell_details_lookcount);
		dateTv = (TextView) findViewById(R.id.tv_index_details_esdate_num);
		plateTv = (TextView) findViewById(R.id.tv_index_details_plate);
		areaTv = (TextView) findViewById(R.id.tv_index_details_area);
		regcapitalTv = (TextView) findViewById(R.id.tv_index_details_regcapital);
		marketcapTv = (TextView) findViewById(R.id.tv_index_details_marketcap);
		ratioTv= (TextView) findViewById(R.id.tv_index_details_ratio);
		isorderTv= (TextView) findViewById(R.id.tv_index_details_isorder);
		
		imageView = (ImageView) findViewById(R.id.iv_mysell_details_sell);
		backBtn = (ImageButton) findViewById(R.id.btn_index_details_back_left);
		messageBtn = (ImageButton) findViewById(R.id.btn_index_details_right);
		
		addTimeTv = (TextView) findViewById(R.id.tv_mysell_details_addtime);
		businessTv = (TextView) findViewById(R.id.tv_business);
		
		
	}
	/**
	 * Routes both header buttons to this activity's onClick, so it must follow FindID, which
	 * assigns them.
	 */
	private void Listener(){
		backBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_index_details_back_left:
			/**返回*/
			this.finish();
			break;
		case R.id.btn_index_details_right:
			// Opens the contact screen without passing any listing data.
			Intent intent = new Intent(this,ContactActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

}
