package com.google.android.gms.gcm;

/**
 * Stand-in (see Task): a task run once, no earlier than windowStart seconds after scheduling.
 */
public class OneoffTask extends Task {
    private final long windowStart;

    public OneoffTask(String tag, int requiredNetwork, long windowStart) {
        super(tag, requiredNetwork);
        this.windowStart = windowStart;
    }

    public long getWindowStart() {
        return windowStart;
    }
}
