/*
 * A mutable holder filled field by field through its setters, with no checks on any value. Numbers
 * default to 0 and the text fields stay null until they are set.
 */
package com.welnorel.wearcam.zsanycam.models;

/**
 * One command's reply from the camera: its number, status and value, and for a setting the name
 * of its preference and the array that labels its status.
 */
public class CmdModel {
    private int cmd;
    private int status;
    private String value;
    private String string;
    private String name;
    /**
     * Only stored and returned here.
     */
    private int arraysR;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getArraysR() {
        return arraysR;
    }

    public void setArraysR(int arraysR) {
        this.arraysR = arraysR;
    }

    @Override
    public String toString() {
        // arraysR is left out, so two models that differ only there print the same text.
        return "CmdModel [cmd=" + cmd + ", status=" + status + ", value=" + value
                + ", string=" + string + ", name=" + name + "]";
    }
}
