package com.facebook.ads;

/**
 * Marker subtype of r that adds no callbacks of its own.
 */
public interface s extends r {

}
