/*
 * Receives both video objects together once created, either immediately or after MAX init.
 */
package com.jalvotor.android.block;

public interface OnVideoPrepareCallback {

    void onVideoPrepared(FunInterVideo interVideo, FunRewardVideo rewardVideo);

}
