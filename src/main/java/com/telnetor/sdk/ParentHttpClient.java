/*
 * Async HTTP client that lets the owning ParentActivity supply the request object for every call,
 * passing all library arguments through to activity.getHttpRequest.
 */
package com.telnetor.sdk;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

final class ParentHttpClient extends AsyncHttpClient {

	final ParentActivity activity;
	
	ParentHttpClient(ParentActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected final AsyncHttpRequest newAsyncHttpRequest(
			DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType,
			ResponseHandlerInterface responseHandler, Context context) {
		AsyncHttpRequest request = activity.getHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
		// A null from the activity means no custom request, so the library's default request is
		// built from the same arguments.
		if (request == null) {
			return super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
		}
		return request;
	}

}
