/*
 * Drives TaskScheduler under Robolectric. Tasks are scheduled, then handed to
 * FallbackGcmTaskRunner through the recorded started-service intents. The scheduler is then
 * rebuilt to check what it still holds. The static instance is dropped and its database closed
 * before and after every test, and restart() does the same mid-test. registerTaskService fakes an
 * app service for the task-ready action; a test without it sees the run fail and back off.
 */
package co.ronash.pushe.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import co.ronash.pushe.service.FallbackGcmTaskRunner;

import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Runs both before and after each test, so neither a scheduler nor an open database handle
     * carries over between tests.
     */
    @Before
    @After
    public void forgetScheduler() {
        if (TaskScheduler.instance != null)
            TaskScheduler.instance.database.close();
        TaskScheduler.instance = null;
    }

    /**
     * Discards the current scheduler and builds a fresh one, so later lookups cannot see the old
     * instance's in-memory queues.
     */
    private TaskScheduler restart() {
        forgetScheduler();
        return TaskScheduler.getInstance(app);
    }

    /**
     * Gives resolveService in FallbackGcmTaskRunner a match for the task-ready action, so a run
     * counts as a success.
     */
    private void registerTaskService() throws Exception {
        ComponentName service = new ComponentName(app, "com.example.TaskService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.gms.gcm.ACTION_TASK_READY"));
    }

    private static Task oneOff(String tag, int network) {
        return new OneoffTask(tag, network, 0);
    }

    /**
     * Creates the runner service and delivers the intent once, with start id 1, as a startService
     * call would.
     */
    private static void run(Intent runnerIntent) {
        Robolectric.buildService(FallbackGcmTaskRunner.class, runnerIntent).create().startCommand(0, 1);
    }

    @Test
    public void oneOffTaskReachesTheTaskServiceByTagAndIsGone() throws Exception {
        registerTaskService();
        TaskScheduler.getInstance(app).schedule(oneOff("once", Task.NETWORK_STATE_ANY));
        // A task with no network need starts the runner at once, and the runner intent carries the
        // tag as task_tag.
        Intent runner = shadowOf(app).getNextStartedService();
        assertEquals(FallbackGcmTaskRunner.class.getName(), runner.getComponent().getClassName());
        assertEquals("once", runner.getStringExtra("task_tag"));

        // The record is still there before the runner has run.
        assertNotNull(restart().findByTag("once"));
        run(runner);
        Intent task = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.gms.gcm.ACTION_TASK_READY", task.getAction());
        assertEquals("once", task.getStringExtra("tag"));
        // After a successful run the one-off task is gone from a rebuilt scheduler, and nothing is
        // left pending.
        TaskScheduler scheduler = restart();
        assertNull(scheduler.findByTag("once"));
        assertEquals(0, scheduler.getPendingCount());
    }

    @Test
    public void periodicTaskComesBackWithItsPeriod() throws Exception {
        registerTaskService();
        TaskScheduler scheduler = TaskScheduler.getInstance(app);
        TaskRecord record = scheduler.createTaskRecord(new PeriodicTask("hourly", Task.NETWORK_STATE_ANY, 3600));
        // A nextRunTime of 0 makes the task already due, so processQueues starts the runner
        // immediately.
        record.setNextRunTime(0);
        scheduler.enqueue(record, true);
        scheduler.processQueues();
        run(shadowOf(app).getNextStartedService());

        assertEquals("hourly", shadowOf(app).getNextStartedService().getStringExtra("tag"));
        // A successful periodic run schedules the next run one period ahead: 3600 s is 3,600,000
        // ms after now, allowing one second of slack.
        assertEquals(System.currentTimeMillis() + 3600_000L, record.getNextRunTime(), 1000);
        // The task stays pending across a restart, and the repeating alarm stays set.
        assertEquals(1, restart().getPendingCount());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void networkTaskWaitsUntilTheAlarmFindsANetwork() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Keeps the real network info for later, then reports no active network so the network
        // task cannot run yet.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        TaskScheduler.getInstance(app).schedule(oneOff("online", Task.NETWORK_STATE_CONNECTED));
        // Instead of starting the runner, the scheduler sets a repeating alarm at fifteen-minute
        // intervals.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        Thread.sleep(600);
        // Delivers the alarm's saved broadcast by hand, then drains the main looper so the
        // receiver runs and processes the queues.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("online", shadowOf(app).getNextStartedService().getStringExtra("task_tag"));
        // Once the only task has been handed to the runner, no alarm is left scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void failedRunBacksOffByTwoSecondsPlusTwoToTheRetry() {
        TaskScheduler scheduler = TaskScheduler.getInstance(app);
        scheduler.schedule(oneOff("failing", Task.NETWORK_STATE_ANY));
        TaskRecord record = scheduler.findByTag("failing");
        // No task service is registered here, so this run fails and backs the task off.
        run(shadowOf(app).getNextStartedService());

        assertEquals(1, record.getRetryCount());
        // One failure gives retry count 1 and a delay of 2 s plus 2^1 s, which is 4,000 ms from
        // now.
        assertEquals(System.currentTimeMillis() + 4_000L, record.getNextRunTime(), 500);
        assertEquals(1, restart().getPendingCount());
        assertNotNull(alarms.peekNextScheduledAlarm());
        // After 20 more increments the retry count is 21, but the expected delay is 2 s plus 1,024
        // s (2^10 s). The exponent is therefore expected to stop growing at 10.
        for (int i = 0; i < 20; i++)
            record.increaseRetryCount();
        record.computeNextRun();
        assertEquals(System.currentTimeMillis() + 1_026_000L, record.getNextRunTime(), 500);
    }
}
