/*
 * Runnable that loads a full-screen placement with the given listener. An unknown placement
 * reports onAdLoadFails with a null ad, and only when the listener is non-null.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class FullLoadTask implements Runnable {
    final AdMaster master;
    final String placement;
    final Ad.AdLoadListener listener;

    public FullLoadTask(AdMaster master, String placement, Ad.AdLoadListener listener) {
        this.master = master;
        this.placement = placement;
        this.listener = listener;
    }

    @Override
    public final void run() {
        SdkLog.log("AdMaster#load full " + placement);
        FullAd ad = FullAd.get(placement);
        if (ad != null) {
            ad.load(listener);
        } else if (listener != null) {
            listener.onAdLoadFails(null);
        }
    }
}
