package com.support.google.ads.view;

/**
 * Tags of the native ad asset views that small-click makes unclickable: every asset but the call
 * to action.
 */
public final class RestrictedViews {
    public static String[] getTags() {
        // Must list the same tag strings as NativeAdView. ACTION is the one tag left out.
        return new String[]{NativeAdView.TITLE, NativeAdView.BODY, NativeAdView.ICON,
                NativeAdView.MEDIA, NativeAdView.AD_CHOICES, NativeAdView.ADVERTISER};
    }
}
