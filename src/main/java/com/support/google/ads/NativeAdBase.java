/*
 * Base for native ad platform adapters that keeps a concurrent queue of loaded NativeAd2 objects.
 * load() tops the queue up to the configured count by starting parallel loads, each raced against
 * a timeout posted through SdkEnv, and reports the first result. isLoaded() prunes ads that are 30
 * minutes old or more. pollAd() hands the oldest ad to view code, which either builds a
 * NativeAdView or binds the ad into an existing view.
 */
package com.support.google.ads;

import android.content.Context;
import android.view.View;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.RemoteConfig;
import com.support.google.ads.view.NativeAdView;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class NativeAdBase extends AbstractAd {
    protected String adType;
    protected String placement;

    /**
     * Load callbacks add to this queue, while pollAd() and isLoaded() remove from it, possibly on
     * different threads; a concurrent queue allows this without extra locking.
     */
    private final ConcurrentLinkedQueue<NativeAd2> adQueue = new ConcurrentLinkedQueue<NativeAd2>();

    /**
     * Returns null when the queue is empty.
     */
    public NativeAd2 pollAd() {
        return adQueue.poll();
    }

    /**
     * Reports success at once. The next queued ad is bound into the given view, or into a new view
     * built for key when view is null. pollAd() may return null here if the queue is empty.
     */
    public void loadInto(final int key,
                               final View view,
                               final NativeAd2.NativeLoadListener listener,
                               final NativeAd2.NativeClickListener clickListener) {
        if(view != null) {
            listener.onNativeAdLoadSuccess(bindView(view, pollAd(), clickListener));
        } else {
            listener.onNativeAdLoadSuccess(createView(key, pollAd(), clickListener));
        }
    }

    public View createView(int key,
                      NativeAd2 nativeAd,
                      NativeAd2.NativeClickListener listener) {
        return NativeAdView.create(context, key, nativeAd, listener);
    }

    /**
     * Any ad previously bound to the view is unbound before the new one, so a reused view is
     * cleared first.
     */
    public View bindView(View view,
                         NativeAd2 nativeAd,
                         NativeAd2.NativeClickListener listener) {
        unbindView(view);
        if(view instanceof NativeAdView) {
            ((NativeAdView) view).bind(nativeAd, listener);
        } else {
            NativeAdView.bindView(view, nativeAd, listener);
        }
        return view;
    }

    public void unbindView(View view) {
        if(view instanceof NativeAdView) {
            ((NativeAdView) view).unbind();
        } else {
            NativeAdView.unbindView(view);
        }
    }

    @Override
    public void load(final AdLoadListener listener, boolean waiting) {
        AdTracker.trackEvent("AD_Native - ", AdTracker.joinLog("load-start", adType, placement), " - ");
        // Example: with count 3 and one ad queued, count is 2, so two loads start and share the
        // once-only listener below.
        int count = ((RemoteConfig.NativeAdPlacement.NativeAdSource) config).count - adQueue.size();

        if(count > 0) {
            if(count == 1) {
                loadOne(listener);
            } else {
                // The parallel loads share one listener that only reports the first result.
                AdLoadListener onceListener = new AdLoadListener() {
                    private boolean post;
                    @Override
                    public synchronized void onAdLoadSuccess(Ad ad) {
                        if(!post) {
                            post = true;
                            listener.onAdLoadSuccess(ad);
                        }
                    }

                    @Override
                    public synchronized void onAdLoadFails(Ad ad) {
                        if(!post) {
                            post = true;
                            listener.onAdLoadFails(ad);
                        }
                    }
                };
                while(count-- > 0) {
                    loadOne(onceListener);
                }
            }
        } else {
            listener.onAdLoadSuccess(this);
        }
    }

    /**
     * Creates one platform ad, posts a timeout for timeoutMillis and registers a load callback.
     * Whichever of the callback or the timeout first finds finalTimeout.task non-null reports the
     * result, and cancel() nulls it so the other stays silent. If anything throws, the failure
     * path below runs.
     */
    private void loadOne(final AdLoadListener listener) {
        LoadTimeout timeout = null;
        try {
            final NativeAd2 nativeAd = createNativeAd();
            nativeAd.setConsent(consent);

            LoadTimeout.TimeoutTask timeoutTask = new LoadTimeout.TimeoutTask() {
                @Override
                public void onTimeout(LoadTimeout timeout) {
                    // Nulling task marks this load as reported, so a late success is only queued
                    // and logged.
                    timeout.cancel();
                    SdkLog.log("Native#" + placement + " : " + adType + " timeout");
                    listener.onAdLoadFails(NativeAdBase.this);
                }
            };
            final LoadTimeout finalTimeout = new LoadTimeout();
            finalTimeout.task = timeoutTask;
            timeoutTask.owner = finalTimeout;
            SdkEnv.postDelay(timeoutTask, ((RemoteConfig.NativeAdPlacement.NativeAdSource) config).timeoutMillis);
            timeout = finalTimeout;

            nativeAd.setLoadCallback(new NativeAd2.NativeLoadCallback() {
                @Override
                public void onLoad(NativeAd2 loadedAd, int errorCode) {
                    if(errorCode == 0) {
                        // The ad is queued even after a timeout, so later isLoaded() and pollAd()
                        // calls can still use it.
                        adQueue.add(loadedAd);
                        if(finalTimeout.task == null) { // timeout
                            SdkLog.log("Native#" + placement + " : " + adType + " fails: timeout");
                        } else {
                            finalTimeout.cancel();
                            listener.onAdLoadSuccess(NativeAdBase.this);
                        }
                    } else if(finalTimeout.task != null) { // not reported by the timeout yet
                        finalTimeout.cancel();
                        SdkLog.log("Native#" + placement + ":" + adType + " fails: " + errorCode);
                        listener.onAdLoadFails(NativeAdBase.this);
                    }
                }
            });
            // Returning here skips the failure path; the result now comes from the callback or the
            // timeout.
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // timeout is only non-null if the throw happened after posting the task. Cancelling it
        // stops a second failure report.
        if(timeout != null) timeout.cancel();
        listener.onAdLoadFails(this);
    }

    @Override
    public void setAdListener(AdEventListener listener) {}

    @Override
    public boolean isLoaded() {
        Iterator<NativeAd2> iterator = adQueue.iterator();
        boolean valid = false;
        while(iterator.hasNext()) {
            NativeAd2 next = iterator.next();
            if(next instanceof AdTimestamp) {
                AdTimestamp timestamp = (AdTimestamp) next;
                // Queued native ads expire after 30 minutes.
                boolean expired = System.currentTimeMillis() / 1000L - timestamp.timestamp >= 1800L;
                if(expired) {
                    try {
                        SdkLog.log("Native#expire " + next);
                        // The queue's iterator supports remove(), so expired ads are dropped
                        // during the same scan.
                        iterator.remove();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    @Override
    public void init(Context context, RemoteConfig.AdPlacement.AdSource config) {
        super.init(context, config);
        this.placement = config.placement;
        this.adType = config.platform;
    }

    /**
     * loadOne() calls this once per load, then sets consent and a load callback on the result.
     */
    protected abstract NativeAd2 createNativeAd();
}
