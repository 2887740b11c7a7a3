package com.android.client;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.game.ExampleHost;
import com.example.game.Printer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        Printer.lines.clear();
        host = new ExampleHost(new File("example/server"), true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void onCreateInitializesAndHandsOverTheLaunchExtras() {
        host.launch(new Intent().putExtra("push", "welcome"));
        assertTrue(Printer.heard("SdkResultListener.onInitialized"));
        assertTrue(Printer.heard("SdkResultListener.onReceiveNotificationData {\"push\":\"welcome\"}"));
    }
}
