// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.b.a_2 (the base of loaded internal ads).
package com.facebook.ads.internal.b;

/**
 * An ad that the internal ad controller has loaded.
 */
public abstract class a_2 {
}
