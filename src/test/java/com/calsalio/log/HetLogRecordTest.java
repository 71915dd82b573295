package com.calsalio.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calsalio.basic.base.NetWorkSwitchActivity;
import com.calsalio.cloud.BasicEndpoints;
import com.calsalio.log.save.LogConstant;
import com.calsalio.test.CloudTestRunner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(CloudTestRunner.class)
public class HetLogRecordTest {

    /**
     * Joins the files of HetLog/<type> under the log root; listFiles gives null where the folder
     * is missing, so the loop throws if nothing was written.
     */
    private static String logs(String type) throws IOException {
        StringBuilder text = new StringBuilder();
        File[] files = new File(HetLogRecord.getInstance().getLogROOTPath(), "HetLog/" + type).listFiles();
        for (File file : files) {
            text.append(new String(Files.readAllBytes(file.toPath())));
        }
        return text.toString();
    }

    /** The app's start sets up the log SDK, whose crash handler writes a crash to the exception log. */
    @Test
    public void startWritesCrashesToTheExceptionLog() throws IOException {
        assertTrue(HetLogRecord.initSuccess);
        // The app's handler, or the analytics SDK's, which an activity's start puts before it and which hands on.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Calls the handler directly with a new Thread; nothing really crashes.
        handler.uncaughtException(new Thread(), new IllegalStateException("crashed here"));
        assertTrue(logs(LogConstant.EXCEPTION_LOG).contains("crashed here"));
    }

    /** A tagged log line goes to its category's file with the caller's class, method and line. */
    @Test
    public void writesTaggedLogsToTheirFile() throws IOException {
        Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "bind failed");
        String text = logs(LogConstant.DEVICE_BIND_ERROR);
        // A line reads "Class.method(L:<line>):message"; the text is the failure message, so a
        // failing run shows the file.
        assertTrue(text, text.contains("HetLogRecordTest.writesTaggedLogsToTheirFile(L:") && text.contains("):bind failed"));
    }

    /** The pages of a session, and its events, are written to the complete logs when it ends. */
    @Test
    public void recordsPagesEventsAndSessions() throws IOException {
        Activity page = Robolectric.setupActivity(NetWorkSwitchActivity.class);
        // onResume and onPause of the page record the page; onPause() without a page ends the
        // session, and only then are the complete logs written.
        StatisticManager.onResume(page);
        StatisticManager.onEvent("share");
        StatisticManager.onPause(page);
        StatisticManager.onPause();
        String pages = logs(LogConstant.PAGE_INFO_COMPLETE);
        // "\\t" in Java is a backslash and a "t": the log holds escaped tabs, not tab characters.
        assertTrue(pages, pages.contains("NetWorkSwitchActivity\\t") && pages.contains("Android\\t"));
        assertTrue(logs(LogConstant.EVENT_INFO_COMPLETE).contains("share\\t"));
    }

    /** A session the app's exit ends is written once, not again when the last page's pause gap runs out. */
    @Test
    public void writesAnEndedSessionOnce() throws IOException {
        Activity page = Robolectric.setupActivity(NetWorkSwitchActivity.class);
        StatisticManager.onResume(page);
        StatisticManager.onPause(page);
        StatisticManager.onPause();
        // Read before the clock moves so any later write would show as a difference.
        String sessions = logs(LogConstant.PAGE_INFO_COMPLETE);
        // Moves the main looper's clock 31 s on, so anything timed to the last page's pause fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(sessions, logs(LogConstant.PAGE_INFO_COMPLETE));
    }

    /** The upload the log SDK starts sends the logs, a crash's among them, to the cloud. */
    @Test
    public void uploadsTheLogs() {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread(), new IllegalStateException("crash to send"));
        HetLogRecord.getInstance().startUploadNow();
        Application app = RuntimeEnvironment.getApplication();
        Intent upload = null;
        // Every started service is drained and the last one kept; that one is resolved to
        // LogUploadService below.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            upload = started;
        }
        assertEquals(LogUploadService.class.getName(), app.getPackageManager().resolveService(upload, 0).serviceInfo.name);
        // Runs the service's work on the test thread instead of starting it.
        Robolectric.buildIntentService(LogUploadService.class, upload).create().handleIntent();
        // The logs are kept as byte arrays; one of them has to carry the crash's text.
        assertTrue(BasicEndpoints.logs.values().stream().anyMatch(log -> new String(log).contains("crash to send")));
    }
}
