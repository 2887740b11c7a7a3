package com.android.client;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.game.ExampleHost;
import com.support.google.ads.VideoAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ContextStartTest {
    @Test
    public void contextStartSetsUpAdsAndVideoOnTheFirstActivity() throws Exception {
        ExampleHost host = new ExampleHost(new File("example/server"), true);
        try {
            // Started from the application context, not an activity: banner and full ads are ready
            // after settle, but no reward video exists yet.
            AndroidSdk.onCreate(RuntimeEnvironment.getApplication());
            host.settle();
            assertTrue(AndroidSdk.hasBanner("bottom"));
            assertTrue(AndroidSdk.hasFull("level"));
            assertNull(VideoAdManager.get("reward"));

            // The first resumed activity is what creates the reward ad. settle lets the work that
            // onResume posted run.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AndroidSdk.onResume(activity);
            host.settle();
            assertTrue(AndroidSdk.hasRewardAd("reward"));
        } finally {
            host.stop();
        }
    }
}
