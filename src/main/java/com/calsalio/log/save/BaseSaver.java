/*
 * Appends log text to one file per log type: a subclass maps each log type to a path, and every
 * write method appends to that path. writePageCompleteLog gathers all files in one type's folder
 * into a single block and appends it to another type's file. All appends go through one
 * synchronized method, so writes from several threads to the same saver do not interleave.
 */
package com.calsalio.log.save;

import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Appends log text to the file that {@link #createLogFilePath(String)} chooses for a log type.
 */
public abstract class BaseSaver {
    protected final DateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);

    public abstract String createLogFilePath(String logType);

    public void writePageLog(String content, String logType) {
        append(createLogFilePath(logType), content);
    }

    /**
     * Closes a session: the records gathered under logInType are moved into logOutType between the
     * session's start and end lines.
     */
    public void writePageCompleteLog(String start, String end, String logInType, String logOutType) {
        // Only the folder of the in-type path is used: each file in it is appended in the order
        // listFiles returns it, then deleted whether or not its read succeeded.
        File inFile = new File(createLogFilePath(logInType));
        File[] records = inFile.getParentFile().listFiles();
        StringBuilder builder = new StringBuilder(start);
        // listFiles gives null for a missing folder; the block then holds only the start and end
        // text.
        if (records != null) {
            for (File record : records) {
                try {
                    builder.append(new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    Logc.e("read log failed " + e, false);
                }
                record.delete();
            }
        }
        builder.append(end);
        append(createLogFilePath(logOutType), builder.toString());
    }

    public void writeLog(String content, String logType) {
        // A newline is added here; writePageLog appends the content exactly as given.
        append(createLogFilePath(logType), content + "\n");
    }

    /**
     * Each call opens the file in append mode, which creates a missing file. A missing folder
     * makes the write fail, and the error is logged with save false so that it does not write back
     * into the log files.
     */
    private synchronized void append(String path, String content) {
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(content);
        } catch (IOException e) {
            Logc.e("write log failed " + e, false);
        }
    }
}
