package com.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.example.game.ExampleHost;
import com.example.game.Printer;
import com.support.google.RemoteConfig;
import com.support.google.activity.ActivityTrackerManager;
import com.support.google.tracking.TrackerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        // Printer.lines is static and outlives each test, so without clearing, earlier output
        // could satisfy heard().
        Printer.lines.clear();
        host = new ExampleHost(new File("example/server"), true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void onCreateStartsEveryModuleAndHandsOverTheLaunchExtras() {
        host.launch(new Intent().putExtra("push", "welcome"));
        assertTrue(Printer.heard("SdkResultListener.onInitialized"));
        assertTrue(Printer.heard("SdkResultListener.onReceiveNotificationData {\"push\":\"welcome\"}"));
        assertEquals(1, (int) RemoteConfig.knownKeys.get("dfp"));
        assertEquals(1, (int) RemoteConfig.knownKeys.get("facebook"));
        assertTrue(TrackerManager.getInstance().gaTracker instanceof com.support.ga.Tracker);
        assertTrue(TrackerManager.getInstance().umengTracker instanceof com.support.umeng.Tracker);
        assertTrue(ActivityTrackerManager.getInstance().activityTracker != null);
        assertTrue(Printer.heard("PaymentSystemListener.onPaymentSystemValid"));
        assertTrue(AndroidSdk.hasBanner("bottom"));
    }

    @Test
    public void launchWithoutExtrasHandsOverAnEmptyObject() {
        host.launch(new Intent());
        assertTrue(Printer.heard("SdkResultListener.onReceiveNotificationData {}"));
    }

    @Test
    public void onCreateWithoutListenersOutlivesThePaymentCallbacks() {
        // A bare activity with no builder registers no listeners; settling must still run the
        // payment callbacks without throwing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidSdk.onCreate(activity);
        host.settle();
        // No product was added to the billing service here, so no prices are kept.
        assertEquals("{}", AndroidSdk.getPrices());
    }
}
