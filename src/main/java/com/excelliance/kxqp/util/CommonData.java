package com.excelliance.kxqp.util;

public class CommonData {
    /** Turns on the ad SDKs' debug logs. */
    public static boolean DEBUG_AD_LOG = false;
}
