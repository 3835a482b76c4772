// Stand-in for the games service's callback type (see AmazonGamesClient).
package com.amazon.ags.api;

public interface AGResponseCallback<T> {
    void onComplete(T response);
}
