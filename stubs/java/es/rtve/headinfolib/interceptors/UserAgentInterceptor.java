// Stand-in for the maker's header-info library (es.rtve.headinfolib): supplies the User-Agent
// of HeadInfoHttpClient's requests. Written from the app's calls only.
package es.rtve.headinfolib.interceptors;

import java.net.URLConnection;

public class UserAgentInterceptor {

    public void intercept(URLConnection connection) {
        connection.setRequestProperty("User-Agent", System.getProperty("http.agent", "Android"));
    }
}
