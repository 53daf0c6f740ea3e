/*
 * Orders FilesModels by the string from getmText, descending unless built with false or changed
 * through setDesc; names A.MP4 and B.MP4 sort B.MP4 first by default.
 */
package com.welnorel.wearcam.zsanycam.utils;

import com.welnorel.wearcam.zsanycam.models.FilesModels;

import java.util.Comparator;

/**
 * 根据名字
 */

public class FileComparator implements Comparator<FilesModels> {

    private boolean desc = true;
    private boolean compareByName;

    public FileComparator(boolean isDesc) {
        this.desc = isDesc;
    }

    public FileComparator() {
        this(true);
    }

    public void setCompareByName(boolean compareByName) {
        this.compareByName = compareByName;
    }

    @Override
    public int compare(FilesModels lhs, FilesModels rhs) {
        // Plain String.compareTo, so the order is case-sensitive and goes character by character.
        int res = lhs.getmText().compareTo(rhs.getmText());
        return desc ? -res : res;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

}
