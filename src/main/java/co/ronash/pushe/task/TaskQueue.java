package co.ronash.pushe.task;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One of TaskScheduler's queues. Changes stay in memory until save(), which leaves the database
 * holding exactly this queue's records under their types.
 */
public class TaskQueue implements Iterable<TaskRecord> {
    private final TaskScheduler scheduler;
    private final List<TaskRecord> records;
    // Records taken out since the last save, with the type each had in this queue.
    private final Map<TaskRecord, Integer> removed = new IdentityHashMap<>();

    public TaskQueue(TaskScheduler scheduler, List<TaskRecord> records) {
        this.scheduler = scheduler;
        this.records = records;
    }

    @Override
    public Iterator<TaskRecord> iterator() {
        return records.iterator();
    }

    public void add(TaskRecord record) {
        records.add(record);
    }

    public void remove(TaskRecord record) {
        if (records.remove(record))
            removed.put(record, record.getType());
    }

    public int size() {
        return records.size();
    }

    public TaskRecord findByTag(String tag) {
        for (TaskRecord record : records)
            if (Objects.equals(tag, record.getTag()))
                return record;
        return null;
    }

    public void save() {
        for (Map.Entry<TaskRecord, Integer> entry : removed.entrySet())
            scheduler.database.delete(entry.getKey(), entry.getValue());
        removed.clear();
        for (TaskRecord record : records)
            scheduler.database.save(record);
    }
}
