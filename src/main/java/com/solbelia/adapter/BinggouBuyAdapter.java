/*
 * Feeds a ListView with BinggouBuyBean rows, each showing a title and an add time. Titles of rows
 * whose id is stored as true in a private preferences file are drawn gray, and others black. Empty
 * fields fall back to placeholder text. Inflated rows keep their two TextViews in a ViewHolder
 * tag, so recycled rows skip the view lookups.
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

public class BinggouBuyAdapter extends BaseAdapter {
	private Context context;
	private List<BinggouBuyBean> list;
	/**
	 * Both color lists are resolved once here, so getView only applies them.
	 */
	private ColorStateList grayColor;
	private ColorStateList blackColor;

	public BinggouBuyAdapter(Context context, List<BinggouBuyBean> list) {
		super();
		this.context = context;
		this.list = list;
		grayColor = context.getResources().getColorStateList(R.color.gray_drak);
		blackColor = context.getResources().getColorStateList(com.solbelia.ui.R.color.black);
	}

	@Override
	public int getCount() {
		// The caller's list is held by reference, so rows added or removed there appear after
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_binggou_buy, null);

			holder.titleTv = (TextView) convertView.findViewById(R.id.tv0);
			holder.addtimeTv = (TextView) convertView.findViewById(R.id.tv1);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BinggouBuyBean bean = list.get(position);
		String title = bean.getTitle();
		String addtime = bean.getAddtime();
		
		// 已查看过的条目标题显示为灰色
		SharedPreferences sp = context.getSharedPreferences(Config.BUY_BING_TRANS, Context.MODE_PRIVATE);
		// A bean with no stored entry counts as unread and stays black.
		boolean read = sp.getBoolean(bean.getId(), false);
		if (read) {
			holder.titleTv.setTextColor(grayColor);
		} else {
			holder.titleTv.setTextColor(blackColor);
		}

		// Null and empty titles both get the placeholder.
		if (title != null && title.length() != 0) {
			holder.titleTv.setText(title);
		} else {
			holder.titleTv.setText("暂无标题");
		}

		if (addtime != null && addtime.length() != 0) {
			holder.addtimeTv.setText(addtime);
		} else {
			holder.addtimeTv.setText("暂无成立日期");
		}

		return convertView;
	}

	static class ViewHolder {
		TextView titleTv;
		TextView addtimeTv;
	}
}
