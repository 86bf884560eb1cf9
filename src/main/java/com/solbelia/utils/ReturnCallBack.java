/*
 * Callbacks that deliver a request's result: two success forms, one adding a max value, and a
 * failure with a message.
 */
package com.solbelia.utils;

/**
 * 返回数据回调
 */

public abstract class ReturnCallBack {
    public abstract void displaySuccess(int code, Object obj);
    public abstract void displaySuccess(int code, int max, Object obj);
    public abstract void displayRquestFailure(int code, String errorMsg);
}
