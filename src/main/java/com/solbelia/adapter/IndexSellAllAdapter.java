/*
 * Renders every IndexSellBean as a full-list row with no ten-item cap. Plate, area and currency
 * codes resolve to display names through the Config.TYPE_INFOR, Config.AERA_INFOR and
 * Config.CURRENCY_INFOR preference files, without the label prefixes used on the shorter list. The
 * title turns grey when the Config.SELL_TRANS preferences hold true for the bean's id. name_open
 * must be "1" for the real title to appear.
 */
package com.solbelia.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.ui.R;

import java.util.List;

public class IndexSellAllAdapter extends BaseAdapter {

	private List<IndexSellBean> list;
	private Context context;
	/**
	 * Both colours are resolved once in the constructor, so each bind only has to apply one of
	 * them.
	 */
	private ColorStateList grayColor,blackColor;
	
	public IndexSellAllAdapter(Context context,List<IndexSellBean> list){
		grayColor = context.getResources().getColorStateList(R.color.gray_drak);
		blackColor = context.getResources().getColorStateList(com.solbelia.ui.R.color.black);
		this.context = context;
		this.list = list;
		
	}
	
	@Override
	public int getCount() {
		// Every item is shown, unlike IndexSellAdapter, which stops at ten.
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
		ViewHolder holder;
		// A view is inflated and its holder attached only on first use; recycled rows take their
		// holder from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_sell, null);
			holder.plateTv = (TextView)convertView.findViewById(R.id.tv_item_index_sell_plate);
			holder.areaTv = (TextView)convertView.findViewById(R.id.tv_item_index_sell_area);
			holder.valueTv = (TextView)convertView.findViewById(R.id.tv_item_index_sell_value);
			holder.ratioTv = (TextView)convertView.findViewById(R.id.tv_item_index_sell_ratio);
			holder.titleTv = (TextView)convertView.findViewById(R.id.tv_item_index_sell_title);
			holder.dateTv = (TextView)convertView.findViewById(R.id.tv_item_index_sell_date_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		IndexSellBean bean = list.get(position);
		

		
		// The area code is a key in Config.AERA_INFOR. A stored name is shown without the 地区：
		// prefix, and an empty lookup shows the area placeholder.
		SharedPreferences areaPreferences = context.getSharedPreferences(Config.AERA_INFOR, context.MODE_PRIVATE);// 地区
		if(bean.getArea()!=null&&bean.getArea().length()!=0){
			
			
			
			if(areaPreferences.getString(bean.getArea(), "")!=null&&areaPreferences.getString(bean.getArea(), "").length()!=0){
				holder.areaTv.setText(areaPreferences.getString(bean.getArea(), ""));
			}else{
				holder.areaTv.setText("暂无地区信息 ");
			}
		}
		// Writes the raw value and ratio to standard output on every bind, which means once per
		// row each time the list scrolls.
		System.out.println("<<<value"+bean.getValue());
		
		System.out.println("<<<rab"+bean.getRatio());
		SharedPreferences currencyPreferences = context.getSharedPreferences(Config.CURRENCY_INFOR, context.MODE_PRIVATE);
		//货币编号
		if(bean.getCurrencyid()!=null&&bean.getCurrencyid().length()!=0){
			
			// The currency id maps to a unit name. Value "500" with name X gives 500万X. The value
			// must be non-null here, because toString() is called on it.
			if(currencyPreferences.getString(bean.getCurrencyid(), "")!=null&&currencyPreferences.getString(bean.getCurrencyid(), "").length()!=0){
				holder.valueTv.setText(bean.getValue().toString()+"万"+currencyPreferences.getString(bean.getCurrencyid(), ""));
			}else{
				holder.valueTv.setText("暂无价格信息");
			}
		}
		
		// The plate code is a key in Config.TYPE_INFOR, and its stored display name is shown
		// without a prefix.
		SharedPreferences typePreferences = context.getSharedPreferences(Config.TYPE_INFOR, context.MODE_PRIVATE);// 板块
		
		
		Log.d("currency", bean.getPlate()+typePreferences.getString(bean.getPlate(), ""));
			
		if(bean.getPlate()!=null&&bean.getPlate().length()!=0){
			
			if(typePreferences.getString(bean.getPlate(), "")!=null&&typePreferences.getString(bean.getPlate(), "").length()!=0){

				holder.plateTv.setText(typePreferences.getString(bean.getPlate(), ""));
			}else{
				holder.plateTv.setText("暂无板块信息");
			}
			
		}
		
		
		// The ratio must be non-null. A ratio of "20" shows as 20%转让.
		holder.ratioTv.setText(bean.getRatio().toString()+"%转让");
		
		SharedPreferences spf = context.getSharedPreferences(Config.SELL_TRANS, Context.MODE_PRIVATE);
		// The read mark is keyed by bean id, and a missing key reads as false. Both branches set a
		// colour so that a recycled row never keeps the previous item's colour.
		if(spf.getBoolean(bean.getId(), false)){
			holder.titleTv.setTextColor(grayColor);
		}else{
			holder.titleTv.setTextColor(blackColor);
		}
		// Only the exact string "1" shows the real title; any other value shows the masked name.
		if(bean.getName_open()!=null&&bean.getName_open().length()!=0&&bean.getName_open().equals("1")){
			
			if(bean.getTitle()!=null&&bean.getTitle().length()!=0){
					holder.titleTv.setText(bean.getTitle());
			}else{
				holder.titleTv.setText("暂无信息");
			}
		}else{
			holder.titleTv.setText("【******】股份有限公司");
		}
		// Concatenating with "" turns a null add time into the literal text "null" instead of
		// failing.
		holder.dateTv.setText(""+bean.getAddtime());
		
		return convertView;
	}

	static class ViewHolder{
		TextView plateTv,areaTv,valueTv,ratioTv,titleTv,dateTv;
	}
}
