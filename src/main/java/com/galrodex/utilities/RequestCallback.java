package com.galrodex.utilities;

/**
 * The answer of a {@link DodRequest}, on the request's background thread.
 */
public interface RequestCallback {
    void onSuccess(Object result);

    void onFail(Object result);
}
