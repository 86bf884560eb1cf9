/*
 * Loads the about page URL from Config into the layout's WebView when created, and finishes on the
 * back button.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.pelrano.shellcompany.config.Config;

/**
 * 关于我们: the service's page in a WebView.
 */
public class AboutActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((WebView) findViewById(R.id.about_webview)).loadUrl(Config.URL_REGISTER_ABOUT);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view wired to this listener, so any click finishes.
		finish();
	}
}
