/*
 * Lends a subclass the database and table for the length of one run call. run stores them and
 * calls execute, then in a finally closes any cursor left open and drops the database, so the
 * helpers work only inside execute. Each query closes the previous cursor, so only one result is
 * open at a time, and the get methods read the current row of that cursor.
 */
package flipboard.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One piece of work on a table of the app's database, run by FlipboardManager.runDatabase: the
 * subclass's execute reads with query and the get methods (on the current row of cursor) and
 * writes with insert, update and delete, all on the table it was run on.
 */
public abstract class DatabaseHandler {
    /** The result of the last query, positioned by the caller; closed when execute returns. */
    public Cursor cursor;
    private SQLiteDatabase db;
    private String table;

    protected abstract void execute();

    /** Runs execute on the table of the database. */
    final void run(SQLiteDatabase db, String table) {
        this.db = db;
        this.table = table;
        try {
            execute();
        } finally {
            closeCursor();
            // Because db is cleared, a helper called outside run fails with a
            // NullPointerException.
            this.db = null;
        }
    }

    private void closeCursor() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /** Runs the SQL, its ? filled by the values in order, and leaves the result in cursor. */
    protected final void query(String sql, String... values) {
        // Closing first keeps one cursor open at a time; a cursor kept from an earlier query is
        // closed by this.
        closeCursor();
        cursor = db.rawQuery(sql, values);
    }

    /** Inserts a row and returns its id, or -1 when the insert failed. */
    protected final int insert(ContentValues values) {
        // The -1 that SQLiteDatabase.insert returns on failure stays -1 after the cast.
        return (int) db.insert(table, null, values);
    }

    /** Updates the rows the where clause selects and returns whether there were any. */
    protected final boolean update(ContentValues values, String where, String[] whereValues) {
        return db.update(table, values, where, whereValues) > 0;
    }

    protected final int delete(String where, String[] whereValues) {
        return db.delete(table, where, whereValues);
    }


    protected final boolean tableExists(String name) {
        // Searches sqlite_master ignoring case, so "Accounts" finds a table named "accounts". It
        // uses its own cursor and leaves the cursor field untouched.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE", new String[]{name});
        try {
            return tables.moveToFirst();
        } finally {
            tables.close();
        }
    }

    /** The column's index in the current row, or -1 when the row has no such column or it is null. */
    private int column(String name) {
        int index = cursor.getColumnIndex(name);
        // A null value counts as absent, so the getters below return their defaults for it: null,
        // 0, 0L or false.
        return index >= 0 && !cursor.isNull(index) ? index : -1;
    }

    public final byte[] getBlob(String name) {
        int index = column(name);
        return index < 0 ? null : cursor.getBlob(index);
    }

    public final String getString(String name) {
        int index = column(name);
        return index < 0 ? null : cursor.getString(index);
    }

    public final int getInt(String name) {
        int index = column(name);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public final long getLong(String name) {
        int index = column(name);
        return index < 0 ? 0L : cursor.getLong(index);
    }

    public final boolean getBoolean(String name) {
        return getInt(name) != 0;
    }
}
