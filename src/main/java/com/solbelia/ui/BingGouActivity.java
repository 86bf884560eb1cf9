/*
 * Shows two pages of one fragment class, built with arguments 0 and 1, in a swipeable pager tied
 * to two radio tabs and two indicator images. initView runs once from onCreate and reads two
 * intent extras: one decides whether the back button is shown, the other picks the start page. Tab
 * clicks move the pager, and the pager's selection callback recolours the tabs through changetab.
 * A message button opens the contact screen.
 */
package com.solbelia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.MySellFragmentAdapter;

import java.util.ArrayList;

public class BingGouActivity extends FragmentActivity implements
		OnClickListener {

	private Fragment buyBinggouFragment;

	private Fragment sellBinggouFragment;

	private ViewPager vp;

	private ImageView iv1, iv2;// 指示图片

	private RadioButton tab1, tab0;

	private ImageButton messageBtn, backBtn;

	private final ArrayList<Fragment> list = new ArrayList<Fragment>();

	/**
	 * Holds the extra read under Config.INDEX_TO_BINGGOU_STATE; it only controls the back button's
	 * visibility.
	 */
	private String state = "";

	private int sw, sh;

	private WindowManager windowManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binggou);
		initView();
	}

	/**
	 * 获得控件id，并绑定监听
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		sw = windowManager.getDefaultDisplay().getWidth();
		sh = windowManager.getDefaultDisplay().getHeight();

		messageBtn = (ImageButton) findViewById(R.id.btn_b_message_title);
		backBtn = (ImageButton) findViewById(R.id.btn_b_title_back_left);

		tab0 = (RadioButton) findViewById(R.id.tab0);
		tab0.setOnClickListener(this);
		tab1 = (RadioButton) findViewById(R.id.tab1);
		tab1.setOnClickListener(this);

		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		messageBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		state = getIntent().getStringExtra(Config.INDEX_TO_BINGGOU_STATE);

		// The back button is shown only when that extra equals Config.INDEX_TO_BINGGOU_STATE_NUM.
		// Otherwise it is INVISIBLE, and an invisible view receives no clicks even though its
		// listener stays set.
		if (state != null
				&& state.length() != 0
				&& state.equals(Config.INDEX_TO_BINGGOU_STATE_NUM)) {
			
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(this);
		} else {
			backBtn.setVisibility(View.INVISIBLE);
		}

		vp = (ViewPager) findViewById(R.id.vp_my_biggou);// 找到viewpager的id值
		buyBinggouFragment = BingGouFragment.newInstance(0);
		sellBinggouFragment = BingGouFragment.newInstance(1);
		// List order fixes page indexes: 0 is the fragment built with 0 and 1 is the one built
		// with 1. onResume and the tab switches rely on this order.
		list.add(buyBinggouFragment);
		list.add(sellBinggouFragment);
		MySellFragmentAdapter adapter = new MySellFragmentAdapter(
				getSupportFragmentManager(), list);// fragment适配器，传递list参数
		// This local shadows the field, so the start page comes from the Config.STATE extra, not
		// from the back-button extra read above.
		String state = getIntent().getStringExtra(Config.STATE);
		vp.setAdapter(adapter);// 设置适配器
		// For example, "1" opens the second page, and null or empty opens page 0. A number past
		// the end is clamped by ViewPager to the last page. A non-numeric value makes parseInt
		// throw NumberFormatException, which is not caught here.
		if (state != null && state.length() != 0) {
			int current = Integer.parseInt(state);
			vp.setCurrentItem(current);// 到第几个fragment
		} else {
			vp.setCurrentItem(0);// 到第几个fragment
		}

		vp.setOffscreenPageLimit(0);
		// Attached after setCurrentItem, so the start page does not pass through changetab; only
		// later selections do.
		vp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					tab0.setChecked(true);
					changetab(tab0, iv1);
					break;
				case 1:
					tab1.setChecked(true);
					changetab(tab1, iv2);
					break;
				default:
					break;
				}
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		// Tab clicks only move the pager, and the recolouring follows from onPageSelected. It does
		// not fire when the tab for the current page is clicked again.
		switch (arg0.getId()) {
		case R.id.btn_b_title_back_left:
			this.finish();
			break;
		case R.id.btn_b_message_title:
			Intent intent = new Intent(BingGouActivity.this,
					ContactActivity.class);
			this.startActivity(intent);
			break;
		case R.id.tab0:
			vp.setCurrentItem(0);
			break;
		case R.id.tab1:
			vp.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		// Marks the first page's fragment visible on every resume, whichever page is showing.
		list.get(0).setUserVisibleHint(true);
		super.onResume();
	}

	/**
	 * 改变tab字体颜色，并切换指示图片的显示
	 */
	private void changetab(Button tab, ImageView iv) {
		// Both tabs are greyed and both indicators hidden before the chosen ones are set. This way
		// the chosen tab ends blue and only its indicator stays visible.
		tab0.setTextColor(Color.parseColor("#959595"));
		tab1.setTextColor(Color.parseColor("#959595"));

		tab.setTextColor(Color.parseColor("#3399FF"));
		iv1.setVisibility(android.view.View.INVISIBLE);
		iv2.setVisibility(android.view.View.INVISIBLE);
		iv.setVisibility(android.view.View.VISIBLE);
	}

}
