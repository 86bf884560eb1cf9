/*
 * Pull-to-refresh list. onTouchEvent reads each touch before ListView does: it grows the header
 * while the top row shows, and it counts upward drag while the footer shows. On release, a pull
 * past PULL_DISTANCE calls the listener once. The refreshing and loading flags block repeat calls
 * until the owner calls stopRefresh or stopLoadMore. Loading more stays off until
 * setPullLoadEnable(true), which also shows the footer.
 */
package com.solbelia.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelia.ui.R;

/**
 * A list with a header row that refreshes when pulled down, and a footer that loads more when
 * tapped or pulled up. Rows of the adapter start at position 1.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far the header must be pulled, in pixels, to refresh on release. */
	private static final int PULL_DISTANCE = 100;

	private IXListViewListener listener;
	private View headerContent;
	private TextView headerHint;
	private View footerContent;
	private TextView footerHint;
	/**
	 * -1 means no drag is in progress, so a MOVE that arrives without a DOWN moves nothing.
	 */
	private float lastY = -1;
	/**
	 * Upward travel since DOWN, in raw pixels with no damping, counted only while the footer row
	 * is visible.
	 */
	private float pullUp;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// The header is not selectable, so taps on it never count as item clicks.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setVisibility(GONE);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		// Collapses the header and resets its hint, ready for the next pull.
		setHeaderHeight(0);
		headerHint.setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private int headerHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so an upward drag can close the header but never give it a negative
		// height.
		headerContent.getLayoutParams().height = Math.max(0, height);
		headerContent.requestLayout();
	}

	private void startRefresh() {
		if (!refreshing && listener != null) {
			refreshing = true;
			headerHint.setText(R.string.xlistview_header_hint_loading);
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// The footer must also be enabled, so neither a tap nor a pull does anything while loading
		// more is off.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY == -1 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Upward moves first shrink a header that is already open, before the list itself may
			// scroll.
			if (getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
				// Each move's drag is divided by 1.8 and truncated. A single 180 px move adds 100
				// px, which is just short of the threshold, since the threshold needs more than
				// 100.
				setHeaderHeight(headerHeight() + (int) (dy / 1.8f));
				headerHint.setText(headerHeight() > PULL_DISTANCE ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				pullUp -= dy;
				footerHint.setText(pullUp > PULL_DISTANCE ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A release past the threshold leaves the header open during the refresh, and
			// stopRefresh closes it later.
			if (headerHeight() > PULL_DISTANCE) {
				startRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			if (pullUp > PULL_DISTANCE) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		default:
			break;
		}
		// super still gets every event, so the list scrolls as usual alongside the pull.
		return super.onTouchEvent(ev);
	}
}
