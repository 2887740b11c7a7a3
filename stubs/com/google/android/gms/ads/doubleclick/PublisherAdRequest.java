// Stand-in for the Google Mobile Ads SDK class PublisherAdRequest: carries the mediation extras and
// test devices of one DFP request.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PublisherAdRequest {
    private final Map<Class<?>, Bundle> networkExtras;
    private final Set<String> testDevices;

    private PublisherAdRequest(Map<Class<?>, Bundle> networkExtras, Set<String> testDevices) {
        this.networkExtras = networkExtras;
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private final Set<String> testDevices = new HashSet<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(networkExtras, testDevices);
        }
    }
}
