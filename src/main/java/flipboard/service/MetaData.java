/*
 * Turns a row's Parcel-encoded bytes back into a Bundle. read unmarshals the bytes into a Parcel
 * and reads the Bundle, and getBundle hands it out. The row is used here to name the table and id
 * in the warning.
 */
package flipboard.service;

import android.os.Bundle;
import android.os.Parcel;

/**
 * The meta data of a row in the old format: a Bundle written as a Parcel into the row's
 * "metaData" column. Rows in the current format hold JSON instead.
 */
public class MetaData {
    final DatabaseRow row;
    private Bundle bundle;

    public MetaData(DatabaseRow row) {
        this.row = row;
    }

    /** Reads the stored bytes; null or unreadable bytes leave the bundle empty. */
    public final void read(byte[] data) {
        // Reset first, so an empty or failed read never leaves the previous bundle in place.
        bundle = null;
        if (data != null && data.length > 0) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(data, 0, data.length);
                // unmarshall leaves the position at the end, so the parcel must be rewound before
                // the Bundle can be read.
                parcel.setDataPosition(0);
                bundle = parcel.readBundle(getClass().getClassLoader());
            } catch (RuntimeException e) {
                Section.LOG.warning("unreadable meta data in %s row %d: %-E", row.getTableName(), row.getId(), e);
            } finally {
                // Returns the parcel to the pool whether or not reading succeeded.
                parcel.recycle();
            }
        }
    }

    public final Bundle getBundle() {
        // When nothing was read, each call returns a new empty Bundle, so changes made to it are
        // not kept.
        return bundle != null ? bundle : new Bundle();
    }
}
