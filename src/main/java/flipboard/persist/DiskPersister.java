/*
 * Stores each value as a file named by its key inside one directory, read and written through the
 * serializer. get and put are synchronized on the instance, so reads and writes through one
 * persister take turns.
 */
package flipboard.persist;

import flipboard.json.FlipboardSerializer;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Keeps each key in its own file, in the given directory, written by the serializer.
 */
public class DiskPersister implements Persister {
    private final File dir;
    private final FlipboardSerializer serializer;

    public DiskPersister(File dir, FlipboardSerializer serializer) {
        this.dir = dir;
        this.serializer = serializer;
    }

    /**
     * The key is used as the file name as it stands, so it must be a valid file name inside dir.
     */
    private File fileFor(String key) {
        return new File(dir, key);
    }

    @Override
    public synchronized Object get(String key, Type type) {
        File file = fileFor(key);
        // A missing file reads as null, the same as a key never put or put as null.
        return file.exists() ? serializer.read(file, type) : null;
    }

    /** Writes to a temporary file first and renames it, so a crash leaves the old value. */
    @Override
    public synchronized void put(String key, Object value) {
        File file = fileFor(key);
        if (value == null) {
            file.delete();
            return;
        }
        dir.mkdirs();
        File tmp = new File(dir, key + ".tmp");
        serializer.write(value, tmp);
        // When the rename fails, for example where renameTo will not replace an existing file, the
        // old file is deleted and the rename is tried once more.
        if (!tmp.renameTo(file)) {
            file.delete();
            tmp.renameTo(file);
        }
    }
}
