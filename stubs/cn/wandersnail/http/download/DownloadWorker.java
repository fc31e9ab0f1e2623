// Stand-in for the cn.wandersnail.http client library, which is not served: downloads one file with
// OkHttp, reporting each state and the percent done on the main thread.
package cn.wandersnail.http.download;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.wandersnail.http.TaskInfo;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadWorker<T extends DownloadInfo> {
    private final T info;
    private final DownloadListener<T> listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Call call;
    private volatile boolean cancelled;

    DownloadWorker(T info, DownloadListener<T> listener) {
        this.info = info;
        this.listener = listener;
        new Thread(this::run).start();
    }

    /** The state is set on the main thread, just before the listener hears of it. */
    private void state(TaskInfo.State state, Throwable t) {
        main.post(() -> {
            info.state = state;
            if (listener != null) listener.onStateChange(info, t);
        });
    }

    private void run() {
        state(TaskInfo.State.START, null);
        try {
            call = new OkHttpClient().newCall(new Request.Builder().url(info.url).build());
            if (cancelled) call.cancel();
            try (Response response = call.execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                info.contentLength = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(info.savePath)) {
                    byte[] buf = new byte[8192];
                    int last = -1;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        info.completionLength += n;
                        int percent = info.contentLength > 0 ? (int) (info.completionLength * 100 / info.contentLength) : 0;
                        if (percent != last && listener != null) {
                            last = percent;
                            main.post(() -> listener.onProgress(info, percent));
                        }
                    }
                }
            }
            state(TaskInfo.State.COMPLETED, null);
        } catch (Exception e) {
            state(cancelled ? TaskInfo.State.CANCEL : TaskInfo.State.ERROR, e);
        }
    }

    public void cancel() {
        cancelled = true;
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
