package com.support.google.ads;

import com.android.common.SdkLog;

/**
 * Shows a placement's banner at the given orientation value. An unknown placement does nothing.
 */
public final class BannerShowTask implements Runnable {
    final AdMaster master;
    final String placement;
    final int orientation;

    public BannerShowTask(AdMaster master, String placement, int orientation) {
        this.master = master;
        this.placement = placement;
        this.orientation = orientation;
    }

    @Override
    public final void run() {
        SdkLog.log("AdMaster#show banner " + placement + " pos " + orientation);
        BannerAd2 b = BannerAd2.get(placement);
        if (b != null) {
            b.show(orientation);
        }
    }
}
