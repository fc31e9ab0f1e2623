// Stand-in for the cn.wandersnail.http client library, which is not served: per-request settings.
package cn.wandersnail.http;

import java.util.Map;

public class Configuration {
    public boolean keepAlive;
    /** Whole-call timeout in seconds. */
    public int timeout;
    public Map<String, String> headers;
}
