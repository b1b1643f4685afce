package com.lanvalio.hongjie;

/**
 * Result of a MyHttp call, delivered on the main thread: the raw response body, or the error text.
 */
public interface MyHttpCallback {
    /**
     * Called for any 2xx response, whatever code its JSON carries.
     */
    void onSuccess(String body);

    void onError(String errorMsg);
}
