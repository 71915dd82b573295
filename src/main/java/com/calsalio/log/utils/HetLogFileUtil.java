package com.calsalio.log.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HetLogFileUtil {
    /** A file of this name at the root of the external storage marks a test device: logs are not uploaded. */
    public static final String TEST_TAG_FILE = "hetlog_test.tag";
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;

    public static boolean checkUploadBehindDoorTag() {
        return new File(Environment.getExternalStorageDirectory(), TEST_TAG_FILE).exists();
    }

    /** The files of a folder sorted by name, or null when the folder does not exist. */
    public static List<File> orderByName(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        // String.compareTo is case-sensitive and goes by character code: "B" sorts before "a", and
        // "10" before "9".
        Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    /** Size of a file, or of everything under a folder, in bytes (1), KB (2) or MB (3). */
    public static double getFileOrFilesSize(String path, int unitType) {
        double size = sizeOf(new File(path));
        // Divides by 1024 once per unit above bytes. For example, 3,145,728 bytes with unitType 3
        // gives 3.0. A unitType of 1 or less leaves bytes.
        for (int i = SIZETYPE_B; i < unitType; i++) {
            size /= 1024;
        }
        return size;
    }

    private static long sizeOf(File file) {
        // listFiles gives null for a plain file or a missing path. A missing path then counts as
        // length 0, and an empty folder counts as 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** Creates the file and the folders above it. */
    public static void createDipPath(String filePath) {
        File file = new File(filePath);
        // filePath needs a parent folder; a bare file name has none, and this line would throw.
        file.getParentFile().mkdirs();
        try {
            // Failures are ignored, so the file may still not exist afterwards.
            file.createNewFile();
        } catch (IOException ignored) {
        }
    }
}
