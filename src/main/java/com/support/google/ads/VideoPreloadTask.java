/*
 * Runnable that preloads the given video manager when run. The master it holds is not read.
 */
package com.support.google.ads;

public final class VideoPreloadTask implements Runnable {
    final AdMaster master;
    final VideoAdManager videoAd;

    public VideoPreloadTask(AdMaster master, VideoAdManager videoAd) {
        this.master = master;
        this.videoAd = videoAd;
    }

    @Override
    public final void run() {
        videoAd.preload();
    }
}
