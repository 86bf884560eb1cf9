/*
 * Renders at most the first ten IndexSellBean rows as short listing cards. The codes in plate,
 * area and currencyid are turned into display text by looking them up as keys in three preference
 * files: Config.TYPE_INFOR, Config.AERA_INFOR and Config.CURRENCY_INFOR. A code with no stored
 * name shows a placeholder instead. The title is shown only when name_open is "1"; in every other
 * case a masked company name is shown.
 */
package com.solbelia.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.ui.R;

import java.util.List;

public class IndexSellAdapter extends BaseAdapter {

	private List<IndexSellBean> list;
	private Context context;
	
	public IndexSellAdapter(Context context,List<IndexSellBean> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Same ten-row cap as the buy list: eleven or more items still give ten rows.
		return list.size()<=10?list.size():10;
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
		// Six TextViews are looked up once per inflated row and reused through the tag on recycled
		// views.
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
		
		// The plate code is a key in Config.TYPE_INFOR whose value is the display name. An unknown
		// code returns "", which shows the placeholder.
		SharedPreferences typePreferences = context.getSharedPreferences(Config.TYPE_INFOR, context.MODE_PRIVATE);// 板块
		
		if(bean.getPlate()!=null&&bean.getPlate().length()!=0){
			
			if(typePreferences.getString(bean.getPlate(), "")!=null&&typePreferences.getString(bean.getPlate(), "").length()!=0){
				holder.plateTv.setText("板块："+typePreferences.getString(bean.getPlate(), ""));
			}else{
				holder.plateTv.setText("暂无板块信息");
			}
		}
		
		// Area codes resolve the same way as plate codes. A found name is prefixed with 地区：, and
		// an empty lookup shows the area placeholder.
		SharedPreferences areaPreferences = context.getSharedPreferences(Config.AERA_INFOR, context.MODE_PRIVATE);// 地区
		if(bean.getArea()!=null&&bean.getArea().length()!=0){
			
			
			
			if(areaPreferences.getString(bean.getArea(), "")!=null&&areaPreferences.getString(bean.getArea(), "").length()!=0){
				holder.areaTv.setText("地区："+areaPreferences.getString(bean.getArea(), ""));
			}else{
				holder.areaTv.setText("暂无地区信息 ");
			}
		}
		
		SharedPreferences currencyPreferences = context.getSharedPreferences(Config.CURRENCY_INFOR, context.MODE_PRIVATE);
		currencyPreferences.getInt(Config.CURRENCY_INFOR_SIZE, 0);
		//货币编号
		if(bean.getCurrencyid()!=null&&bean.getCurrencyid().length()!=0){
			// The currency id maps to a unit name, which is appended after the value and 万. For
			// example, value "500" with a currency name X gives 市值:500万X. The value must be
			// non-null when a name is found, because toString() is called on it.
			if(currencyPreferences.getString(bean.getCurrencyid(), "")!=null&&currencyPreferences.getString(bean.getCurrencyid(), "").length()!=0){
				holder.valueTv.setText("市值:"+bean.getValue().toString()+"万"+currencyPreferences.getString(bean.getCurrencyid(), ""));
			}else{
				holder.valueTv.setText("暂无价格信息");
			}
		}
		
		// The ratio is not null-checked and must always be set. A ratio of "20" shows as
		// 转让比例:20%转让.
		holder.ratioTv.setText("转让比例:"+bean.getRatio().toString()+"%转让");
		
		// Only the exact string "1" reveals the title; null, empty or any other value gives the
		// masked 【******】 name.
		if(bean.getName_open()!=null&&bean.getName_open().length()!=0&&bean.getName_open().equals("1")){
			
			if(bean.getTitle()!=null&&bean.getTitle().length()!=0){
					holder.titleTv.setText(bean.getTitle());
			}else{
				
				holder.titleTv.setText("暂无信息");
			}
		}else{
			holder.titleTv.setText("【******】股份有限公司");
		}
		// The add time is set as is, with no placeholder.
		holder.dateTv.setText(bean.getAddtime());
		
		return convertView;
	}

	static class ViewHolder{
		TextView plateTv,areaTv,valueTv,ratioTv,titleTv,dateTv;
	}
}
