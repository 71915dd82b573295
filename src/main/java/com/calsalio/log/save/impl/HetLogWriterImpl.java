/*
 * A singleton log writer: page logs are passed to BaseSaver only after HetLogRecord reports a
 * successful init, and crash, warn, exception and info text gets a "Class.method(L:line):" prefix
 * taken from a stack frame before BaseSaver writes it. createLogFilePath picks the file each log
 * type goes to. It reuses the newest file in that type's folder until that file reaches the size
 * limit, then starts a new file named with the current timestamp.
 */
package com.calsalio.log.save.impl;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.save.BaseSaver;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HetLogWriterImpl extends BaseSaver {

    private static HetLogWriterImpl hetLogWriterImpl;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static HetLogWriterImpl getInstance(){
        if(hetLogWriterImpl == null) {
            synchronized(HetLogWriterImpl.class){
                if(hetLogWriterImpl == null) {
                    hetLogWriterImpl = new HetLogWriterImpl();
                }
            }
        }
        return hetLogWriterImpl;
    }

    @Override
    public void writePageLog(String content,String logType) {
        if (!HetLogRecord.initSuccess) {
            Logc.e("writeCrashAndWarnLog  fail , HetLogRecord need init first!", false);
        } else {
            super.writePageLog(content,logType);
        }
    }

    @Override
    public void writePageCompleteLog(String start, String end,String logInType,String logOutType) {
        if (!HetLogRecord.initSuccess) {
            Logc.e("writeCrashAndWarnLog  fail , HetLogRecord need init first!", false);
        } else {
            super.writePageCompleteLog(start,end,logInType,logOutType);
        }
    }

    public void writeCrashAndWarnLog(Thread thread, String content,String logType) {
        if (!HetLogRecord.initSuccess) {
            Logc.e("writeCrashAndWarnLog  fail , HetLogRecord need init first!", false);
        } else {
            // Index 3 of the given thread's stack is a frame a fixed depth above this call, and
            // the class, method and line in the prefix come from that frame.
            StackTraceElement stack = thread.getStackTrace()[3];
            super.writeLog(createLogStackTrace(stack, content),logType);
        }
    }

    public void writeExAndInfoLog(String content,String logType) {
        // Uses a deeper index than writeCrashAndWarnLog because this path is reached through more
        // calls, so index 5 is the frame the prefix reports.
        StackTraceElement stack = Thread.currentThread().getStackTrace()[5];
        super.writeLog(createLogStackTrace(stack,content),logType);
    }

    private String createLogStackTrace(StackTraceElement stack, String content) {
        String tag = "%s.%s(L:%d):%s";
        String callerClazzName = stack.getClassName();
        // Keeps only the simple class name: "a.b.Foo" becomes "Foo", and a name without dots stays
        // whole because lastIndexOf returns -1 and the substring starts at 0.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String lastTag=String.format(Locale.getDefault(), tag,callerClazzName, stack.getMethodName(), stack.getLineNumber(), content);
        return lastTag;
    }

    @Override
    public String createLogFilePath(String logType) {
        String LogFilePath;
        String logCreateTime=yyyy_MM_dd_HH_mm_ss.format(
                new Date(System.currentTimeMillis()));
        String folderPath = HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/"+logType+"/";
        // The last file in name order is treated as the newest, since each file name ends with its
        // creation timestamp.
        List<File> files = HetLogFileUtil.orderByName(folderPath);
        if(files == null||files.size() == 0) {
            LogFilePath = folderPath + "/" + logType+ "_" + logCreateTime + ".txt";
        } else {
            File lastFile = files.get(files.size() - 1);
            // Rolls over once the size reported in mode 2 reaches 1024; below that, new lines keep
            // going to the same file.
            if(HetLogFileUtil.getFileOrFilesSize(lastFile.getAbsolutePath().toString(), 2) >= 1024 ) {
                LogFilePath = folderPath + "/" +logType + "_" + logCreateTime + ".txt";
            } else {
                LogFilePath = lastFile.getAbsolutePath().toString();
            }
        }
        File file=new File(LogFilePath);
        // createDipPath is called only for a path that does not exist yet, so existing files are
        // reused as they are.
        if(!file.exists()){
            HetLogFileUtil.createDipPath(LogFilePath);
        }
        return LogFilePath;
    }

}
