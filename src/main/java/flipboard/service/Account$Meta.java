package flipboard.service;

import flipboard.json.JsonSerializable;
import flipboard.model.FLObject;

/**
 * What the app keeps about an account besides the service's data, stored as JSON in the
 * "metaData" column.
 */
public class Account$Meta extends JsonSerializable {
    /** The share targets chosen for the account: target id to name. */
    public FLObject selectedShareTargets;

    /** Not serialized. Set on a change; the next write of the account stores and clears it. */
    transient boolean dirty;
}
