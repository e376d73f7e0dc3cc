/*
 * Models a magazine read from JSON, and also a placeholder that exists only on this client. The
 * four-argument constructor makes placeholders and sets isDummyMagazine, and the transient fields
 * keep the placeholder state out of the JSON. A magazine can also be rebuilt from a database row
 * that stores its JSON in the descriptor column.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;
import flipboard.json.JsonSerializationWrapper;
import flipboard.service.DatabaseHandler;

/**
 * A magazine of the user, or one the user contributes to. The magazine grid also shows two
 * placeholder ("dummy") magazines, made with the public constructor, for users who have none.
 */
public class Magazine extends JsonSerializable {
    public String remoteid;
    public String magazineTarget;
    public String title;
    public String sectionTitle;
    public String description;
    public String service;
    public String imageURL;
    public Image image;
    public Author author;
    /**
     * "public" or "private".
     */
    public String magazineVisibility;
    public String magazineCategory;
    /**
     * Set on the magazine the server made for the user at sign-up.
     */
    public boolean magazineIsDefault;
    /**
     * The cover image URL a new magazine is created with.
     */
    public String link;
    /**
     * Placeholders exist only on this client, so these two are never written.
     */
    public transient boolean isDummyMagazine;
    /**
     * Stays 0, the Java default, on magazines read from JSON.
     */
    public transient int defaultMagazineDrawableId;

    /**
     * Needed by the JSON reader, which builds an instance first and then fills its fields by name.
     */
    public Magazine() {
    }

    /**
     * Makes a placeholder, shown with the given drawable until it is created on the server.
     */
    public Magazine(String title, String magazineVisibility, int defaultMagazineDrawableId, String link) {
        this.title = title;
        this.magazineVisibility = magazineVisibility;
        this.defaultMagazineDrawableId = defaultMagazineDrawableId;
        this.link = link;
        // This flag is what marks the entry as a placeholder; remoteid stays null.
        this.isDummyMagazine = true;
    }

    /**
     * Anything but a private magazine is visible to others; a missing visibility counts as
     * public.
     */
    public boolean isMagazineVisible() {
        // Case-insensitive; e.g. "Private" hides the magazine, while "public", null or any other
        // value shows it.
        return !"private".equalsIgnoreCase(magazineVisibility);
    }

    /**
     * Reads the magazine stored as JSON in the "descriptor" column of the handler's current row.
     * Returns null if the column is empty or does not parse.
     */
    public static Magazine magazineFromDatabaseHandler(DatabaseHandler handler) {
        String descriptor = handler.getString("descriptor");
        // Only a null column is checked here; an empty or malformed string is left to fromString.
        return descriptor != null ? JsonSerializationWrapper.fromString(descriptor, Magazine.class) : null;
    }
}
