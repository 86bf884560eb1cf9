/*
 * Fetches a URL with a plain HTTP GET and returns the response body as one string, or null when
 * any step fails.
 */
package com.solbelia.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGet {
    /**
     * Lines come from readLine and are appended with no separator, so a body of "a\nb" is returned
     * as "ab"; any exception is printed and swallowed, leaving the result null.
     */
    public static String executeHttpGet(String urlStr) {
        String result = null;
        URL url = null;
        HttpURLConnection conn = null;
        InputStreamReader in = null;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            in = new InputStreamReader(conn.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(in);
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line);
            }
            result = strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both the connection and the reader are released in finally whether or not reading
            // succeeded; each is null-checked because the failure may come before it was created.
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
