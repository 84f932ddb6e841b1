package com.jalvotor.android.block;

// Field names match the keys of the JSON config parsed by Gson.
public class FunKSKeyConfig {
    /**
     * checkKeyEvent treats m as a maximum for minutes, and c, e and a as minimums.
     */
    public  float a;
    public  int c;
    public  float e;
    public  int m;
}
