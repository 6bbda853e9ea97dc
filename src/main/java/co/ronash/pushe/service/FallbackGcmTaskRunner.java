package co.ronash.pushe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import co.ronash.pushe.task.TaskRecord;
import co.ronash.pushe.task.TaskScheduler;

/**
 * Runs a due task for TaskScheduler the way Google Play services would: the tag goes to the app's
 * service for com.google.android.gms.gcm.ACTION_TASK_READY. A task with no such service has failed
 * and is backed off.
 */
public class FallbackGcmTaskRunner extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "co.ronash.pushe.ACTION_TASK_READY".equals(intent.getAction())) {
            TaskRecord record = TaskScheduler.getInstance(this).findByTag(intent.getStringExtra("task_tag"));
            if (record != null)
                run(record);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void run(TaskRecord record) {
        Intent taskIntent = new Intent("com.google.android.gms.gcm.ACTION_TASK_READY");
        taskIntent.setPackage(getPackageName());
        taskIntent.putExtra("tag", record.getTag());
        if (getPackageManager().resolveService(taskIntent, 0) != null) {
            startService(taskIntent);
            // A run that succeeds ends any back-off.
            record.setRetryCount(0);
            record.reschedule();
        } else {
            record.backOff();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
