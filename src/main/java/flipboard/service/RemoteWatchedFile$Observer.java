package flipboard.service;

/**
 * Told about a config file of a RemoteWatchedFile, on a background thread.
 */
public interface RemoteWatchedFile$Observer {
    /** A version of the file arrived: from the cache on disk, or (fromCache false) from the server. */
    void onFileLoaded(String name, byte[] data, boolean fromCache);

    /** The server's copy is the one already held. */
    default void onFileUnchanged(String name) {
    }

    /** The file could not be had, from the server or the cache. */
    void onFileFailed(String message);

    /** The server is down for maintenance. */
    default void onMaintenanceMode(String message) {
    }
}
