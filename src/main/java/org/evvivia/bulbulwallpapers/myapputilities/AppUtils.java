package org.evvivia.bulbulwallpapers.myapputilities;

import android.content.Context;
import android.content.res.Configuration;

import java.io.File;

public class AppUtils {

    public static boolean isTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Deletes the file, or the folder with all the files and folders that it holds.
     */
    public static void deleteDirectoryTree(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectoryTree(child);
            }
        }
        fileOrDirectory.delete();
    }
}
