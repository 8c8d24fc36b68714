package com.calterel.android.calterel.manager.retrofit;

/**
 * Answer of a RetrofitManager request: success or failure, then always onComplete.
 */
public interface ApiCallback<T> {

    void success(T result);

    void failure(String error);

    void onComplete();
}
