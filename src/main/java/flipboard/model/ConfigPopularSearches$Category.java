/*
 * A bare JSON holder: a title and its example queries, in the order of the file.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * A category of suggested searches with its example queries.
 */
public class ConfigPopularSearches$Category extends JsonSerializable {
    public String title;
    public List<String> examples;
}
