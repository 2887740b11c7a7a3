/*
 * Captures placement and position at construction so the show can be posted and run later. run
 * logs both values and passes the position unchanged to BannerAd2.show.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

/**
 * Shows a placement's banner at the given position. An unknown placement does nothing.
 */
public final class BannerShowTask implements Runnable {
    final AdMaster master;
    final String placement;
    final int position;

    public BannerShowTask(AdMaster master, String placement, int position) {
        this.master = master;
        this.placement = placement;
        this.position = position;
    }

    @Override
    public final void run() {
        SdkLog.log("AdMaster#show banner " + placement + " pos " + position);
        BannerAd2 b = BannerAd2.get(placement);
        if (b != null) {
            b.show(position);
        }
    }
}
