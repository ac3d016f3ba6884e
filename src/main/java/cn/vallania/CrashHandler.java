/*
 * Installed by init, which becomes the process-wide default uncaught-exception handler and keeps
 * the one set before it. Each uncaught exception is first written to a per-second log file with
 * the app version and thread name, then passed unchanged to that earlier handler.
 */
package cn.vallania;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records an uncaught exception in files/crash/crash-<time>.log, then hands it on to the default
 * handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // Read before replacing it; a second call to init would read this object back and then
        // delegate to itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        try {
            // Names are per second, so two crashes in the same second write one file, the later
            // replacing the earlier.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
            File dir = new File(mContext.getFilesDir(), "crash");
            dir.mkdirs();
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            writer.println("version: " + WineApplication.appVersion + " (" + WineApplication.appVersionCode + ")");
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // A failed write is only logged, so the crash still goes on to the earlier handler.
            Log.e(TAG, "cannot save the crash log", e);
        }
    }
}
