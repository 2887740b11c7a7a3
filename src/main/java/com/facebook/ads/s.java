package com.facebook.ads;

/**
 * Marker subtype of RewardedVideoAdListener that adds no callbacks of its own.
 */
public interface s extends RewardedVideoAdListener {

}
