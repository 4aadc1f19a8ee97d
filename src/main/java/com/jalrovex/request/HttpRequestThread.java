/*
 * Runs one HTTP GET or POST on a background thread and hands the outcome to subclass callbacks.
 * run() creates a client and, for https URLs, registers a trust store holding a single certificate
 * via configureSsl. When caching is on, addCacheHeaders adds a conditional header from
 * ContentCacheStore. The subclass then supplies the POST body and any last changes, and the
 * request is executed. A 200 body goes to onResponse, possibly after being stored; a 304 replays
 * stored content; other statuses go to onStatusCode and exceptions to onError. The server Date
 * header also records the local clock offset in shared preferences.
 */
package com.jalrovex.request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

import com.jalrovex.data.ContentCache;
import com.jalrovex.db.ContentCacheStore;
import com.jalrovex.util.AppUtils;

/**
 * As a Thread it can be started once; request, cachedEntry and responseStream are written during
 * run() and read by later steps of that same run.
 */
public abstract class HttpRequestThread extends Thread {

    private Context context;
    private Handler handler;
    /**
     * Set true for the duration of run() and read from other threads through isRunning, hence
     * atomic.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Compared case-sensitively in run(), where only "POST" and "GET" produce a request; the
     * constructor always overwrites this default.
     */
    private String method = "POST";
    private HttpUriRequest request;
    private InputStream responseStream;
    /**
     * Created lazily by addCacheHeaders; run() touches it only when useCache is set or cachedEntry
     * is non-null, both of which imply addCacheHeaders already ran.
     */
    ContentCacheStore cacheManager;
    /**
     * Incremented in the finally block of every run() that passes the initial null check.
     */
    private int requestCount = 0;
    /**
     * Entry found for cacheKey before sending; a 304 is answered from it only when it is non-null.
     */
    private ContentCache cachedEntry;
    private String cacheKey;
    /**
     * When true, conditional headers are sent and 200 responses are stored or purged according to
     * Cache-Control.
     */
    private boolean useCache = false;
    /**
     * Selects, via ContentCache.headerNameForType, which response header is saved with cached
     * content as its validator.
     */
    private int headerType = ContentCache.HeaderType.LAST_MODIFIED;
    private String serverDate;
    protected String url;

    /**
     * Only the application context is kept, so a passed Activity is not held for the life of the
     * thread; ctx must be non-null.
     */
    public HttpRequestThread(Context ctx, Handler handler, String method, String url) {
        this.context = ctx.getApplicationContext();
        this.handler = handler;
        setMethod(method);
        this.url = url;
    }

    private void setMethod(String method) {
        this.method = method;
    }

    public final Context getContext() {
        return context;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final boolean isRunning() {
        return running.get();
    }

    /**
     * Looks up cacheKey and, if an entry exists and its stored header name maps to a conditional
     * request header, adds that header with the stored value so the server can answer 304. The
     * entry stays in cachedEntry for the status check in run().
     */
    private void addCacheHeaders(HttpUriRequest request) {
        // create the content cache if not
        if (cacheManager == null) {
            cacheManager = ContentCacheStore.getInstance(getContext());
        }
        // find the cache. null if not existing
        cachedEntry = cacheManager.get(cacheKey);
        if (cachedEntry != null) {
            // A null mapping means no conditional header is sent, although cachedEntry is still
            // set.
            String headerName = ContentCache.toConditionalHeader(cachedEntry.getHeaderName());
            if (headerName != null) {
                request.addHeader(headerName, cachedEntry.getHeaderValue());
            }
        }
    }

    /**
     * Only the first Cache-Control header is checked, by case-sensitive substring: no header
     * counts as cacheable, while "private, no-store" or "no-cache" anywhere in the value does not.
     */
    private static boolean isCacheable(HttpResponse response) {
        Header cacheControlHeader = response.getFirstHeader("Cache-Control");
        return cacheControlHeader == null
                || (!cacheControlHeader.getValue().contains("no-cache") && !cacheControlHeader
                        .getValue().contains("no-store"));
    }

    /**
     * Hook called after body, cache and Accept-Encoding headers are set, just before execution;
     * the default does nothing.
     */
    protected void onPrepareRequest(HttpUriRequest request) {
    }

    /**
     * Builds a KeyStore holding one certificate under alias "ca" and registers an https scheme on
     * port 443 whose socket factory trusts that store, with strict hostname checking, replacing
     * the client's existing https registration. On any failure nothing is registered and the
     * request proceeds with whatever https scheme the client already had.
     */
    private void configureSsl(DefaultHttpClient httpClient) {
        // SSL
        InputStream caInput = null;
        try {
        	String certFileName = AppUtils.getConfigValue(getContext(),
					"SSL_FILE_NAME");
        	// If SSL_FILE_NAME is not configured, the bundled asset certificate is used. Otherwise
        	// the configured file name is opened under the files dir.
        	if (TextUtils.isEmpty(certFileName)){
        		caInput = getContext().getApplicationContext().getAssets()
                        .open("ssl/2_www.jalrovex.com.cer");
        	}else{
        		// A name not present under the files dir raises FileNotFoundException, handled by
        		// the IOException branch, which only logs.
        		File certFile = new File(getContext().getFilesDir(), certFileName);
            	caInput = new FileInputStream(certFile);
        	}
            
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate cavsCert = cf.generateCertificate(caInput);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty store; setCertificateEntry throws
            // KeyStoreException on an unloaded one.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", cavsCert);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            // This constructor uses keyStore as trust material, so only servers whose chain
            // verifies against the one loaded certificate are accepted.
            SSLSocketFactory sslSf = new SSLSocketFactory(keyStore);
            sslSf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            Scheme httpsScheme = new Scheme("https", sslSf, 443);

            httpClient.getConnectionManager().getSchemeRegistry().register(httpsScheme);
        } catch (NoSuchAlgorithmException e) {
            // Algorithm and I/O failures are only logged; the key-management, key, keystore and
            // certificate failures below also broadcast an Intent with the action
            // "Constants.MSG_TYPE_HOMEPAGE_REFRESH".
            Log.e("AbstractThread", e.toString());
        } catch (KeyManagementException e) {
            Log.e("AbstractThread", e.toString());
            context.sendBroadcast(new Intent("Constants.MSG_TYPE_HOMEPAGE_REFRESH"));
        } catch (UnrecoverableKeyException e) {
            Log.e("AbstractThread", e.toString());
            context.sendBroadcast(new Intent("Constants.MSG_TYPE_HOMEPAGE_REFRESH"));
        } catch (KeyStoreException e) {
            Log.e("AbstractThread", e.toString());
            context.sendBroadcast(new Intent("Constants.MSG_TYPE_HOMEPAGE_REFRESH"));
        } catch (IOException e) {
            Log.e("AbstractThread", e.toString());
        } catch (CertificateException e) {
            Log.e("AbstractThread", e.toString());
            context.sendBroadcast(new Intent("Constants.MSG_TYPE_HOMEPAGE_REFRESH"));
        } finally {
            // Closed on success and failure alike, so the asset or file handle is released.
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                    Log.e("AbstractThread", e.toString());
                }
            }
        }
    }

    /**
     * Called for every status other than 200, and for a 304 when no cached entry or only empty
     * cached content exists.
     */
    protected abstract void onStatusCode(int status);

    /**
     * Receives either the live response stream or an in-memory UTF-8 copy of stored content; run()
     * closes the live stream afterwards.
     */
    protected abstract void onResponse(InputStream input) throws XmlPullParserException, IOException;

    /**
     * Called only for POST; returning null sends no body.
     */
    protected abstract HttpEntity buildEntity() throws UnsupportedEncodingException;

    /**
     * name is the exception type written in run()'s matching catch clause, e.g. "Exception" for
     * runtime failures.
     */
    protected abstract void onError(String name, Exception e);

    protected abstract String getRequestName();

    @Override
    public void run() {
        // With any of these missing nothing runs and running never becomes true.
        if (context == null || handler == null || url == null) {
            return;
        }

        running.set(true);

        // Taken before client setup, so the round trip measured in saveServerTime includes client
        // creation and SSL setup.
        long requestTime = new Date().getTime();
        
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // new http client
        HttpClientWrapper httpClient = null;
        try {
            // If the configured client cannot be created, a plain HttpClientWrapper is used so the
            // request still goes out.
            httpClient = AppUtils.createHttpClient(context);
        } catch (IOException e) {
            httpClient = new HttpClientWrapper(context);
        }
        // Prefix match is case-sensitive; other URLs keep the client's default schemes.
        if (url.startsWith("https://")) {
            configureSsl(httpClient);
        }
        // new method
        if (method.equals("POST")) {
            request = new HttpPost(url);
        } else if (method.equals("GET")) {
            request = new HttpGet(url);
        }
        // add http cache if need
        if (useCache) {
            addCacheHeaders(request);
        }
        // ask the server for a gzip-compressed response
        request.setHeader("Accept-Encoding", "gzip");

        try {
            // set http body
            if (method.equals("POST")) {
                // An UnsupportedEncodingException from buildEntity is reported through onError
                // like a network failure.
                HttpEntity entity = buildEntity();
                if (entity != null) {
                    ((HttpPost) request).setEntity(entity);
                }
            }
            // pre-request process
            onPrepareRequest(request);
            // execute request
            HttpResponse response = httpClient.executeRequest(request);
            
            // Only the first Date header is used, and an empty value is skipped.
            Header dateHeader = response.getFirstHeader("Date");
            if (dateHeader != null) {
				serverDate = dateHeader.getValue();
				if (!TextUtils.isEmpty(serverDate)) {
					saveServerTime(serverDate, requestTime);
				}
			}

            // get status code
            int statusCode = response.getStatusLine().getStatusCode();
            // if the cached header in cache, server will return 304 if the
            // content has been not modified
            if (statusCode == 304  && cachedEntry != null) {
                // Stored content is replayed as UTF-8 bytes, the encoding used when it was saved
                // below, so onResponse parses it like a live body. An empty stored body is
                // useless, so the entry is dropped and the 304 reported instead.
                String content = cachedEntry.getContent();
                if (!TextUtils.isEmpty(content)) {
                    onResponse(new ByteArrayInputStream(content.getBytes("UTF-8")));
                } else {
                    // delete entry
                    cacheManager.delete(cacheKey);
                    onStatusCode(statusCode);
                }
            } else if (statusCode == 200) {
                // Kept in a field so the finally block can close it whatever onResponse does.
                responseStream = AppUtils.getContentStream(response.getEntity());
                if (useCache && isCacheable(response)) {
                    // The body is read fully into memory because it is needed twice, once for the
                    // store and once for onResponse.
                    String content = AppUtils.readString(responseStream);
                    Header cacheHeader = response.getFirstHeader(ContentCache
                            .headerNameForType(headerType));
                    // Without the validator header selected by headerType the content is still
                    // delivered but not stored, since a later request would have nothing to send
                    // back.
                    if (cacheHeader != null) {
                        String headerValue = cacheHeader.getValue();
                        // save cached entry
                        ContentCache cachedEntry = new ContentCache(cacheKey,
                                cacheHeader.getName(), headerValue, content);
                        cacheManager.put(cachedEntry);
                    }
                    onResponse(new ByteArrayInputStream(content.getBytes("UTF-8")));
                } else if (useCache && !isCacheable(response)) {
                    cacheManager.delete(cacheKey);
                    onResponse(responseStream);
                } else {
                    onResponse(responseStream);
                }
            } else {
                onStatusCode(statusCode);
            }
        } catch (UnsupportedEncodingException e) {
            onError("UnsupportedEncodingException", e);
        } catch (ConnectTimeoutException e) {
            onError("ConnectTimeoutException", e);
        } catch (ClientProtocolException e) {
            onError("ClientProtocolException", e);
        } catch (UnknownHostException e) {
            onError("UnknownHostException", e);
        } catch (IOException e) {
            onError("IOException", e);
        } catch (XmlPullParserException e) {
            onError("XmlPullParserException", e);
        } catch (Exception e) {
            // Also catches runtime failures thrown by the subclass callbacks inside this try
            // block.
            onError("Exception", e);
        } finally {
            // finish all, change state and release sources
            running.set(false);
            if (httpClient != null) {
                httpClient.release();
            }
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {}
            }
            // increase count
            requestCount++;
        }
    }
    
    /**
     * Estimates the server clock when the response arrived as the Date header plus half the round
     * trip, and stores it with the local-minus-server offset. E.g. sent at local 10,000 ms,
     * answered at 10,600 ms, Date parsing to 12,000 ms: half trip 300, serverTime 12,300, delta
     * 10,600 - 12,300 = -1,700. Any failure leaves the preferences unchanged.
     */
    private void saveServerTime(String serverDate, long requestTime) {
		try {
			// The Date(String) parser throws IllegalArgumentException on text it cannot read,
			// swallowed by the catch below.
			Date serverDateTime = new Date(serverDate);
			long requestUseTime = (new Date().getTime() - requestTime)/2;
			long serverTime = serverDateTime.getTime() + requestUseTime;
			
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getContext());
			long delta = new Date().getTime() - serverTime;
			// commit writes synchronously on this worker thread.
			prefs.edit()
					.putLong("SP_SERVER_TIME", serverTime)
					.putLong("SP_SERVER_TIME_DELTA", delta)
					.commit();

		} catch (Exception e) {
		}
	}    

}
