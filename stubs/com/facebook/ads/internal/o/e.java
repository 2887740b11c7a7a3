// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.o.e (a native ad's star rating).
package com.facebook.ads.internal.o;

/**
 * The star rating of a native ad. The stand-in serves no ratings (c.k() is null), so it has no values.
 */
public class e {
}
