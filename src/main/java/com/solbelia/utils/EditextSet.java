/*
 * Hit-tests a touch against an EditText's window position, and any view that is not an EditText
 * always answers false.
 */
package com.solbelia.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditextSet {

	/**
	 * 点击空白处隐藏软键盘: true when the touch falls outside the focused EditText.
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1];
			// The bounds are strict, so a touch exactly on an edge, such as x equal to left,
			// counts as outside.
			return !(event.getX() > left && event.getX() < left + v.getWidth()
					&& event.getY() > top && event.getY() < top + v.getHeight());
		}
		return false;
	}
}
