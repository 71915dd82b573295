/*
 * Records uncaught exceptions. init installs the single instance as the process-wide default
 * handler and remembers the handler it replaces. Each uncaught exception's stack trace is saved as
 * text through HetLogRecord and then passed on to that earlier handler, so the usual crash
 * handling still follows the save.
 */
package com.calsalio.log.crash;

import com.calsalio.log.HetLogRecord;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the exception log, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    /**
     * Stays null when no default handler existed at init; then the exception is only saved and not
     * passed on.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes the trace and its causes into the StringWriter, so the whole
        // report is saved as one log entry.
        ex.printStackTrace(new PrintWriter(writer));
        HetLogRecord.getInstance().saveExceptionLog(writer.toString());
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
