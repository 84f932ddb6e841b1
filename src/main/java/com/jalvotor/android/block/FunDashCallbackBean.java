/*
 * Holds one queued callback's action, request data and response data.
 */
package com.jalvotor.android.block;

public class FunDashCallbackBean {
    public String action;
    public String requestData;
    public String responseData;
}
