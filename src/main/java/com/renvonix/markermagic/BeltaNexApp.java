/*
 * Keeps one process-wide application object with a single-thread executor and a main-thread
 * handler, both created in onCreate. Activities count themselves in refCount and call release when
 * they go. The last release shuts the executor down, waits briefly, and clears the handler and the
 * static instance, so the next activity has to rebuild them.
 */
package com.renvonix.markermagic;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import common.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BeltaNexApp extends Application {
    public static BeltaNexApp instance;
    public ExecutorService executor;
    public Handler mainHandler;
    public int refCount = 0;

    public static void release() {
        BeltaNexApp app = instance;
        // A release after the singleton was cleared does nothing.
        if (app == null) return;

        // Each MainActivity and MainActivityKotlin adds one in onCreate and releases one in
        // onDestroy. Only the last release shuts the pool down and clears the singleton.
        if (--app.refCount == 0) {
            // Ensure threads stop
            ThreadPoolExecutor pool = (ThreadPoolExecutor)app.executor;
            // The cast holds because every executor assigned in this code comes from
            // Executors.newFixedThreadPool, which returns a ThreadPoolExecutor.
            pool.getTaskCount();
            pool.getActiveCount();
            // shutdownNow interrupts the running task and drops queued ones; the wait below is
            // capped at 100 ms and its result is ignored.
            app.executor.shutdownNow();

            try {
                app.executor.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            app.mainHandler = null;
            instance = null;
        }
    }

    public BeltaNexApp() {}

    static {
        Runtime.getRuntime().availableProcessors();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        // With one thread, submitted tasks run one at a time in submission order.
        executor = Executors.newFixedThreadPool(1);
        mainHandler = Utils.createMainHandler(Looper.getMainLooper());
    }
}
