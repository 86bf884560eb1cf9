/*
 * Loads the agreement URL from Config into a WebView when created, and closes on the back button.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.pelrano.shellcompany.config.Config;

/**
 * 用户协议: the service's page in a WebView.
 */
public class AgreementActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		((WebView) findViewById(R.id.agreement_webview)).loadUrl(Config.URL_REGISTER_XIEYI);
		findViewById(R.id.btn_agreement_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// No view check is needed, because the back button is the only view given this listener.
		finish();
	}
}
