/*
 * Appends timestamped lines to a text file in the app's private files directory, under an
 * "Applogger" folder. Each write re-reads the package info into a shared static field, deletes the
 * file once it is too large, recreates it with a version header when it is missing, and then
 * appends the line. Callers reach the single shared instance through INSTANCE, instance or
 * getInstance. log is a shortcut that uses the app-wide context. All failures are printed or
 * swallowed, so logging never throws to the caller.
 */
package app.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evlanix.photos.android.IDrivePhotosApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppLogger {
    /**
     * Package info of this app, read again on every write.
     */
    public static PackageInfo packageInfo;

    /**
     * The only instance; the constructor is never called anywhere else here.
     */
    public static final AppLogger INSTANCE = new AppLogger();

    /**
     * The same shared logger, under the name most callers read it by.
     */
    public static final AppLogger instance = INSTANCE;

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Appends a timestamped line to the app log file.
     * The file is deleted once it grows past 20 MB and then starts again with a version header.
     */
    public final void writeLog(Context context, String log) {
        try {
            File dirDefaultDir = context.getFilesDir();
            File logDir = new File(dirDefaultDir, "Applogger");
            if (!logDir.exists()) {
                logDir.mkdir();
            }

            // The size in whole megabytes, found by integer division. A 20.9 MB file gives 20 and
            // is kept, so deletion starts at 21 MB, which is 22,020,096 bytes.
            long length = 0;

            File logFile = new File(logDir, "acme_gallery_android_log.txt");
            if (logFile.length() > 0) {
                length = logFile.length() / (1024 * 1024);
            }

            try {
                PackageManager manager = context.getPackageManager();
                // The version header below reads this field. If the lookup fails, the field keeps
                // the value from an earlier call.
                packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            try {
                // Deleting first means the next block sees no file and starts a fresh one with a
                // header.
                if (logFile.exists() && length > 20) {
                    logFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!logFile.exists()) {
                try {
                    String version = packageInfo.versionName;
                    // If the file was not created, this returns before anything is written, so the
                    // log line is lost.
                    if (!logFile.createNewFile()) {
                        return;
                    }
                    try (BufferedWriter o = new BufferedWriter(new FileWriter(logFile, true))) {
                        o.append("Acme_Gallery_Version").append(" : ").append(version);
                        o.newLine();
                        o.append("-----------------------");
                        o.newLine();
                        o.newLine();
                        o.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Creation can fail inside the IOException handler above, so this check stops the
            // write from going to a file that does not exist.
            if (!logFile.exists()) {
                return;
            }

            BufferedWriter writer = null;
            try {
                // The true flag opens the file in append mode, so earlier lines and the header are
                // kept.
                writer = new BufferedWriter(new FileWriter(logFile, true));
                writer.append(this.getSimpleDate()).append(" : ").append(log);
                writer.newLine();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();

            } catch (Exception e) {
                // Other write failures are dropped silently.
                return;
            } finally {
                // The writer was already closed on success. Closing it a second time does nothing,
                // and this also covers the case where append failed.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Current time in the log's date format, or "@" if formatting fails.
    private final String getSimpleDate() {
        String date = "@";
        try {
            Date dNow = new Date();
            // A new formatter is built on each call with the device's default locale, so the day
            // name and time zone text follow the device settings.
            SimpleDateFormat ft = new SimpleDateFormat("E yyyy/MM/dd HH:mm:ss zzz", Locale.getDefault());
            date = ft.format(dNow);
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public final void log(String log) {
        // Uses the application context held by the app class's companion, so callers need no
        // Context of their own.
        writeLog(IDrivePhotosApp.Companion.getAppContext(), log);
    }
}
