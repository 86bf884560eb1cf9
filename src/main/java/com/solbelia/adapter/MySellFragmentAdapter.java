/*
 * Serves a fixed list of pages to a pager: position n returns the nth fragment, and the page count
 * is the list size.
 */
package com.solbelia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MySellFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> list;

	public MySellFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		// The caller's list is kept, not copied, so later changes to it change what getItem and
		// getCount return.
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
