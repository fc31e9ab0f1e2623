// Stand-in for the com.github.http client library, which is not served: downloads one file with
// OkHttp, reporting state and progress on the main thread.
package com.github.http.download;

import android.os.Handler;
import android.os.Looper;

import com.github.http.TaskInfo;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadWorker<T extends DownloadInfo> {
    private final T info;
    private final DownloadListener<T> listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Call call;

    DownloadWorker(T info, DownloadListener<T> listener) {
        this.info = info;
        this.listener = listener;
        new Thread(this::run).start();
    }

    private void state(TaskInfo.State state, Throwable t) {
        info.state = state;
        if (listener != null) main.post(() -> listener.onStateChange(info, t));
    }

    private void run() {
        state(TaskInfo.State.START, null);
        try {
            call = new OkHttpClient().newCall(new Request.Builder().url(info.url).build());
            try (Response response = call.execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new java.io.IOException("HTTP " + response.code());
                info.contentLength = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(info.savePath)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        info.completionLength += n;
                        if (listener != null) main.post(() -> listener.onProgress(info));
                    }
                }
            }
            state(TaskInfo.State.COMPLETED, null);
        } catch (Exception e) {
            state(info.state == TaskInfo.State.CANCEL ? TaskInfo.State.CANCEL : TaskInfo.State.ERROR, e);
        }
    }

    public void cancel() {
        info.state = TaskInfo.State.CANCEL;
        if (call != null) call.cancel();
    }

    public static final class Builder {
        private String url;
        private String savePath;
        private DownloadListener<DownloadInfo> listener;

        public Builder setFileInfo(String url, String savePath) {
            this.url = url;
            this.savePath = savePath;
            return this;
        }

        public Builder setListener(DownloadListener<DownloadInfo> listener) {
            this.listener = listener;
            return this;
        }

        public DownloadWorker<DownloadInfo> build() {
            return new DownloadWorker<>(new DownloadInfo(url, savePath), listener);
        }
    }
}
