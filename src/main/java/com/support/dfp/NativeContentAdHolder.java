/*
 * Adapts a loaded content native ad to NativeAd2 in the same way as the app-install holder, using
 * a NativeContentAdView made in the constructor. Bind methods fill the caller's views and register
 * them with the ad view, and bindView then attaches the ad. The slots are mapped as follows: the
 * body slot shows the advertiser, the call-to-action slot shows the body, and the price slot shows
 * the call to action. Ad choices, advertiser and rating bindings do nothing. destroy nulls the ad
 * and the view, ending the holder's use.
 */
package com.support.dfp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.support.google.ads.Consent;
import com.support.google.ads.NativeAd2;

import org.json.JSONObject;

import java.util.List;

public final class NativeContentAdHolder implements NativeAd2 {
    private NativeContentAd contentAd;
    private NativeContentAdView adView;
    private String slotName;

    @Override
    public final String getTitle() {
        // Each value is quoted as a JSON string, so quotes in ad text stay in the value.
        StringBuffer json = new StringBuffer("{");
        // The logo is used as the icon, and the first image as the image, in the same key layout
        // as app-install ads.
        json.append("\"icon\":").append(JSONObject.quote(String.valueOf(contentAd.getLogo().getUri()))).append(",");
        json.append("\"title\":").append(JSONObject.quote(contentAd.getHeadline())).append(",");
        json.append("\"desc\":").append(JSONObject.quote(contentAd.getBody())).append(",");
        json.append("\"action\":").append(JSONObject.quote(contentAd.getCallToAction())).append(",");
        json.append("\"image\":").append(JSONObject.quote(String.valueOf(contentAd.getImages().get(0).getUri())));
        json.append("}");
        return json.toString();
    }

    @Override
    public final void bindTitle(TextView title) {
        adView.setHeadlineView(title);
        title.setText(contentAd.getHeadline());
    }

    @Override
    public final void bindBody(TextView body) {
        // The body slot shows the advertiser name and is registered as the advertiser view.
        adView.setAdvertiserView(body);
        body.setText(contentAd.getAdvertiser());
    }

    @Override
    public final void bindCallToAction(TextView callToAction) {
        // The call-to-action slot shows the ad body and is registered as the body view.
        adView.setBodyView(callToAction);
        callToAction.setText(contentAd.getBody());
    }

    @Override
    public final void bindIcon(ImageView iconView) {

        adView.setLogoView(iconView);
        NativeAd.Image icon = contentAd.getLogo();
        if (icon != null) {
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            // With no logo the icon view is removed from the layout.
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void bindMedia(ViewGroup mediaView) {
        List<NativeAd.Image> images = contentAd.getImages();
        // Only the first image is used, placed full size with center-crop after the container is
        // cleared; with no images the container is left as it was.
        if (images != null && images.size() > 0) {
            ImageView image = new ImageView(mediaView.getContext());
            image.setImageDrawable(images.get(0).getDrawable());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adView.setImageView(image);
            mediaView.removeAllViews();
            mediaView.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void bindAdChoices(ViewGroup adChoicesView) {
    }

    @Override
    public final void bindAdvertiser(TextView advertiser) {
    }

    @Override
    public final void bindPrice(TextView price) {
        // The price slot carries the call-to-action text and is registered as the call-to-action
        // view.
        adView.setCallToActionView(price);
        price.setText(contentAd.getCallToAction());

    }

    @Override
    public final void bindRating(RatingBar ratingBar) {
    }

    @Override
    public final ViewGroup getMediaView() {
        return adView;
    }

    @Override
    public final void bindView(View container, NativeClickListener clickListener) {
        // The container and click listener are not used; clicks go through the registered ad view.
        adView.setNativeAd(contentAd);
    }

    @Override
    public final void destroy() {
        // The views are removed before the ad is destroyed, and both references are then cleared.
        adView.removeAllViews();
        contentAd.destroy();
        adView = null;
        contentAd = null;
    }

    @Override
    public final void setConsent(Consent consent) {

    }

    /**
     * The ad is already loaded when the holder is built, so the callback is never called.
     */
    @Override
    public final NativeAd2 setLoadCallback(final NativeLoadCallback loadListener) {


        return this;
    }

    public NativeContentAdHolder(String slotName, Context context, NativeContentAd contentAd) {
        this.contentAd = contentAd;
        this.adView=new NativeContentAdView(context);
        this.slotName = slotName;
    }
}
