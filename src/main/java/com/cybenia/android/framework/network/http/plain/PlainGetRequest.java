/*
 * Builds an Apache HttpGet for a fixed URL, adding the collected name/value pairs as a URL-encoded
 * query string. Each call to addGetParam appends one pair, and getHttpRequest reads the current
 * pairs every time it runs, so a pair added later appears in every request built after it. Request
 * and response logging are off unless a subclass overrides the two flags.
 */
package com.cybenia.android.framework.network.http.plain;

import com.cybenia.android.framework.network.http.Request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP GET on a URL, with the added parameters URL-encoded in its query.
 */
public class PlainGetRequest implements Request {
	private final String url;
	/**
	 * Pairs keep the order they were added in, and duplicates are allowed, so a repeated name
	 * becomes its own name=value pair.
	 */
	private final List<NameValuePair> getParams = new ArrayList<NameValuePair>();

	public PlainGetRequest(String url) {
		this.url = url;
	}

	public void addGetParam(String name, String value) {
		getParams.add(new BasicNameValuePair(name, value));
	}

	@Override
	public HttpUriRequest getHttpRequest() {
		// With no parameters the URL is used as given, so no trailing '?' is added.
		if (getParams.isEmpty()) {
			return new HttpGet(url);
		}
		// URLEncodedUtils form-encodes each pair and joins the pairs with '&'. For example,
		// addGetParam("name", "a b&c") yields url?name=a+b%26c.
		return new HttpGet(url + "?" + URLEncodedUtils.format(getParams, "UTF-8"));
	}

	@Override
	public boolean shouldLogRequest() {
		return false;
	}

	@Override
	public boolean shouldLogResponse() {
		return false;
	}
}
