/*
 * Serializable record describing one file entry. It holds display text, path, size and time
 * strings, a last-modified number, an attribute, last-time and time-code strings, and a download
 * flag. The five-argument constructor fills text, size, path, time and last-modified, and the
 * other fields are set only through setters. compareTo orders entries by their text, but the class
 * does not implement Comparable. Callers must therefore call compareTo directly or wrap it in a
 * Comparator to sort a list.
 */
package com.welnorel.wearcam.zsanycam.models;

import java.io.Serializable;

public class FilesModels implements Serializable {
    private static final long serialVersionUID = 1L;

    private int ID;

    public int getID() {
        return ID;
    }
    public void setID(int ID) {
        this.ID = ID;
    }
    public String getLastTime() {
        return lastTime;
    }
    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
    public String getTimeCode() {
        return timeCode;
    }
    public void setTimeCode(String timeCode) {
        this.timeCode = timeCode;
    }
    public String getAttr() {
        return attr;
    }
    public void setAttr(String attr) {
        this.attr = attr;
    }
    public boolean isDownload() {
        return isDownload;
    }
    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
    /**
     * These four default to "", while attr, lastTime and timeCode default to null, so toString
     * prints "null" for those until they are set.
     */
    private String mText = "";
    private String mPath = "";
    private String mSize = "";
    private String mTime = "";
    String attr;
    String lastTime;
    String timeCode;

    private long mLastModified;
    boolean isDownload = false;

    public FilesModels() {

    }

    /**
     * The parameter order is text, size, path, time, which differs from the field order where path
     * precedes size. Swapping them compiles silently because all are Strings.
     */
    public FilesModels(String text, String size, String path, String time,long mmLastModified) {
        mText = text;
        mSize = size;
        mPath = path;
        mTime = time;
        mLastModified = mmLastModified;
    }


    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public String getmSize() {
        return mSize;
    }

    public void setmSize(String mSize) {
        this.mSize = mSize;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public long getmLastModified() {
        return mLastModified;
    }

    public void setmLastModified(long mLastModified) {
        this.mLastModified = mLastModified;
    }

    /**
     * Returns the constant 1L declared above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * A null text here throws IllegalArgumentException, while a null text in another makes
     * String.compareTo throw NullPointerException. The order is case-sensitive, so "B" sorts
     * before "a".
     */
    public int compareTo(FilesModels another) {
        if(mText == null){
            throw new IllegalArgumentException();
        }else{
            return mText.compareTo(another.getmText());
        }
    }

    @Override
    public String toString() {
        return "FilesModels [mText=" + mText + ", mPath=" + mPath + ", mSize="
                + mSize + ", mTime=" + mTime + ", timeCode=" + timeCode
                + ", attr=" + attr + ", lastTime=" + lastTime
                + ", mLastModified=" + mLastModified + ", isDownload="
                + isDownload + "]";
    }
}
