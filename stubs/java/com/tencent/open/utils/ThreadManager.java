package com.tencent.open.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the QQ SDK's thread helper: file work runs on one background thread. */
public class ThreadManager {
    private static final ExecutorService FILE_THREAD = Executors.newSingleThreadExecutor();

    public static void executeOnFileThread(Runnable runnable) {
        FILE_THREAD.execute(runnable);
    }
}
