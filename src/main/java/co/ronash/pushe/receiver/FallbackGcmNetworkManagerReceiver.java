/*
 * Each delivery of TaskScheduler's repeating alarm triggers one processQueues pass on the shared
 * scheduler instance, which it gets through the receiving context.
 */
package co.ronash.pushe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.task.TaskScheduler;

/**
 * Receives TaskScheduler's repeating alarm (co.ronash.pushe.CHECK_TASKS) and runs the queues.
 */
public class FallbackGcmNetworkManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TaskScheduler.getInstance(context).processQueues();
    }
}
