// Stand-in for the com.github.http client library, which is not served: one file download.
package com.github.http.download;

import com.github.http.TaskInfo;

public class DownloadInfo extends TaskInfo {
    public final String url;
    public final String savePath;
    public volatile long contentLength;
    public volatile long completionLength;

    public DownloadInfo(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }
}
