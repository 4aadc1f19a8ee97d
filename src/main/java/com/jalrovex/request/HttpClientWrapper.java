/*
 * Wraps Apache's DefaultHttpClient with connect and read timeouts set at construction.
 * executeRequest passes straight to execute, and release ends the client's use.
 */
package com.jalrovex.request;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The client one request uses: fixed timeouts, shut down after the exchange.
 */
public class HttpClientWrapper extends DefaultHttpClient {

    /**
     * Twenty seconds in milliseconds, used both for connecting and for waiting on socket data.
     */
    private static final int TIMEOUT = 20000;

    public HttpClientWrapper(Context ctx) {
        super();
        HttpParams params = getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
    }

    public HttpResponse executeRequest(HttpUriRequest request) throws IOException {
        return execute(request);
    }

    /**
     * Once its connection manager is shut down, no further request can go through this instance.
     */
    public void release() {
        getConnectionManager().shutdown();
    }
}
