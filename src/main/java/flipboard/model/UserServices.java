/*
 * Flat JSON holder. stateRevisions is a nested type whose user field carries the revision of the
 * state named user.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * The user block of a "userMetadata" item in a feed: the user's id, linked services, experiments
 * and the current revisions of the user's states.
 */
public class UserServices extends JsonSerializable {
    public int userid;
    public List<UserService> myServices;
    public List<UserService> myReadLaterServices;
    public FLObject experiments;
    public UserServices.StateRevisions stateRevisions;

    /**
     * Revision of each state, by state name, as text.
     */
    public static class StateRevisions extends JsonSerializable {
        /**
         * Text, like UserState$State.revision, which getRevision parses to a number or to -1.
         */
        public String user;
    }
}
