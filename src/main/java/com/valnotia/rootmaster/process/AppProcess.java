/*
 * Holds one list row: name, package and pid are fixed when it is built, and only the checked flag
 * changes, set by ProcessAdapter's check box.
 */
package com.valnotia.rootmaster.process;

/**
 * One row of a list: a running process, or an installed app with pid 0.
 */
public class AppProcess {

    private final String name;
    private final String packageName;
    private final int pid;
    /**
     * Starts false, and the loaders build new objects on every reload, so a reload clears every
     * check.
     */
    private boolean checked;

    public AppProcess(String name, String packageName, int pid) {
        this.name = name;
        this.packageName = packageName;
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
