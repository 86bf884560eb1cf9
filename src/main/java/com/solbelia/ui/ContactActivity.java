/*
 * Contact screen: each of three image buttons reads the number from its matching TextView and
 * opens the dialer with it, and the back button finishes.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * 联系我们: the service's numbers; each number's button dials it.
 */
public class ContactActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acrivity_contact);
		findViewById(R.id.btn_contact_back).setOnClickListener(this);
		findViewById(R.id.imagebtn_tel0).setOnClickListener(this);
		findViewById(R.id.imagebtn_tel1).setOnClickListener(this);
		findViewById(R.id.imagebtn_tel2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contact_back:
			finish();
			break;
		case R.id.imagebtn_tel0:
			// The buttons are numbered from 0 but the text views from 1, so tel0 dials tel1.
			dial(R.id.tv_contact_tel1);
			break;
		case R.id.imagebtn_tel1:
			dial(R.id.tv_contact_tel2);
			break;
		case R.id.imagebtn_tel2:
			dial(R.id.tv_contact_tel3);
			break;
		default:
			break;
		}
	}

	private void dial(int telId) {
		String tel = ((TextView) findViewById(telId)).getText().toString();
		// ACTION_DIAL only fills in the dialer, and the user still places the call, so no call
		// permission is needed.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}
}
