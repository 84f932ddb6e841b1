/*
 * Plain data holder pairing a channel string with a list of message strings.
 */
package com.jalvotor.android.block;

import java.util.List;

public class FunInfoBean {
    public String channel;
    public List<String> message;
}
