/*
 * Data holder for one category block of a search response; nothing here initializes
 * searchResultItems, so it can be null when the JSON omits it.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * One category of a search answer with its hits. moreResult, when set, is the id that fetches the
 * next page of this category.
 */
public class SearchResultCategory extends JsonSerializable {
    public String category;
    public String categoryTitle;
    public List<SearchResultItem> searchResultItems;
    public String moreResult;
}
