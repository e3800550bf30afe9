/*
 * Walks a folder tree depth-first, recursing into each subfolder and gathering every matching file
 * into one list.
 */
package com.android.bj.getapk.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * The files under dirPath, at any depth, whose name ends in "." + ext (case-insensitive). A
     * missing folder gives an empty list.
     */
    public static List<File> findFileWithExt(String dirPath, String ext) {
        List<File> found = new ArrayList<File>();
        // listFiles gives null for a path that is not a folder or can't be read, so those paths
        // also add nothing.
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    found.addAll(findFileWithExt(file.getPath(), ext));
                } else if (file.getName().toLowerCase().endsWith("." + ext.toLowerCase())) {
                    found.add(file);
                }
            }
        }
        return found;
    }
}
