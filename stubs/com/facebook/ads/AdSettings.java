package com.facebook.ads;

/**
 * Stand-in for Audience Network's settings. A test device changes nothing, since no ad is served.
 */
public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
