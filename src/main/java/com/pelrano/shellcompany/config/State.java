/*
 * Three publication status codes, held as the digit strings 0 to 2.
 */
package com.pelrano.shellcompany.config;

public abstract class State {

    public static String UNPUBLISH = "0";
    public static String PUBLISH = "1";
    public static String REVIEW = "2";
}
