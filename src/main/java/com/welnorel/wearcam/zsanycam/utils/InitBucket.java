/*
 * Tracks startup tasks. addProcess registers one, markComplete records it only if registered, and
 * isComplete compares the two set sizes. Duplicate calls change nothing because both are sets, and
 * with nothing registered isComplete is true at once.
 */
package com.welnorel.wearcam.zsanycam.utils;

import java.util.HashSet;
import java.util.Set;

public class InitBucket {
    public enum InitProcesses {
        MUSIC_AUTOPLAY_LIST,
        BACKGROUND_IMAGE,
        BAND_INFO,
        DYNAMIC_CONFIG,
        BUTTON_GRID_BACKGROUND,
        HEADER_IMAGE
    }
    private volatile Set<InitProcesses> toBeCompleted = new HashSet<InitProcesses>();
    private volatile Set<InitProcesses> completed = new HashSet<InitProcesses>();

    public void addProcess(InitProcesses process) {
        toBeCompleted.add(process);
    }

    public boolean isComplete() {
        return completed.size() == toBeCompleted.size();
    }

    public void markComplete(InitProcesses initProcesses) {
        if(toBeCompleted.contains(initProcesses)) {
            completed.add(initProcesses);
        }
    }
}
