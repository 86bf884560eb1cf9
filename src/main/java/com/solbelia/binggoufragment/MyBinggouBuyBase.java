/*
 * Hosts three BinggouBuyFragment pages, created with types 0, 1 and 2, in a ViewPager with three
 * radio tabs. Tab clicks move the pager, and page changes check the matching tab and call
 * changetab to recolor the labels and show one indicator image. An optional Config.STATE extra
 * selects the starting page.
 */
package com.solbelia.binggoufragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.MySellFragmentAdapter;
import com.solbelia.ui.R;

import java.util.ArrayList;

public class MyBinggouBuyBase extends FragmentActivity implements
		View.OnClickListener {
	private TextView topTv;
	private ImageButton backBtn;
	private ViewPager vp;
	private RadioButton tab0, tab1, tab2;
	private int currIndex = 0;
	WindowManager windowManager;
	int sw, sh;
	Fragment UnpublishedFragment, PublishedFragment, ReviewedFragment;
	/**
	 * iv1 to iv3 are the indicators for tab0 to tab2 in the same order, and changetab shows
	 * exactly one of them.
	 */
	private ImageView iv1, iv2, iv3;
	private final ArrayList<Fragment> list = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_binggoubuy_base);
		FindID();
		topTv.setText("买并购标的");
	}

	@Override
	protected void onResume() {
		// Always marks page 0 as visible to the user before resuming, whichever page the state
		// extra selected.
		list.get(0).setUserVisibleHint(true);
		super.onResume();
	}

	private void FindID() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		sw = windowManager.getDefaultDisplay().getWidth();
		sh = windowManager.getDefaultDisplay().getHeight();

		topTv = (TextView) findViewById(R.id.tv_title);
		tab0 = (RadioButton) findViewById(R.id.tab0);
		tab0.setOnClickListener(this);
		tab1 = (RadioButton) findViewById(R.id.tab1);
		tab1.setOnClickListener(this);
		tab2 = (RadioButton) findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		backBtn = (ImageButton) findViewById(R.id.btn_sellinfo_back);
		backBtn.setOnClickListener(this);
		vp = (ViewPager) findViewById(R.id.vp_my_sell);

		UnpublishedFragment = BinggouBuyFragment.newInstance(0);
		PublishedFragment = BinggouBuyFragment.newInstance(1);
		ReviewedFragment = BinggouBuyFragment.newInstance(2);
		list.add(UnpublishedFragment);
		list.add(PublishedFragment);
		list.add(ReviewedFragment);
		MySellFragmentAdapter adapter = new MySellFragmentAdapter(
				getSupportFragmentManager(), list);
		String state = getIntent().getStringExtra(Config.STATE);
		vp.setAdapter(adapter);

		// The state is parsed with Integer.parseInt, so "2" opens the third page and a non-numeric
		// value throws NumberFormatException. The page-change listener is registered only
		// afterwards, so this initial selection does not run changetab.
		if (state != null && state.length() != 0) {
			int current = Integer.parseInt(state);
			vp.setCurrentItem(current);
		} else {
			vp.setCurrentItem(0);
		}

		// ViewPager raises limits below 1 to 1, so the neighbouring pages are still created.
		vp.setOffscreenPageLimit(0);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Page index maps to tab and indicator by position: 0 to tab0/iv1, 1 to tab1/iv2,
				// 2 to tab2/iv3.
				switch (index) {
				case 0:
					tab0.setChecked(true);
					changetab(tab0, com.solbelia.ui.R.string.app_name, iv1);
					break;
				case 1:
					tab1.setChecked(true);
					changetab(tab1, com.solbelia.ui.R.string.app_name, iv2);
					break;
				case 2:
					tab2.setChecked(true);
					changetab(tab2, com.solbelia.ui.R.string.app_name, iv3);
					break;

				default:
					break;
				}
				currIndex = index;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tab ids set the pager page, which in turn fires onPageSelected, so tab styling stays in
		// one place.
		switch (v.getId()) {
		// 未发布
		case R.id.tab0:
			vp.setCurrentItem(0);
			break;
		// 已发布
		case R.id.tab1:
			vp.setCurrentItem(1);
			break;
		case R.id.btn_sellinfo_back:
			finish();
			break;
		// 已审核
		case R.id.tab2:
			vp.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 改变radiobutton的颜色
	 */
	private void changetab(Button tab, int rid, ImageView iv) {
		// Resets all three labels to grey and hides every indicator, then highlights only the
		// given tab and its image, so exactly one tab appears selected.
		tab0.setTextColor(Color.parseColor("#959595"));
		tab1.setTextColor(Color.parseColor("#959595"));
		tab2.setTextColor(Color.parseColor("#959595"));
		tab.setTextColor(Color.parseColor("#3399FF"));
		iv1.setVisibility(View.INVISIBLE);
		iv2.setVisibility(View.INVISIBLE);
		iv3.setVisibility(View.INVISIBLE);
		iv.setVisibility(View.VISIBLE);
	}

}
