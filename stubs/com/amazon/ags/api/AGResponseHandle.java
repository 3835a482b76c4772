// Stand-in for the games service's response handle (see AmazonGamesClient): the call it stands
// for has already finished, so a callback set on it receives the response at once.
package com.amazon.ags.api;

public class AGResponseHandle<T> {
    private final T response;

    public AGResponseHandle(T response) {
        this.response = response;
    }

    public void setCallback(AGResponseCallback<T> callback) {
        callback.onComplete(response);
    }
}
