// Stand-in for the Google Mobile Ads SDK class BaseAdView: an ad view that loads locally and then
// shows a plain placeholder (a solid colour filling it with the word "Ad").
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {
    // The ad's video controls, which BannerView reads.
    final VideoControls zzaly = new VideoControls();
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    protected BaseAdView(Context context, int adViewType) {
        super(context);
    }

    protected BaseAdView(Context context, AttributeSet attrs, int adViewType) {
        super(context, attrs);
    }

    protected BaseAdView(Context context, AttributeSet attrs, int defStyleAttr, int adViewType) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // The size is in dp; the view is at least that big.
    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.getWidth() * density));
        setMinimumHeight(Math.round(adSize.getHeight() * density));
    }

    // A load with an ad unit id succeeds and shows the placeholder; without one it fails.
    protected final void load() {
        // The SDK requests an ad over the network; this stub posts the result to the main thread
        // with no request, and posts nothing after destroy.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                if (getChildCount() == 0) {
                    setBackgroundColor(Color.rgb(0x1a, 0x5f, 0xb4));
                    TextView word = new TextView(getContext());
                    word.setText("Ad");
                    word.setTextColor(Color.WHITE);
                    word.setGravity(Gravity.CENTER);
                    addView(word, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    // No refresh runs in the stand-in, so there is nothing to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    static final class VideoControls {
        private final VideoController videoController = new VideoController();

        VideoController getVideoController() {
            return videoController;
        }
    }
}
