package com.support.google.ads;

import com.android.common.SdkLog;

/**
 * Shows a full-screen placement without a listener. canShowFull becomes true only when the show
 * call returns false.
 */
public final class FullShowTask implements Runnable {
    final AdMaster master;
    final String placement;

    public FullShowTask(AdMaster master, String placement) {
        this.master = master;
        this.placement = placement;
    }

    @Override
    public final void run() {
        SdkLog.log("AdMaster#show full " + placement);
        FullAd ad = FullAd.get(placement);
        if (ad != null) {
            master.canShowFull = !ad.showFull(null);
        }
    }
}
