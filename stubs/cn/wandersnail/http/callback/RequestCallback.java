// Stand-in for the cn.wandersnail.http client library, which is not served: the callback shape its
// callers implement. Called on the main thread.
package cn.wandersnail.http.callback;

import okhttp3.ResponseBody;
import retrofit2.Response;

public interface RequestCallback<T> {
    /** convertedResponse: the body converted when the call succeeded; errorBody: the body's text otherwise. */
    void onResponse(Response<ResponseBody> response, T convertedResponse, String errorBody);

    void onError(Throwable t);
}
