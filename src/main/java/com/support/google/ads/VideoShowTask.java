/*
 * Runnable that shows a video placement and stores the inverse of the show result in
 * master.canShowFull. When no manager exists for the placement, it reports onAdShowFails to a
 * non-null listener instead.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class VideoShowTask implements Runnable {
    final AdMaster master;
    final String placement;
    final Ad.AdEventListener listener;

    public VideoShowTask(AdMaster master, String placement, Ad.AdEventListener listener) {
        this.master = master;
        this.placement = placement;
        this.listener = listener;
    }

    @Override
    public final void run() {
        SdkLog.log("AdMaster#show video " + placement);
        VideoAdManager ad = VideoAdManager.get(placement);
        if (ad != null) {
            master.canShowFull = !ad.show(listener);
        } else if (listener != null) {
            listener.onAdShowFails();
        }
    }
}
