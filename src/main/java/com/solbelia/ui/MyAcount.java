/*
 * Shows the signed-in account's nickname and stored username from the Config.SP preferences, with
 * links to picture upload and nickname editing. Views are looked up and listeners attached in
 * onResume rather than onCreate. The text is also reloaded there, so returning from the nickname
 * screen shows the updated value.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;

/**
 * 我的账户界面
 */
public class MyAcount extends Activity implements OnClickListener {
	private ImageButton backBtn;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private TextView nickTv;
	private TextView phoneTv;
	private String nicknameStr;
	private String phoneStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount);
		
	}

	/**
	 * Must run after setContentView in onCreate. It is called on every onResume and attaches the
	 * same listener again each time.
	 */
	private void FindID() {
		layout1 = (LinearLayout) findViewById(R.id.myacc_liner1);
		layout2 = (LinearLayout) findViewById(R.id.myacc_liner2);
		layout3 = (LinearLayout) findViewById(R.id.myacc_liner3);
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		nickTv = (TextView) findViewById(R.id.myaccount_tvname);
		phoneTv = (TextView) findViewById(R.id.myaccount_tvphone);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences loginPreferences = getSharedPreferences(
				Config.SP, Activity.MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用空字符串作为默认值 
		nicknameStr = loginPreferences.getString(Config.NICKNAME, "");
		// The phone field shows the value stored under USERNAME; with nothing stored, both fields
		// show an empty string.
		phoneStr = loginPreferences.getString(Config.USERNAME, "");
		FindID();
		nickTv.setText(nicknameStr);
		phoneTv.setText(phoneStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.myacc_liner1:
			Intent upLoadPicIntent = new Intent(MyAcount.this, UpLoadPicActivity.class);
			startActivity(upLoadPicIntent);
			break;
		case R.id.myacc_liner2:
			Intent nicknameIntent = new Intent(MyAcount.this,
					MyAcountNickname.class);
			startActivity(nicknameIntent);
			break;
		default:
			break;
		}
	}

}
