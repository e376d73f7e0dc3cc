/*
 * A bare JSON holder mapping one userid field by its name.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * The owner of a section or magazine.
 */
public class Author extends JsonSerializable {
    public String userid;
}
