/*
 * Hosts three pages of one fragment class, built with arguments 0, 1 and 2, in a swipeable pager
 * whose three radio tabs and three indicator images follow the page shown. FindID runs once from
 * onCreate and does all the wiring: it builds the fragment list, hands it to the shared adapter,
 * picks the start page from the Config.STATE extra and installs the page listener. Tab clicks only
 * move the pager. The pager's selection callback then recolours the tabs through changetab, so
 * both kinds of input end in the same update.
 */
package com.solbelia.binggoufragment;

import android.content.Context;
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
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.MySellFragmentAdapter;
import com.solbelia.ui.R;

import java.util.ArrayList;

public class MyBinggouSellBase extends FragmentActivity implements OnClickListener {

	Fragment UnpublishedFragment;

	Fragment PublishedFragment;

	Fragment ReviewedFragment;

	private ViewPager vp;// 页卡内容

	private ImageView iv1, iv2, iv3;// 指示图片

	private int currIndex = 0;// 当前页卡编号

	private RadioButton tab1, tab0, tab2;

	private ImageButton backBtn;
	
	private TextView topTv;

	/**
	 * Page order is fixed by insertion: index 0 holds the fragment built with 0, index 1 the one
	 * built with 1, and index 2 the one built with 2. onResume and the tab switches depend on this
	 * order.
	 */
	private final ArrayList<Fragment> list = new ArrayList<Fragment>();

	int sw, sh;

	WindowManager windowManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_binggoubuy_base);
		FindID();
		topTv.setText("卖并购标的");
	}

	@Override
	protected void onResume() {
		// Marks the first page's fragment as visible on every resume, whichever page is currently
		// showing.
		list.get(0).setUserVisibleHint(true);
		super.onResume();
	}

	/**
	 * 获得控件以及绑定监听
	 */
	@SuppressWarnings("deprecation")
	private void FindID() {
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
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
		vp = (ViewPager) findViewById(R.id.vp_my_sell);// 找到viewpager的id值
		UnpublishedFragment = BinggouSellFragment.newInstance(0);
		PublishedFragment = BinggouSellFragment.newInstance(1);
		ReviewedFragment = BinggouSellFragment.newInstance(2);
		list.add(UnpublishedFragment);// 每个viewpagerItem加一个fragment
		list.add(PublishedFragment);
		list.add(ReviewedFragment);
		MySellFragmentAdapter adapter = new MySellFragmentAdapter(
				getSupportFragmentManager(), list);// fragment适配器，传递list参数
		String state = getIntent().getStringExtra(Config.STATE);
		vp.setAdapter(adapter);// 设置适配器
		// The start page comes from the string extra. Null or empty opens page 0, and "2" opens
		// the third page. A non-numeric value makes parseInt throw NumberFormatException, which is
		// not caught here.
		if (state!=null&&state.length()!=0) {
			int current = Integer.parseInt(state);
			vp.setCurrentItem(current);//到第几个fragment
		}else {
			vp.setCurrentItem(0);//到第几个fragment
		}
		
		vp.setOffscreenPageLimit(0);
		// The listener is attached after setCurrentItem, so the start page does not go through
		// changetab; only later selections do.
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
					changetab(tab0, com.solbelia.ui.R.string.app_name, iv1);
					break;
				case 1:
					tab1.setChecked(true);
					changetab(tab1, com.solbelia.ui.R.string.app_name, iv2);
					break;
				case 2:
					tab2.setChecked(true);
					changetab(tab2, com.solbelia.ui.R.string.app_name, iv3);
				default:
					break;
				}
				currIndex = arg0;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only move the pager, and the recolouring comes from onPageSelected. Clicking
		// the tab of the page already shown fires no selection, so nothing changes.
		switch (v.getId()) {
		case R.id.tab0:
			vp.setCurrentItem(0);
			break;
		case R.id.tab1:
			vp.setCurrentItem(1);
			break;
		case R.id.btn_sellinfo_back:
			this.finish();
			break;
		case R.id.tab2:
			vp.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	// Tab字颜色的变换
	private void changetab(Button tab, int rid, ImageView iv) {
		// All three tabs are greyed and all indicators hidden before the chosen ones are set.
		// Because the chosen tab is one of the three, this order lets it end blue with only its
		// own indicator visible.
		tab0.setTextColor(Color.parseColor("#959595"));
		tab1.setTextColor(Color.parseColor("#959595"));
		tab2.setTextColor(Color.parseColor("#959595"));

		tab.setTextColor(Color.parseColor("#3399FF"));

		iv1.setVisibility(android.view.View.INVISIBLE);
		iv2.setVisibility(android.view.View.INVISIBLE);
		iv3.setVisibility(android.view.View.INVISIBLE);
		iv.setVisibility(android.view.View.VISIBLE);
	}

}
