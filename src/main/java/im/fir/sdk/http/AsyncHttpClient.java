/*
 * A request goes from post or get into send, which queues start on the main looper and then runs
 * the exchange on a pooled thread and queues the outcome through deliver. The headers, timeout and
 * encoding flag are shared by all requests of one client. They are read only when each request
 * runs, so changing them also affects requests still queued.
 */
package im.fir.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import im.fir.sdk.callback.FIRResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;

/**
 * Runs each request on a background thread with HttpURLConnection and hands the outcome to its
 * FIRResultCallback on the main thread. When the system property pass.server is set (for example
 * http://127.0.0.1:8089) it replaces the scheme, host and port of every address.
 */
public class AsyncHttpClient
{
    /**
     * The pool is shared by every client: threads are made as needed and reused when idle, so
     * requests run in parallel with no limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Insertion-ordered and set on every request; adding the same name twice keeps only the last
     * value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int timeout = 10 * 1000;
    /**
     * When on, spaces in the address become %20 and nothing else is encoded.
     */
    private boolean urlEncoding = true;

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public void addHeader(String name, String value)
    {
        headers.put(name, value);
    }

    public void setURLEncodingEnabled(boolean enabled)
    {
        this.urlEncoding = enabled;
    }

    public void post(Context context, String url, HttpEntity entity, String contentType, FIRResultCallback handler)
    {
        // The context is not used; contentType is sent only along with a non-null entity.
        send("POST", url, entity, contentType, handler);
    }

    /** The SDK passes no params; the query is part of the url. */
    public void get(String url, Map<String, String> params, FIRResultCallback handler)
    {
        send("GET", url, null, null, handler);
    }

    private void send(final String method, final String url, final HttpEntity entity, final String contentType,
                      final FIRResultCallback handler)
    {
        // Posted before the work is queued, so start reaches the main thread ahead of the result
        // that the background thread posts later to the same handler.
        deliver(handler, 0, null, true);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the exchange fails before a response code is read, and deliver
                // reports that as a failure with status 0.
                int status = 0;
                String body;
                try {
                    String server = System.getProperty("pass.server");
                    String address = server == null ? url : url.replaceFirst("^\\w+://[^/]+", server);
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlEncoding ? address.replace(" ", "%20") : address).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (entity != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", contentType);
                        OutputStream out = conn.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                    }
                    status = conn.getResponseCode();
                    // Statuses of 400 and up carry their body on the error stream, which can be
                    // null; the loop checks for that.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    conn.disconnect();
                    // The reply is decoded as UTF-8 whatever charset it declares.
                    body = bytes.toString("UTF-8");
                } catch (Exception e) {
                    // The text of any exception becomes the body handed to the callback.
                    body = String.valueOf(e);
                }
                deliver(handler, status, body, false);
            }
        });
    }

    private void deliver(final FIRResultCallback handler, final int status, final String body, final boolean start)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    handler.start();
                    return;
                }
                // Only 2xx counts as success; 0, 3xx, 4xx and 5xx go to onFailure, and finish
                // follows either one.
                if (status >= 200 && status < 300) {
                    handler.onSuccess(body);
                } else {
                    handler.onFailure(body, status);
                }
                handler.finish();
            }
        });
    }
}
