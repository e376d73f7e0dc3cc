/*
 * A bare JSON holder mapped by field name; language and locale are kept as the text the file
 * gives.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * One edition of the content guide, for a language and locale.
 */
public class ConfigEdition extends JsonSerializable {
    public String displayName;
    public String language;
    public String locale;
    /**
     * Set on the edition the user is in.
     */
    public boolean currentEdition;
}
