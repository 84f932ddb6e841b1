/*
 * Public holder for adjustCount, frRadio, forceRule and FunKSKeyConfig entries.
 */
package com.jalvotor.android.block;

import java.util.List;

public class FunConfigBean {
    public int adjustCount;
    public float frRadio;
    public String forceRule;
    public List<FunKSKeyConfig> keyConfig;
}
