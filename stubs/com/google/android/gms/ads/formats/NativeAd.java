// Stand-in for the Google Mobile Ads SDK class NativeAd: the assets of a native ad, made from its ad
// unit id (plain placeholders, nothing fetched).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    // The icon of an app-install ad, the logo of a content ad.
    final Image icon;
    private final List<Image> images;
    private final AdListener adListener;
    private boolean destroyed;

    NativeAd(String adUnitId, String callToAction, AdListener adListener) {
        headline = "Headline of " + adUnitId;
        body = "Body of " + adUnitId;
        this.callToAction = callToAction;
        icon = new Image(0xff000000 | adUnitId.hashCode(), adUnitId, "icon");
        images = Collections.singletonList(new Image(0xff000000 | ~adUnitId.hashCode(), adUnitId, "image"));
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    public void destroy() {
        destroyed = true;
    }

    // Makes the ad view and its asset views clickable; a click on any of them is the ad's click,
    // heard by the loader's AdListener.
    void registerViews(View adView, Collection<View> assetViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (destroyed) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adListener.onAdClicked();
                    }
                });
            }
        };
        adView.setOnClickListener(click);
        for (View view : assetViews) {
            view.setOnClickListener(click);
        }
    }

    public static final class Image {
        private final Drawable drawable;
        private final Uri uri;

        Image(int color, String adUnitId, String name) {
            drawable = new ColorDrawable(color);
            uri = Uri.parse("https://ads.example/" + Uri.encode(adUnitId) + "/" + name + ".png");
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
