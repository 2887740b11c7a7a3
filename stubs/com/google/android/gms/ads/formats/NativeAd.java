// Stand-in for the Google Mobile Ads SDK class NativeAd: the assets of a native ad, made from its ad
// unit id (plain placeholders, nothing fetched).
package com.google.android.gms.ads.formats;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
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
    private final Uri landing;
    private boolean destroyed;

    NativeAd(String adUnitId, String callToAction, AdListener adListener) {
        headline = "Headline of " + adUnitId;
        body = "Body of " + adUnitId;
        this.callToAction = callToAction;
        // The SDK's assets are fetched; these come from the ad unit id, so the same id always
        // gives the same colours and text.
        icon = new Image(0xff000000 | adUnitId.hashCode(), adUnitId, "icon");
        images = Collections.singletonList(new Image(0xff000000 | ~adUnitId.hashCode(), adUnitId, "image"));
        this.adListener = adListener;
        landing = Uri.parse("https://ads.example/" + Uri.encode(adUnitId) + "/landing");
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

    // A click on the ad view, or a touch on one of its asset views, is the ad's click: the ad's
    // landing page opens and the loader's AdListener hears it.
    void registerViews(View adView, Collection<View> assetViews) {
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view);
            }
        });
        for (View view : assetViews) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        click(view);
                    }
                    return false;
                }
            });
        }
    }

    private void click(View view) {
        if (destroyed) {
            return;
        }
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, landing).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdClicked();
            }
        });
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
