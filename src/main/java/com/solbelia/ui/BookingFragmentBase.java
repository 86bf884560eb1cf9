/*
 * Hosts the booking pages in a ViewPager: a BookingFragment page and a BookingBingFragment page,
 * switched by three radio tabs, each with an underline image. Tab clicks set the pager page, and
 * page changes check the matching tab, then recolor it and show its underline through changetab.
 * The Config.STATE intent extra, parsed as an integer, picks the starting page. onResume depends
 * on onCreate having filled list, because it marks the first page visible so it loads without
 * being tapped.
 */
package com.solbelia.ui;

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

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.MySellFragmentAdapter;

import java.util.ArrayList;

public class BookingFragmentBase extends FragmentActivity implements View.OnClickListener{

	public static String UNPUBLISHED = "unpublished";
	public static String PUBLISHED = "published";
	public static String REVIEW = "review";
	WindowManager windowManager;
	private ImageButton backBtn;  //返回按钮 
	private RadioButton tab0,tab1,tab2;  //滑动页的选项卡
	private ViewPager vp;
	int sw;
	int sh;
	private ImageView iv1,iv2,iv3;  //底部标题下划线；
     //滑动页面
	Fragment bookingFragment; 
	Fragment bookingBingFragment; 
	Fragment PublishedFragment; 
	/**
	 * Pages in pager order, with index 0 the booking list; filled in FindID and read by onResume.
	 */
	private final ArrayList<Fragment> list = new ArrayList<Fragment>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_book_base);
		FindID();
	}
	
	//设置选择页的预加载为 true   这样就可以在未进行点击的情况下进行数据加载
	@Override
	protected void onResume() {
		// Marking page 0 visible lets it start its load even if the user never taps its tab.
		list.get(0).setUserVisibleHint(true);
		super.onResume();
	}
	private void FindID() {
		windowManager=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		sw=windowManager.getDefaultDisplay().getWidth();
		sh=windowManager.getDefaultDisplay().getHeight();
		tab0 = (RadioButton)findViewById(R.id.tab0);
		tab0.setOnClickListener(this);
		tab1 = (RadioButton)findViewById(R.id.tab1);
		tab1.setOnClickListener(this);
		tab2 = (RadioButton)findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		iv1=(ImageView) findViewById(R.id.iv1);
		iv2=(ImageView) findViewById(R.id.iv2);
		iv3=(ImageView) findViewById(R.id.iv3);
		backBtn = (ImageButton)findViewById(R.id.btn_bookifo_back);
		backBtn.setOnClickListener(this);
		vp = (ViewPager)findViewById(R.id.vp_my_book);
		bookingFragment = new BookingFragment();
		bookingBingFragment = BookingBingFragment.newInstance(2);
		list.add(bookingFragment);
		list.add(bookingBingFragment);
		MySellFragmentAdapter adapter = new MySellFragmentAdapter(getSupportFragmentManager(), list);
		
		String state=getIntent().getStringExtra(Config.STATE);
		vp.setAdapter(adapter);
		if (state !=null && state.length()!=0) {
			
			// A state that is not a number throws NumberFormatException here; for example "1"
			// opens the second page.
			int current = Integer.parseInt(state);
			vp.setCurrentItem(current);
		}else {
			vp.setCurrentItem(0);
		}
		// ViewPager raises limits below 1 to 1, so the neighbouring page is still created and
		// kept.
		vp.setOffscreenPageLimit(0);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					tab0.setChecked(true);
					changetab(tab0, R.color.white,iv1);
					break;
				case 1:
					tab1.setChecked(true);
					changetab(tab1, R.color.white,iv2);
					break;
				case 2:
					tab2.setChecked(true);
					changetab(tab2, R.color.white,iv3);
					break;
				default:
					break;
				}
				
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
		switch (v.getId()) {
		case R.id.tab0:
			vp.setCurrentItem(0);
			break;
		case R.id.tab1:
			vp.setCurrentItem(1);
			break;
		case R.id.tab2:
			vp.setCurrentItem(2);
			break;
		case R.id.btn_bookifo_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	// 底下变色
	private void changetab(Button tab, int rid,ImageView iv) {
		// Every tab is reset to the unselected color before the chosen tab gets the selected one.
		tab0.setTextColor(Color.parseColor("#959595"));
		tab1.setTextColor(Color.parseColor("#959595"));
		tab2.setTextColor(Color.parseColor("#959595"));
		
		tab.setTextColor(Color.parseColor("#3399FF"));
		
		
	
		// All underlines are hidden first and then only iv is shown; iv3 is also set GONE, so it
		// takes no layout space unless it is the one selected.
		iv1.setVisibility(View.INVISIBLE);
		iv2.setVisibility(View.INVISIBLE);
		iv3.setVisibility(View.INVISIBLE);
		
		iv3.setVisibility(View.GONE);
		iv.setVisibility(View.VISIBLE);
	}
	
	
}
