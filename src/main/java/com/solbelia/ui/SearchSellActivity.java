/*
 * Shows the search sell layout on creation and adds no other behavior.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.os.Bundle;

public class SearchSellActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_sell);
		
		
	}
}
