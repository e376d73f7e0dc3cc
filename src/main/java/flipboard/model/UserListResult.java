/*
 * One page of user links, with pageKey to continue; both fields are filled straight from JSON.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * A page of users (followers, suggestions). pageKey asks for the next page, and is null on the
 * last.
 */
public class UserListResult extends JsonSerializable {
    public List<FeedSectionLink> items;
    public String pageKey;
}
