/*
 * Holds one user's server-side state record and edits it in place: hidden URLs, TOC sections,
 * muted authors (global and per section), revision, share-service choices and push-notification
 * settings. Most methods dereference state.data directly, so they need a non-empty object, which
 * empty() reports. Edits that change something set the transient modified flag, and muteAuthors
 * and unmuteAuthors only ever raise it, never clear it.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for the user state.
 */
public class UserState extends FlapObjectResult {

    /**
     * Every constructor sets type to this same value.
     */
    static final String USER = String.valueOf("user");

    public String type;
    public int userid;
    public String revision;
    public UserState$State state;

    /**
     * Transient, so the flag is left out of serialized output; some edits raise it, and none of
     * the methods here reset it.
     */
    public transient boolean modified;

    public UserState() {
        type = USER;
    }

    public UserState(UserInfo userInfo) {
        type = USER;
        // Takes the first entry of states, so the list must have at least one element or get(0)
        // throws.
        this.state = userInfo.get().states.get(0);
    }

    public UserState(UserState state) {
        type = USER;
        // Passes null when the source object is null, so new UserState(null) is still built
        // without error.
        this.state = new UserState$State(state == null ? null : state.state);
    }

    public boolean empty() {
        return state == null;
    }

    public boolean addHiddenURL(String url) {
        // Returns false, leaving modified unchanged, when the collection is null or add reports no
        // change.
        if (state.data.hiddenURLStrings != null && state.data.hiddenURLStrings.add(url)) {
            modified = true;
            return true;
        }
        return false;
    }

    public boolean removeHiddenURL(String url) {
        if (state.data.hiddenURLStrings != null && state.data.hiddenURLStrings.remove(url)) {
            modified = true;
            return true;
        }
        return false;
    }

    public boolean isHiddenURL(String url) {
        return (state.data.hiddenURLStrings != null && state.data.hiddenURLStrings.contains(url));
    }

    public void addSection(TocSection section) {
        // Unlike the hidden-URL methods, this leaves modified untouched.
        state.data.tocSections.add(section);
    }

    public boolean muteAuthors(List<UserState$MutedAuthor> authors, String sectionIdentifier) {
        List<UserState$MutedAuthor> mutedAuthors = null;
        // Global mute
        if (sectionIdentifier == null) {
            mutedAuthors = state.data.getMutedAuthors();
        }
        // Section mute
        else {
            mutedAuthors = state.data.getMutedAuthorsForSectionIdentifiers().get(sectionIdentifier);
            if (mutedAuthors == null) {
                mutedAuthors = new ArrayList<>();
                // Creates and stores the section's list on first use, so later calls for that
                // section append to it.
                state.data.mutedAuthorsForSectionIdentifiers.put(sectionIdentifier, mutedAuthors);
            }
        }

        int addCount = 0;
        for (UserState$MutedAuthor a : authors) {
            // Entries with neither authorID nor authorUsername, or with no serviceName, are
            // skipped. For example, [A, B without id or username, A again] adds A once and returns
            // true with addCount 1.
            if (a.authorID == null && a.authorUsername == null) {
                continue;
            }
            if (a.serviceName == null) {
                continue;
            }
            if (!mutedAuthors.contains(a)) {
                mutedAuthors.add(a);
                addCount++;
            }
        }

        // A call that adds nothing leaves an earlier true as it was.
        modified |= addCount > 0;
        return (addCount > 0);

    }

    public boolean unmuteAuthors(List<UserState$MutedAuthor> authors, String sectionIdentifier) {
        List<UserState$MutedAuthor> mutedAuthors = null;
        // Global mute
        if (sectionIdentifier == null || state.data.mutedAuthorsForSectionIdentifiers == null) {
            // With a section id but no section map at all, this falls back to the global list.
            mutedAuthors = state.data.mutedAuthors;
        }
        // Section mute
        else {
            mutedAuthors = state.data.mutedAuthorsForSectionIdentifiers.get(sectionIdentifier);
        }

        int removeCount = 0;
        if (mutedAuthors != null) {
            for (UserState$MutedAuthor a : authors) {
                // remove drops only the first equal entry, so a duplicate in the list would
                // survive.
                if (mutedAuthors.remove(a)) {
                    removeCount++;
                }
            }
        }
        // Like muteAuthors, a call that removes nothing leaves modified as it was.
        modified |= removeCount > 0;
        return (removeCount > 0);
    }

    public boolean isAuthorMuted(UserState$MutedAuthor author, String sectionIdentifier) {
        boolean isMuted = false;
        if (state != null && state.data != null) {
            // The global list is checked first, so an author muted globally counts as muted in
            // every section.
            if (state.data.mutedAuthors != null && state.data.mutedAuthors.contains(author)) {
                isMuted = true;
            } else if (sectionIdentifier != null && state.data.mutedAuthorsForSectionIdentifiers != null) {
                List<UserState$MutedAuthor> mutedAuths = state.data.mutedAuthorsForSectionIdentifiers.get(sectionIdentifier);
                if (mutedAuths != null && mutedAuths.contains(author)) {
                    isMuted = true;
                }
            }
        }
        return isMuted;
    }

    public int getRevision() {
        return state.getRevision();
    }

    public void setRevision(int revision) {
        // The revision is kept as a String, so getRevision relies on State to turn it back into an
        // int.
        this.state.revision = String.valueOf(revision);
    }

    public List<String> getSelectedShareServices() {
        return state.data.getSelectedShareServices();
    }

    public void setSelectedShareServices(List<String> selectedShareServices) {
        state.data.selectedShareServices = selectedShareServices;
        // Replaces the list reference rather than copying it, and marks the state modified.
        modified = true;
    }

    public FLObject getPushNotificationSettings() {
        return state.data.getPushNotificationSettings();
    }

    public void setPushNotificationSettings(FLObject pushNotificationSettings) {
        state.data.pushNotificationSettings = pushNotificationSettings;
        modified = true;
    }

}
