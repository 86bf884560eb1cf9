/*
 * Lets the user pick a region for a new listing. The mainland button opens one editing screen, the
 * other button opens a second one, and the back button closes this screen. onCreate stores the
 * instance in a static field, looks up the three buttons and registers this activity as their
 * shared click handler.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

public class AreaChooseActivity extends Activity implements OnClickListener {

	private ImageButton backBtn;

	private Button mainlandBtn;

	private Button otherBtn;

	/**
	 * Reassigned in each onCreate, so it refers to the most recently created instance.
	 */
	public static Activity area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_publish);
		area = this;
		Find();
		Listener();

	}

	/**
	 * 获得控件id
	 */
	private void Find() {
		mainlandBtn = (Button) findViewById(R.id.btn_areachoose_mainland);
		otherBtn = (Button) findViewById(R.id.btn_areachoose_other);
		backBtn = (ImageButton) findViewById(R.id.btn_publish_back);
	}

	/**
	 * 绑定监听
	 */
	private void Listener() {
		mainlandBtn.setOnClickListener(this);
		otherBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		Intent intent;
		// Buttons are told apart by view id. The editing screens are started on top without
		// finishing this one, so going back from them returns here.
		switch (arg0.getId()) {
		case R.id.btn_publish_back:
			this.finish();
			break;
		case R.id.btn_areachoose_mainland:// 跳转到【中国大陆】编辑页面
			intent = new Intent(AreaChooseActivity.this,
					EditingMainlandActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_areachoose_other:// 跳转到【其他地区】编辑页面
			intent = new Intent(AreaChooseActivity.this,
					EditingOtherActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
