/*
 * Feeds a ListView with one row per IndexBuyBean, showing its title and add time. Each title is
 * drawn grey when the Config.BUY_TRANS preferences file holds true under the bean's id, and black
 * otherwise. Rows reuse recycled views through a ViewHolder kept in the view's tag.
 */
package com.solbelia.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.ui.R;

import java.util.List;

public class BuyAllAdapter extends BaseAdapter {

	private List<IndexBuyBean> list;
	private Context context;
	/**
	 * Resolved once in the constructor, so getView only applies them and does no resource lookup
	 * per row.
	 */
	private ColorStateList grayColor, blackColor;

	public BuyAllAdapter(Context context, List<IndexBuyBean> list) {
		this.context = context;
		this.list = list;
		grayColor = context.getResources().getColorStateList(R.color.gray_drak);
		blackColor = context.getResources().getColorStateList(
				com.solbelia.ui.R.color.black);
	}

	@Override
	public int getCount() {
		// Every item is shown, with no cap; the list must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view, and its holder is stored in
		// the tag; later calls read the holder back and skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_index_buy, null);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.tv_index_buy_title);
			holder.dateTv = (TextView) convertView
					.findViewById(R.id.tv_index_buy_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		IndexBuyBean bean = list.get(position);
		// Opened for each row, so read marks written elsewhere show up the next time a row is
		// bound.
		SharedPreferences spf = context.getSharedPreferences(
				Config.BUY_TRANS, Context.MODE_PRIVATE);
		// Both branches set a colour, because a recycled row would otherwise keep the colour of
		// the item it showed before. An id with no entry reads as false, so the title is black.
		if (spf.getBoolean(bean.getId(), false)) {
			holder.titleTv.setTextColor(grayColor);
		} else {
			holder.titleTv.setTextColor(blackColor);
		}

		// A null or empty title shows the 暂无信息 placeholder; the date below follows the same rule.
		if (bean.getTitle() != null && bean.getTitle().length() > 0) {

			holder.titleTv.setText(bean.getTitle().toString());
		} else {
			holder.titleTv.setText("暂无信息");
		}

		if (bean.getAddtime() != null && bean.getAddtime().length() > 0) {
			holder.dateTv.setText(bean.getAddtime());
		} else {
			holder.dateTv.setText("暂无信息");
		}

		return convertView;
	}

	static class ViewHolder {
		TextView titleTv, dateTv;
	}
}
