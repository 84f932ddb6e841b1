/*
 * Plain data holder with two public int arrays, number and rule, and no behavior.
 */
package com.jalvotor.android.block;

public class FunForceBean {
    public int[] number;
    public int[] rule;
}
