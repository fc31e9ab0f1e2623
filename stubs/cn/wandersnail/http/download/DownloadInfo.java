// Stand-in for the cn.wandersnail.http client library, which is not served: one file download.
package cn.wandersnail.http.download;

import cn.wandersnail.http.TaskInfo;

public class DownloadInfo extends TaskInfo {
    public final String url;
    public final String savePath;
    /** Bytes in all; 0 until the server has told it. */
    public volatile long contentLength;
    public volatile long completionLength;

    public DownloadInfo(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }
}
