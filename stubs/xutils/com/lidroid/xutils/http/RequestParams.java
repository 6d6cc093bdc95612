/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (xUtils 2 is served by no registry),
 * written from the app's calls. Query-string parameters go into the URL, body parameters into a
 * form-urlencoded body (HttpUtils.send); both UTF-8.
 */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}

	/** All parameters, query string first, in their encoded wire form. */
	@Override
	public String toString() {
		List<NameValuePair> all = new ArrayList<NameValuePair>(queryStringParams);
		all.addAll(bodyParams);
		return URLEncodedUtils.format(all, HTTP.UTF_8);
	}
}
