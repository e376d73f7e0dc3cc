/*
 * Two plain fields, plus the inherited slot for elements read but not listed.
 */
package flipboard.model;

/**
 * The author an action was aimed at (followed, shared to), for usage events.
 */
public class UserState$TargetAuthor extends PreserveUnknownElements {
    public String authorID;
    public String serviceName;
}
