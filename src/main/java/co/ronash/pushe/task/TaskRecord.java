/*
 * Holds one scheduled task's state: tag, whether it needs network, next run time in epoch
 * milliseconds, retry count, base delay, periodic flag and queue type code. After a run,
 * reschedule, refresh or backOff drops the record from the pending queue, recomputes nextRunTime
 * and re-enqueues it with an immediate save. They reach the scheduler through its static instance,
 * so TaskScheduler.getInstance must have run first.
 */
package co.ronash.pushe.task;

import java.util.Date;

public class TaskRecord {
    private long id;
    private String tag;
    private boolean requiresNetwork;
    private long nextRunTime;
    private int retryCount;
    private long baseDelay;
    private boolean isActive;
    /**
     * Set by the scheduler to the TaskDbType code of the queue that now holds the record, so the
     * record is saved under that type.
     */
    private int type;

    /**
     * Called after a run. The record is removed from pending, and only active (periodic) tasks are
     * re-enqueued and saved, with the alarm set so that they run again.
     */
    public void reschedule() {
        TaskScheduler.instance.deletePending(this);
        if (isActive) {
            computeNextRun();
            TaskScheduler.instance.enqueue(this, true);
            TaskScheduler.instance.scheduleAlarm();
        }
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setNextRunTime(long nextRunTime) {
        this.nextRunTime = nextRunTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRequiresNetwork(boolean requiresNetwork) {
        this.requiresNetwork = requiresNetwork;
    }

    /**
     * Works like reschedule but sets no alarm; an inactive (one-off) record is only dropped from
     * pending.
     */
    public void refresh() {
        TaskScheduler.instance.deletePending(this);
        if (isActive) {
            computeNextRun();
            TaskScheduler.instance.enqueue(this, true);
        }
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBaseDelay(long baseDelay) {
        this.baseDelay = baseDelay;
    }

    /**
     * Runs for active and one-off records alike, so a failed one-off task also goes back to a
     * waiting queue with a longer delay.
     */
    public void backOff() {
        TaskScheduler.instance.deletePending(this);
        increaseRetryCount();
        computeNextRun();
        TaskScheduler.instance.enqueue(this, true);
        TaskScheduler.instance.scheduleAlarm();
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public boolean isRequiresNetwork() {
        return requiresNetwork;
    }

    public long getNextRunTime() {
        return nextRunTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getBaseDelay() {
        return baseDelay;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * A retryCount of 0 uses the base delay; otherwise the delay is 2 s plus 2^retryCount seconds,
     * e.g. retryCount 3 gives 2000 + 8000 = 10000 ms from now.
     */
    public void computeNextRun() {
        if (retryCount == 0) {
            nextRunTime = new Date().getTime() + baseDelay;

        } else {
            nextRunTime = new Date().getTime() + 1000 * 2 + (int) Math.pow(2, retryCount) * 1000;
        }
    }

    public void increaseRetryCount() {
        // The cap of 10 bounds the backoff at 2000 + 1024000 = 1026000 ms.
        if (retryCount < 10) retryCount++;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
