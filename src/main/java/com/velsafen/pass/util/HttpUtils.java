/*
 * Builds requests on top of HttpURLConnHelper and wraps the replies. Form POSTs and GETs have
 * their bodies parsed into an HttpUtilJsonResponse, and doHttpGet offers a raw Apache HttpClient
 * GET.
 */
package com.velsafen.pass.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * JSON requests. The JSON methods never return null: jo is null when the request fails or the
 * body is not a JSON object. Addresses go through HttpURLConnHelper.toServer.
 */
public class HttpUtils {

    /**
     * Mutable holder; toJson sets jo only after parsing succeeds.
     */
    public static class HttpUtilJsonResponse {
        public JSONObject jo;
    }

    /** POSTs params as a URL-encoded form, each value through String.valueOf. */
    public static HttpUtilJsonResponse doHttpPostAndJsonValidCheck(String url, Map<String, ?> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // An ampersand goes before every pair except the first. For example, {a=1, b="x
                // y"} gives a=1&b=x+y, since URLEncoder turns a space into +. A null value is sent
                // as "null".
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is only wrapped as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
        return toJson(HttpURLConnHelper.doPostSubmit(url, body.toString()));
    }

    public static HttpUtilJsonResponse doHttpGetResponseJson(String url) {
        return toJson(HttpURLConnHelper.loadByteFromURL(url));
    }

    public static HttpResponse doHttpGet(String url) throws IOException {
        // Unlike the methods above, this one lets IOException reach the caller and returns the
        // response unread. It uses a new DefaultHttpClient on each call.
        return new DefaultHttpClient().execute(new HttpGet(HttpURLConnHelper.toServer(url)));
    }

    private static HttpUtilJsonResponse toJson(byte[] body) {
        HttpUtilJsonResponse response = new HttpUtilJsonResponse();
        if (body != null) {
            try {
                // A body that is a JSON array or plain text throws JSONException and leaves jo
                // null.
                response.jo = new JSONObject(new String(body, "UTF-8"));
            } catch (JSONException e) {
                L.i("HttpUtils", "not json: " + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return response;
    }
}
