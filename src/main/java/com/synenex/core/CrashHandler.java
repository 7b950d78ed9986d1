/*
 * Records uncaught exceptions to a file, then hands them to the handler that was the default
 * before. init must run once, early, before any crash: it keeps the application context for the
 * file path, remembers the current default handler and installs the singleton in its place. On a
 * crash, uncaughtException writes one log file under the app's files directory and then delegates,
 * so what the system does after logging stays the same.
 */
package com.synenex.core;

import android.content.Context;
import android.os.Build;

import com.synenex.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常保存到crash文件，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();

    private static final String CRASH_DIR = "crash";

    private static CrashHandler mInstance;

    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Read before the replacement below; reading it afterwards would return this handler
        // itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Writing comes first because the default handler may end the process.
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存到 files/crash/crash-时间.log
     */
    private void saveCrashInfo(Thread thread, Throwable ex) {
        // Millisecond resolution keeps two crashes in the same second from sharing a file name,
        // and Locale.US keeps the digits ASCII whatever the device locale.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        File dir = new File(mContext.getFilesDir(), CRASH_DIR);
        PrintWriter writer = null;
        try {
            dir.mkdirs();
            writer = new PrintWriter(new FileOutputStream(new File(dir, "crash-" + time + ".log")));
            writer.println("time=" + time);
            writer.println("thread=" + thread.getName());
            writer.println("model=" + Build.MODEL);
            writer.println("sdk=" + Build.VERSION.SDK_INT);
            ex.printStackTrace(writer);
        } catch (Exception e) {
            // Failures are only logged, so delegation to the default handler still happens.
            Log.e(TAG, "保存crash文件失败:" + e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
