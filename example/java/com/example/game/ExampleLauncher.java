package com.example.game;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Runs the example: starts the device's part, launches the game's activity and runs the script
 * file named by -Dscript (default example/demo.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    @Test
    public void run() throws Exception {
        File script = new File(System.getProperty("script", "example/demo.txt"));
        ExampleHost host = new ExampleHost(new File("example/server"), true);
        try {
            host.launch(new Intent().putExtra("launched_by", "example"));
            host.runScript(Files.readAllLines(script.toPath()));
        } finally {
            // Stopping frees the fixed port for the next run, even when a script line throws.
            host.stop();
        }
    }
}
