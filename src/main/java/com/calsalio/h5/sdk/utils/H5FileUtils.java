package com.calsalio.h5.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Where the H5 packages live on the phone: each zip is unpacked into the H5 folder, under the one
 * folder at the zip's root; the common package's root folder is "common".
 */
public class H5FileUtils {
    private static final String COMMON_FOLDER = "common";

    /** The H5 folder, ending with a separator. */
    public static String getfolderPath(Context context) {
        // The folder sits under the app's private files folder, so it goes with an uninstall.
        return context.getFilesDir().getAbsolutePath() + "/h5/";
    }

    /** @return the common package's folder, or "" when it is not unpacked */
    public static String isComFolderExit(Context context) {
        File folder = new File(getfolderPath(context) + COMMON_FOLDER);
        // Gives an empty string, not null, when the folder is missing; check with isEmpty.
        return folder.isDirectory() ? folder.getAbsolutePath() : "";
    }

    public static boolean isPlugH5FolderExit(String path) {
        return new File(path).isDirectory();
    }

    /** @return the bytes of the files under the path */
    public static long getfolderSize(Context context, String path) {
        File file = new File(path);
        // For a plain file its length stands; a folder's is replaced by the children's sum, so
        // files of 3 and 5 bytes give 8.
        long size = file.length();
        File[] children = file.listFiles();
        if (children != null) {
            // A folder's own length is not file content, so counting restarts from 0.
            size = 0;
            for (File child : children) {
                size += getfolderSize(context, child.getPath());
            }
        }
        return size;
    }

    public static String getWebviewCachefolderPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/h5_webview_cache";
    }

    /**
     * Unpacks the zip into the H5 folder. @return the name of the folder at the zip's root, or null
     * for an empty zip
     */
    public static String upZipFile(Context context, String zipPath) throws IOException {
        String folder = null;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (folder == null) {
                    // Only the first entry names the root folder; "common/a.js" gives "common".
                    folder = entry.getName().split("/")[0];
                }
                File file = new File(getfolderPath(context), entry.getName());
                // The trailing separator keeps a sibling folder such as "h5x" from passing the
                // prefix check.
                String root = new File(getfolderPath(context)).getCanonicalPath() + File.separator;
                // Entries whose names climb out with "../" are refused before anything is written.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Zip entry outside the H5 folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here because a zip may omit its directory entries.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // The entry is copied in 8 KB chunks until its end.
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return folder;
    }
}
