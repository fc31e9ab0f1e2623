// Stand-in for the com.github.http client library, which is not served: a small request builder
// that hands the work on to OkHttp and calls back on the main thread.
package com.github.http;

import android.os.Handler;
import android.os.Looper;

import com.github.http.callback.RequestCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public final class EasyHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json;charset=utf-8");

    private EasyHttp() {
    }

    public static Requester<ResponseBody> getRequester() { return new Requester<>("GET"); }
    public static Requester<ResponseBody> postRequester() { return new Requester<>("POST"); }
    public static Requester<ResponseBody> deleteRequester() { return new Requester<>("DELETE"); }

    public static com.github.http.download.DownloadWorker.Builder singleDownloadWorkerBuilder() {
        return new com.github.http.download.DownloadWorker.Builder();
    }

    public static final class Requester<T> {
        private final String method;
        private String url;
        private Configuration configuration = new Configuration();
        private Converter<ResponseBody, ?> converter;
        private Map<String, ?> params;
        private String jsonBody;

        Requester(String method) {
            this.method = method;
        }

        public Requester<T> setUrl(String url) { this.url = url; return this; }
        public Requester<T> setConfiguration(Configuration configuration) { this.configuration = configuration; return this; }
        public Requester<T> setParams(Map<String, ?> params) { this.params = params; return this; }
        public Requester<T> setJsonBody(String body) { this.jsonBody = body; return this; }

        @SuppressWarnings("unchecked")
        public <R> Requester<R> setConverter(Converter<ResponseBody, R> converter) {
            this.converter = converter;
            return (Requester<R>) this;
        }

        private Request build() {
            Request.Builder b = new Request.Builder().url(url);
            if (configuration.headers != null) {
                for (Map.Entry<String, String> h : configuration.headers.entrySet()) b.header(h.getKey(), h.getValue());
            }
            RequestBody body = null;
            if (jsonBody != null) {
                body = RequestBody.create(jsonBody, JSON);
            } else if (params != null) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, ?> p : params.entrySet()) form.add(p.getKey(), String.valueOf(p.getValue()));
                body = form.build();
            } else if (method.equals("POST")) {
                body = RequestBody.create(new byte[0], null);
            }
            return b.method(method, body).build();
        }

        @SuppressWarnings("unchecked")
        public void enqueue(RequestCallback<T> callback) {
            Handler main = new Handler(Looper.getMainLooper());
            OkHttpClient client = configuration.callTimeout > 0
                    ? CLIENT.newBuilder().callTimeout(configuration.callTimeout, TimeUnit.SECONDS).build() : CLIENT;
            Request request;
            try {
                request = build();
            } catch (RuntimeException e) {
                main.post(() -> callback.onError(e));
                return;
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.onError(e));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    try (ResponseBody rawBody = raw.body()) {
                        MediaType type = rawBody == null ? null : rawBody.contentType();
                        byte[] bytes = rawBody == null ? new byte[0] : rawBody.bytes();
                        Response<ResponseBody> response;
                        T converted = null;
                        ResponseBody errorBody = null;
                        if (raw.isSuccessful()) {
                            response = Response.success(ResponseBody.create(bytes, type), raw);
                            converted = converter == null ? (T) ResponseBody.create(bytes, type)
                                    : (T) converter.convert(ResponseBody.create(bytes, type));
                        } else {
                            errorBody = ResponseBody.create(bytes, type);
                            response = Response.error(ResponseBody.create(bytes, type), raw);
                        }
                        Response<ResponseBody> r = response;
                        T c = converted;
                        ResponseBody e = errorBody;
                        main.post(() -> callback.onResponse(r, c, e));
                    } catch (Exception e) {
                        main.post(() -> callback.onError(e));
                    }
                }
            });
        }

        /** Runs the request on the calling thread: the converted body, or null when it failed. */
        @SuppressWarnings("unchecked")
        public T execute() {
            OkHttpClient client = configuration.callTimeout > 0
                    ? CLIENT.newBuilder().callTimeout(configuration.callTimeout, TimeUnit.SECONDS).build() : CLIENT;
            try (okhttp3.Response raw = client.newCall(build()).execute()) {
                ResponseBody rawBody = raw.body();
                if (!raw.isSuccessful() || rawBody == null) return null;
                ResponseBody body = ResponseBody.create(rawBody.bytes(), rawBody.contentType());
                return converter == null ? (T) body : (T) converter.convert(body);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
