/*
 * Copies one file over another and reports failure by logging and returning false instead of
 * throwing.
 */
package lib.sdk.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtils {
    private FileUtils() {
    }

    /** Copies src over dest; false when the copy failed. */
    public static boolean copyFile(File src, File dest) {
        try {
            // REPLACE_EXISTING lets the copy overwrite dest; without it, an existing dest would
            // make the copy fail.
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "copy " + src + " to " + dest + " failed", e);
            return false;
        }
    }
}
