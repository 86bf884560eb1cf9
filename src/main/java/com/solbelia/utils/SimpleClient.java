/*
 * Keeps one lazily built HttpClient for the whole process and offers a blocking GET on it that
 * returns the UTF-8 body or null.
 */
package com.solbelia.utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.util.Map;

public class SimpleClient {

	private static HttpClient httpClient;

	/**
	 * synchronized, so two threads that call this first cannot build two clients.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// Pooled, so several threads can share it.
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return httpClient;
	}

	/**
	 * GET: the body as UTF-8 text, or null on any failure.
	 */
	public static String doGet(String url, Map<String, String> params) {
		try {
			HttpResponse response = getHttpClient().execute(
					new org.apache.http.client.methods.HttpGet(url));
			// Reading the body releases the connection to the pool.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Non-200 replies also give null, so callers cannot tell a 404 apart from a network
			// failure.
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
