package com.support.google.ads;

import com.android.common.SdkLog;

/**
 * Only logs the placement and shows nothing.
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
    }
}
