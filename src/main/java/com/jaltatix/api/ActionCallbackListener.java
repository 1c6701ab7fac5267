/*
 * Receives one AppAction request's outcome: either the reply or a failure text.
 */
package com.jaltatix.api;

public interface ActionCallbackListener<T> {
    void onSuccess(T data);

    void onFailure(String errorEvent);
}
