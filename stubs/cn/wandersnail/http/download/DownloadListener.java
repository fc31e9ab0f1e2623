// Stand-in for the cn.wandersnail.http client library, which is not served. Called on the main thread.
package cn.wandersnail.http.download;

public interface DownloadListener<T extends DownloadInfo> {
    void onStateChange(T info, Throwable t);

    /** progress: percent done, 0 to 100. */
    void onProgress(T info, int progress);
}
