/*
 * Shows a long-duration Android toast with the given message in the given context.
 */
package com.solbelia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast封装
 */

public class ToastUtils {
    public static void  MyToast(Context context,String msg){

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

    }
}
