/*
 * Declares the contract for an HTTP helper built on the loopj AsyncHttpClient. An implementer owns
 * the client, keeps the RequestHandle of each request it starts, decides whether cancelling is
 * allowed, creates AsyncHttpRequest objects, and posts form parameters with a cookie to a URL.
 */
package com.telnetor.sdk.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public interface HttpInterface {

    boolean isCancelAllowed();

    void onCancelRequest();

    AsyncHttpClient getAsyncHttpClient();

    void setAsyncHttpClient(AsyncHttpClient client);

    /**
     * Returns a raw List, so callers get no type check on its elements.
     */
    List getRequestHandles();

    void addRequestHandle(RequestHandle requestHandle);

    AsyncHttpRequest getHttpRequest(
            DefaultHttpClient client,
            HttpContext httpContext,
            HttpUriRequest uriRequest,
            String contentType,
            ResponseHandlerInterface responseHandler,
            Context context);

    void onHttpPost(String url, String cookie, RequestParams requestParams,
                    ResponseHandlerInterface responseHandler);

    /**
     * Same as the other onHttpPost, but also passes an Android Context.
     */
    void onHttpPost(Context context, String url, String cookie, RequestParams requestParams,
                    ResponseHandlerInterface responseHandler);
}
