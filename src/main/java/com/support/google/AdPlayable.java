package com.support.google;

/**
 * Anything that can start showing its loaded ad on demand.
 */
public interface AdPlayable {
    void play();
}
