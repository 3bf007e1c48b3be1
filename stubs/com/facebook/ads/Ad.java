package com.facebook.ads;

/**
 * Stand-in for Audience Network's ad handle; the real SDK's own dependencies are not served.
 */
public interface Ad {
}
