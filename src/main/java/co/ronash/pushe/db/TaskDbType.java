package co.ronash.pushe.db;

/**
 * The queue a stored task belongs to, kept in its type column.
 */
public enum TaskDbType {
    DB_TASK_TYPE_NETWORK(1),
    DB_TASK_TYPE_NONE_NETWORK(2),
    DB_TASK_TYPE_PENDING(3);

    private final int code;

    TaskDbType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
