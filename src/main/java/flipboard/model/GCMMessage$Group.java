/*
 * Two nested bare JSON holders; type is kept as raw text, and actor is an object of its own that
 * carries just a name.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * What a push notification is about: its kind (e.g. "followedYou", "sharedWithYou") and the user
 * who did it.
 */
public class GCMMessage$Group extends JsonSerializable {
    public String type;
    public GCMMessage$Group.Actor actor;

    /**
     * The user who caused the notification.
     */
    public static class Actor extends JsonSerializable {
        public String name;
    }
}
