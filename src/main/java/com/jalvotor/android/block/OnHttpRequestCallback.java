package com.jalvotor.android.block;

/**
 * Both outcomes also carry the request url and a msgjson string.
 */
public interface OnHttpRequestCallback<T> {

    void onRequestSuccess(T data, String url, String msgjson);

    void onRequestFailed(String url, String errorMsg, String msgjson);

}
