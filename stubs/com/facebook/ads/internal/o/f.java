// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.o.f (native ad view attributes).
package com.facebook.ads.internal.o;

/**
 * How a native ad's view is to look; a new one holds the defaults. The stand-in draws no views
 * of its own, so it holds nothing.
 */
public class f {
}
