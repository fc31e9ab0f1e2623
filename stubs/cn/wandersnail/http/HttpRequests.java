// Stand-in for the cn.wandersnail.http client library, which is not served: a request builder that
// hands the work on to the com.github.http stand-in (OkHttp, callbacks on the main thread).
package cn.wandersnail.http;

import com.github.http.EasyHttp;

import java.io.IOException;
import java.util.Map;

import cn.wandersnail.http.callback.RequestCallback;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public final class HttpRequests {
    private HttpRequests() {
    }

    public static Request<ResponseBody> get() { return new Request<>(EasyHttp.getRequester()); }
    public static Request<ResponseBody> post() { return new Request<>(EasyHttp.postRequester()); }
    public static Request<ResponseBody> delete() { return new Request<>(EasyHttp.deleteRequester()); }

    public static cn.wandersnail.http.download.DownloadWorker.Builder singleDownloadWorkerBuilder() {
        return new cn.wandersnail.http.download.DownloadWorker.Builder();
    }

    public static final class Request<T> {
        private final EasyHttp.Requester<?> requester;

        Request(EasyHttp.Requester<?> requester) {
            this.requester = requester;
        }

        public Request<T> configuration(Configuration configuration) {
            com.github.http.Configuration c = new com.github.http.Configuration();
            c.callTimeout = configuration.timeout;
            c.headers = configuration.headers;
            requester.setConfiguration(c);
            return this;
        }

        public Request<T> url(String url) { requester.setUrl(url); return this; }
        public Request<T> params(Map<String, ?> params) { requester.setParams(params); return this; }
        public Request<T> body(String body) { requester.setJsonBody(body); return this; }

        public <R> Request<R> converter(Converter<ResponseBody, R> converter) {
            return new Request<>(requester.setConverter(converter));
        }

        @SuppressWarnings("unchecked")
        public void enqueue(RequestCallback<T> callback) {
            ((EasyHttp.Requester<T>) requester).enqueue(new com.github.http.callback.RequestCallback<T>() {
                @Override
                public void onResponse(Response<ResponseBody> response, T convertedResponse, ResponseBody errorBody) {
                    String error;
                    try {
                        error = errorBody == null ? null : errorBody.string();
                    } catch (IOException e) {
                        error = null;
                    }
                    callback.onResponse(response, convertedResponse, error);
                }

                @Override
                public void onError(Throwable t) {
                    callback.onError(t);
                }
            });
        }

        /** Runs the request on the calling thread. */
        @SuppressWarnings("unchecked")
        public ConvertedResponse<T> execute() {
            return new ConvertedResponse<>(((EasyHttp.Requester<T>) requester).execute());
        }
    }
}
