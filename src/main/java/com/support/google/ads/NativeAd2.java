/*
 * Contract for a single native ad. Its load result arrives through a NativeLoadCallback with an
 * error code, which NativeAdBase treats as success when it is zero. The bind methods copy the ad's
 * assets, such as title, body, icon, rating and media, into the caller's views. bindView()
 * attaches the whole ad to a view with a click listener, and destroy() releases it.
 */
package com.support.google.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public interface NativeAd2 {
    interface NativeLoadListener {
        void onNativeAdLoadSuccess(View view);
        void onNativeAdLoadFails();
    }
    interface NativeClickListener {
        void onNativeAdClicked(NativeAd2 nativeAd);

    }

    String getTitle();

    interface NativeLoadCallback {
        void onLoad(NativeAd2 nativeAd, int errorCode);
    }
    NativeAd2 setLoadCallback(NativeLoadCallback cb);

    void setConsent(Consent consent);

    ViewGroup getMediaView();

    void bindCallToAction(TextView textView);
    void bindBody(TextView textView);
    void bindTitle(TextView textView);
    void bindRating(RatingBar ratingBar);
    void bindPrice(TextView textView);
    void bindAdvertiser(TextView textView);
    void bindMedia(ViewGroup frameLayout);
    void bindAdChoices(ViewGroup mediaView);
    void bindIcon(ImageView imageView);

    void bindView(View view, NativeClickListener clickListener);

    void destroy();
}
