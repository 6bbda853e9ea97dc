package com.google.android.gms.gcm;

/**
 * Stand-in for Play services' GCM task, which no registry here serves: it holds only the tag and
 * the network need that TaskScheduler reads.
 */
public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_ANY = 2;

    private final String tag;
    private final int requiredNetwork;

    Task(String tag, int requiredNetwork) {
        this.tag = tag;
        this.requiredNetwork = requiredNetwork;
    }

    public String getTag() {
        return tag;
    }

    public int getRequiredNetwork() {
        return requiredNetwork;
    }
}
