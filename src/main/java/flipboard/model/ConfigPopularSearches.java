/*
 * A bare JSON holder: an overall title and the categories listed under it, in order.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * The searches suggested before the user types, by category.
 */
public class ConfigPopularSearches extends JsonSerializable {
    public String title;
    public List<ConfigPopularSearches$Category> categories;
}
