package com.android.client;

import com.support.google.ads.NativeAd2;
import com.support.google.ads.view.NativeViewFactory;

/**
 * The native-ad listener types of the public API.
 */
public final class ClientNativeAd {
    /**
     * Public names for the ads library's listener types, so games can implement them from this
     * package.
     */
    public interface NativeAdClickListener extends NativeAd2.NativeClickListener {
    }

    public interface NativeAdLoadListener extends NativeAd2.NativeLoadListener {
    }

    public interface NativeAdScrollListener extends NativeViewFactory.NativeViewListener {
    }
}
