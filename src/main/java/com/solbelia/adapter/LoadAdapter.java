package com.solbelia.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views; the same View objects are handed out again for
 * every virtual position.
 */
public class LoadAdapter extends PagerAdapter {
	private List<View> data=null;

	
	public LoadAdapter(List<View> data) {
		super();
		this.data = data;
	}

	// Endless paging: positions wrap around the data list
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}
	

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        // With no views, no page is added and null is returned.
        if(data==null||data.size()==0)
        	return null;
        if(data.size()!=0){
	       // Maps the virtual position onto the list, e.g. position 7 with 3 views gives index 1.
	       position = position%data.size();
        }
         // A negative remainder wraps to the end, e.g. -1 % 3 is -1, giving index 2.
         if (position<0){
               position = data.size()+position;
         }
        ViewParent vp =data.get(position).getParent();
       
       Log.d("vp", data.size()+position+"");
       // A page view may still be attached from an earlier position; detach it before re-adding
       if (vp!=null){
        ViewGroup parent = (ViewGroup)vp;
        parent.removeView(data.get(position));
       }
    container.addView(data.get(position));
    return data.get(position);
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Views are kept attached; instantiateItem detaches them when reused
    }

}
