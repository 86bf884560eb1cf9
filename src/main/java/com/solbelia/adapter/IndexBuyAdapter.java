/*
 * Feeds a ListView with IndexBuyBean rows showing title and add time, but exposes at most the
 * first ten items. Rows reuse recycled views through a ViewHolder kept in the view's tag.
 */
package com.solbelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbelia.ui.R;

import java.util.List;

public class IndexBuyAdapter extends BaseAdapter {

	private List<IndexBuyBean> list;
	private Context context;

	public IndexBuyAdapter(Context context, List<IndexBuyBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Caps the row count at ten. A list of 25 gives 10 and a list of 4 gives 4, so items past
		// the tenth are never asked for.
		return list.size() <= 10 ? list.size() : 10;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// the tag is reused.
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

		// Because of the cap, position is always below both ten and list.size().
		IndexBuyBean bean = list.get(position);

		// A null or empty title or date falls back to the 暂无信息 placeholder.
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
