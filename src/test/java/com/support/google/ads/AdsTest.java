package com.support.google.ads;

import static android.view.Gravity.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.*;
import android.widget.FrameLayout;

import com.android.client.AdListener;
import com.android.client.AndroidSdk;
import com.android.common.SdkCache;
import com.example.game.ExampleHost;
import com.example.game.GameActivity;
import com.example.game.Printer;
import com.support.ga.Tracker;
import com.support.google.RemoteConfig;
import com.support.google.tracking.TrackerManager;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.*;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ExampleHost host;
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new ExampleHost(new File("example/server"), true);
        activity = host.launch(new Intent());
        // Cleared after launch so startup output and events are not counted.
        Printer.lines.clear();
        ga().events.clear();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static long shown(String placement) {
        // The two spaces after the dash are part of the event text.
        return ga().events.stream().filter(e -> e.startsWith("AD_Full -  " + placement + " - show-success")).count();
    }

    private static Tracker ga() {
        return (Tracker) TrackerManager.getInstance().gaTracker;
    }

    private static List<String> heard() {
        // Log lines are dropped so only echoed commands and callbacks are compared.
        return Printer.lines.stream().filter(l -> !l.startsWith("log: ")).collect(Collectors.toList());
    }

    @Test
    public void banner() throws Exception {
        // Expected gravity for banner positions 1 to 7, indexed by position - 1.
        int[] gravity = {TOP | LEFT, BOTTOM | LEFT, TOP | CENTER_HORIZONTAL, BOTTOM | CENTER_HORIZONTAL, CENTER, TOP | RIGHT, BOTTOM | RIGHT};
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        assertTrue(AndroidSdk.hasBanner("bottom"));
        for (int position = 1; position <= 7; position++) {
            host.call("showBanner bottom " + position);
            ViewGroup container = root.findViewWithTag("banner");
            assertEquals(gravity[position - 1], ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
            // Moving the banner keeps a single child in its container.
            assertEquals(1, container.getChildCount());
        }
        host.call("closeBanner bottom");
        assertNull(root.findViewWithTag("banner"));
        // After closing, the view is detached; destroyBannerView must also detach it from a parent
        // the caller added.
        View view = AndroidSdk.getBannerView("bottom");
        assertNull(view.getParent());
        new FrameLayout(activity).addView(view);
        AndroidSdk.destroyBannerView("bottom", view);
        assertNull(view.getParent());
    }

    @Test
    public void fullScreen() throws Exception {
        assertTrue(AndroidSdk.hasFull("level"));
        host.runScript(asList("loadFullAd level listener", "showFullAd level listener", "showFullAdAsActivity level", "showFullAd level"));
        // Only the call with a listener reports callbacks; all three shows still count as
        // show-success events.
        assertEquals(asList("> loadFullAd level listener", "AdListener.onAdLoadSuccess", "> showFullAd level listener",
                "AdListener.onAdShow", "AdListener.onAdClosed", "> showFullAdAsActivity level", "> showFullAd level"), heard());
        assertEquals(3, shown("level"));
    }

    @Test
    public void onQuitShowsTheExitAd() throws Exception {
        assertTrue(AndroidSdk.hasFull("exit"));
        host.call("onQuit");
        assertEquals(1, shown("exit"));
    }

    @Test
    public void backHomeAdAfterStopAndStartButNotRightAfterAFullAd() throws Exception {
        host.runScript(asList("setBackHomeAd level", "onStart", "showFullAd level"));
        // The first return right after a full ad shows nothing; the next stop and start shows the
        // back-home ad once more.
        for (int expected : new int[]{1, 2}) {
            host.controller.pause().stop();
            host.settle();
            assertEquals(1, shown("level"));
            host.controller.restart().resume();
            host.settle();
            assertEquals(expected, shown("level"));
        }
    }

    @Test
    public void rewardedVideo() throws Exception {
        assertTrue(AndroidSdk.hasRewardAd("reward"));
        // Without the close-time reload, only hasRewardAd can bring the ad back.
        VideoAdManager.get("reward").autoReload = false;
        host.call("showRewardAd reward listener");
        assertFalse(AndroidSdk.hasRewardAd("reward"));
        // The false answer above started the reload; settling lets it finish.
        host.settle();
        assertTrue(AndroidSdk.hasRewardAd("reward"));
        host.call("showRewardAd reward_fb listener");
        assertEquals(asList("> showRewardAd reward listener", "AdListener.onAdShow", "AdListener.onAdReward", "AdListener.onAdClosed",
                "> showRewardAd reward_fb listener", "AdListener.onAdShow", "AdListener.onAdReward", "AdListener.onAdClosed"), heard());
    }

    @Test
    public void gdpr() {
        AdMaster master = AdMaster.getInstance();
        Consent empty = master.consent;
        assertFalse(AndroidSdk.hasGDPR());
        List<String> calls = new ArrayList<>();
        // Every proxied call is recorded and answers with calls.add's true, so isGdprRequired
        // reports true.
        master.consent = (Consent) Proxy.newProxyInstance(Consent.class.getClassLoader(), new Class<?>[]{Consent.class},
                (proxy, method, args) -> calls.add(method.getName()));
        try {
            assertTrue(AndroidSdk.hasGDPR());
            AndroidSdk.resetGDPR();
            host.settle();
            assertEquals(asList("isGdprRequired", "release"), calls);
        } finally {
            // AdMaster is a singleton, so the original consent is put back even when an assertion
            // fails.
            master.consent = empty;
        }
    }

    @Test
    public void unknownPlacement() throws Exception {
        host.runScript(asList("showFullAd nope listener", "showRewardAd nope listener"));
        assertEquals(asList("> showFullAd nope listener", "AdListener.onAdShowFails",
                "> showRewardAd nope listener", "AdListener.onAdShowFails"), heard());
        assertFalse(AndroidSdk.hasBanner("nope") || AndroidSdk.hasFull("nope") || AndroidSdk.hasRewardAd("nope"));
    }

    @Test
    public void refreshRebuildsPlacementsAndReleasesOldAds() throws Exception {
        BannerAd2 oldBanner = BannerAd2.get("bottom");
        ViewGroup oldView = (ViewGroup) ((BannerAd) oldBanner.platforms.get(0)).getView();
        Ad oldVideo = VideoAdManager.get("reward_fb").platforms.get(0);
        assertEquals(1, oldView.getChildCount());
        // The device has not synced the server's group version yet, so the refresh applies it.
        SdkCache.cache().saveObject("SYNC_SUCCESS_VERSION", 0);
        host.call("refreshExtraData listener");
        assertNotSame(oldBanner, BannerAd2.get("bottom"));
        assertTrue(AndroidSdk.hasBanner("bottom") && AndroidSdk.hasRewardAd("reward_fb"));
        // Refresh clears the old banner's platforms and empties its view.
        assertTrue(oldBanner.platforms.isEmpty());
        assertEquals(0, oldView.getChildCount());
        Heard heard = new Heard();
        // A listener attached to the released video hears a show failure once the queue settles.
        oldVideo.setAdListener(heard);
        host.settle();
        assertEquals(asList("showFails"), heard.events);
    }

    private FullAd provider(String name, boolean loadAll, String... ids) throws Exception {
        RemoteConfig.AdPlacement placement = new RemoteConfig.AdPlacement(name);
        placement.load(new JSONObject("{'enable':true,'load-all':" + loadAll + ",'ids':[" + String.join(",", ids) + "]}"));
        // Set to the value startup leaves for dfp.
        RemoteConfig.knownKeys.put("dfp", 1);
        FullAd ad = FullAd.obtain(name);
        ad.setup(activity, placement, new EmptyConsent());
        return ad;
    }

    private static String dfp(int priority, boolean withId) {
        // A source without an id fails to load; dfp(2, true) gives
        // {'platform':'dfp','priority':2,'id':'/2'}.
        return "{'platform':'dfp','priority':" + priority + (withId ? ",'id':'/" + priority + "'}" : "}");
    }

    @Test
    public void loadAllReportsFirstSuccessOrAllFailed() throws Exception {
        Heard some = new Heard(), none = new Heard();
        // With load-all the first success is reported (priority 1 has no id, so 2); when all fail,
        // a single failure is reported.
        provider("some", true, dfp(1, false), dfp(2, true), dfp(3, true)).load(some);
        provider("none", true, dfp(1, false), dfp(2, false)).load(none);
        host.settle();
        assertEquals(asList("success 2"), some.events);
        assertEquals(asList("fails 2"), none.events);
    }

    @Test
    public void oneByOneInPriorityOrderOneChainAtATime() throws Exception {
        FullAd ordered = provider("ordered", false, dfp(2, true), dfp(1, true));
        FullAd failing = provider("failing", false, dfp(2, false), dfp(1, false));
        Heard first = new Heard(), second = new Heard(), failed = new Heard(), again = new Heard();
        // Sources are tried by priority, not list order; a second load while a chain runs fails at
        // once with a null ad.
        ordered.load(first);
        ordered.load(second);
        assertEquals(asList("fails null"), second.events);
        failing.load(failed);
        host.settle();
        assertEquals(asList("success 1"), first.events);
        // Index 1 is priority 2 once sorted; the chain stops at the first success.
        assertFalse(ordered.platforms.get(1).isLoaded());
        assertEquals(asList("fails 2"), failed.events);
        // The earlier chain has ended, so this load is not refused; it fails only after the queue
        // settles.
        failing.load(again);
        assertEquals(asList(), again.events);
        host.settle();
        assertEquals(asList("fails 2"), again.events);
    }

    @Test
    public void expiryAfterThirtyMinutes() throws Exception {
        int now = (int) (System.currentTimeMillis() / 1000);
        AbstractAd full = (AbstractAd) FullAd.get("level").platforms.get(0);
        assertFalse(full.isExpired());
        // lastLoadTime is in seconds; an ad 1800 seconds (30 minutes) old is expired, one 1790
        // seconds old is not.
        full.lastLoadTime = now - 1800;
        assertTrue(full.isExpired());
        full.lastLoadTime = now - 1790;
        assertFalse(full.isExpired());
    }

    @Test
    public void showWithNothingLoadedReloadsWhenAutoReload() throws Exception {
        FullAd plain = provider("plain", false, dfp(1, true));
        FullAd reloading = provider("reloading", false, dfp(1, true));
        reloading.autoReload = true;
        Heard heard = new Heard();
        // Non-short-circuit | so both show calls run whatever the first returns.
        assertFalse(plain.show(heard) | reloading.show(heard));
        host.settle();
        assertEquals(asList("showFails", "showFails"), heard.events);
        // Only the auto-reloading placement loaded again after its failed show.
        assertFalse(plain.isReady());
        assertTrue(reloading.isReady());
    }

    static final class Heard extends AdListener {
        final List<String> events = new ArrayList<>();

        @Override public void onAdLoadSuccess(Ad ad) { events.add("success " + ((AbstractAd) ad).config.priority); }
        /**
         * A load refused outright reports a null ad.
         */
        @Override public void onAdLoadFails(Ad ad) { events.add("fails " + (ad == null ? null : ((AbstractAd) ad).config.priority)); }
        @Override public void onAdShowFails() { events.add("showFails"); }
    }
}
