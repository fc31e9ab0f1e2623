// Stand-in for the cn.wandersnail.http client library, which is not served: the outcome of a request
// run on the calling thread.
package cn.wandersnail.http;

public class ConvertedResponse<T> {
    /** The converted body; null when the call failed or the server answered with an error. */
    public final T convertedResponse;

    public ConvertedResponse(T convertedResponse) {
        this.convertedResponse = convertedResponse;
    }
}
