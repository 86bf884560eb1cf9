/*
 * Binds a list of Bean items to rows inflated from R.layout.text, each row holding two text views
 * (tv1, tv2) and two image views (iv1, iv2). getView reuses a recycled row through its tagged
 * viewHolder, then shows the tv1/iv1 pair, the tv2/iv2 pair or both, depending on which of the
 * bean's two texts is non-null.
 */
package com.solbelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelia.ui.R;

import java.util.List;

public class MyAdapter extends BaseAdapter {
	
	private Context context;
	private List<Bean> list;

	public MyAdapter(Context context, List<Bean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is only kept on the inflate path; a recycled row replaces it with the
		// holder stored in the row's tag.
		viewHolder holder=new viewHolder();

		// Views are looked up once per inflated row and cached through setTag, so recycled rows
		// skip findViewById.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.text, null);
			holder.tv1=(TextView) convertView.findViewById(R.id.mytext);
			holder.tv2=(TextView) convertView.findViewById(R.id.kefutext);
			holder.iv1=(ImageView) convertView.findViewById(R.id.iv1);
			holder.iv2=(ImageView) convertView.findViewById(R.id.iv2);
			convertView.setTag(holder);
		}else{
			holder=(viewHolder) convertView.getTag();
		}
		final Bean bean=list.get(position);
		
		// Each of the four branches sets all four visibilities, because a recycled row keeps
		// whatever state its previous bean left; with textl only, tv2 and iv2 are hidden, with
		// textr only, tv1 and iv1 are hidden.
		if(bean.getTextl()!=null ){
			if(bean.getTextr()!=null){
				holder.tv1.setText(bean.getTextl());
				holder.tv2.setText(bean.getTextr());
				holder.tv1.setVisibility(View.VISIBLE);
				holder.tv2.setVisibility(View.VISIBLE);
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.VISIBLE);
			}else{
				holder.tv1.setText(bean.getTextl());
				holder.tv1.setVisibility(View.VISIBLE);
				holder.tv2.setVisibility(View.GONE);
				holder.iv1.setVisibility(View.VISIBLE);
				holder.iv2.setVisibility(View.GONE);
			}
		}else{
			     if(bean.getTextr()!=null){
			    	 holder.tv2.setText(bean.getTextr());
			    	 holder.tv1.setVisibility(View.GONE);
			    	 holder.tv2.setVisibility(View.VISIBLE);
			    	 holder.iv1.setVisibility(View.GONE);
						holder.iv2.setVisibility(View.VISIBLE);
			     }else{
			    	 // With both texts null, the tv2/iv2 pair still shows, carrying a fixed
			    	 // default greeting instead of bean data.
			    	 holder.tv1.setVisibility(View.GONE);
			    	 holder.tv2.setVisibility(View.VISIBLE);
			    	 holder.iv1.setVisibility(View.GONE);
						holder.iv2.setVisibility(View.VISIBLE);
			    	 holder.tv2.setText("您好，请问有什么可以帮到您的吗？");
			     }
		}
		
		return convertView;
	}
static class viewHolder{
	TextView tv1,tv2;
	ImageView iv1,iv2;
}

}
