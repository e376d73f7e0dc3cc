/*
 * A bare JSON holder that pairs an invite token with the magazine it targets.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * An invitation to contribute to a magazine, carried by an item.
 */
public class Invite extends JsonSerializable {
    public String inviteToken;
    public String magazineTarget;
}
