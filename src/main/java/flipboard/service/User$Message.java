/*
 * Values passed as the message of User.notifyObservers; SstreamBroadcastReceiver$2 waits for
 * SYNC_SUCCEEDED, and User$40 and User$41 send MAGAZINES_CHANGED.
 */
package flipboard.service;

/**
 * The events a User sends to its observers.
 */
public enum User$Message {
    SYNC_STARTED,
    SYNC_SUCCEEDED,
    SYNC_FAILED,
    SECTION_ADDED,
    SECTION_REMOVED,
    SECTIONS_CHANGED,
    ACCOUNT_ADDED,
    ACCOUNT_REMOVED,
    MAGAZINES_CHANGED,
    MUTED_AUTHORS_CHANGED,
    FOLLOWING_CHANGED,
    UNREAD_NOTIFICATIONS_UPDATED
}
