/*
 * Static helpers that map numeric codes to Chinese labels, URL-encode and URL-decode text, and
 * turn five checkboxes into a comma-terminated code string.
 */
package com.solbelia.utils;

import android.content.Context;
import android.widget.CheckBox;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class SplitString {



    /**
     * @param value
     *            传入数据，需要分割的字符串
     * @return 转换成中文名字，用中文名字传值，便于读取更改
     */
    public static String SplittoString(String value, String[] names,
                                       StringBuffer name) {

        StringBuffer joinedNames = new StringBuffer("");
        // split drops trailing empty strings, so the "1,3," built by numToStringBox yields two
        // entries, not three.
        String[] values = value.split("\\,");
        // Codes 1 to 5 each append a fixed label, and the 、 separator follows every entry except
        // the last, so "2,4" gives two labels with one separator between them.
        for (int i = 0; i < values.length; i++) {
            System.out.println(joinedNames.toString());
            if (values[i].equals("1")) {
                joinedNames.append("技术专利");
            } else if (values[i].equals("2")) {
                joinedNames.append("客户资源");
            } else if (values[i].equals("3")) {
                joinedNames.append("物质资源");
            } else if (values[i].equals("4")) {
                joinedNames.append("优秀团队");
            } else if (values[i].equals("5")) {
                joinedNames.append("其他竞争力");
            }
            if (i != values.length - 1) {
                joinedNames.append("、");
            }
        }
        return joinedNames.toString();
    }

    /**
     * @param datastring
     *            传入的数字，需要转换成时间
     * @return 不同时间  1,2,3,4,5 代表不同时间
     */
    public static String SplittoStringtime(String datastring) {
        // Null or empty input is returned as is, and so is any value other than 1 to 5; "3"
        // becomes the six-month label.
        if (datastring != null && datastring.length() != 0) {
            if (datastring.equals("1")) {
                datastring = "一个月";
            } else if (datastring.equals("2")) {
                datastring = "三个月";
            } else if (datastring.equals("3")) {
                datastring = "六个月";
            } else if (datastring.equals("4")) {
                datastring = "一年";
            } else if (datastring.equals("5")) {
                datastring = "两年";
            }
        }
        return datastring;
    }


    /**
     * @param value
     *            需要URL编码的字符串
     * @return
     */
    public static String urlEncoderString(String value){
        // The single-argument encode applies the platform default charset.
        return URLEncoder.encode(value);
    }

    /**
     * @param value
     *            需要URL解码的字符串
     * @return
     */
    public static String urlDecoderString(String value){
        // Decodes with the platform default charset.
        return URLDecoder.decode(value);
    }

    /**
     * CheckBox转换String，都未选中时选中第五项并返回空串
     */
    public static String numToStringBox(CheckBox check1, CheckBox check2,
                                        CheckBox check3, CheckBox check4, CheckBox check5,
                                        StringBuffer name,Context context) {
        StringBuffer codes = new StringBuffer("");

        // When at least one box is checked, each checked box appends its code plus a comma in
        // order 1 to 5, so boxes 1 and 3 give "1,3,".
        if (check1.isChecked() || check2.isChecked()
                || check3.isChecked() || check4.isChecked()
                || check5.isChecked()) {
            if (check1.isChecked()) {
                codes.append("1,");
            }
            if (check2.isChecked()) {
                codes.append("2,");
            }
            if (check3.isChecked()) {
                codes.append("3,");
            }
            if (check4.isChecked()) {
                codes.append("4,");
            }
            if (check5.isChecked()) {
                codes.append("5,");
            }
            return codes.toString();

        } else {
            // With none checked, the fifth box is ticked on screen and the empty string is
            // returned rather than "5,".
            check5.setChecked(true);
            return "";
        }

    }

}
