// Stand-in for the cn.wandersnail.http client library, which is not served: the callback shape of
// the com.github.http stand-in, which does the work. Called on the main thread.
package cn.wandersnail.http.callback;

public interface RequestCallback<T> extends com.github.http.callback.RequestCallback<T> {
}
