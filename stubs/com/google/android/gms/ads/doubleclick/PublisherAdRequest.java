// Stand-in for the Google Mobile Ads SDK class PublisherAdRequest: one DFP request; its builder
// takes the mediation extras and test devices, which the stand-in loads do not use.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        /**
         * Dropped here; the SDK keeps extras.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
