/*
 * Events a video object reports while showing: shown, closed or failed.
 */
package com.jalvotor.android.block;

public interface OnVideoCallback {

    void onVideoShow();

    void onVideoClose();

    void onVideoError();

}
