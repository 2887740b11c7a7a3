/*
 * A BaseAdView subclass whose constructors forward to the superclass with added zero arguments,
 * and which exposes the video controller held by zzaly.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.common.internal.zzbq;

public final class BannerView extends BaseAdView {
    public BannerView(Context context) {
        super(context, 0);
        // Only this one-argument constructor passes the context to zzbq.checkNotNull, and it does
        // so after the super call.
        zzbq.checkNotNull(context, "Context cannot be null");
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public final VideoController getVideoController() {
        // Returns null while zzaly is unset instead of throwing.
        return zzaly != null ? zzaly.getVideoController() : null;
    }
}
