/*
 * Stand-in for the henai aggregation SDK's answer callback (see HAGameSDK).
 */
package com.henai.aggregationsdk.aggregation.callback;

public interface HAGameApiCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
