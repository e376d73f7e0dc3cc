/*
 * Observers compare these values by identity; SyncJob waits on EXCEPTION and END_UPDATE, and
 * User$1 on RELOGIN.
 */
package flipboard.service;

/**
 * The events a Section sends to its observers.
 */
public enum Section$Message {
    IN_PROGRESS,
    END_UPDATE,
    EXCEPTION,
    RELOGIN,
    NEW_TOC_ITEM,
    NEW_COVER_ITEM,
    NEW_SIDEBAR_DATA,
    ACCEPT_INVITE
}
