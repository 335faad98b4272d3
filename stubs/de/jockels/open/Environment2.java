// Stands in for de.jockels.open.Environment2 (not served): finds the secondary external storage (a removable card
// beside android.os.Environment's primary storage) and reports its directory and state.
package de.jockels.open;

import android.os.Environment;

import java.io.File;

public class Environment2 {

    private static File sSecondary;

    /** Looks for the secondary storage again: the first mounted directory that SECONDARY_STORAGE names. */
    public static void updateDevices() {
        File found = null;
        String paths = System.getenv("SECONDARY_STORAGE");
        if (paths != null) {
            File primary = Environment.getExternalStorageDirectory();
            for (String path : paths.split(":")) {
                File dir = new File(path);
                if (path.length() > 0 && dir.isDirectory() && !dir.equals(primary)) {
                    found = dir;
                    break;
                }
            }
        }
        sSecondary = found;
    }

    public static boolean isSecondaryExternalStorageAvailable() {
        return sSecondary != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(sSecondary));
    }

    public static File getSecondaryExternalStorageDirectory() throws NoSecondaryStorageException {
        if (sSecondary == null) {
            throw new NoSecondaryStorageException();
        }
        return sSecondary;
    }

    public static String getSecondaryExternalStorageState() throws NoSecondaryStorageException {
        return Environment.getExternalStorageState(getSecondaryExternalStorageDirectory());
    }
}
