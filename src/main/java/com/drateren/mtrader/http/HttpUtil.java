/*
 * Sends asynchronous POST requests through one shared AsyncHttpClient; results arrive through the
 * given response handler, never as a return value.
 */
package com.drateren.mtrader.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * HTTP请求（异步，共用一个AsyncHttpClient）
 */
public class HttpUtil {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        client.post(url, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }
}
