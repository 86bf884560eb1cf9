/*
 * Runs the home screen: a ViewPager banner that advances itself every MSG_DELAY milliseconds, a
 * row of dot indicators that follows the current page, and title buttons and five bottom tabs that
 * each start another activity. onCreate looks up views, attaches listeners and an empty page list,
 * then queues a message for pageLoadHandler, which inflates one page per bannerImages entry.
 * autoPlayHandler owns the slideshow timer and the shared currentItem index. The page listener
 * feeds page changes into autoPlayHandler and re-queues the timer once a swipe settles. onDestroy
 * clears that handler's queue.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.adapter.LoadAdapter;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageButton publishBtn;// 发起出售
	private ViewPager vp;// 首页轮播图
	private LoadAdapter bannerAdapter;
	private List<View> bannerViews;// 轮播图的view列表
	private View view;
	private ImageView iv;// 轮播图的imageview
	private ImageButton connectBtn;// 联系我们按钮
	private RelativeLayout layout1, layout2, layout3, layout4, layout5;
	private LinearLayout pointGroup;
	/**
	 * One dot per banner image, indexed like the pages; setImageBackground keeps one of them lit.
	 */
	private ImageView[] tips;

	private int[] bannerImages = { R.drawable.ad1, R.drawable.ad2, R.drawable.ad3,
			R.drawable.ad4, R.drawable.ad5 }; // 图片

	/**
	 * Page index the timer advances from; MSG_UPDATE_IMAGE increments it and MSG_PAGE_CHANGED
	 * overwrites it with the selected page, both on the main thread.
	 */
	private int currentItem = 0; // 当前图片的索引号

	/**
	 * Message codes for autoPlayHandler; only MSG_UPDATE_IMAGE moves the pager, and the rest
	 * change the index or the timing.
	 */
	protected static final int MSG_UPDATE_IMAGE = 1;
	protected static final int MSG_KEEP_SILENT = 2;
	protected static final int MSG_BREAK_SILENT = 3;
	protected static final int MSG_PAGE_CHANGED = 4;
	protected static final long MSG_DELAY = 5000;// 发送消息的时间间隔

	private IndexActivity mcontext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_index);
		FindID();
		Listener();
		bannerViews = new ArrayList<View>();
		bannerAdapter = new LoadAdapter(bannerViews);
		vp.setAdapter(bannerAdapter);
		// The banner pages are added when this message is handled, after onCreate returns, so
		// bannerViews stays empty until then.
		pageLoadHandler.sendEmptyMessage(0);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The position travels in arg1 so the handler sets currentItem. This fires for
				// swipes and for timer advances alike, so the next tick counts on from the page
				// actually shown.
				autoPlayHandler.sendMessage(Message.obtain(autoPlayHandler,
						MSG_PAGE_CHANGED, position, 0));
				// The dot index wraps with the page count, e.g. page 7 of 5 pages lights dot 2.
				// bannerViews must hold at least one view here or the modulo divides by zero.
				setImageBackground(position % bannerViews.size());// position取模，防止越界
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				case 1:// 手势滑动中
					autoPlayHandler.sendEmptyMessage(MSG_KEEP_SILENT);
					break;
				case 2:// 界面切换中
					break;
				// When a swipe or page switch settles, a new advance is queued. Repeated idle
				// events do not stack ticks, because MSG_UPDATE_IMAGE removes pending copies
				// before it reschedules.
				case 0:// 滑动结束，即切换完毕或者加载完毕

					// start next image in 5 seconds if has no interaction
					autoPlayHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
							MSG_DELAY);
					break;
				}
			}
		});
		vp.setCurrentItem(0); // 设置默认页

		// 5秒后自动发消息，实现轮播
		autoPlayHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);

		// One dot per banner image. pageLoadHandler adds one page per entry of bannerImages, so the wrapped index
		// always fits this array.
		tips = new ImageView[bannerImages.length];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(10, 10);
			imageView.setLayoutParams(lp);
			tips[i] = imageView;
			if (i == 0) {// 第一个点是选中的，其他的是未选中的图片
				tips[i].setBackgroundResource(R.drawable.indicator_n); // 小点
			} else {
				tips[i].setBackgroundResource(R.drawable.indicator_n2);// 小点未选中的
			}

			// addView applies these wrap-content params, with 5 px margins on each side, to each
			// dot in pointGroup.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5; // 左右边距为5px
			layoutParams.rightMargin = 5;
			pointGroup.addView(tips[i], layoutParams);
		}

	}

	/**
	 * 圆点变换图片
	 * 
	 * @param selectItems 选中的圆点索引
	 */
	private void setImageBackground(int selectItems) {

		// Every dot is visited so the previously lit one is reset. An index outside
		// 0..tips.length-1, such as 5 with five dots, leaves all dots unselected.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.indicator_n); // 小点
			} else {
				tips[i].setBackgroundResource(R.drawable.indicator_n2); // 小点未选中的
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler pageLoadHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {

			// 将5张轮播图片依次添加到集合中
			for (int i = 0; i < bannerImages.length; i++) {
				// view and iv are overwritten on every pass; only bannerViews keeps the pages.
				view = LayoutInflater.from(IndexActivity.this).inflate(
						R.layout.img, null);// 设置一个布局文件即可
				iv = ((ImageView) view.findViewById(R.id.iv));
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setBackgroundResource(bannerImages[i]);
				bannerViews.add(view);

			}
			// Tells the pager that the page list changed after onCreate attached the adapter while
			// the list was still empty.
			bannerAdapter.notifyDataSetChanged();

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler autoPlayHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			if (mcontext == null) {
				currentItem = 0;
			} else {
				Log.d("vpMSG", "0--");
				switch (msg.what) {
				case MSG_UPDATE_IMAGE:
					// For example, currentItem 2 becomes 3 and the pager moves to page 3;
					// onPageSelected then posts MSG_PAGE_CHANGED with 3, which keeps the index in
					// step.
					currentItem++;
					vp.setCurrentItem(currentItem);
					Log.d("vpMSG", "1--" + currentItem);

					// Removes any advance queued elsewhere, such as by the idle scroll state, so a
					// single tick stays pending once this one is rescheduled.
					if (this.hasMessages(MSG_UPDATE_IMAGE)) {
						this.removeMessages(MSG_UPDATE_IMAGE);
					}
					this.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					break;
				case MSG_KEEP_SILENT:
					Log.d("vpMSG", "2--");
					// do nothing
					break;
				// Restarts the timer without advancing now.
				case MSG_BREAK_SILENT:
					mcontext.autoPlayHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
							MSG_DELAY);
					break;
				case MSG_PAGE_CHANGED:
					// update current item
					currentItem = msg.arg1;
					break;
				default:
					break;
				}
			}
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears queued ticks so the handler does not move the pager after the activity is
		// destroyed.
		autoPlayHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Must run after setContentView, because every lookup searches activity_index; Listener then
	 * relies on these fields being set.
	 */
	private void FindID() {
		publishBtn = (ImageButton) this.findViewById(R.id.btn_title_left);
		vp = (ViewPager) this.findViewById(R.id.index_vp);
		connectBtn = (ImageButton) this.findViewById(R.id.btn_title_right);
		pointGroup = (LinearLayout) this.findViewById(R.id.pointGroup);
		// 底部tab
		layout1 = (RelativeLayout) this.findViewById(R.id.tab_1);
		layout2 = (RelativeLayout) this.findViewById(R.id.tab_2);
		layout3 = (RelativeLayout) this.findViewById(R.id.tab_3);
		layout4 = (RelativeLayout) this.findViewById(R.id.tab_4);
		layout5 = (RelativeLayout) this.findViewById(R.id.tab_5);
	}

	private void Listener() {
		publishBtn.setOnClickListener(this);
		connectBtn.setOnClickListener(this);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent i = null;

		switch (v.getId()) {
		case R.id.tab_1:
			i = new Intent(IndexActivity.this, PublishActivity.class);
			i.putExtra(Config.LOGIN_STATE, "0");
			startActivity(i);
			break;

		case R.id.tab_2:

			i = new Intent(IndexActivity.this, SellActivity.class);
			i.putExtra(Config.INDEX_TO_SELL_STATE,
					Config.INDEX_TO_SELL_STATE_NUM);
			startActivity(i);
			break;

		case R.id.tab_3:
			i = new Intent(IndexActivity.this, BuyActivity.class);
			i.putExtra(Config.INDEX_TO_BUY_STATE,
					Config.INDEX_TO_BUY_STATE_NUM);
			startActivity(i);
			break;
		case R.id.tab_5:
			i = new Intent(IndexActivity.this, SearchActivity.class);
			startActivity(i);
			break;
		case R.id.tab_4:
			i = new Intent(IndexActivity.this, BingGouActivity.class);
			i.putExtra(Config.INDEX_TO_BINGGOU_STATE,
					Config.INDEX_TO_BINGGOU_STATE_NUM);
			startActivity(i);
			break;

		case R.id.btn_title_left:// 发起出售
		{
			i = new Intent(IndexActivity.this, PublishActivity.class);
			i.putExtra(Config.LOGIN_STATE, "0");
			startActivity(i);
		}
			break;

		case R.id.btn_title_right:
			i = new Intent(IndexActivity.this, ContactActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> gridview, View view, int arg2,
			long arg3) {

	}

}
