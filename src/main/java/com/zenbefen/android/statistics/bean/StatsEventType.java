package com.zenbefen.android.statistics.bean;

/**
 * The kinds of user action that statistics reports name.
 */
public enum StatsEventType {
    click, share, collect, collect_cancel, comment, praise;

    /** The name the reports send. */
    public String getValue() {
        // The constant's own name, so renaming a constant changes what reports send.
        return name();
    }
}
