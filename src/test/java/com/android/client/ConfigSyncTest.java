package com.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.game.ExampleHost;
import com.example.game.Printer;
import com.support.google.RemoteConfig;
import com.support.google.ads.BannerAd2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    /**
     * The local server ExampleHost serves from the temp folder. The getConfig and cacheUrl
     * expectations use it, so the port and path must match.
     */
    private static final String HOST = "http://127.0.0.1:18765/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File server;
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        Printer.lines.clear();
        // The fixtures are copied into a temp folder, so publish can rewrite them without touching
        // example/server.
        server = folder.newFolder("server");
        for (String name : new String[]{"groups.json", "world.json", "img/puzzle_icon.png", "img/puzzle_cover.png"}) {
            File to = new File(server, name);
            to.getParentFile().mkdirs();
            Files.copy(new File("example/server", name).toPath(), to.toPath());
        }
        host = new ExampleHost(server, true);
        host.launch(new Intent());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    // The server's world group at this version with this extra data, signed or not.
    private void publish(int version, String level, boolean signed) throws Exception {
        // Raising v in groups.json marks the world group as changed. The client fetches world.json
        // again only then.
        write("groups.json", "{\"default\":\"world\",\"world\":{\"v\":" + version + "}}");
        JSONObject group = new JSONObject(new String(Files.readAllBytes(new File("example/server/world.json").toPath())));
        JSONObject data = group.getJSONObject("data");
        data.getJSONObject("data").put("level", level);
        // A signed group carries the token computeToken gives for its data object. An unsigned one
        // carries a literal that cannot match.
        write("world.json", group.put("token", signed ? RemoteConfig.computeToken(data) : "unsigned").toString());
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(server, name).toPath(), text.getBytes());
    }

    @Test
    public void refreshAppliesAChangedGroupAndRebuildsTheAdsButKeepsAnUnchangedOne() throws Exception {
        // The first refresh applies the group. A second one with the same version must keep the
        // banner instance, which assertSame checks.
        host.call("refreshExtraData listener");
        BannerAd2 banner = BannerAd2.get("bottom");
        host.call("refreshExtraData listener");
        assertTrue(Printer.heard("UrlListener.onSuccess -1 {\"level\":\"server\""));
        assertSame(banner, BannerAd2.get("bottom"));

        // A new version with new data must both reach the listener and rebuild the ads. The bottom
        // banner must still exist afterwards.
        publish(3, "changed", true);
        host.call("refreshExtraData listener");
        assertTrue(Printer.heard("UrlListener.onSuccess -1 {\"level\":\"changed\""));
        assertNotSame(banner, BannerAd2.get("bottom"));
        assertTrue(AndroidSdk.hasBanner("bottom"));
    }

    @Test
    public void refreshRejectsAnUnsignedGroupAndFailsWithTheServerDown() throws Exception {
        publish(4, "unsigned", false);
        host.call("refreshExtraData listener");
        // The unsigned data is not applied, even though its version is newer.
        assertFalse(AndroidSdk.getExtraData().contains("unsigned"));

        host.server.stop();
        host.call("refreshExtraData listener");
        // Without a request id, the listener is called with -1 here and in the success cases.
        assertTrue(Printer.heard("UrlListener.onFailure -1"));
    }

    @Test
    public void getConfigAnswersEachKey() {
        String[] expected = {"1001", HOST + "board.html", "5", "320", "470", "en", "US", "1", "1.0", "com.android.client"};
        for (int key = 1; key <= 10; key++) {
            assertEquals(expected[key - 1], AndroidSdk.getConfig(key));
        }
        // Key 11 gives 36 characters and the same value on every call. Key 12, one past the fixed
        // table, gives an empty string.
        assertEquals(36, AndroidSdk.getConfig(11).length());
        assertEquals(AndroidSdk.getConfig(11), AndroidSdk.getConfig(11));
        assertEquals("", AndroidSdk.getConfig(12));
        // The two-argument form takes a package. The absent package gives 0.0 for key 9 and an
        // empty string for key 7.
        assertEquals("1", AndroidSdk.getConfig("com.android.client", 8));
        assertEquals("0.0", AndroidSdk.getConfig("com.example.absent", 9));
        assertEquals("", AndroidSdk.getConfig("com.android.client", 7));
    }

    @Test
    public void cacheUrlDownloadsThroughTheServerAndReusesTheCache() throws Exception {
        String url = HOST + "img/puzzle_icon.png";
        String path = AndroidSdk.cacheUrl(url);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(server, "img/puzzle_icon.png").toPath()),
                Files.readAllBytes(new File(path).toPath())));
        // The id given to cacheUrl comes back in the listener call.
        host.call("cacheUrl 7 " + url);
        assertTrue(Printer.heard("UrlListener.onSuccess 7 " + path));
        host.call("cacheUrl " + HOST + "img/absent.png false listener");
        assertTrue(Printer.heard("UrlListener.onFailure -1"));

        host.server.stop();
        // With the server down, the listener form still succeeds from the cached file, while the
        // direct form returns null.
        host.call("cacheUrl " + url + " false listener");
        assertTrue(Printer.heard("UrlListener.onSuccess -1 " + path));
        assertNull(AndroidSdk.cacheUrl(url));
    }
}
