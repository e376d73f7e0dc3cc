/*
 * A bare JSON holder for one default section: its remote id, title and image URL.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A section added for a new user of a language, by the default sections request.
 */
public class DefaultSectionInfo extends JsonSerializable {
    public String remoteid;
    public String title;
    public String imageURL;
}
