/*
 * Screen helpers. One static slot holds the loading dialog, and showing a new dialog first
 * dismisses the old one, so dismissProgressDialog may be called even when none is shown. Other
 * helpers set a list's height for use inside scroll views, show a help popup for the publish
 * forms, and show a bottom popup that opens the mainland or the other editing form.
 */
package com.solbelia.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbelia.ui.EditingMainlandActivity;
import com.solbelia.ui.EditingOtherActivity;
import com.solbelia.ui.R;

public class CommonUtil {

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(context, null, "加载中...");
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so a later show never touches a stale
		// dialog.
		progressDialog = null;
	}

	/**
	 * Sets the list's height to the sum of its rows, so it shows whole inside a ScrollView.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, ListAdapter adapter) {
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 50 px with 2 px dividers give 150 + 2 × 2 = 154, and an empty
		// adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Help for the publishing forms, shown when the title is tapped.
	 */
	public static void ShowPopup(Activity activity) {
		TextView tv = new TextView(activity);
		tv.setText("带*号的为必填项；金额单位为万元；选择“保密”后该项不向他人公开。");
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(Color.DKGRAY);
		tv.setPadding(30, 30, 30, 30);
		// A focusable popup at full width; the transparent background lets taps outside it close
		// it.
		PopupWindow popup = new PopupWindow(tv, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Chooses where the company for sale is registered, as AreaChooseActivity does.
	 */
	public static void showPopArea(final Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_aerachoose, null);
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before anything starts, so every button closes it, and
				// back does nothing else.
				popup.dismiss();
				if (v.getId() == R.id.btn_areachoose_mainland) {
					activity.startActivity(new Intent(activity, EditingMainlandActivity.class));
				} else if (v.getId() == R.id.btn_areachoose_other) {
					activity.startActivity(new Intent(activity, EditingOtherActivity.class));
				}
			}
		};
		view.findViewById(R.id.btn_areachoose_mainland).setOnClickListener(listener);
		view.findViewById(R.id.btn_areachoose_other).setOnClickListener(listener);
		view.findViewById(R.id.btn_aerachoose_back).setOnClickListener(listener);
		// Anchored to the decor view, so it sits at the bottom of the screen whichever view called
		// it.
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
