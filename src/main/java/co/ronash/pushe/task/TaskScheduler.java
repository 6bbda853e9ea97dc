/*
 * Runs GCM-style Task objects without the GCM service by keeping them in three TaskQueues loaded
 * from TaskDatabase: waiting tasks that need network, waiting tasks that don't, and pending tasks
 * already handed to the runner. schedule turns a Task into a TaskRecord, queues it and calls
 * processQueues. processQueues moves due records into pending and starts FallbackGcmTaskRunner
 * with each tag. A 15-minute repeating alarm broadcasts to FallbackGcmNetworkManagerReceiver while
 * waiting tasks remain. TaskRecord then calls deletePending and enqueue back on the shared
 * instance to requeue itself, so these methods synchronize on this one object.
 */
package co.ronash.pushe.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.ronash.pushe.db.TaskDatabase;
import co.ronash.pushe.db.TaskDbType;
import co.ronash.pushe.util.PermissionUtils;
import co.ronash.pushe.receiver.FallbackGcmNetworkManagerReceiver;
import co.ronash.pushe.service.FallbackGcmTaskRunner;

import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskScheduler {
    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built scheduler;
     * TaskRecord reads this field directly.
     */
    static volatile TaskScheduler instance = null;
    TaskDatabase database;
    private Context context;
    private TaskQueue networkQueue;
    private TaskQueue noNetworkQueue;
    private TaskQueue pendingQueue;
    private AlarmManager alarmManager;
    private long lastRunTime;
    private PendingIntent pendingIntent;

    private TaskScheduler(Context context) {
        this.context = context;
        init();
    }

    public static TaskScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null)
                    instance = new TaskScheduler(context);
            }
        }
        return instance;
    }

    synchronized void deletePending(TaskRecord taskRecord) {
        pendingQueue.remove(taskRecord);
        pendingQueue.save();
    }

    /**
     * The type code is set before add so that a later save writes the record under the matching
     * TaskDbType. With alwaysPersist false the caller must save the queue itself.
     */
    final synchronized void enqueue(TaskRecord taskRecord, boolean alwaysPersist) {
        if (taskRecord.isRequiresNetwork()) {
            taskRecord.setType(TaskDbType.DB_TASK_TYPE_NETWORK.getCode());
            networkQueue.add(taskRecord);
            if (alwaysPersist)
                networkQueue.save();
        } else {
            taskRecord.setType(TaskDbType.DB_TASK_TYPE_NONE_NETWORK.getCode());
            noNetworkQueue.add(taskRecord);
            if (alwaysPersist)
                noNetworkQueue.save();
        }
    }

    /**
     * Due records are collected first and removed in a second loop, so the queue is not changed
     * while it is being iterated. Each due record is removed without saving, because processQueues
     * saves the queue right after.
     */
    private synchronized void dispatchDueTasks(TaskQueue queue) {
        long now = new Date().getTime();
        List<TaskRecord> dueTasks = new ArrayList<>();
        for (TaskRecord taskRecord : queue)
            if (taskRecord.getNextRunTime() <= now)
                dueTasks.add(taskRecord);

        for (TaskRecord dueTask : dueTasks) {
            removeTask(dueTask, false);
            // The record is saved as pending before the runner starts, so a task in progress stays
            // in the database even though it has left its waiting queue.
            addPending(dueTask);
            Intent serviceIntent = new Intent(context, FallbackGcmTaskRunner.class);
            serviceIntent.setAction("co.ronash.pushe.ACTION_TASK_READY");
            serviceIntent.putExtra("task_tag", dueTask.getTag());
            context.startService(serviceIntent);
        }
    }

    private synchronized void addPending(TaskRecord item) {
        item.setType(TaskDbType.DB_TASK_TYPE_PENDING.getCode());
        pendingQueue.add(item);
        pendingQueue.save();
    }

    private synchronized void removeTask(TaskRecord taskRecord, boolean alwaysPersist) {
        if (taskRecord.isRequiresNetwork()) {
            networkQueue.remove(taskRecord);
            if (alwaysPersist)
                networkQueue.save();
        } else {
            noNetworkQueue.remove(taskRecord);
            if (alwaysPersist)
                noNetworkQueue.save();
        }
    }

    private boolean isNetworkAvailable() {
        if (PermissionUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        // Without ACCESS_NETWORK_STATE the network is assumed up, so network tasks still run
        // instead of waiting forever.
        return true; // Cannot check network availability
    }

    final void scheduleAlarm() {
        // Only the first call creates and sets the alarm; later calls do nothing until cancelAlarm
        // clears pendingIntent. ELAPSED_REALTIME does not wake the device, and the inexact
        // interval lets the system batch firings.
        if (pendingIntent == null) {
            if (alarmManager == null)
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, FallbackGcmNetworkManagerReceiver.class);
            intent.setAction("co.ronash.pushe.CHECK_TASKS");
            pendingIntent = PendingIntent.getBroadcast(context, 51729, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        }
    }

    private void cancelAlarm() {
        if (pendingIntent != null) {
            if (alarmManager == null)
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            pendingIntent = null;
        }
    }

    public TaskRecord createTaskRecord(Task task) {
        TaskRecord record = new TaskRecord();
        record.setTag(task.getTag());
        // Only NETWORK_STATE_CONNECTED counts as needing network; any other required state goes to
        // the non-network queue.
        record.setRequiresNetwork(task.getRequiredNetwork() == Task.NETWORK_STATE_CONNECTED);
        if (task instanceof OneoffTask) {
            OneoffTask onceTask = (OneoffTask) task;
            // Window start is in seconds, e.g. 30 becomes 30000 ms. A Task that is neither
            // OneoffTask nor PeriodicTask keeps baseDelay 0 and stays inactive, so it runs at once
            // and only once.
            record.setBaseDelay(onceTask.getWindowStart() * 1000L);
            record.setActive(false);
        } else if (task instanceof PeriodicTask) {
            PeriodicTask periodicTask = (PeriodicTask) task;
            record.setBaseDelay(periodicTask.getPeriod() * 1000L);
            record.setActive(true);
        }
        record.computeNextRun();
        return record;
    }

    public synchronized TaskRecord findByTag(String tag) {
        // Only pending records are searched, i.e. tasks already dispatched and not yet requeued.
        return pendingQueue.findByTag(tag);
    }

    public void init() {
        if (database == null)
            database = new TaskDatabase(context);
        database.open();
        // Each queue is rebuilt from the rows stored under its type code, so tasks survive a
        // process restart in the same state they were saved.
        networkQueue = new TaskQueue(this, database.loadTasks(TaskDbType.DB_TASK_TYPE_NETWORK.getCode()));
        noNetworkQueue = new TaskQueue(this, database.loadTasks(TaskDbType.DB_TASK_TYPE_NONE_NETWORK.getCode()));
        pendingQueue = new TaskQueue(this, database.loadTasks(TaskDbType.DB_TASK_TYPE_PENDING.getCode()));
    }

    public synchronized void processQueues() {
        long currentTime = new Date().getTime();
        // Calls within 500 ms of the last run return at once, e.g. lastRunTime 10000 and now 10400
        // skips; since lastRunTime starts at 0, the first call always runs.
        if (currentTime - lastRunTime < 500L)
            return;
        lastRunTime = currentTime;

        dispatchDueTasks(noNetworkQueue);
        noNetworkQueue.save();

        if (isNetworkAvailable()) {
            dispatchDueTasks(networkQueue);
            networkQueue.save();
        }

        // Alarm need is judged by waiting tasks only; pending ones rely on TaskRecord calling
        // scheduleAlarm when it requeues them.
        if (getPendingCount() > 0) {
            scheduleAlarm();
        } else {
            cancelAlarm();
        }
    }

    public synchronized void schedule(Task task) {
        enqueue(createTaskRecord(task), false);
        processQueues();
        // processQueues may have returned early on the 500 ms throttle, so the alarm is checked
        // here again to make sure the new task is picked up.
        if (getPendingCount() > 0)
            scheduleAlarm();
    }

    public int getPendingCount() {
        // Counts the two waiting queues only; records in pendingQueue are left out.
        return networkQueue.size() + noNetworkQueue.size();
    }
}
