// Stand-in for the Google Mobile Ads SDK class AdRequest: one ad request; its builder takes the
// mediation extras, which the stand-in loads do not use.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    // The error code every stand-in load reports when it is given no ad unit id.
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Unlike the SDK, extras are dropped.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
