/*
 * A mutable holder for one AdPlatform reference, which stays null until assigned.
 */
package com.support.google.platform;

public final class AdPlatformHolder {
    public AdPlatform platform;
}
