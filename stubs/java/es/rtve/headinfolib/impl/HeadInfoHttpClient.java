// Stand-in for the maker's header-info library (es.rtve.headinfolib): an HTTP client that makes a
// HEAD request and gives back the server's response headers. Written from the app's calls only.
package es.rtve.headinfolib.impl;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import es.rtve.headinfolib.interceptors.UserAgentInterceptor;

public class HeadInfoHttpClient {

    private UserAgentInterceptor mUserAgentInterceptor;

    public HeadInfoHttpClient(Context context, UserAgentInterceptor userAgentInterceptor) {
        mUserAgentInterceptor = userAgentInterceptor;
    }

    /**
     * Blocking. Header names are matched case-insensitively; the status line is left out.
     */
    public Map<String, List<String>> getHeaders(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("HEAD");
            conn.setInstanceFollowRedirects(false);
            mUserAgentInterceptor.intercept(conn);
            conn.getResponseCode();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            return headers;
        } finally {
            conn.disconnect();
        }
    }
}
