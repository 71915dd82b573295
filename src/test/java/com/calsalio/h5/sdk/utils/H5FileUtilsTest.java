package com.calsalio.h5.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.manager.H5PlugManager;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(CloudTestRunner.class)
public class H5FileUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Unpacks a zip with the files fan/page/index.html and fan/js/a.js; @return the package folder */
    private String unpackFan() throws IOException {
        // The entries' single root folder, "fan", is what upZipFile returns.
        File zip = new File(app.getCacheDir(), "fan.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("fan/page/index.html"));
            out.write("<p>fan</p>".getBytes());
            out.putNextEntry(new ZipEntry("fan/js/a.js"));
            out.write("a".getBytes());
        }
        assertEquals("fan", H5FileUtils.upZipFile(app, zip.getPath()));
        return H5FileUtils.getfolderPath(app) + "fan";
    }

    /** A package is unpacked into the H5 folder under the folder at its zip's root. */
    @Test
    public void unpacksUnderTheZipsRootFolder() throws IOException {
        String folder = unpackFan();
        assertEquals("<p>fan</p>", new String(Files.readAllBytes(Paths.get(folder, "page", "index.html"))));
        // "<p>fan</p>" is 10 bytes and "a" is 1, so the total is 11.
        assertEquals(11, H5FileUtils.getfolderSize(app, folder));
    }

    /** A local plug-in counts only while its folder keeps the size it had when unpacked; else its records go. */
    @Test
    public void aChangedPluginFolderIsNotUsed() throws IOException {
        String folder = unpackFan();
        // The records are keyed by product id 7: page path, version, and size 11 to match the
        // folder.
        SharePreferencesUtil.putString(app, "H5_PRODUCTID_URL7", folder + "/page");
        SharePreferencesUtil.putString(app, "H5_PRODUCTID_VERSION7", "3");
        SharePreferencesUtil.putLong(app, "H5_PRODUCTID_SIZE7", 11);
        assertTrue(H5PlugManager.judgeH5PlugFolder(app, "7"));

        // 7 bytes replace 1, so the folder becomes 17 bytes. That no longer matches the stored 11,
        // and the records are dropped.
        Files.write(Paths.get(folder, "js", "a.js"), "changed".getBytes());
        assertFalse(H5PlugManager.judgeH5PlugFolder(app, "7"));
        assertEquals("", SharePreferencesUtil.getString(app, "H5_PRODUCTID_VERSION7"));
    }
}
