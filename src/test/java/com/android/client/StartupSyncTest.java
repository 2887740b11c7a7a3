package com.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.common.SdkCache;
import com.example.game.ExampleHost;
import com.example.game.Printer;
import com.support.google.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {
    private static final String HOST = "http://127.0.0.1:18765/";

    @Test
    public void firstStartSyncsTheConfigReportsTheDeviceAndFetchesAppImages() throws Exception {
        ExampleHost host = new ExampleHost(new File("example/server"), true);
        try {
            host.launch(new Intent());
            assertTrue(Printer.heard("SdkResultListener.onReceiveServerExtra {\"level\":\"server\""));
            assertTrue(AndroidSdk.getExtraData().contains("\"level\":\"server\""));
            assertTrue(SdkCache.cache().has("icon" + HOST + "img/puzzle_icon.png", false));
            assertTrue(RemoteConfig.getInstance().getIds(3).contains(11));
            // Launch alone sends one device report; the stats call below sends a second, which is
            // read at index 1.
            assertEquals(1, host.server.stats.size());
            host.call("stats");
            String stats = host.server.stats.get(1);
            // Config 11 is among the ids of group 3 checked above; the report must carry this same
            // UUID-shaped value.
            String uuid = AndroidSdk.getConfig(11);
            assertTrue(uuid.matches("[0-9a-f-]{36}"));
            assertTrue(stats.contains("package=com.android.client") && stats.contains("appid=1001") && stats.contains("uuid=" + uuid));
        } finally {
            host.stop();
        }
    }
}
