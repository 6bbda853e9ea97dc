package co.ronash.pushe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.ronash.pushe.task.TaskRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores TaskRecords in one table, the queue of each given by its type column. A record's id is
 * its row id, 0 until it is first saved.
 */
public class TaskDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "tasks";
    private SQLiteDatabase db;

    public TaskDatabase(Context context) {
        super(context, "pushe_tasks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, type INTEGER,"
                + " requires_network INTEGER, next_run_time INTEGER, retry_count INTEGER, base_delay INTEGER,"
                + " active INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public List<TaskRecord> loadTasks(int type) {
        List<TaskRecord> tasks = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{"_id", "tag", "requires_network", "next_run_time",
                "retry_count", "base_delay", "active"}, "type = ?", new String[]{String.valueOf(type)},
                null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                TaskRecord record = new TaskRecord();
                record.setId(cursor.getLong(0));
                record.setTag(cursor.getString(1));
                record.setRequiresNetwork(cursor.getInt(2) != 0);
                record.setNextRunTime(cursor.getLong(3));
                record.setRetryCount(cursor.getInt(4));
                record.setBaseDelay(cursor.getLong(5));
                record.setActive(cursor.getInt(6) != 0);
                record.setType(type);
                tasks.add(record);
            }
        } finally {
            cursor.close();
        }
        return tasks;
    }

    /**
     * Writes the record under its current type, replacing its row if it has one.
     */
    public void save(TaskRecord record) {
        ContentValues values = new ContentValues();
        if (record.getId() != 0)
            values.put("_id", record.getId());
        values.put("tag", record.getTag());
        values.put("type", record.getType());
        values.put("requires_network", record.isRequiresNetwork() ? 1 : 0);
        values.put("next_run_time", record.getNextRunTime());
        values.put("retry_count", record.getRetryCount());
        values.put("base_delay", record.getBaseDelay());
        values.put("active", record.isActive() ? 1 : 0);
        record.setId(db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    /**
     * Deletes the record's row only while it is still stored under the given type, so a record
     * that another queue saved since keeps its row.
     */
    public void delete(TaskRecord record, int type) {
        db.delete(TABLE, "_id = ? AND type = ?", new String[]{String.valueOf(record.getId()), String.valueOf(type)});
    }
}
