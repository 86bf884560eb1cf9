/*
 * Subclasses put their fetch in lazyLoad, which runs every time the page becomes visible, so a
 * revisited page loads again unless the subclass guards against it.
 */
package com.solbelia.ui;

import android.support.v4.app.Fragment;

/**
 * Lazy loading: a page loads its data only once it is shown to the user.
 */
public abstract class BaseFragment extends Fragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
