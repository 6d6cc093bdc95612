/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (xUtils 2 is served by no
 * registry), written from the app's calls: the app names only HttpRequest.HttpMethod.GET / POST.
 * HttpUtils sends the request as this Apache HttpClient request of the chosen method.
 */
package com.lidroid.xutils.http.client;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

	/**
	 * Only GET and POST, unlike xUtils' fuller method list.
	 */
	public enum HttpMethod {
		GET, POST
	}

	private final HttpMethod method;

	public HttpRequest(HttpMethod method, String uri) {
		this.method = method;
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return method.name();
	}
}
