// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.o.b (the native media types).
package com.facebook.ads.internal.o;

/**
 * The media a native ad may be loaded with.
 */
public enum b {
    NONE,
    ICON,
    IMAGE,
    VIDEO
}
