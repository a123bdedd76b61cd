package com.eltevel.utils.client;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Stand-in for the HTTP client of the maker's utility library, which cannot be had here: only the
 * members this project calls, handing on to the JDK's HttpClient. One client is shared; reInit
 * builds it anew with the timeouts set (0: none).
 */
public class HTTPLongClient {

    private static int connectTimeout;

    private static int soTimeout;

    private static HttpClient client;

    static {
        reInit();
    }

    public static void setConnectTimeout(int ms) {
        connectTimeout = ms;
    }

    public static void setSoTimeout(int ms) {
        soTimeout = ms;
    }

    public static synchronized void reInit() {
        HttpClient.Builder builder = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1);
        if (connectTimeout > 0) {
            builder.connectTimeout(Duration.ofMillis(connectTimeout));
        }
        client = builder.build();
    }

    /**
     * Sends params, URL-encoded in charset and null values left out, in the query string, or as a
     * form body when post is true. Returns the reply body decoded in charset. A connection
     * failure, a time-out or an HTTP error status throws.
     */
    public static String getUrlContent(String url, boolean post, Map<String, Object> params, String charset)
            throws IOException, InterruptedException {
        Charset cs = Charset.forName(charset);
        StringJoiner form = new StringJoiner("&");
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(URLEncoder.encode(param.getKey(), cs) + "=" + URLEncoder.encode(String.valueOf(param.getValue()), cs));
            }
        }
        HttpRequest.Builder request;
        if (post) {
            request = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/x-www-form-urlencoded; charset=" + charset)
                    .POST(HttpRequest.BodyPublishers.ofString(form.toString(), cs));
        } else {
            request = HttpRequest.newBuilder(URI.create(url + (url.contains("?") ? "&" : "?") + form));
        }
        if (soTimeout > 0) {
            request.timeout(Duration.ofMillis(soTimeout));
        }
        HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString(cs));
        if (response.statusCode() >= 400) {
            throw new IOException("HTTP " + response.statusCode() + " from " + url);
        }
        return response.body();
    }
}
