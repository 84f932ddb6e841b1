/*
 * Plain holder with one public error string.
 */
package com.jalvotor.android.block;

public class FunBean {
    public String error;
}
