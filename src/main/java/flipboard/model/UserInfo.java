/*
 * Holds a user info response and merges paged sections into it. get() picks the object that holds
 * the data, empty() checks for any state, and applySectionPages turns loose page objects into
 * TocSection instances appended to the first state's data.
 */
package flipboard.model;

import flipboard.json.JsonSerializationWrapper;

import java.util.List;
import java.util.Map;

/**
 * The answer to a sign-in or user info request: the user's states, linked services and magazines.
 * The server sends it either flat or wrapped in result; get() gives the part with the data.
 */
public class UserInfo extends FlapObjectResult<UserInfo> {
    /**
     * The signed-in user's uid.
     */
    public int userid;
    public List<UserState$State> states;
    public List<UserService> myServices;
    public List<UserService> myReadLaterServices;
    public List<Magazine> magazines;
    public FLObject experiments;
    /**
     * Set when the user already has a table of contents on the server.
     */
    public boolean hasToc;
    /**
     * The locale of the user's content guide edition.
     */
    public String locale;

    public UserInfo get() {
        return result != null ? result : this;
    }

    /**
     * True when there is no state to take over.
     */
    public boolean empty() {
        return states == null || states.isEmpty();
    }

    /**
     * Appends the sections of the given pages to the first state, in page order, and drops the
     * pages from its kept elements so they are not sent back. A page is either a list of
     * sections or an object with a "tocSections" list.
     */
    public void applySectionPages(List pages) {
        UserInfo info = get();
        // Only the first state receives sections; with no state, or no data in it, the pages are
        // dropped without being read.
        if (info.states == null || info.states.isEmpty() || info.states.get(0).data == null) {
            return;
        }
        UserState$Data data = info.states.get(0).data;
        for (Object page : pages) {
            // Example: a page {"tocSections": [a, b]} yields a and b, a page [c] yields c, and
            // anything else, such as a string, yields nothing.
            Object sections = page instanceof Map ? ((Map) page).get("tocSections") : page;
            if (sections instanceof List) {
                for (Object section : (List) sections) {
                    // Each section goes to JSON text and back so that a parsed map becomes a typed
                    // TocSection; a section that parses to null is skipped by the check below.
                    TocSection tocSection = JsonSerializationWrapper.fromString(JsonSerializationWrapper.toJson(section), TocSection.class);
                    if (tocSection != null) {
                        // Appends after any existing sections, in page order, with no check for
                        // duplicates.
                        data.tocSections.add(tocSection);
                    }
                }
            }
        }
        if (data._more != null) {
            data._more.remove("tocSectionPages");
        }
    }
}
