/*
 * Adapts a loaded app-install native ad to NativeAd2. It owns a NativeAppInstallAdView made in the
 * constructor. Each bind method fills the caller's view from one asset and registers that view
 * with the ad view, and bindView then hands the ad to the ad view, so bindings come before
 * bindView. getMediaView returns the ad view itself for the caller to host. destroy clears and
 * nulls both the ad and the view, so nothing may be called afterwards.
 */
package com.support.dfp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.support.google.ads.Consent;
import com.support.google.ads.NativeAd2;

import org.json.JSONObject;

import java.util.List;

public final class NativeAppInstallAdHolder implements NativeAd2 {
    private NativeAppInstallAd appInstallAd;
    private NativeAppInstallAdView adView;
    private String slotName;

    @Override
    public final String getTitle() {
        // Builds one JSON object with the keys icon, title, desc, action and image; for example, a
        // headline Foo gives "title":"Foo".
        StringBuffer json = new StringBuffer("{");
        // Requires an icon and at least one image; each value is quoted as a JSON string, so quotes
        // in ad text stay in the value.
        json.append("\"icon\":").append(JSONObject.quote(String.valueOf(appInstallAd.getIcon().getUri()))).append(",");
        json.append("\"title\":").append(JSONObject.quote(appInstallAd.getHeadline())).append(",");
        json.append("\"desc\":").append(JSONObject.quote(appInstallAd.getBody())).append(",");
        json.append("\"action\":").append(JSONObject.quote(appInstallAd.getCallToAction())).append(",");
        json.append("\"image\":").append(JSONObject.quote(String.valueOf(appInstallAd.getImages().get(0).getUri())));
        json.append("}");
        return json.toString();
    }

    @Override
    public final void bindTitle(TextView title) {
        // Each view is registered with the ad view and then filled, so the SDK treats it as that
        // asset.
        adView.setHeadlineView(title);
        title.setText(appInstallAd.getHeadline());
    }

    @Override
    public final void bindBody(TextView body) {
        // The body is hidden but keeps its space, because the body text is shown by
        // bindCallToAction instead.
        body.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void bindCallToAction(TextView callToAction) {
        // The call-to-action slot shows the ad body and is registered as the body view.
        adView.setBodyView(callToAction);
        callToAction.setText(appInstallAd.getBody());
    }

    @Override
    public final void bindIcon(ImageView iconView) {

        adView.setIconView(iconView);
        NativeAd.Image icon = appInstallAd.getIcon();
        if (icon != null) {
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            // With no icon the view is removed from the layout (GONE), not just hidden.
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void bindMedia(ViewGroup mediaView) {

        List<NativeAd.Image> images = appInstallAd.getImages();
        // Only the first image is used; with no images the media container is left unchanged.
        if (images != null && images.size() > 0) {
            ImageView image = new ImageView(mediaView.getContext());
            image.setImageDrawable(images.get(0).getDrawable());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adView.setImageView(image);
            // Old children are cleared first, so repeated binds don't stack images.
            mediaView.removeAllViews();
            mediaView.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void bindAdChoices(ViewGroup adChoicesView) {
    }

    @Override
    public final void bindAdvertiser(TextView advertiser) {
        // The advertiser slot shows the store name and is registered as the store view.
        adView.setStoreView(advertiser);
        advertiser.setText(appInstallAd.getStore());
    }

    @Override
    public final void bindPrice(TextView price) {
        // The price slot carries the call-to-action text and is registered as the call-to-action
        // view.
        adView.setCallToActionView(price);
        price.setText(appInstallAd.getCallToAction());
    }

    @Override
    public final void bindRating(RatingBar ratingBar) {
        adView.setStarRatingView(ratingBar);
        Double rating = appInstallAd.getStarRating();
        // With no star rating, the bar keeps whatever value it had.
        if (rating != null) {
            ratingBar.setRating(rating.floatValue());
        }
    }

    @Override
    public final ViewGroup getMediaView() {
        return adView;
    }

    @Override
    public final void bindView(View container, NativeClickListener clickListener) {

        // The container and click listener are not used; the SDK handles clicks through the
        // registered ad view.
        adView.setNativeAd(appInstallAd);
    }

    @Override
    public final void destroy() {
        adView.removeAllViews();
        // The views are removed before the ad is destroyed, and both references are then cleared.
        appInstallAd.destroy();
        appInstallAd = null;
        adView = null;

    }

    @Override
    public final void setConsent(Consent consent) {

    }

    /**
     * The ad is already loaded when this holder is built, so nothing starts and the callback is
     * never called.
     */
    @Override
    public final NativeAd2 setLoadCallback(final NativeLoadCallback loadListener) {

            return this;
    }

    /**
     * The ad view is made from the given context and starts empty until the bind methods fill it.
     */
    public NativeAppInstallAdHolder(String slotName, Context context, NativeAppInstallAd appInstallAd) {
        this.appInstallAd = appInstallAd;
        this.slotName = slotName;
        adView = new NativeAppInstallAdView(context);
    }
}
