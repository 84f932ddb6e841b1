/*
 * Public holder for a channle list of names and a GUO string.
 */
package com.jalvotor.android.block;

import java.util.List;

public class FunChannelBean {
    public List<String> channle;
    public String GUO;
}
