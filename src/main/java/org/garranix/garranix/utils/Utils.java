package org.garranix.garranix.utils;

import android.content.Context;
import android.os.Environment;

import java.util.Locale;

public class Utils {

    /**
     * The app's external files folder while external storage is mounted, else its internal one.
     */
    public static String getRootDirPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
        }
        return context.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * The line under the download bar: "current/total", both in MB.
     */
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return getBytesToMBString(currentBytes) + "/" + getBytesToMBString(totalBytes);
    }

    private static String getBytesToMBString(long bytes) {
        // Binary megabytes with two decimals, the dot fixed by Locale.ENGLISH whatever the phone's
        // language: 41,943 bytes gives "0.04 MB".
        return String.format(Locale.ENGLISH, "%.2f MB", bytes / (1024.00 * 1024.00));
    }
}
