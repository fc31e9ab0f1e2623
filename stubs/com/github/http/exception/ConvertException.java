// Stand-in for the com.github.http client library, which is not served.
package com.github.http.exception;

public class ConvertException extends Exception {
    public ConvertException(String message) {
        super(message);
    }

    public ConvertException(String message, Throwable cause) {
        super(message, cause);
    }
}
