/*
 * Wraps a muted author for the list. Rows start muted, and getDisplayName falls back so the row
 * text is never null.
 */
package flipboard.activities;

import flipboard.model.UserState$MutedAuthor;

/**
 * A muted author row of the mute list. muted is the checkbox state; changed marks rows that
 * MuteActivity must send when it pauses.
 */
class MuteActivity$MuteListAdapter$Author {
    final MuteActivity$MuteListAdapter adapter;
    final UserState$MutedAuthor mutedAuthor;
    boolean muted = true;
    /**
     * Starts false, so only rows marked later are sent.
     */
    boolean changed;

    MuteActivity$MuteListAdapter$Author(MuteActivity$MuteListAdapter adapter, UserState$MutedAuthor mutedAuthor) {
        this.adapter = adapter;
        this.mutedAuthor = mutedAuthor;
    }

    /** The author's display name, else the user name, else an empty string. */
    final String getDisplayName() {
        // An empty display name counts as missing; for example "" with username "u1" gives "u1".
        if (mutedAuthor.authorDisplayName != null && mutedAuthor.authorDisplayName.length() > 0) {
            return mutedAuthor.authorDisplayName;
        }
        return mutedAuthor.authorUsername != null ? mutedAuthor.authorUsername : "";
    }
}
