package flipboard.service;

/**
 * Told about a config file of a RemoteWatchedFile, on a background thread. The observers in this
 * code name each event in several ways, so each name hands on to the next: an observer overrides
 * the one it uses, and the chain ends with a method that does nothing.
 */
public interface RemoteWatchedFile$Observer {
    /** A version of the file arrived: from the cache on disk, or (fromCache false) from the server. */
    default void onChanged(String name, byte[] data, boolean fromCache) {
        onFileLoaded(name, data, fromCache);
    }

    default void onFileLoaded(String name, byte[] data, boolean fromCache) {
        onFileUpdated(name, data, fromCache);
    }

    default void onFileUpdated(String name, byte[] data, boolean fromCache) {
    }

    /** The server's copy is the one already held. */
    default void onFileUnchanged(String name) {
    }

    /** The file could not be had, from the server or the cache. */
    default void onFailed(String message) {
        onFileFailed(message);
    }

    default void onFileFailed(String message) {
        onFileError(message);
    }

    default void onFileError(String message) {
    }

    /** The server is down for maintenance. */
    default void onMaintenance(String message) {
        onMaintenanceMode(message);
    }

    default void onMaintenanceMode(String message) {
    }
}
