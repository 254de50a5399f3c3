/*
 * A Serializable pair of a title and a file list, passed between screens as an Intent extra;
 * getFiles returns the stored list itself, not a copy.
 */
package com.file.recovery.core;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class ScanResult implements Serializable {
    private String title;
    private ArrayList<File> files;
    private boolean selected = false;

    public ScanResult(String title, ArrayList<File> files) {
        this.title = title;
        // The list reference is kept as given, so later changes by the caller show through
        // getFiles.
        this.files = files;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<File> getFiles() {
        return files;
    }
}
