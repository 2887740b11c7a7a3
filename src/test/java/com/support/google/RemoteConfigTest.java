package com.support.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * start() changes the JVM-wide default locale, so the original is restored after each test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private RemoteConfig start(Locale where) {
        Locale.setDefault(where);
        Application app = RuntimeEnvironment.getApplication();
        SdkEnv.onCreate(app, "android", ".cache");
        // Set up before listing; File.listFiles returns null for a directory that does not exist.
        SdkCache.cache();
        // Each start then reads the default config again, not one cached by an earlier test.
        for (File cached : new File(app.getFilesDir(), ".cache").listFiles()) {
            cached.delete();
        }
        RemoteConfig config = new RemoteConfig();
        config.init(app);
        return config;
    }

    private static void cacheConfig(RemoteConfig config, JSONObject data, String token) throws Exception {
        String text = new JSONObject().put("data", data).put("token", token).toString();
        SdkCache.cache().cache(config.configFileName, text.getBytes(), false);
    }

    @Test
    public void groupIsChosenByCountryElseByDefault() {
        assertTrue(start(Locale.US).getDataJson().contains("\"level\":\"asset\""));
        assertTrue(start(Locale.TAIWAN).getDataJson().contains("\"level\":\"asset-cn\""));
    }

    @Test
    public void nextStartReadsTheCachedConfigOnlyWithAMatchingToken() throws Exception {
        RemoteConfig first = start(Locale.US);
        assertEquals(1001, first.appId);

        JSONObject data = new JSONObject().put("appid", 2002).put("data", new JSONObject().put("level", "cached"));
        cacheConfig(first, data, RemoteConfig.computeToken(data));
        RemoteConfig next = new RemoteConfig();
        next.init(RuntimeEnvironment.getApplication());
        assertEquals(2002, next.appId);
        assertEquals("{\"level\":\"cached\"}", next.getDataJson());

        // A token differing by one leading character is rejected: nothing is read, leaving appId 0
        // and empty data.
        cacheConfig(first, data, "0" + RemoteConfig.computeToken(data));
        RemoteConfig rejected = new RemoteConfig();
        rejected.init(RuntimeEnvironment.getApplication());
        assertEquals(0, rejected.appId);
        assertEquals("{}", rejected.getDataJson());
    }

    @Test
    public void tokenIgnoresKeysButNotValues() throws Exception {
        start(Locale.US);
        String token = RemoteConfig.computeToken(new JSONObject("{\"a\":1,\"b\":\"x\"}"));
        // Only values count, and a value wrapped in an array gives the same token as the bare
        // value: {"a":1,"b":"x"} and {"b":1,"c":["x"]} match.
        assertEquals(token, RemoteConfig.computeToken(new JSONObject("{\"b\":1,\"c\":[\"x\"]}")));
        assertFalse(token.equals(RemoteConfig.computeToken(new JSONObject("{\"a\":2,\"b\":\"x\"}"))));
    }

    @Test
    public void syncReportsAChangeForANewVersionOrGroupOrAnUnsyncedVersion() throws Exception {
        RemoteConfig config = start(Locale.US);
        assertTrue(config.syncConfig(stream("{\"default\":\"world\",\"world\":{\"v\":1}}")));
        SdkCache.cache().saveObject("SYNC_SUCCESS_VERSION", 1);
        // Once version 1 is recorded as synced, the same payload is no change; a new version, or a
        // locale now matching another group, is one.
        assertFalse(config.syncConfig(stream("{\"default\":\"world\",\"world\":{\"v\":1}}")));
        assertTrue(config.syncConfig(stream("{\"default\":\"world\",\"world\":{\"v\":2}}")));
        SdkCache.cache().saveObject("SYNC_SUCCESS_VERSION", 2);
        assertTrue(config.syncConfig(stream("{\"default\":\"world\",\"world\":{\"v\":2},\"us\":{\"countries\":[\"US\"],\"v\":2}}")));
    }

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }
}
