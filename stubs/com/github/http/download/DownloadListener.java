// Stand-in for the com.github.http client library, which is not served. Called on the main thread.
package com.github.http.download;

public interface DownloadListener<T extends DownloadInfo> {
    void onStateChange(T info, Throwable t);

    void onProgress(T info);
}
