// Stand-in for the Adjust SDK (see Adjust).
package com.adjust.sdk;

public enum LogLevel {
    SUPRESS
}
