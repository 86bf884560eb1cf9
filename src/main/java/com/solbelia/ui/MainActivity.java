/*
 * Acts as a tab host: four radio buttons each swap one child activity's window into the single
 * LinearLayout main_liner. Each child is started through the LocalActivityManager under a fixed id
 * ("index", "sell", "buy", "binggou") the first time its tab is chosen. Its decor view is then
 * cached in a field, so later clicks only re-add that view. Every switch empties the layout first,
 * so exactly one child view is shown at a time. onCreate shows the index child.
 */
package com.solbelia.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.solbelia.utils.AlertDialogShow;

public class MainActivity extends ActivityGroup implements OnClickListener {

	private RadioButton indexRadioButton;
	private RadioButton binggouRadioButton;
	private RadioButton buyRadioButton;
	private RadioButton sellRadioButton;
	/**
	 * Container holding whichever child window is currently shown.
	 */
	private LinearLayout layout;
	/**
	 * Cached decor views of the child activities; each is null until its tab is first chosen.
	 */
	private View indexView;
	private View sellView;
	private View buyView;
	private View binggouView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		FindID();
		Listener();
		init();
	}

	private void FindID() {
		indexRadioButton = (RadioButton) findViewById(R.id.rb_index);
		binggouRadioButton = (RadioButton) findViewById(R.id.rb_search);
		buyRadioButton = (RadioButton) findViewById(R.id.rb_buy_information);
		sellRadioButton = (RadioButton) findViewById(R.id.rb_sell_information);
		layout = (LinearLayout) findViewById(R.id.main_liner);
	}

	private void Listener() {
		indexRadioButton.setOnClickListener(this);
		binggouRadioButton.setOnClickListener(this);
		buyRadioButton.setOnClickListener(this);
		sellRadioButton.setOnClickListener(this);
	}

	public void init() {
		// Emptying first is required, because adding a cached view that still has this layout as
		// its parent would throw IllegalStateException.
		layout.removeAllViews();
		if (indexView == null) {
			Intent intent = new Intent(this, IndexActivity.class);
			// 启动子Activity，并将其顶层容器的View返回，为屏幕添加View。在用startActivity方法打开一个新的Activity
			// 后，可以通过getLocalActivityManager().startActivity()打开一个子Activity,
			// 代码如下：
			indexView = getLocalActivityManager().startActivity("index", intent)
					.getDecorView();
			indexView.setLayoutParams(getMatchParentParams());
			layout.addView(indexView);
		} else {
			layout.addView(indexView);
		}
	}
	
	/**
	 * Returns a fresh params object on every call, filling the parent in both width and height, so
	 * no two child views share one instance.
	 */
	public ViewGroup.LayoutParams getMatchParentParams() {
		return new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_index:
			// Same lazy path as init: start and cache the child on the first click, then re-add
			// the cached view afterwards.
			layout.removeAllViews();
			if (indexView == null) {
				Intent intent = new Intent(this, IndexActivity.class);
				// 启动子Activity，并将其顶层容器的View返回，为屏幕添加View。在用startActivity方法打开一个新的Activity
				// 后，可以通过getLocalActivityManager().startActivity()打开一个子Activity,
				// 代码如下：
				indexView = getLocalActivityManager()
						.startActivity("index", intent).getDecorView();
				indexView.setLayoutParams(getMatchParentParams());
				layout.addView(indexView);
			} else {
				layout.addView(indexView);
			}
			break;
		case R.id.rb_sell_information:
			layout.removeAllViews();
			if (sellView == null) {
				Intent intent = new Intent(this, SellActivity.class);
				// 启动子Activity，并将其顶层容器的View返回，为屏幕添加View。在用startActivity方法打开一个新的Activity
				// 后，可以通过getLocalActivityManager().startActivity()打开一个子Activity,
				// 代码如下：
				sellView = getLocalActivityManager()
						.startActivity("sell", intent).getDecorView();
				sellView.setLayoutParams(getMatchParentParams());
				layout.addView(sellView);
			} else {
				layout.addView(sellView);
			}
			break;
		case R.id.rb_buy_information:
			layout.removeAllViews();
			// The id passed to startActivity names this child inside the LocalActivityManager.
			// Because the field caches the view, the child is requested only once per tab here.
			if (buyView == null) {
				Intent intent = new Intent(this, BuyActivity.class);
				buyView = getLocalActivityManager()
						.startActivity("buy", intent).getDecorView();
				buyView.setLayoutParams(getMatchParentParams());
				layout.addView(buyView);
			} else {
				layout.addView(buyView);
			}
			break;
		case R.id.rb_search:
			layout.removeAllViews();
			if (binggouView == null) {
				Intent intent = new Intent(this,BingGouActivity.class);
				binggouView = getLocalActivityManager().startActivity("binggou",
						intent).getDecorView();
				binggouView.setLayoutParams(getMatchParentParams());
				layout.addView(binggouView);
			} else {
				layout.addView(binggouView);
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back shows the dialog from AlertDialogShow, passing this activity as both arguments.
			AlertDialogShow.ShowDialog(this, this);
			break;
		default:
			break;
		}
		// Returns false for every key, back included, so no key event is reported as handled here.
		return false;
	}

}
