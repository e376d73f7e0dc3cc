/*
 * Pairs a state's data with its revision text. Both constructors leave data non-null, and
 * getRevision turns the text into a number that can be compared.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * One revision of the user's state.
 */
public class UserState$State extends JsonSerializable {
    public UserState$Data data;
    /**
     * The server's revision number, as text.
     */
    public String revision;
    /**
     * Set when the server answered with the state it already had, not a changed one.
     */
    public boolean unmodified;

    public UserState$State() {
        data = new UserState$Data();
    }

    /**
     * A copy of src, or an empty state when src is null. The data is copied too, except its
     * sections: the copy starts with none, to be filled from the client's section list.
     */
    public UserState$State(UserState$State src) {
        if (src == null) {
            data = new UserState$Data();
        } else {
            // Copied, not shared, so editing the copy's data leaves src as it was.
            data = new UserState$Data(src.data);
            revision = src.revision;
            unmodified = src.unmodified;
        }
    }

    /**
     * -1 when there is no revision or it is not a number.
     */
    public int getRevision() {
        try {
            // Example: "12" gives 12, while "abc" or a value beyond int range gives -1 through the
            // NumberFormatException.
            return revision != null ? Integer.parseInt(revision) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
