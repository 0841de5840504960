package com.drarenex.stickit.util;

public class File {

    /**
     * Moves from over to, replacing to if it exists. Returns false if the rename failed.
     */
    public static boolean renameFile(java.io.File from, java.io.File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        return from.renameTo(to);
    }
}
