package com.jalvotor.android.block;

/**
 * A success also carries the reply's JSON and the request url; a failure carries a code, a message
 * and the reply's JSON, which is null so far.
 */
public interface OnHttpRequestCallback<T> {

    void onRequestSuccess(T data, String responseData, String url);

    void onRequestFailed(String code, String errorMsg, String responseData);

}
