/*
 * Binds InstationBean items to rows that show a title and an add time. The title turns grey when
 * the Config.INSTATION_S preferences hold true under the item's id, and black otherwise. Rows
 * reuse recycled views through a holder kept in the view's tag.
 */
package com.solbelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbelia.ui.R;
import com.pelrano.shellcompany.config.Config;

import java.util.List;

/**
 * Title list where read items are greyed out. Unqualified R refers to com.solbelia.ui.R, so
 * app resources are fully qualified.
 */
public class InstationAdapter extends BaseAdapter {

	private List<InstationBean> list;
	private Context context;
	/**
	 * Used only to open the read-state preferences in getView.
	 */
	private Activity activity;
	private ColorStateList grayColor, blackColor;

	public InstationAdapter(Context context, List<InstationBean> list,
			Activity activity) {
		this.context = context;
		this.list = list;
		this.activity = activity;

		// Both colours are resolved once here, so each bind only has to apply one of them.
		blackColor = context.getResources().getColorStateList(
				R.color.black);
		grayColor = context.getResources().getColorStateList(
				com.solbelia.ui.R.color.gray_drak);
	}

	@Override
	public int getCount() {
		return list.size();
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
		// A holder is built on every call, but on the recycled path it is replaced by the one
		// stored in the tag.
		viewHolder holder = new viewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					com.solbelia.ui.R.layout.item_install, null);
			holder.tv1 = (TextView) convertView.findViewById(com.solbelia.ui.R.id.tv_title);
			holder.tv2 = (TextView) convertView
					.findViewById(com.solbelia.ui.R.id.tv_addtime);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		InstationBean bean = list.get(position);
		// Activity.MODE_PRIVATE is the inherited Context constant, so this opens the same private
		// preferences file a Context would.
		SharedPreferences spf = activity.getSharedPreferences(Config.INSTATION_S, Activity.MODE_PRIVATE);
		// An id with no stored entry counts as unread and shows in black. Both branches set a
		// colour, so a recycled row never carries over the grey.
		boolean read = spf.getBoolean(bean.getId(), false);
		if(read){
			holder.tv1.setTextColor(grayColor);
		}else{
			holder.tv1.setTextColor(blackColor);
		}
		// The title and add time are set without a placeholder for empty values.
		holder.tv1.setText(bean.getTitle());
		holder.tv2.setText(bean.getAddtime());
		return convertView;
	}

	static class viewHolder {
		TextView tv1, tv2;
	}

}
