/*
 * Runnable that releases the master's current consent. The consent must already be set, as initAds
 * does, before run is called.
 */
package com.support.google.ads;

public final class ConsentReleaseTask implements Runnable {
    final AdMaster master;

    public ConsentReleaseTask(AdMaster master) {
        this.master = master;
    }

    @Override
    public final void run() {
        master.consent.release();
    }
}
