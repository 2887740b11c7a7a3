/*
 * Holds one fixed integer key, taken from the hash code of a constant string.
 */
package com.support.google.ads;

@SuppressWarnings("WeakerAccess")
public final class MoreGameKeys {
    public static final int moreGameHash = "moreGAme".hashCode();
}
