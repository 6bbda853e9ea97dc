package com.google.android.gms.gcm;

/**
 * Stand-in (see Task): a task run every period seconds.
 */
public class PeriodicTask extends Task {
    private final long period;

    public PeriodicTask(String tag, int requiredNetwork, long period) {
        super(tag, requiredNetwork);
        this.period = period;
    }

    public long getPeriod() {
        return period;
    }
}
