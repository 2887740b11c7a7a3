package com.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.game.AliveReceiver;
import com.example.game.ExampleHost;
import com.example.game.Printer;
import com.support.alive.Alive;
import com.support.google.activity.UserCenterCallback;
import com.support.google.ads.AdTracker;
import com.support.google.tracking.TrackerManager;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        Printer.lines.clear();
        host = new ExampleHost(new File("example/server"), true);
        host.launch(new Intent());
        // The proxy records every callback as its method name and first argument, so tests can
        // compare exact event lists.
        AndroidSdk.eventListener = (UserCenterCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UserCenterCallback.class}, (p, m, a) -> events.add(m.getName() + " " + a[0]));
    }

    @After
    public void tearDown() {
        // eventListener is static, so it is cleared after each test so no later test hears this
        // one's events.
        AndroidSdk.eventListener = null;
        host.stop();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void userCenterSignsInThroughTheSnsApi() throws Exception {
        host.call("login");
        assertTrue(AndroidSdk.isLogin());
        assertTrue(AndroidSdk.me().startsWith("{\"id\""));
        host.call("invite");
        host.call("challenge friend-1 score=10");
        host.call("like");
        for (String r : new String[]{"LoginResult true", "InviteResult true", "ChallengeResult 1", "LikeResult true"}) {
            // Each result must reach both the printed UserCenterListener and the registered
            // eventListener.
            assertTrue(r, Printer.heard("UserCenterListener.onReceive" + r) && events.contains("onReceive" + r));
        }
        assertTrue(events.contains("onReceiveFriends " + AndroidSdk.friends()));
        host.call("logout");
        assertFalse(AndroidSdk.isLogin());
    }

    @Test
    public void withoutAnSnsTrackerTheUserCenterGivesFailureReplies() {
        // This login's task is posted but runs only after onDestroy drops the tracker. After
        // settle, no event is heard.
        AndroidSdk.login();
        AndroidSdk.onDestroy();
        host.settle();
        assertTrue(events.isEmpty());
        AndroidSdk.login();
        AndroidSdk.logout();
        AndroidSdk.invite();
        AndroidSdk.challenge("friend-1", "score=10");
        AndroidSdk.like();
        // Without a tracker, each action answers at once with a failure. Logout answers nothing,
        // so it has no entry.
        assertEquals(Arrays.asList("onReceiveLoginResult false", "onReceiveInviteResult false",
                "onReceiveChallengeResult 0", "onReceiveLikeResult false"), events);
        assertTrue(Printer.heard("UserCenterListener.onReceiveChallengeResult 0"));
        assertFalse(AndroidSdk.isLogin());
        // With no user the answers are empty JSON: {} for me and [] for friends.
        assertEquals("{}", AndroidSdk.me());
        assertEquals("[]", AndroidSdk.friends());
    }

    @Test
    public void analyticsReachTheGaAndUmengTrackers() {
        List<String> ga = ((com.support.ga.Tracker) TrackerManager.getInstance().gaTracker).events;
        // Ad loading at launch already logged this full-ad event to the GA tracker.
        assertTrue(ga.stream().anyMatch(e -> e.startsWith("AD_Full") && e.contains("level - dfp - load-success")));
        AndroidSdk.track("ui", "click", "button", 1);
        AndroidSdk.track("ui", "open");
        AndroidSdk.track("start");
        // Events are "category action label value". Two arguments repeat the action as label with
        // value 1. One argument gives only the category.
        assertEquals(Arrays.asList("ui click button 1", "ui open open 1", "start"), ga.subList(ga.size() - 3, ga.size()));
        int from = UMGameAgent.calls.size();
        AndroidSdk.UM_setPlayerLevel(3);
        AndroidSdk.UM_onEvent("up");
        AndroidSdk.UM_onEvent("up", "w1");
        AndroidSdk.UM_onEvent("up", Collections.singletonMap("w", "1"));
        AndroidSdk.UM_onEventValue("buy", Collections.emptyMap(), 5);
        AndroidSdk.UM_onPageStart("shop");
        AndroidSdk.UM_onPageEnd("shop");
        AndroidSdk.UM_startLevel("1");
        AndroidSdk.UM_failLevel("1");
        AndroidSdk.UM_finishLevel("1");
        AndroidSdk.UM_pay(0.5, "google", 100, 0.5);
        AndroidSdk.UM_buy("sword", 1, 2);
        AndroidSdk.UM_use("sword", 1, 2);
        AndroidSdk.UM_bonus("coins", 10, 1, 2);
        AndroidSdk.onKill(host.activity);
        // Expected order matches the calls above. pay gains a trailing 1. buy, use and bonus print
        // the price as a double. onKill ends the list.
        assertEquals(Arrays.asList("setPlayerLevel 3", "onEvent up", "onEvent up w1", "onEvent up {w=1}",
                "onEventValue buy {} 5", "onPageStart shop", "onPageEnd shop", "startLevel 1", "failLevel 1",
                "finishLevel 1", "pay 0.5 google 100 0.5 1", "buy sword 1 2.0", "use sword 1 2.0",
                "bonus coins 10 1.0 2", "onKillProcess"), UMGameAgent.calls.subList(from, UMGameAgent.calls.size()));
    }

    @Test
    public void adEventsNeedTrackAd() {
        TrackerManager trackers = TrackerManager.getInstance();
        List<String> ga = ((com.support.ga.Tracker) trackers.gaTracker).events;
        int count = ga.size();
        // gaDebugEnabled lives on the shared TrackerManager, so finally restores it even if
        // trackEvent throws. Otherwise later tests would run with it off.
        trackers.gaDebugEnabled = false;
        try {
            AdTracker.trackEvent("AD_Test", "show", "sid-");
        } finally {
            trackers.gaDebugEnabled = true;
        }
        // With the flag off, trackEvent must add nothing to the GA events.
        assertEquals(count, ga.size());
    }

    @Test
    public void deviceHelpersStartIntentsAndShowMessages() {
        AndroidSdk.share();
        // share starts a chooser, so the send intent with the text sits in its EXTRA_INTENT.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play the example game with me!", send.getStringExtra(Intent.EXTRA_TEXT));
        AndroidSdk.support("en", "1.0");
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("com.android.client 1.0 (en)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        AndroidSdk.rateUs();
        assertEquals("market://details?id=com.android.client", started().getDataString());
        AndroidSdk.clickUrl("http://127.0.0.1:18765/race.html");
        assertEquals("http://127.0.0.1:18765/race.html", started().getDataString());
        AndroidSdk.toast("Hello");
        AndroidSdk.alert("Title", "Message");
        // Toast and alert are posted, so settle must run before their results can be read.
        host.settle();
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(AndroidSdk.isNetworkConnected());
        assertFalse(AndroidSdk.hasNotch());
    }

    @Test
    public void deviceAnswersFollowWhatAndroidReports() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected network and no active network both count as not connected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(AndroidSdk.isNetworkConnected());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(AndroidSdk.isNetworkConnected());
        // This system feature alone is enough for hasNotch to be true.
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(AndroidSdk.hasNotch());
        // With the activity reference cleared, alert finds no activity and shows no dialog.
        AndroidSdk.activityRef = new WeakReference<>(null);
        AndroidSdk.alert("Title", "Message");
        host.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void moreGameOpensTheConfiguredLinkOnceAfterAnotherStart() {
        // A second launch is what enables moreGame. The link opens once, so no second intent is
        // started.
        host.launch(new Intent());
        AndroidSdk.moreGame();
        host.settle();
        assertEquals("http://127.0.0.1:18765/more.html", started().getDataString());
        assertNull(started());
    }

    @Test
    public void keepAliveWakesTheReceiverAndMusicStartsAndStopsSilence() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        AndroidSdk.keepAlive(app, AliveReceiver.class);
        // keepAlive schedules a repeating elapsed-realtime wakeup alarm aimed at the given
        // receiver class.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertTrue(alarm.getIntervalMs() > 0);
        assertEquals(AliveReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // silence is private and static in Alive, so it is read by reflection.
        Field silence = Alive.class.getDeclaredField("silence");
        silence.setAccessible(true);
        AndroidSdk.keepAliveWithMusic(app, true);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, ((AudioTrack) silence.get(null)).getPlayState());
        // Turning music off clears the track and also cancels every scheduled alarm.
        AndroidSdk.keepAliveWithMusic(app, false);
        assertNull(silence.get(null));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
