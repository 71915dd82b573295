/*
 * Downloads a file from the test cloud into the app's cache directory. It then checks that the
 * saved path ends with the file's name, that the file's content matches the cloud's "files" entry,
 * and that the last progress report was complete.
 */
package com.calsalio.basic.data.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.cloud.Cloud;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class ApiTest {

    /** A download is saved under its own name, its progress told until done, then its path. */
    @Test
    public void downloadsAFile() throws IOException {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<String> saved = new AtomicReference<>();
        Api.getInstance().download(Cloud.host() + "/files/notes.txt", RuntimeEnvironment.getApplication().getCacheDir().getPath(),
                new DownloadProgressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void update(long bytesRead, long contentLength, boolean finished) {
                        // Each update overwrites done, so it ends true only if the last report
                        // says finished with all bytes read. For example, 10 of 10 bytes with
                        // finished set gives true, but 6 of 10 gives false.
                        done.set(finished && bytesRead == contentLength);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // A failure is also stored in saved, with a prefix, so await returns and
                        // the path check fails with the error shown.
                        saved.set("failed: " + e);
                    }

                    @Override
                    public void onComplete(String localPath) {
                        saved.set(localPath);
                    }
                });
        // await polls until onComplete or onFailed has stored something in saved.
        String path = MainLooper.await(saved::get);
        assertTrue(path.endsWith("notes.txt"));
        assertEquals(Cloud.content().getAsJsonObject("files").get("notes.txt").getAsString(), new String(Files.readAllBytes(Paths.get(path))));
        assertTrue(done.get());
    }
}
