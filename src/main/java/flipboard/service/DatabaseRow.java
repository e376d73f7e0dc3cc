/*
 * Pairs a row's id with the name of the table that holds it.
 */
package flipboard.service;

/**
 * An object stored as a row of a table of the app's database.
 */
public interface DatabaseRow {
    /** The row's id; 0 when it was never stored. */
    int getId();

    String getTableName();
}
