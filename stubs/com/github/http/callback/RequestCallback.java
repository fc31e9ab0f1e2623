// Stand-in for the com.github.http client library, which is not served: the callback shape the
// app's callers implement. Called on the main thread.
package com.github.http.callback;

import okhttp3.ResponseBody;
import retrofit2.Response;

public interface RequestCallback<T> {
    /** convertedResponse: the body converted when the call succeeded; errorBody: the body otherwise. */
    void onResponse(Response<ResponseBody> response, T convertedResponse, ResponseBody errorBody);

    void onError(Throwable t);
}
