/*
 * Runnable that removes the named placement's banner when run. An unknown placement is ignored,
 * and the held master is not read by run.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class BannerCloseTask implements Runnable {
    final AdMaster master;
    final String placement;

    public BannerCloseTask(AdMaster master, String placement) {
        this.master = master;
        this.placement = placement;
    }

    @Override
    public final void run() {
        SdkLog.log("AdMaster#close banner");
        BannerAd2 b = BannerAd2.get(placement);
        if (b != null) {
            b.removeBanner();
        }
    }
}
