package com.android.common;

import android.content.SharedPreferences;

import com.android.async.AsyncExecutor;
import com.android.network.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Files under the cache folder given to SdkEnv.onCreate, each stored under the md5 of its key;
 * "asset" reads go to the app's assets instead. Small values live in the preferences.
 */
public final class SdkCache {

    public interface CacheCallback {
        void onSuccess(int id, String path);
        void onFailure(int id);
    }

    /**
     * Replaced whenever the folder differs, so cache() follows the latest SdkEnv.onCreate.
     */
    private static SdkCache instance;
    private final File folder;
    /**
     * Two worker threads run the callback downloads.
     */
    private final AsyncExecutor executor = new AsyncExecutor(2);

    private SdkCache(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    /**
     * SdkEnv.onCreate must have run first, since context() reads its env.
     */
    public static synchronized SdkCache cache() {
        File folder = new File(SdkEnv.context().getFilesDir(), SdkEnv.cacheFolder());
        if (instance == null || !instance.folder.equals(folder)) {
            instance = new SdkCache(folder);
        }
        return instance;
    }

    private File file(String name) {
        // Hashing the key gives a fixed-length file name: any url maps to 32 hex characters in one
        // flat folder.
        return new File(folder, SdkEnv.md5(name));
    }

    /**
     * Null when reading or decoding fails.
     */
    public static String readText(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Copies the stream to its end and closes it.
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, so the loop stops there.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
    }

    private InputStream open(String name, boolean asset) throws Exception {
        return asset ? SdkEnv.context().getAssets().open(name) : new FileInputStream(file(name));
    }

    /**
     * True when the name opens, from the assets or from the cache folder.
     */
    public boolean has(String name, boolean asset) {
        try {
            open(name, asset).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes straight to the target file; cacheInputStream goes through a .part file instead.
     */
    public boolean cache(String name, byte[] data, boolean asset) {
        try {
            FileOutputStream out = new FileOutputStream(file(name));
            out.write(data);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean cacheInputStream(String name, InputStream in, boolean asset) {
        File target = file(name);
        // The stream goes to a side file that is renamed only when complete, so a failed copy
        // never leaves a truncated file under the key for has() or download() to accept.
        File part = new File(folder, target.getName() + ".part");
        try {
            FileOutputStream out = new FileOutputStream(part);
            copy(in, out);
            out.close();
            return part.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            return false;
        }
    }

    public String readText(String name, boolean asset, boolean silent) {
        try {
            return readText(open(name, asset));
        } catch (Exception e) {
            if (!silent) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Reads the named text as it is stored.
     */
    public String readSecureText(String name, boolean asset, boolean silent) {
        return readText(name, asset, silent);
    }

    public int getInt(String key, int def) {
        return SdkEnv.preferences().getInt(key, def);
    }

    /**
     * Integers stay ints readable by getInt; every other value is stored as its string form, so
     * null becomes "null".
     */
    public void saveObject(String key, Object value) {
        SharedPreferences.Editor editor = SdkEnv.preferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    // Downloads the url into the cache, on this thread, when it is missing or forced. Returns the
    // local path, or null when the download fails.
    private String download(final String url, boolean force) {
        final File target = file(url);
        // An existing file counts as cached, whatever its age or content.
        if (!force && target.exists()) {
            return target.getAbsolutePath();
        }
        // An array lets the anonymous Request set the result; Request.run calls onSuccess on this
        // thread before it returns.
        final boolean[] stored = new boolean[1];
        new Request(url) {
            @Override
            public void onSuccess(HttpURLConnection conn) {
                try {
                    stored[0] = cacheInputStream(url, conn.getInputStream(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.run();
        // Null after a non-2xx answer, a network error or a failed copy.
        return stored[0] ? target.getAbsolutePath() : null;
    }

    /**
     * Downloads the url into the cache when it is missing or forced, off the calling thread, and
     * waits for it. Returns the local path, or null when the download fails.
     */
    public String cacheUrl(final String url, final boolean force) {
        final String[] path = new String[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker writes path[0] before it ends, and join makes that write visible to
                // the caller.
                path[0] = download(url, force);
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // An interrupted wait returns whatever path is set so far and restores the interrupt
            // flag; the download thread keeps running.
            Thread.currentThread().interrupt();
        }
        return path[0];
    }

    public void cacheUrl(final int id, final String url, final boolean force, final CacheCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String path = download(url, force);
                // The callback always runs on the main thread.
                SdkEnv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path != null) {
                            callback.onSuccess(id, path);
                        } else {
                            callback.onFailure(id);
                        }
                    }
                });
            }
        });
    }
}
