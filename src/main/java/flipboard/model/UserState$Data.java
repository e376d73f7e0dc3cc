/*
 * Holds one user state's contents and supports copying it. The no-argument constructor gives the
 * table of contents, the hidden URLs and both mute collections empty values; the copy constructor
 * builds fresh collections from a source; and the two getters create the mute collections lazily.
 * Unknown elements live in the inherited _more and are copied too, so a copied state still carries
 * them.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The contents of a user state: the table of contents, muted authors, hidden URLs and settings.
 * Elements the server sends that are not fields here are kept in _more and written back.
 */
public class UserState$Data extends PreserveUnknownElements {
    public List<TocSection> tocSections;
    public Set<String> hiddenURLStrings;
    /**
     * Authors muted everywhere.
     */
    public List<UserState$MutedAuthor> mutedAuthors;
    /**
     * Authors muted only within a section, by section identifier.
     */
    public Map<String, List<UserState$MutedAuthor>> mutedAuthorsForSectionIdentifiers;
    public List<String> selectedShareServices;
    public FLObject pushNotificationSettings;
    public String prominenceOverrideType;
    public List<String> emailsForBugReporting;

    public UserState$Data() {
        tocSections = new ArrayList<>();
        // LinkedHashSet keeps hidden URLs in the order they were added and drops duplicates.
        hiddenURLStrings = new LinkedHashSet<>();
        // The mute list reads both without a null check.
        mutedAuthors = new ArrayList<>();
        mutedAuthorsForSectionIdentifiers = new HashMap<>();
    }

    /**
     * A copy of src, or empty data when src is null, with new collections so that changing one
     * leaves the other as it was. The sections are not copied: the copy starts with none.
     */
    public UserState$Data(UserState$Data src) {
        // Starts from the defaults, so any field the source lacks is still a usable empty
        // collection; tocSections stays the new empty list.
        this();
        if (src != null) {
            if (src.hiddenURLStrings != null) {
                // Adds into the set made by this(), so the LinkedHashSet and its order are kept.
                hiddenURLStrings.addAll(src.hiddenURLStrings);
            }
            if (src.mutedAuthors != null) {
                // The list is new, but the MutedAuthor objects in it are shared with the source.
                mutedAuthors = new ArrayList<>(src.mutedAuthors);
            }
            if (src.mutedAuthorsForSectionIdentifiers != null) {
                // Each section's list is copied as well, so muting in one copy does not reach the
                // other; a null list stays null.
                mutedAuthorsForSectionIdentifiers = new HashMap<>();
                for (Map.Entry<String, List<UserState$MutedAuthor>> e : src.mutedAuthorsForSectionIdentifiers.entrySet()) {
                    mutedAuthorsForSectionIdentifiers.put(e.getKey(), e.getValue() != null ? new ArrayList<>(e.getValue()) : null);
                }
            }
            if (src.selectedShareServices != null) {
                selectedShareServices = new ArrayList<>(src.selectedShareServices);
            }
            if (src.pushNotificationSettings != null) {
                pushNotificationSettings = new FLObject(src.pushNotificationSettings);
            }
            if (src.emailsForBugReporting != null) {
                emailsForBugReporting = new ArrayList<>(src.emailsForBugReporting);
            }
            // A String, so sharing the reference is enough.
            prominenceOverrideType = src.prominenceOverrideType;
            if (src._more != null) {
                // Copied through FLObject's constructor, as pushNotificationSettings is above.
                _more = new FLObject(src._more);
            }
        }
    }

    /**
     * Created empty on first use, so callers can add to it.
     */
    public List<UserState$MutedAuthor> getMutedAuthors() {
        // Null only if something sets it so after construction, such as JSON that holds null,
        // since both constructors create it.
        if (mutedAuthors == null) {
            mutedAuthors = new ArrayList<>();
        }
        return mutedAuthors;
    }

    /**
     * Created empty on first use, so callers can add to it.
     */
    public Map<String, List<UserState$MutedAuthor>> getMutedAuthorsForSectionIdentifiers() {
        if (mutedAuthorsForSectionIdentifiers == null) {
            mutedAuthorsForSectionIdentifiers = new HashMap<>();
        }
        return mutedAuthorsForSectionIdentifiers;
    }

    public List<String> getSelectedShareServices() {
        return selectedShareServices;
    }

    public FLObject getPushNotificationSettings() {
        return pushNotificationSettings;
    }
}
