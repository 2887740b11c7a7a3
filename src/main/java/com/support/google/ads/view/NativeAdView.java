package com.support.google.ads.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.google.ads.NativeAd2;

/**
 * A native ad layout bound to one ad: each asset view of the layout is found by its tag and
 * handed to the ad's matching bind method.
 */
public final class NativeAdView extends FrameLayout {
    /**
     * Asset views are looked up by a tag equal to one of these strings. RestrictedViews reuses
     * them, so a renamed tag changes both.
     */
    static final String TITLE = "ad_title";
    static final String BODY = "ad_body";
    static final String ICON = "ad_icon";
    static final String MEDIA = "ad_media";
    static final String AD_CHOICES = "ad_choices";
    static final String ADVERTISER = "ad_advertiser";
    static final String ACTION = "ad_action";

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Returns null for a null ad, and callers skip that item.
     */
    public static NativeAdView create(Context context, int layoutId, NativeAd2 ad, NativeAd2.NativeClickListener listener) {
        if (ad == null) {
            return null;
        }
        NativeAdView view = new NativeAdView(context);
        // attachToRoot is true, so the inflated layout sits inside this view and the tag lookups
        // below search it.
        LayoutInflater.from(context).inflate(layoutId, view, true);
        view.bind(ad, listener);
        return view;
    }

    public void bind(NativeAd2 ad, NativeAd2.NativeClickListener listener) {
        bindView(this, ad, listener);
    }

    public void unbind() {
        unbindView(this);
    }

    /**
     * Binds the tagged asset views; each one reports a click to the listener. Does nothing
     * without an ad.
     */
    public static void bindView(View view, final NativeAd2 ad, final NativeAd2.NativeClickListener listener) {
        if (ad == null) {
            return;
        }
        // The cast requires a ViewGroup; any other View throws ClassCastException. All the tagged
        // assets are bound before any click listener is set.
        fill((ViewGroup) view, ad);
        for (String tag : new String[]{TITLE, BODY, ICON, MEDIA, AD_CHOICES, ADVERTISER, ACTION}) {
            View asset = view.findViewWithTag(tag);
            // Without a listener the assets get no click handler of their own. Any handler set
            // earlier stays on the view.
            if (asset != null && listener != null) {
                asset.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNativeAdClicked(ad);
                    }
                });
            }
        }
        // The ad's own bindView runs last, after the assets are in place and the click listeners
        // are set.
        ad.bindView(view, listener);
    }

    /**
     * Clears the asset views so the layout can take another ad.
     */
    public static void unbindView(View view) {
        // These tags must name TextViews, ICON an ImageView, and MEDIA and AD_CHOICES ViewGroups.
        // findViewWithTag casts to the declared type, so a layout that breaks this throws
        // ClassCastException. Missing tags are skipped.
        for (String tag : new String[]{TITLE, BODY, ADVERTISER, ACTION}) {
            TextView text = view.findViewWithTag(tag);
            if (text != null) {
                text.setText(null);
                text.setOnClickListener(null);
            }
        }
        ImageView icon = view.findViewWithTag(ICON);
        if (icon != null) {
            icon.setImageDrawable(null);
            icon.setOnClickListener(null);
        }
        for (String tag : new String[]{MEDIA, AD_CHOICES}) {
            ViewGroup group = view.findViewWithTag(tag);
            if (group != null) {
                // fill binds media and ad choices into these groups, so their children are removed
                // and the next ad starts from empty groups.
                group.removeAllViews();
                group.setOnClickListener(null);
            }
        }
    }

    /**
     * Puts the ad's assets into the tagged views of the container, each through the bind method
     * that registers that asset: bindBody the advertiser, bindCallToAction the body text and
     * bindPrice the call to action.
     */
    public static void fill(ViewGroup container, NativeAd2 ad) {
        // Any tag missing from the layout is skipped, so a layout may carry only some of the
        // assets.
        TextView text;
        if ((text = container.findViewWithTag(TITLE)) != null) ad.bindTitle(text);
        if ((text = container.findViewWithTag(BODY)) != null) ad.bindCallToAction(text);
        if ((text = container.findViewWithTag(ADVERTISER)) != null) ad.bindBody(text);
        if ((text = container.findViewWithTag(ACTION)) != null) ad.bindPrice(text);
        ImageView icon = container.findViewWithTag(ICON);
        if (icon != null) ad.bindIcon(icon);
        ViewGroup group;
        if ((group = container.findViewWithTag(MEDIA)) != null) ad.bindMedia(group);
        if ((group = container.findViewWithTag(AD_CHOICES)) != null) ad.bindAdChoices(group);
    }
}
