package com.facebook;

/**
 * Stand-in for the Facebook SDK (see FacebookSdk): how a log in ends.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
