// Stand-in for the com.github.commons utility library, which is not served: the members the app calls.
package com.github.commons.util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes everything inside dir (files and folders), keeping dir itself. */
    public static void emptyDir(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) emptyDir(f);
            f.delete();
        }
    }
}
