/*
 * The states a Download moves through: DownloadManager sets Scheduled when queueing it, then
 * Ready, Failed or Timeout when fetching ends.
 */
package flipboard.io;

/** The states of a {@link Download}. */
public enum Download$Status {
    /** Created, not queued yet. */
    Pending,
    /** Queued for a download thread. */
    Scheduled,
    /** Left out of the queue: low priority without wifi, or the manager is paused. */
    Paused,
    Timeout,
    Failed,
    /** Downloaded; the data is available. */
    Ready
}
