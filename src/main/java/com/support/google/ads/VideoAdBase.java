/*
 * Base for video ad adapters that only stores the consent given through setConsent() for
 * subclasses.
 */
package com.support.google.ads;

public abstract class VideoAdBase implements Ad {
    protected Consent consent;

    @Override
    public void setConsent(Consent consent) {
        this.consent = consent;
    }
}
