package com.support.google;

/**
 * Anything that holds ads; play() releases them (each implementation destroys its ad or ads).
 */
public interface AdPlayable {
    void play();
}
