// Stand-in for the com.github.http client library, which is not served: per-request settings.
package com.github.http;

import java.util.Map;

public class Configuration {
    /** Whole-call timeout in seconds. */
    public int callTimeout = 0;
    public Map<String, String> headers;
}
