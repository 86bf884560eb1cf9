/*
 * Shows one in-site message by loading a server page for the id passed in the Intent into a
 * WebView, with JavaScript and zoom enabled. Title and contents are read into fields, but only the
 * id decides what is shown; the back button finishes the screen.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pelrano.shellcompany.config.Config;

public class InstationDetailsActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn;
	private String title, // 标题
			contents;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instation_details);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		title = getIntent().getStringExtra(Config.INSTATION_TITLE);// 标题

		contents = getIntent().getStringExtra(Config.INSTATION_CONTENTS);

		backBtn = (ImageButton) findViewById(R.id.btn_back);// 返回
		backBtn.setOnClickListener(this);
		String id = getIntent().getStringExtra(Config.INSTATION_ID);
		mWebView = (WebView) findViewById(R.id.web_instationdetails);

		mWebView.getSettings().setJavaScriptEnabled(true);
		// The id is appended to the query as it is; a missing extra is concatenated as the text
		// "null".
		mWebView.loadUrl("http://broker.example/letterdetail.aspx?id=" + id);

		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_back:
			InstationDetailsActivity.this.finish();
			break;


		}

	}

}
