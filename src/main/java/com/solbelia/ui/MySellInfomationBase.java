/*
 * Hosts the user's sell listings in a three-page ViewPager, with unpublished, published and
 * reviewed pages at positions 0 to 2 under a tab bar. The checked tab, its text colour and its
 * indicator image follow the current page. onCreate calls FindID once, which finds the views,
 * builds the page list, attaches the adapter and listener, then opens the page given by the STATE
 * extra. Tab clicks reach the pager through onClick, and page changes come back through
 * onPageSelected to changetab.
 */
package com.solbelia.ui;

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

public class MySellInfomationBase  extends FragmentActivity implements View.OnClickListener {

	
	/**
	 * Position of the last page reported by onPageSelected; starts at 0 to match the default first
	 * page.
	 */
	private int currIndex=0;
	  WindowManager windowManager;
	    Fragment unpublishedPage;
	 
	    Fragment publishedPage;
	    Fragment reviewedPage;
	    
	    
	    int sw, sh;

	
	 private RadioButton tab0;
	 private RadioButton tab1;
	 private RadioButton tab2;
	 private ImageButton backBtn;
	
	private ViewPager vp;


	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private final ArrayList<Fragment> list = new ArrayList<Fragment>();

	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		
		setContentView(R.layout.activity_my_sell_base);
		
		FindID(); //set btn listener
	
	}
     
	@Override
	protected void onResume() {
		// Marks the first page's fragment as user-visible on every resume, whatever page is
		// current; list is already filled by onCreate.
		list.get(0).setUserVisibleHint(true);

		super.onResume();
	}

	private void FindID(){
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		sw = windowManager.getDefaultDisplay().getWidth();
		sh = windowManager.getDefaultDisplay().getHeight();
		tab0 =(RadioButton) findViewById(R.id.tab0);
		tab0.setOnClickListener(this);
		tab1 =(RadioButton) findViewById(R.id.tab1);
		tab1.setOnClickListener(this);
		tab2 =(RadioButton) findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		
		
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		
		backBtn = (ImageButton) findViewById(R.id.btn_sellinfo_back);
		backBtn.setOnClickListener(this);
		
		vp = (ViewPager) findViewById(R.id.vp_my_sell);
	      // Each page is a distinct fragment class, and the add order below sets its pager
	      // position, which must match tab0 to tab2.
	      unpublishedPage = new UnpublishedFragment();
		publishedPage = new PublishedFragment();
		reviewedPage = new ReviewedFragment();
			             
		list.add(unpublishedPage);
		list.add(publishedPage);
		list.add(reviewedPage);

		MySellFragmentAdapter adapter = new MySellFragmentAdapter(
		                getSupportFragmentManager(), list);
		
		String state = getIntent().getStringExtra(Config.STATE);
		vp.setAdapter(adapter);
		

		// ViewPager treats a limit below 1 as 1, so one page on each side of the current one is
		// still kept.
		vp.setOffscreenPageLimit(0);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position ) {
				 switch (position) {
				 case 0:
				 tab0.setChecked(true);
				 changetab(tab0, R.color.white, iv1);
		
			 break;

				 case 1:
				 tab1.setChecked(true);
				 changetab(tab1, R.color.white, iv2);
				
				 break;

				 case 2:
				 tab2.setChecked(true);
				 changetab(tab2, R.color.white, iv3);
				
				 break;
				 default:
				 break;
				 }
				// Recorded for every position, including ones the switch above ignores.
				currIndex = position;	
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});
		// A null or empty STATE opens page 0. Otherwise it must parse as an int, or parseInt
		// throws. The listener above is already set, so the starting page's tab is marked too.
		if(state!=null&&state.length()!=0){
			int current = Integer.parseInt(state);
			vp.setCurrentItem(current);
		}
		else{
			vp.setCurrentItem(0);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Tab ids map to pager positions 0 to 2, while the back button closes the activity
		// instead.
		switch (v.getId()) {
		case R.id.tab0:
			vp.setCurrentItem(0);
			break;
		case R.id.tab1:
			vp.setCurrentItem(1);
			break;
		case R.id.btn_sellinfo_back:
			finish();
			break;
		case R.id.tab2:
			vp.setCurrentItem(2);
			break;

		default:
			break;
		}
		
	}
	/**
	 * Greys out all three tabs and hides all three indicators, then highlights only the given tab
	 * and shows only the given image, leaving one tab marked.
	 */
	private void changetab(Button tab ,int rid,ImageView iv){
		tab0.setTextColor(Color.parseColor("#959595"));//#959595
		tab1.setTextColor(Color.parseColor("#959595"));//#959595
		tab2.setTextColor(Color.parseColor("#959595"));//#959595
		tab.setTextColor(Color.parseColor("#3399FF"));
		iv1.setVisibility(View.INVISIBLE);
		iv2.setVisibility(View.INVISIBLE);
		iv3.setVisibility(View.INVISIBLE);
		iv.setVisibility(View.VISIBLE);
	}
	
}
