package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * The author an action was aimed at (followed, shared to), for usage events.
 */
public class UserState$TargetAuthor extends JsonSerializable {
    public String authorID;
    public String serviceName;
}
