/*
 * Reply model for a successful withdrawal, adding a balance to FunBean's fields.
 */
package com.jalvotor.android.block;

public class FunWithdrawSuccessBean extends FunBean {

    public int balance;

}
