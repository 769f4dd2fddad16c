package com.velsafen.pass.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HttpURLConnection requests; null on any error. Every request of the app passes through
 * here or HttpUtils, and both send it to toServer(url).
 */
public class HttpURLConnHelper {
    private static final int TIMEOUT = 20000;

    /**
     * The address with its scheme and host (and port) replaced by the Java system property
     * "pass.server" (e.g. http://127.0.0.1:8089) when that is set; unchanged otherwise.
     */
    public static String toServer(String url) {
        String server = System.getProperty("pass.server");
        int hostStart = url.indexOf("://");
        // An address with no "://" is returned as it is.
        if (server == null || server.length() == 0 || hostStart < 0) {
            return url;
        }
        int pathStart = hostStart + 3;
        // The host part ends at the first /, ? or #, or at the end of the text, in which case
        // nothing is kept from it.
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(pathStart);
    }

    /** GET; the body, or null on error. */
    public static byte[] loadByteFromURL(String url) {
        return request(url, null);
    }

    /** POSTs body as given, form-urlencoded (e.g. a=1&b=2); the response body, or null on error. */
    public static byte[] doPostSubmit(String url, String body) {
        return request(url, body);
    }

    private static byte[] request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // A null body means GET, the default method. An empty body is still sent as a POST.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            // This throws IOException on an HTTP error status (400 and above), so those also give
            // null.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            is.close();
            return bos.toByteArray();
        } catch (IOException e) {
            L.i("HttpURLConnHelper", url + " ---> " + e);
            return null;
        } finally {
            if (conn != null) {
                // The connection is released on success and on failure alike.
                conn.disconnect();
            }
        }
    }
}
