/*
 * Shows a confirm dialog in which only the positive button finishes the passed activity, while the
 * negative one just dismisses.
 */
package com.solbelia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogShow {

	/**
	 * Asks before leaving; yes finishes the activity.
	 */
	public static void ShowDialog(Context context, final Activity activity) {
		// context builds the dialog, and activity is the one that gets finished; they may be the
		// same object.
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
