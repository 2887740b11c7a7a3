/*
 * Base for per-placement providers that keep an ordered list of platform ads, built from the
 * placement's sources by the subclass's createPlatform. Loading either starts every platform at
 * once, with the first success reported once and failure only after all fail, or tries them one at
 * a time, guarded by the loading flag. show picks the first loaded platform and wraps the caller's
 * listener. With autoReload, that wrapper starts a background preload after the ad closes or fails
 * to show.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.AdPlayable;
import com.support.google.RemoteConfig;

import java.util.ArrayList;

public abstract class BaseAdProvider implements AdPlayable {

    protected String tag;
    protected Consent consent;
    protected Context context;
    /**
     * When true, load starts every platform together instead of chaining them.
     */
    protected boolean loadAll;
    protected ArrayList<Ad> platforms = new ArrayList<Ad>();
    /**
     * Taken from placement.cache. It makes setup, and closed or failed shows, start a background
     * preload.
     */
    protected boolean autoReload;

    public BaseAdProvider(String tag) {
        this.tag = tag;
    }

    public void setup(Context context, RemoteConfig.AdPlacement placement, Consent consent) {
        // The application context is stored, but createPlatform below receives the context as it
        // was passed.
        this.context = context.getApplicationContext();
        this.consent = consent;
        this.autoReload = placement.cache;
        this.loadAll = placement.loadAll;
        // The order of sources sets the order of platforms, which is both the show priority and
        // the order loadOne tries.
        for (RemoteConfig.AdPlacement.AdSource as : placement.sources) {
            Integer pvalue = RemoteConfig.knownKeys.get(as.platform);
            // 1 marks a platform that is available on this device
            if (pvalue == 1) {
                Ad ad = createPlatform(context, as);
                if (ad != null) {
                    ad.setConsent(consent);
                    platforms.add(ad);
                }
            } else {
                SdkLog.log("Ads#platform " + as.platform + " is not supported in this device");
            }
        }
        if (autoReload) {
            preload();
        }
    }

    protected abstract Ad createPlatform(Context context, RemoteConfig.AdPlacement.AdSource as);

    /**
     * True as soon as any one platform has a loaded ad.
     */
    public boolean isReady() {
        boolean bReady = false;
        for (Ad ad : platforms) {
            if (ad.isLoaded()) {
                bReady = true;
                break;
            }
        }
        return bReady;
    }

    /**
     * Only logs. It serves background loads from preload and from a failed show.
     */
    private Ad.AdLoadListener dummyListener = new Ad.AdLoadListener() {
        @Override
        public void onAdLoadSuccess(Ad ad) {
            SdkLog.log("Ads#dummy load success " + ad);
        }

        @Override
        public void onAdLoadFails(Ad ad) {
            SdkLog.log("Ads#dummy load fails " + ad);
        }
    };

    protected final void preload() {
        load(dummyListener);
    }

    public void load(final Ad.AdLoadListener listener) {
        if (loadAll) {
            SdkLog.log("Ads#" + tag + " load all start...");
            Ad.AdLoadListener allListener = new Ad.AdLoadListener() {
                // remaining counts platforms that have not yet failed. loaded makes sure the
                // caller hears a success at most once.
                private final Boolean lock = true;
                private int remaining = platforms.size();
                boolean loaded;

                @Override
                public void onAdLoadSuccess(Ad ad) {
                    synchronized (lock) {
                        if (!loaded) {
                            loaded = true;
                            if (listener != null) {
                                listener.onAdLoadSuccess(ad);
                            }
                        }

                        SdkLog.log("Ads#" + tag + " load all success " + ad);
                    }
                }

                @Override
                public void onAdLoadFails(Ad ad) {
                    SdkLog.log("Ads#" + tag + " load all fails " + ad);
                    // Failure reaches the caller only when every platform has failed. With three
                    // platforms, two failures and one success give exactly one onAdLoadSuccess and
                    // no failure. With no platforms, no callback fires at all.
                    remaining--;
                    if (remaining <= 0) {
                        if (listener != null) {
                            listener.onAdLoadFails(ad);
                        }
                    }
                }
            };
            for (Ad ad : platforms) {
                // An already loaded ad reports success at once instead of being loaded again.
                if (ad.isLoaded()) {
                    allListener.onAdLoadSuccess(ad);
                } else {
                    ad.load(allListener, true);
                }
            }
        } else {
            loadOne(listener);
        }
    }

    /**
     * True while a one-by-one chain runs. A second loadOne in the meantime gets
     * onAdLoadFails(null) at once.
     */
    boolean loading;

    private synchronized void loadOne(final Ad.AdLoadListener listener) {
        if (!loading) {
            // Resetting the index makes every chain start with the first platform, whatever index
            // the last chain stopped at.
            platformIndex = 0;
            loading = true;
            loadNextPlatform(new Ad.AdLoadListener() {
                // Tries each source at most once. With no sources, the chain fails at once.
                int remaining = platforms.size();

                @Override
                public void onAdLoadSuccess(Ad ad) {
                    loading = false;
                    SdkLog.log("Ads#" + tag + " load one success " + ad);
                    if (listener != null) {
                        listener.onAdLoadSuccess(ad);
                    }
                }

                @Override
                public void onAdLoadFails(Ad ad) {
                    SdkLog.log("Ads#" + tag + " load one fails " + remaining + " " + ad);
                    // With three platforms, the first failure leaves 2 and tries the next, the
                    // second leaves 1 and tries the third, and the third leaves 0 and reports
                    // failure to the caller.
                    remaining--;
                    if (remaining > 0) {
                        loadNextPlatform(this);
                    } else {
                        loading = false;
                        if (listener != null) {
                            listener.onAdLoadFails(ad);
                        }
                    }
                }
            });
        } else {
            SdkLog.log("Ads#" + tag + " is loading... ignore... 1");
            if (listener != null) {
                listener.onAdLoadFails(null);
            }
        }
    }

    private int platformIndex;

    /**
     * Starts the load of the platform at platformIndex, then advances and wraps it: with three
     * platforms the indexes go 0, 1, 2, then back to 0. An empty list reports failure with a null
     * ad.
     */
    private void loadNextPlatform(Ad.AdLoadListener listener) {
        if (platformIndex < platforms.size()) {
            Ad ad = platforms.get(platformIndex);
            if (ad.isLoaded()) {
                listener.onAdLoadSuccess(ad);
            } else {
                SdkLog.log("Ads#" + tag + " load one start...");
                ad.load(listener, false);
            }
            platformIndex++;
            if (platformIndex >= platforms.size()) {
                platformIndex = 0;
            }
        } else {
            listener.onAdLoadFails(null);
        }
    }

    /**
     * Picks the first loaded platform in list order, installs a listener on it that forwards every
     * event, and returns true. The wrapper adds a preload after close or show failure when
     * autoReload is set.
     */
    protected final boolean show(final Ad.AdEventListener listener) {
        boolean bShowing = false;
        for (Ad ad : platforms) {
            if (ad.isLoaded()) {
                bShowing = true;
                ad.setAdListener(new Ad.AdEventListener() {
                    @Override
                    public void onAdShow() {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (autoReload) {
                            preload();
                        }
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShowFails() {
                        if (autoReload) {
                            preload();
                        }
                        if (listener != null) {
                            listener.onAdShowFails();
                        }
                    }

                    @Override
                    public void onAdReward() {
                        if (listener != null) {
                            listener.onAdReward();
                        }
                    }
                });

                Activity act = SdkEnv.getActivity();
                if (act != null) {
                    // Applies a fade transition to the current activity, if there is one.
                    act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }
        }
        // With no loaded platform, autoReload starts a background load, the caller gets
        // onAdShowFails, and false is returned.
        if (!bShowing) {
            // show nothing!
            if (autoReload) {
                load(dummyListener);
            }
            if (listener != null) {
                listener.onAdShowFails();
            }
        }
        return bShowing;
    }

    @Override
    public void release() {
        // Each platform is released before the list is cleared. setup only appends, so clearing
        // lets a later setup start from an empty list.
        for (Ad ad : platforms) {
            ad.release();
        }
        try {
            platforms.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
