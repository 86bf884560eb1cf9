/*
 * Hosts three buy-listing pages in a ViewPager under a tab bar, keeping the checked tab, its text
 * colour and its indicator image in step with the page shown. onCreate calls FindID once, which
 * finds the views, builds the page list whose order fixes positions 0 to 2, attaches the adapter
 * and the page listener, then opens the page named by the STATE extra. Tab clicks reach the pager
 * through onClick, and page changes come back through onPageSelected to changetab.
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
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.MySellFragmentAdapter;

import java.util.ArrayList;

public class MyBuylInfomationBase  extends FragmentActivity implements View.OnClickListener {

	
	
	 public static String UNPUBLISHED = "unpublished";      //未发布
	 public static String PUBLISHED   = "published";      //已发布
     public static String REVIEW       = "review";
	    
	  
	  
	  
	    WindowManager windowManager;
	    Fragment unpublishedPage;
	    Fragment publishedPage;
	    Fragment reviewedPage;
	    
	    int sw, sh;

	 private TextView topTv;
	 private RadioButton tab0;
	 private RadioButton tab1;
	 private RadioButton tab2;
	 private ImageButton backBtn;
	
	private ViewPager vp;


	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	/**
	 * Pages in pager order, filled once in FindID and shared by the adapter and onResume.
	 */
	private final ArrayList<Fragment> list = new ArrayList<Fragment>();

	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		
		setContentView(R.layout.activity_my_buy_base);
		
		FindID(); //set btn listener
	
	}
     
	@Override
	protected void onResume() {
		// Marks the first page's fragment as user-visible on every resume, whatever page is
		// current; list is already filled because onCreate runs first.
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
		
		topTv = (TextView) findViewById(R.id.tv_contact_title);
		 iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		
		backBtn = (ImageButton) findViewById(R.id.btn_sellinfo_back);
		backBtn.setOnClickListener(this);
		
		vp = (ViewPager) findViewById(R.id.vp_my_sell);
	    // All three pages are the same fragment type, each given its position through newInstance;
	    // the add order below must match these indices and the tab order.
	    unpublishedPage = PublishedBuyFragment.newInstance(0);
		publishedPage = PublishedBuyFragment.newInstance(1);
		reviewedPage = PublishedBuyFragment.newInstance(2);
		list.add(unpublishedPage);
		list.add(publishedPage);
		list.add(reviewedPage);
		             
		
		MySellFragmentAdapter adapter = new MySellFragmentAdapter(
		                getSupportFragmentManager(), list);
		String state = getIntent().getStringExtra(Config.STATE);
		vp.setAdapter(adapter);
		
		// ViewPager raises a limit below 1 to 1, so the neighbouring pages are still built ahead
		// of time.
		vp.setOffscreenPageLimit(0);
		// This listener is registered before the starting page is selected, so onPageSelected runs
		// for it too.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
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
				
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});
		// A non-empty STATE is the start page, so "2" opens the third tab; text that is not a
		// number makes parseInt throw.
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
		// Each tab id maps to the pager position with the same number, and the pager then reports
		// the change through onPageSelected.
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
	 * Resets all three tabs to the plain colour and hides all three indicators, then restyles only
	 * the given tab and image, leaving one tab marked.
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
