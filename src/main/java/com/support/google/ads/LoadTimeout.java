/*
 * Holds a posted timeout task so that it can be cancelled; a null task means the timeout has
 * already fired or been cancelled.
 */
package com.support.google.ads;

import com.android.common.SdkEnv;

public final class LoadTimeout {
    public LoadTimeout() {}
    
    /**
     * Pending task, or null once cancel() has run.
     */
    Runnable task;
    
    /**
     * Removes the task from SdkEnv and clears it. Callers check task for null to learn whether the
     * timeout has already been handled.
     */
    public final synchronized void cancel() {
        SdkEnv.remove(task);
        task = null;
    }

    public static abstract class TimeoutTask implements Runnable {
        LoadTimeout owner;

        @Override
        public void run() {
            onTimeout(owner);
        }

        public abstract void onTimeout(LoadTimeout timeout);
    }
}
