/*
 * Adds a username and display name to a target author and defines when two mute entries match,
 * keeping hashCode consistent with that looser equality so entries work in sets and as map keys.
 */
package flipboard.model;

/**
 * An author whose items are hidden. Authors are the same when their service names match and
 * either both IDs match or, when one has no ID, both usernames match.
 */
public class UserState$MutedAuthor extends UserState$TargetAuthor {
    public String authorUsername;
    public String authorDisplayName;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserState$MutedAuthor)) {
            return false;
        }
        UserState$MutedAuthor other = (UserState$MutedAuthor) o;
        // An author with no service name equals nothing but itself.
        if (serviceName == null || !serviceName.equals(other.serviceName)) {
            return false;
        }
        if (authorID != null && other.authorID != null) {
            return authorID.equals(other.authorID);
        }
        // Reached when either ID is missing. Example: IDs "1" and null with usernames "a" and "a"
        // are equal, while two null usernames are not; authorDisplayName never takes part.
        return authorUsername != null && authorUsername.equals(other.authorUsername);
    }

    /**
     * By service name only, since two equal authors may be matched by different fields.
     */
    @Override
    public int hashCode() {
        return serviceName != null ? serviceName.hashCode() : 0;
    }
}
