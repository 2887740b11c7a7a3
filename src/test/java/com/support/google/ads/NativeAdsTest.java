package com.support.google.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.AndroidSdk;
import com.android.client.ClientNativeAd;
import com.android.client.R;
import com.example.game.ExampleHost;
import com.support.google.RemoteConfig.NativeAdPlacement.NativeAdSource;
import com.support.google.ads.view.NativeAdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    /**
     * Headlines follow the ad unit id as "Headline of " + id, so the ad from the second source
     * ends in "2".
     */
    private static final String AD = "Headline of /6499/example/native";
    private ExampleHost host;
    private final List<Object> heard = new ArrayList<>();
    private final Listener listener = new Listener();

    private final class Listener implements ClientNativeAd.NativeAdLoadListener,
            ClientNativeAd.NativeAdClickListener, ClientNativeAd.NativeAdScrollListener {
        public void onNativeAdLoadSuccess(View view) { heard.add(view); }
        public void onNativeAdLoadFails() { heard.add("fails"); }
        public void onNativeAdClicked(NativeAd2 ad) { heard.add(ad); }
        public void onItemInView(int position, View item) { heard.add(position); }
    }

    @Before
    public void setUp() throws Exception {
        host = new ExampleHost(new File("example/server"), true);
        host.launch(new Intent());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static String text(View view, String tag) {
        return ((TextView) view.findViewWithTag(tag)).getText().toString();
    }

    private static ViewGroup row(View scroller) {
        // Scroll view, then its content container, then the row of ad items.
        return (ViewGroup) ((ViewGroup) ((HorizontalScrollView) scroller).getChildAt(0)).getChildAt(0);
    }

    private static int orientation(View item) {
        // The orientation of the layout holding the media tells layouts apart: the default is
        // vertical, native_ad_common horizontal.
        return ((LinearLayout) item.findViewWithTag("ad_media").getParent()).getOrientation();
    }

    private NativeAd2 click(View view, String tag) {
        heard.clear();
        view.findViewWithTag(tag).performClick();
        host.settle();
        // Returns the clicked ad, or null when no click was reported.
        return heard.isEmpty() ? null : (NativeAd2) heard.get(0);
    }

    private ViewGroup content() {
        return host.activity.findViewById(android.R.id.content);
    }

    private static NativeAdSource source(String id, int timeoutMillis) {
        NativeAdSource source = new NativeAdSource("main");
        source.platform = "dfp";
        source.id = id;
        source.count = 2;
        source.timeoutMillis = timeoutMillis;
        return source;
    }

    /**
     * Swaps in the given source and empties its queue, so the next load goes through that source.
     */
    private static void drainMainWithSource(NativeAdSource source) {
        NativeAdBase dfp = (NativeAdBase) NativeAdManager.get("main").platforms.get(0);
        dfp.config = source;
        while (dfp.pollAd() != null) {
        }
    }

    @Test
    public void loadNativeAdHandsABoundViewAfterTheDelay() {
        assertTrue(AndroidSdk.hasNativeAd("main"));
        // With a 500 ms delay nothing arrives by 400 ms; the view comes after settling.
        AndroidSdk.loadNativeAd("main", 500, listener, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(heard.isEmpty());
        host.settle();
        View view = (View) heard.get(0);
        assertEquals(AD, text(view, "ad_title"));
        assertNotNull(click(view, "ad_media"));
    }

    @Test
    public void reLoadNativeAdRebindsTheSameViewToTheNextAd() {
        View view = AndroidSdk.peekNativeAdView("main", listener);
        NativeAd2 first = click(view, "ad_media");
        AndroidSdk.reLoadNativeAd("main", view, listener, listener);
        host.settle();
        // Index 0 holds the ad clicked above; the reload hands back the same view at index 1.
        assertSame(view, heard.get(1));
        NativeAd2 next = click(view, "ad_media");
        assertNotNull(next);
        assertNotSame(first, next);
    }

    @Test
    public void peekBindsTheLayoutsAssetsAndDestroyUnbindsThem() {
        assertEquals(LinearLayout.VERTICAL, orientation(AndroidSdk.peekNativeAdView("main", listener)));
        View view = AndroidSdk.peekNativeAdViewWithLayout("main", R.layout.native_ad_common, listener);
        assertEquals(LinearLayout.HORIZONTAL, orientation(view));
        assertEquals(AD, text(view, "ad_title"));
        assertEquals("Body of /6499/example/native", text(view, "ad_body"));
        assertTrue(text(view, "ad_action").matches("Install|Open"));
        assertNotNull(((ImageView) view.findViewWithTag("ad_icon")).getDrawable());
        assertEquals(1, ((ViewGroup) view.findViewWithTag("ad_media")).getChildCount());
        assertNotNull(click(view, "ad_title"));
        assertNotNull(click(view, "ad_action"));
        // Destroy clears texts and media and removes click handling.
        AndroidSdk.destroyNativeAdView("main", view);
        assertEquals("", text(view, "ad_title"));
        assertEquals(0, ((ViewGroup) view.findViewWithTag("ad_media")).getChildCount());
        assertNull(click(view, "ad_media"));
    }

    @Test
    public void scrollViewHoldsOneItemPerAdAndGoesOnAndOffTheActivity() {
        View plain = AndroidSdk.peekNativeAdScrollView("main", 300, listener);
        host.settle();
        View large = AndroidSdk.peekNativeAdScrollViewWithLayout("main", 300, R.layout.native_ad_common_large, listener, listener);
        host.settle();
        View full = AndroidSdk.peekNativeAdScrollViewWithLayout("main", 300, R.layout.native_ad_common,
                R.layout.native_ad_scroller_view, listener, listener);
        host.settle();
        View scroller = AndroidSdk.peekNativeAdScrollView("main", 300, listener, listener);
        for (View view : new View[]{plain, large, full, scroller}) {
            // Two items each, and every item takes the 300 width passed in.
            assertEquals(2, row(view).getChildCount());
            assertEquals(300, row(view).getChildAt(1).getLayoutParams().width);
        }
        assertEquals(LinearLayout.HORIZONTAL, orientation(row(plain).getChildAt(0)));
        assertEquals(LinearLayout.VERTICAL, orientation(row(large).getChildAt(0)));
        // The third argument, 100, becomes the top margin on the activity content.
        AndroidSdk.showNativeAdScrollView("main", 0, 100);
        host.settle();
        assertSame(content(), scroller.getParent());
        assertEquals(100, ((ViewGroup.MarginLayoutParams) scroller.getLayoutParams()).topMargin);
        heard.clear();
        // Scrolling one item width brings item 1 into view.
        scroller.scrollTo(300, 0);
        assertEquals(1, heard.get(0));
        AndroidSdk.hideNativeAdScrollView("main");
        assertNull(scroller.getParent());
    }

    @Test
    public void showNativeAdGivesTheAdsJsonAndCloseForgetsIt() throws Exception {
        JSONObject json = new JSONObject(AndroidSdk.showNativeAd("main"));
        assertEquals(AD, json.getString("title"));
        assertEquals("Body of /6499/example/native", json.getString("desc"));
        assertTrue(json.getString("action").matches("Install|Open"));
        assertTrue(json.getString("icon").endsWith("/icon.png") && json.getString("image").endsWith("/image.png"));
        AndroidSdk.clickNativeAd("main");
        assertTrue(shadowOf(host.activity.getApplication()).getNextStartedActivity().getDataString().endsWith("/landing"));
        // After close, a click starts nothing.
        AndroidSdk.closeNativeAd("main");
        AndroidSdk.clickNativeAd("main");
        assertNull(shadowOf(host.activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void showNativeAdQuotesTheAdsTexts() throws Exception {
        // The quotes in the id must come through escaped in the returned JSON.
        drainMainWithSource(source("/6499/\"quoted\"", 3000));
        // Called for its effect: with the queue empty, it starts a load.
        AndroidSdk.hasNativeAd("main");
        host.settle();
        assertEquals("Headline of /6499/\"quoted\"", new JSONObject(AndroidSdk.showNativeAd("main")).getString("title"));
    }

    @Test
    public void showNativeBannerPutsAnAdOnTheActivityUntilHidden() {
        int before = content().getChildCount();
        // Position 4 with "center" puts the box bottom-centered; the ad arrives after the 500 ms
        // delay.
        assertTrue(AndroidSdk.showNativeBanner("main", 4, 500, "center"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(before, content().getChildCount());
        host.settle();
        FrameLayout box = (FrameLayout) content().getChildAt(before);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity);
        assertTrue(box.getChildAt(0) instanceof NativeAdView);
        // A second banner replaces the first instead of adding another box.
        assertTrue(AndroidSdk.showNativeBanner("main", 10, 20, 600, 200, "left"));
        host.settle();
        assertEquals(before + 1, content().getChildCount());
        box = (FrameLayout) content().getChildAt(before);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
        assertArrayEquals(new int[]{10, 20, 600, 200}, new int[]{params.leftMargin, params.topMargin, params.width, params.height});
        // "left" aligns the ad left and centers it vertically in the box.
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, ((FrameLayout.LayoutParams) box.getChildAt(0).getLayoutParams()).gravity);
        AndroidSdk.hideNativeBanner("main");
        assertEquals(before, content().getChildCount());
    }

    @Test
    public void smallClickLeavesOnlyTheCallToActionClickable() {
        View view = AndroidSdk.peekNativeAdView("small", listener);
        for (String tag : new String[]{"ad_title", "ad_body", "ad_icon", "ad_media", "ad_choices", "ad_advertiser"}) {
            // For the small placement only the call to action stays clickable.
            assertFalse(tag, view.findViewWithTag(tag).isClickable());
        }
        assertTrue(view.findViewWithTag("ad_action").isClickable());
    }

    @Test
    public void withoutAnAdOrWithAnUnknownNameEveryCallFails() {
        // A source with a null id cannot load, so main behaves like an unknown name.
        drainMainWithSource(source(null, 3000));
        for (String name : new String[]{"nope", "main"}) {
            heard.clear();
            assertFalse(AndroidSdk.hasNativeAd(name));
            assertNull(AndroidSdk.peekNativeAdView(name, listener));
            assertNull(AndroidSdk.peekNativeAdScrollView(name, 300, listener));
            assertEquals("", AndroidSdk.showNativeAd(name));
            assertFalse(AndroidSdk.showNativeBanner(name, 4, 0, "center"));
            assertFalse(AndroidSdk.showNativeBanner(name, 0, 0, 600, 200, "left"));
            AndroidSdk.loadNativeAd(name, 0, listener);
            host.settle();
            AndroidSdk.reLoadNativeAd(name, new FrameLayout(host.activity), listener);
            host.settle();
            // Only the load and reload calls report; each fails once.
            assertEquals(name, "[fails, fails]", heard.toString());
        }
    }

    @Test
    public void queuedAdsExpireThirtyMinutesAfterLoading() throws Exception {
        // The queue is private, so it is read by reflection.
        Field queue = NativeAdBase.class.getDeclaredField("adQueue");
        queue.setAccessible(true);
        Collection<?> ads = (Collection<?>) queue.get(NativeAdManager.get("main").platforms.get(0));
        int now = (int) (System.currentTimeMillis() / 1000);
        // Each pass checks the ads are still valid, then ages them: 1790 seconds keeps them, 1800
        // expires them.
        for (int age : new int[]{1790, 1800}) {
            assertTrue(AndroidSdk.hasNativeAd("main"));
            for (Object ad : ads) {
                ((AdTimestamp) ad).timestamp = now - age;
            }
        }
        // Expired ads are dropped from the queue; the placement is ready again only after
        // settling.
        assertFalse(AndroidSdk.hasNativeAd("main"));
        assertTrue(ads.isEmpty());
        assertNull(AndroidSdk.peekNativeAdView("main", listener));
        host.settle();
        assertTrue(AndroidSdk.hasNativeAd("main"));
    }

    @Test
    public void aLoadWhoseTimeoutPassesFirstFailsYetQueuesTheLateAd() {
        // Timeout 0 fails the load before the ad arrives, yet the late ad is still queued.
        drainMainWithSource(source("/6499/example/native", 0));
        AndroidSdk.loadNativeAd("main", 0, listener);
        host.settle();
        assertEquals("[fails]", heard.toString());
        assertTrue(AndroidSdk.hasNativeAd("main"));
    }

    @Test
    public void scrollViewCollectsRoundRobinAcrossSourcesUpToMaxCount() {
        NativeAdManager manager = NativeAdManager.get("main");
        NativeAdBase second = (NativeAdBase) manager.createPlatform(host.activity, source("/6499/example/native2", 3000));
        second.setConsent(manager.consent);
        manager.platforms.add(second);
        manager.loadAll = true;
        // Load with no listener; load-all fills both sources.
        manager.load(null);
        host.settle();
        ViewGroup row = row(AndroidSdk.peekNativeAdScrollView("main", 300, listener));
        // The row stops at three, taking ads in turn: the first source gives two and is emptied,
        // the second gives one and keeps one.
        assertEquals(3, row.getChildCount());
        assertEquals(AD, text(row.getChildAt(0), "ad_title"));
        assertEquals(AD + "2", text(row.getChildAt(1), "ad_title"));
        assertEquals(AD, text(row.getChildAt(2), "ad_title"));
        assertFalse(manager.platforms.get(0).isLoaded());
        assertTrue(second.isLoaded());
    }
}
