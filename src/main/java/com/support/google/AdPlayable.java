package com.support.google;

/**
 * Anything that holds ads; release() destroys its ad or ads.
 */
public interface AdPlayable {
    void release();
}
