/*
 * The state of the stand-in for the app's server (StubServer), for running the app here: accounts
 * with their passwords, follows and user state, sections with their items, magazines, likes,
 * comments and uploads, all in memory and seeded from data.json. Each endpoint computes its answer
 * from the request and this state, in the JSON shapes of the app's flipboard.model classes.
 */
package flipboard.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** Every method runs under the store's lock, so requests see and leave a consistent state. */
final class StubStore {
    static final String COVER_STORIES = "auth/flipboard/coverstories";
    static final String NOTIFICATIONS = "auth/flipboard/curator%2Fnotifications";
    static final String PROFILE = "flipboard/user/";
    private static final int PAGE = 20;
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    /** A user of the server. */
    static final class Account {
        int id;
        String email;
        String username;
        String password;
        String name;
        String avatarUrl;
        /** Linked services: service id to its access token. */
        final Map<String, String> tokens = new LinkedHashMap<String, String>();
        /** Subscription levels of linked services ("subscribed", "entitled"), as myServices reports them. */
        final Map<String, String> subscriptions = new LinkedHashMap<String, String>();
        /** Followed users, as "service/userid". */
        final Set<String> follows = new LinkedHashSet<String>();
        /** The A/B test groups the user is in, by test id: {"21": {"group": "4"}}. */
        ObjectNode experiments = NODES.objectNode();
        /** The user state (a UserState$State), or null before the first sync. */
        ObjectNode state;
        int revision;
        final Set<String> read = new LinkedHashSet<String>();
        final List<ObjectNode> saved = new ArrayList<ObjectNode>();
        final List<ObjectNode> shareTargets = new ArrayList<ObjectNode>();
        final List<ObjectNode> notifications = new ArrayList<ObjectNode>();
        int notificationsSeen;
        int flips;
    }

    /** A section (topic or magazine) and its items, oldest first. */
    static final class Feed {
        ObjectNode meta;
        final List<ObjectNode> items = new ArrayList<ObjectNode>();
        int ownerid;
        final List<Integer> contributors = new ArrayList<Integer>();
    }

    /** An uploaded image, served at its address. */
    static final class Upload {
        final String contentType;
        final byte[] data;

        Upload(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** An answer that is not JSON: a page, or a redirect when location is set. */
    static final class Raw {
        final String contentType;
        final String body;
        final String location;

        Raw(String contentType, String body, String location) {
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }
    }

    private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
    private final Map<String, Feed> feeds = new LinkedHashMap<String, Feed>();
    private final List<Feed> magazines = new ArrayList<Feed>();
    private final Map<String, ObjectNode> items = new HashMap<String, ObjectNode>();
    private final Map<String, Set<Integer>> likes = new HashMap<String, Set<Integer>>();
    private final Map<String, List<ObjectNode>> comments = new HashMap<String, List<ObjectNode>>();
    private final Map<String, Integer> shares = new HashMap<String, Integer>();
    private final Map<String, Set<String>> registrations = new HashMap<String, Set<String>>();
    private final List<ObjectNode> flags = new ArrayList<ObjectNode>();
    private final Map<String, String> shortLinks = new HashMap<String, String>();
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    private final List<ObjectNode> crashes = new ArrayList<ObjectNode>();
    private final Map<String, Function<StubServer.Request, Object>> routes = new HashMap<String, Function<StubServer.Request, Object>>();
    private int usageEvents;
    private int nextId = 1;

    StubStore(JsonNode data) {
        for (JsonNode section : data.path("sections")) {
            Feed feed = feedOf((ObjectNode) section);
            feeds.put(feed.meta.path("remoteid").asText(), feed);
        }
        for (JsonNode magazine : data.path("magazines")) {
            Feed feed = feedOf((ObjectNode) magazine);
            feed.ownerid = feed.meta.path("ownerid").asInt();
            feed.meta.remove("ownerid");
            for (JsonNode contributor : feed.meta.path("contributors")) {
                feed.contributors.add(contributor.asInt());
            }
            feed.meta.remove("contributors");
            magazines.add(feed);
        }
        for (JsonNode user : data.path("users")) {
            Account account = new Account();
            account.id = user.path("userid").asInt();
            account.email = user.path("email").asText();
            account.username = user.path("username").asText();
            account.password = user.path("password").asText();
            account.name = user.path("name").asText();
            user.path("tokens").fields().forEachRemaining(e -> account.tokens.put(e.getKey(), e.getValue().asText()));
            user.path("subscriptions").fields().forEachRemaining(e -> account.subscriptions.put(e.getKey(), e.getValue().asText()));
            user.path("follows").forEach(follow -> account.follows.add(follow.asText()));
            if (user.path("experiments").isObject()) {
                account.experiments = (ObjectNode) user.get("experiments");
            }
            accounts.put(account.id, account);
        }
        // The sections need the accounts (for profile titles), so states are built last.
        for (JsonNode user : data.path("users")) {
            Account account = accounts.get(user.path("userid").asInt());
            for (JsonNode sectionId : user.path("tocSections")) {
                ObjectNode toc = tocSection(sectionId.asText(), account);
                if (toc != null) {
                    tocSections(account).add(toc);
                }
            }
        }
        route();
    }

    private Feed feedOf(ObjectNode node) {
        Feed feed = new Feed();
        for (JsonNode item : node.path("items")) {
            feed.items.add(addItem((ObjectNode) item));
        }
        node.remove("items");
        feed.meta = node;
        return feed;
    }

    /** Registers the item: its type and service default to a plain post, and it gets an id. */
    private ObjectNode addItem(ObjectNode item) {
        while (!item.hasNonNull("id") || items.containsKey(item.get("id").asText())) {
            item.put("id", "item-" + nextId++);
        }
        if (!item.hasNonNull("type")) {
            item.put("type", "post");
        }
        if (!item.hasNonNull("service")) {
            item.put("service", "flipboard");
        }
        items.put(item.get("id").asText(), item);
        return item;
    }

    /** The answer to a request: a JSON object, a List of JSON values for a stream, or null for an unknown path. */
    synchronized Object answer(StubServer.Request request) {
        Function<StubServer.Request, Object> route = request.path.matches("/api/2/apps/\\w+/crashes/?") ? this::crash : routes.get(request.path);
        return route == null ? null : route.apply(request);
    }

    synchronized Upload upload(String url) {
        return uploads.get(url);
    }

    private void route() {
        routes.put("/v1/users/updateFeed", this::updateFeed);
        routes.put("/v1/users/sectionCover", this::sectionImages);
        routes.put("/v1/users/recentImages", this::sectionImages);
        routes.put("/v1/social/sectionList", this::sectionList);
        routes.put("/v1/social/sectionSearch", this::search);
        routes.put("/v1/flipboard/defaultSections", this::defaultSections);
        routes.put("/v1/social/follow", r -> follow(r, true));
        routes.put("/v1/social/unfollow", r -> follow(r, false));
        routes.put("/v1/social/like", r -> like(r, true));
        routes.put("/v1/social/unlike", r -> like(r, false));
        routes.put("/v1/social/activity", this::activity);
        routes.put("/v1/social/read", r -> read(r, true));
        routes.put("/v1/social/unread", r -> read(r, false));
        routes.put("/v1/social/registerNotification", r -> register(r, true));
        routes.put("/v1/social/unregisterNotification", r -> register(r, false));
        routes.put("/v1/social/flagItem", this::flag);
        routes.put("/v1/social/unreadCount", this::unreadCount);
        routes.put("/v1/social/followers", r -> people(r, "followers"));
        routes.put("/v1/social/following", r -> people(r, "following"));
        routes.put("/v1/social/suggested_followers", r -> people(r, "suggested"));
        routes.put("/v1/social/suggested_followers_from_email", r -> people(r, "email"));
        routes.put("/v1/social/save", this::save);
        routes.put("/v1/social/share", this::share);
        routes.put("/v1/social/alsoFlipped", this::alsoFlipped);
        routes.put("/v1/social/compose", this::compose);
        routes.put("/v1/social/shortenSection", this::shorten);
        routes.put("/v1/social/lengthenURL", this::lengthen);
        routes.put("/v1/social/reserveURL", this::reserve);
        routes.put("/v1/social/imageURL", this::imageUpload);
        routes.put("/v1/social/addShareTarget", this::addShareTarget);
        routes.put("/v1/social/shareTargets", this::shareTargets);
        routes.put("/v1/flipboard/login", this::login);
        routes.put("/v1/flipboard/createAccount", this::createAccount);
        routes.put("/v1/flipboard/connectWithSSOWithToken", this::connect);
        routes.put("/v1/flipboard/serviceLogin", this::serviceLogin);
        routes.put("/v1/flipboard/userInfo", r -> withAccount(r, this::userInfo));
        routes.put("/v1/flipboard/userState", r -> withAccount(r, this::userState));
        routes.put("/v1/flipboard/updateUserState", this::updateUserState);
        routes.put("/v1/flipboard/removeService", this::removeService);
        routes.put("/v1/flipboard/convertToken", this::convertToken);
        routes.put("/v1/flipboard/uploadImage", this::avatarUpload);
        routes.put("/v1/flipboard/usage", this::usage);
        routes.put("/usage", this::usageV2);
        routes.put("/v1/curator/magazines", r -> magazineList(r, false));
        routes.put("/v1/curator/contributorMagazines", r -> magazineList(r, true));
        routes.put("/v1/curator/magazineContributors", this::contributors);
        routes.put("/v1/curator/moveMagazineAfterMagazine", this::moveMagazine);
        routes.put("/v1/curator/editMagazine", this::editMagazine);
        routes.put("/v1/curator/removeContributor", this::removeContributor);
        routes.put("/v1/curator/createMagazine", this::createMagazine);
        routes.put("/v1/curator/removeItemFromMagazine", this::removeFromMagazine);
        routes.put("/v1/curator/destroyMagazine", this::destroyMagazine);
        routes.put("/v1/ads/deleteAll", this::deleteAds);
    }

    /* ---------------------------------------------------------------- helpers */

    static ObjectNode fail(String message) {
        return NODES.objectNode().put("success", false).put("errormessage", message);
    }

    private static ObjectNode ok() {
        return NODES.objectNode().put("success", true);
    }

    /** The account of the request's "userid", or null for a guest or an unknown id. */
    private Account account(StubServer.Request r) {
        return accounts.get(r.getInt("userid", 0));
    }

    private Object withAccount(StubServer.Request r, Function<Account, Object> action) {
        Account account = account(r);
        return account == null ? fail("not signed in") : action.apply(account);
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.US);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The page of the list that starts at the pageKey (an offset), and the next key if more remain. */
    private static <T> List<T> page(List<T> list, String pageKey, int size, ObjectNode answer) {
        int start = 0;
        try {
            start = pageKey == null ? 0 : Math.max(0, Integer.parseInt(pageKey));
        } catch (NumberFormatException e) {
            // an unknown key starts at the beginning
        }
        int end = Math.min(list.size(), start + size);
        if (end < list.size()) {
            answer.put("pageKey", String.valueOf(end));
        }
        return start >= end ? new ArrayList<T>() : list.subList(start, end);
    }

    private ArrayNode tocSections(Account account) {
        if (account.state == null) {
            account.state = NODES.objectNode();
            account.state.putObject("data").putArray("tocSections");
            account.revision = Math.max(account.revision, 1);
            account.state.put("revision", String.valueOf(account.revision));
        }
        JsonNode list = account.state.path("data").path("tocSections");
        if (!list.isArray()) {
            list = account.state.with("data").putArray("tocSections");
        }
        return (ArrayNode) list;
    }

    private List<String> followedSectionIds(Account account) {
        List<String> ids = new ArrayList<String>();
        if (account != null && account.state != null) {
            for (JsonNode toc : account.state.path("data").path("tocSections")) {
                ids.add(toc.path("remoteid").asText());
            }
        }
        return ids;
    }

    /** Bumps the revision of the account's state after the server changed it. */
    private void stateChanged(Account account) {
        account.revision++;
        account.state.put("revision", String.valueOf(account.revision));
    }

    private Feed magazine(String key) {
        for (Feed magazine : magazines) {
            if (key != null && (key.equals(magazine.meta.path("remoteid").asText()) || key.equals(magazine.meta.path("magazineTarget").asText()))) {
                return magazine;
            }
        }
        return null;
    }

    private static boolean canEdit(Feed magazine, Account account) {
        return account != null && (magazine.ownerid == account.id || magazine.contributors.contains(account.id));
    }

    private static boolean isPublic(Feed magazine) {
        return "public".equals(magazine.meta.path("magazineVisibility").asText());
    }

    /** The section's meta (FeedSection / TocSection fields), or null for an unknown id. */
    private ObjectNode tocSection(String sectionId, Account viewer) {
        Feed feed = feeds.get(sectionId);
        Feed magazine = feed == null ? magazine(sectionId) : null;
        ObjectNode toc = NODES.objectNode().put("remoteid", sectionId);
        if (feed != null) {
            for (String field : new String[]{"title", "description", "service", "feedType", "keywords"}) {
                toc.set(field, feed.meta.get(field));
            }
        } else if (magazine != null) {
            for (String field : new String[]{"title", "description", "magazineTarget", "magazineVisibility", "imageURL"}) {
                toc.set(field, magazine.meta.get(field));
            }
            toc.put("service", "flipboard").put("feedType", "magazine").put("userid", String.valueOf(magazine.ownerid));
        } else if (sectionId.startsWith(PROFILE) && accounts.containsKey(parseInt(sectionId.substring(PROFILE.length())))) {
            Account owner = accounts.get(parseInt(sectionId.substring(PROFILE.length())));
            toc.put("title", owner.name).put("service", "flipboard").put("feedType", "profile").put("userid", String.valueOf(owner.id))
                    .put("authorDisplayName", owner.name).put("isFollowingAuthor", viewer != null && viewer.follows.contains("flipboard/" + owner.id));
        } else if (sectionId.equals(COVER_STORIES)) {
            toc.put("title", "Cover Stories").put("service", "flipboard");
        } else if (sectionId.equals(NOTIFICATIONS) && viewer != null) {
            toc.put("title", "Notifications").put("service", "flipboard");
        } else {
            return null;
        }
        toc.remove(fieldsThatAreNull(toc));
        return toc;
    }

    private static List<String> fieldsThatAreNull(ObjectNode node) {
        List<String> names = new ArrayList<String>();
        node.fields().forEachRemaining(e -> {
            if (e.getValue() == null || e.getValue().isNull()) {
                names.add(e.getKey());
            }
        });
        return names;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static final Comparator<ObjectNode> NEWEST_FIRST = (a, b) -> Long.compare(b.path("dateCreated").asLong(), a.path("dateCreated").asLong());

    /** The section's items, newest first, or null for an unknown section. */
    private List<ObjectNode> sectionItems(String sectionId, Account viewer) {
        List<ObjectNode> result = new ArrayList<ObjectNode>();
        Feed feed = feeds.containsKey(sectionId) ? feeds.get(sectionId) : magazine(sectionId);
        if (feed != null) {
            if (feed.ownerid != 0 && !isPublic(feed) && !canEdit(feed, viewer)) {
                return null;
            }
            result.addAll(feed.items);
        } else if (sectionId.equals(COVER_STORIES)) {
            // The newest items of the sections the user follows; a guest gets the default ones.
            List<String> followed = followedSectionIds(viewer);
            if (followed.isEmpty()) {
                for (Feed topic : feeds.values()) {
                    if (topic.meta.path("default").asBoolean()) {
                        followed.add(topic.meta.path("remoteid").asText());
                    }
                }
            }
            Set<String> seen = new LinkedHashSet<String>();
            for (String id : followed) {
                List<ObjectNode> list = id.equals(COVER_STORIES) ? null : sectionItems(id, viewer);
                if (list != null) {
                    for (ObjectNode item : list) {
                        // a section's sidebar belongs to that section alone
                        if (!item.path("type").asText().equals("sidebar") && seen.add(item.path("id").asText())) {
                            result.add(item);
                        }
                    }
                }
            }
        } else if (sectionId.equals(NOTIFICATIONS) && viewer != null) {
            result.addAll(viewer.notifications);
        } else if (sectionId.startsWith(PROFILE) && accounts.containsKey(parseInt(sectionId.substring(PROFILE.length())))) {
            int owner = parseInt(sectionId.substring(PROFILE.length()));
            for (Feed magazine : magazines) {
                if (magazine.ownerid == owner && isPublic(magazine)) {
                    result.addAll(magazine.items);
                }
            }
        } else {
            return null;
        }
        result.sort(NEWEST_FIRST);
        return result;
    }

    /** The image with its addresses on this server ("/v1/static/...") made absolute for the host. */
    private static JsonNode onHost(JsonNode image, String host) {
        ObjectNode copy = image.deepCopy();
        image.fields().forEachRemaining(e -> {
            if (e.getValue().isTextual() && e.getValue().asText().startsWith("/")) {
                copy.put(e.getKey(), "http://" + host + e.getValue().asText());
            }
        });
        return copy;
    }

    /** The image of the newest item of the section that has one, or null. */
    private JsonNode sectionImage(String sectionId, Account viewer, String host) {
        List<ObjectNode> list = sectionItems(sectionId, viewer);
        for (ObjectNode item : list == null ? new ArrayList<ObjectNode>() : list) {
            if (item.has("image")) {
                return onHost(item.get("image"), host);
            }
        }
        return null;
    }

    /** The item as the app gets it: in the section, with the viewer's like and a content hash. */
    private ObjectNode itemFor(ObjectNode item, String sectionId, Account viewer, String host) {
        ObjectNode copy = item.deepCopy();
        if (item.has("image")) {
            copy.set("image", onHost(item.get("image"), host));
        }
        copy.put("hashCode", item.toString().hashCode());
        copy.put("sectionID", sectionId);
        copy.put("canFetchCommentary", true);
        copy.put("isLiked", viewer != null && likes.getOrDefault(item.path("id").asText(), Collections.<Integer>emptySet()).contains(viewer.id));
        copy.put("isRead", viewer != null && viewer.read.contains(item.path("id").asText()));
        return copy;
    }

    private ObjectNode link(Account account, Account viewer) {
        ObjectNode link = NODES.objectNode().put("type", "user").put("userID", String.valueOf(account.id)).put("username", account.username)
                .put("title", account.name).put("remoteid", PROFILE + account.id).put("service", "flipboard").put("feedType", "profile")
                .put("isFollowingAuthor", viewer != null && viewer.follows.contains("flipboard/" + account.id));
        if (account.avatarUrl != null) {
            link.put("imageURL", account.avatarUrl);
        }
        return link;
    }

    private ObjectNode magazineNode(Feed magazine) {
        ObjectNode node = magazine.meta.deepCopy();
        node.put("service", "flipboard");
        node.putObject("author").put("userid", String.valueOf(magazine.ownerid));
        return node;
    }

    /** Tells the user that the account did something (the notification's type); a tap opens the account's profile. */
    private void notify(String userid, Account from, String type, String text) {
        Account target = accounts.get(parseInt(userid));
        if (target != null && target != from) {
            ObjectNode note = NODES.objectNode().put("id", "note-" + nextId++).put("type", "status").put("service", "flipboard")
                    .put("notificationType", type).put("text", from.name + " " + text).put("authorDisplayName", from.name)
                    .put("userid", String.valueOf(from.id)).put("dateCreated", now());
            note.putArray("sectionLinks").add(link(from, target));
            target.notifications.add(note);
        }
    }

    /* ---------------------------------------------------------------- feed and sections */

    /** A stream: the user's metadata, then per section its meta item, its items and an end item. */
    private Object updateFeed(StubServer.Request r) {
        long start = System.currentTimeMillis();
        Account viewer = account(r);
        List<Object> stream = new ArrayList<Object>();
        if (viewer != null) {
            ObjectNode meta = NODES.objectNode().put("type", "userMetadata");
            ObjectNode user = userServices(viewer, meta.putObject("user"));
            user.putObject("stateRevisions").put("user", String.valueOf(viewer.revision));
            stream.add(meta);
        }
        String[] sectionIds = r.get("sections") == null ? new String[0] : r.get("sections").split(",");
        int limit = Math.max(1, r.getInt("limit", 10));
        String pageKey = r.get("pageKey");
        for (String sectionId : sectionIds) {
            if (sectionId.isEmpty()) {
                continue;
            }
            List<ObjectNode> list = sectionItems(sectionId, viewer);
            // A section the viewer may not read (another user's private magazine) counts as unknown.
            ObjectNode section = list == null ? null : tocSection(sectionId, viewer);
            if (sectionId.equals(NOTIFICATIONS) && viewer != null) {
                viewer.notificationsSeen = viewer.notifications.size();
            }
            ObjectNode meta = NODES.objectNode().put("type", "metadata").put("sectionID", sectionId);
            meta.set("section", section != null ? section : NODES.objectNode().put("remoteid", sectionId));
            JsonNode image = section != null ? sectionImage(sectionId, viewer, r.host) : null;
            if (image != null) {
                ((ObjectNode) meta.get("section")).set("image", image);
            }
            stream.add(meta);
            int from = 0;
            if (list == null) {
                list = new ArrayList<ObjectNode>();
            } else if (pageKey != null) {
                // A page continues after the item of the key; a section without it, when it is the
                // only one asked for, has no further page.
                from = sectionIds.length == 1 ? list.size() : 0;
                for (int i = 0; i < list.size(); i++) {
                    if (pageKey.equals(list.get(i).path("id").asText())) {
                        from = i + 1;
                    }
                }
            }
            int to = Math.min(list.size(), from + limit);
            for (ObjectNode item : list.subList(from, to)) {
                stream.add(itemFor(item, sectionId, viewer, r.host));
            }
            Feed magazine = list.isEmpty() || from > 0 ? null : magazine(sectionId);
            if (magazine != null) {
                // A magazine opens on its cover (its title, by its owner), sent after its first page.
                Account owner = accounts.get(magazine.ownerid);
                stream.add(itemFor(NODES.objectNode().put("type", "sectionCover").put("id", "cover-" + sectionId).put("service", "flipboard")
                        .put("title", magazine.meta.path("title").asText()).put("authorDisplayName", owner != null ? owner.name : null), sectionId, viewer, r.host));
            }
            ObjectNode end = NODES.objectNode().put("type", "metadata").put("sectionID", sectionId).put("EOS", true)
                    .put("time", System.currentTimeMillis() - start).put("strategy", "newest-first").put("neverLoadMore", to >= list.size());
            if (section == null) {
                end.put("noItemsText", "No such section: " + sectionId);
            } else if (list.isEmpty()) {
                end.put("noItemsText", "Nothing here yet");
            }
            stream.add(end);
        }
        return stream;
    }

    /** For each asked section the image of its newest item that has one: {success, result:{id: Image}}. */
    private Object sectionImages(StubServer.Request r) {
        Account viewer = account(r);
        ObjectNode answer = ok();
        ObjectNode result = answer.putObject("result");
        for (String sectionId : r.all("sections")) {
            JsonNode image = sectionImage(sectionId, viewer, r.host);
            if (image != null) {
                result.set(sectionId, image);
            }
        }
        return answer;
    }

    /** A page of the sections of a service: {results:[SectionListItem], pageKey}. */
    private Object sectionList(StubServer.Request r) {
        List<ObjectNode> matching = new ArrayList<ObjectNode>();
        for (Feed feed : feeds.values()) {
            if (feed.meta.path("service").asText().equals(r.get("service"))) {
                matching.add(listItem(feed, account(r), r.host));
            }
        }
        ObjectNode answer = NODES.objectNode();
        answer.putArray("results").addAll(page(matching, r.get("pageKey"), PAGE, answer));
        return answer;
    }

    /**
     * A stream of SearchResultCategory, in the app's categories (topic, magazine, profile): the
     * sections, magazines and people whose titles (or names) contain the query. A MORE search
     * carries the token of a category's moreResult and gets its next page.
     */
    private Object search(StubServer.Request r) {
        Account viewer = account(r);
        List<Object> stream = new ArrayList<Object>();
        String type = lower(r.get("type"));
        if (type.equals("more")) {
            String[] token = String.valueOf(r.get("more")).split("\\|", 3);
            if (token.length == 3) {
                addCategory(stream, token[0], token[2], parseInt(token[1]), PAGE, r.get("service"), viewer);
            }
            return stream;
        }
        int limit = r.getInt("limit", type.equals("full") ? PAGE : type.equals("medium2") ? 5 : 3);
        String query = r.get("q") == null ? "" : r.get("q");
        for (String category : new String[]{"topic", "magazine", "profile"}) {
            addCategory(stream, category, query, 0, limit, r.get("service"), viewer);
        }
        return stream;
    }

    private void addCategory(List<Object> stream, String category, String query, int offset, int limit, String service, Account viewer) {
        String q = lower(query);
        List<ObjectNode> found = new ArrayList<ObjectNode>();
        if (category.equals("topic")) {
            for (Feed feed : feeds.values()) {
                // a service's own feeds are found within that service, the rest are topics
                if ((service == null ? feed.meta.path("feedType").asText().equals("topic") : service.equals(feed.meta.path("service").asText()))
                        && (lower(feed.meta.path("title").asText()).contains(q) || lower(feed.meta.path("keywords").asText()).contains(q))) {
                    found.add(feed.meta);
                }
            }
        } else if (category.equals("magazine")) {
            for (Feed magazine : magazines) {
                if ((isPublic(magazine) || canEdit(magazine, viewer)) && lower(magazine.meta.path("title").asText()).contains(q)) {
                    found.add(tocSection(magazine.meta.path("remoteid").asText(), viewer));
                }
            }
        } else if (category.equals("profile")) {
            for (Account account : accounts.values()) {
                if (lower(account.name).contains(q) || lower(account.username).contains(q)) {
                    found.add(tocSection(PROFILE + account.id, viewer));
                }
            }
        }
        if (offset < 0 || offset >= found.size()) {
            return;
        }
        String title = category.equals("topic") ? "Topics" : category.equals("magazine") ? "Magazines" : "People";
        ObjectNode result = NODES.objectNode().put("category", category).put("categoryTitle", title);
        ArrayNode list = result.putArray("searchResultItems");
        int end = Math.min(found.size(), offset + limit);
        for (ObjectNode section : found.subList(offset, end)) {
            ObjectNode item = list.addObject();
            for (String field : new String[]{"remoteid", "title", "description", "service", "feedType", "imageURL"}) {
                if (section.hasNonNull(field)) {
                    item.set(field, section.get(field));
                }
            }
            item.put("category", category).put("categoryTitle", title);
        }
        if (end < found.size()) {
            result.put("moreResult", category + "|" + end + "|" + query);
        }
        stream.add(result);
    }

    /** The section as a list entry (SectionListItem, DefaultSectionInfo), its image from its newest item. */
    private ObjectNode listItem(Feed feed, Account viewer, String host) {
        String id = feed.meta.path("remoteid").asText();
        ObjectNode item = NODES.objectNode().put("remoteid", id).put("title", feed.meta.path("title").asText());
        item.put("service", feed.meta.path("service").asText());
        if (feed.meta.has("description")) {
            item.put("description", feed.meta.path("description").asText());
        }
        JsonNode image = sectionImage(id, viewer, host);
        if (image != null && image.has("mediumURL")) {
            item.put("imageURL", image.get("mediumURL").asText());
        }
        return item;
    }

    /** The sections marked default, by language: {"en": [DefaultSectionInfo]}. */
    private Object defaultSections(StubServer.Request r) {
        ObjectNode answer = NODES.objectNode();
        for (Feed feed : feeds.values()) {
            if (feed.meta.path("default").asBoolean()) {
                String language = feed.meta.path("language").asText("en");
                ArrayNode list = answer.has(language) ? (ArrayNode) answer.get(language) : answer.putArray(language);
                ObjectNode item = listItem(feed, null, r.host);
                item.remove("description");
                item.remove("service");
                list.add(item);
            }
        }
        return answer;
    }

    /* ---------------------------------------------------------------- social */

    /** Follows or unfollows users; following a user of this server adds their profile section to the follower's state. */
    private Object follow(StubServer.Request r, boolean follow) {
        Account account = account(r);
        if (account == null) {
            return fail("not signed in");
        }
        List<String> ids = r.all("serviceUserid");
        if (ids.isEmpty()) {
            return fail("no serviceUserid");
        }
        String service = r.get("service") == null ? "flipboard" : r.get("service");
        for (String id : ids) {
            boolean changed = follow ? account.follows.add(service + "/" + id) : account.follows.remove(service + "/" + id);
            if (!changed || !service.equals("flipboard") || !accounts.containsKey(parseInt(id))) {
                continue;
            }
            ArrayNode tocs = tocSections(account);
            boolean present = false;
            for (Iterator<JsonNode> it = tocs.iterator(); it.hasNext(); ) {
                if (it.next().path("remoteid").asText().equals(PROFILE + id)) {
                    present = true;
                    if (!follow) {
                        it.remove();
                    }
                }
            }
            if (follow && !present) {
                tocs.add(tocSection(PROFILE + id, account));
            }
            stateChanged(account);
            if (follow) {
                notify(id, account, "follow", "followed you");
            }
        }
        return ok().put("followingCount", account.follows.size());
    }

    private Object like(StubServer.Request r, boolean like) {
        Account account = account(r);
        ObjectNode item = items.get(r.get("oid"));
        if (account == null) {
            return fail("not signed in").put("action", "relogin").put("service", "flipboard");
        }
        if (item == null) {
            return fail("no such item: " + r.get("oid"));
        }
        Set<Integer> likers = likes.computeIfAbsent(r.get("oid"), key -> new LinkedHashSet<Integer>());
        if (like ? likers.add(account.id) : likers.remove(account.id)) {
            if (like) {
                notify(item.path("userid").asText(), account, "like", "liked \"" + item.path("title").asText() + "\"");
            }
        }
        return ok().put("likeCount", likers.size());
    }

    /** The likes and comments of the items: a CommentaryResult. */
    private Object activity(StubServer.Request r) {
        Account viewer = account(r);
        ObjectNode answer = NODES.objectNode();
        ArrayNode list = answer.putArray("items");
        for (String oid : r.all("oid")) {
            if (!items.containsKey(oid)) {
                continue;
            }
            Set<Integer> likers = likes.getOrDefault(oid, Collections.<Integer>emptySet());
            List<ObjectNode> said = comments.getOrDefault(oid, Collections.<ObjectNode>emptyList());
            ObjectNode entry = list.addObject().put("id", oid).put("likeCount", likers.size()).put("commentCount", said.size())
                    .put("shareCount", shares.getOrDefault(oid, 0)).put("likedByMe", viewer != null && likers.contains(viewer.id));
            ArrayNode commentary = entry.putArray("commentary");
            for (Integer liker : likers) {
                Account account = accounts.get(liker);
                commentary.addObject().put("type", "like").put("service", "flipboard").put("userid", String.valueOf(liker))
                        .put("authorDisplayName", account.name);
            }
            commentary.addAll(said);
        }
        return answer;
    }

    private Object read(StubServer.Request r, boolean read) {
        Account account = account(r);
        if (account == null) {
            return fail("not signed in");
        }
        for (String oid : r.form().getOrDefault("oid", new ArrayList<String>())) {
            if (read) {
                account.read.add(oid);
            } else {
                account.read.remove(oid);
            }
        }
        return ok().put("readCount", account.read.size());
    }

    /** Notification registrations are kept per user id (0 for a guest device). */
    private Object register(StubServer.Request r, boolean register) {
        String id = r.get("registrationId");
        if (id == null) {
            return fail("no registrationId");
        }
        Set<String> set = registrations.computeIfAbsent(String.valueOf(r.getInt("userid", 0)), key -> new LinkedHashSet<String>());
        if (register) {
            set.add(id);
        } else {
            set.remove(id);
        }
        return ok().put("registrations", set.size());
    }

    private Object flag(StubServer.Request r) {
        if (!items.containsKey(r.get("oid"))) {
            return fail("no such item: " + r.get("oid"));
        }
        ObjectNode flag = NODES.objectNode().put("oid", r.get("oid")).put("type", r.get("type")).put("commentid", r.get("commentid"))
                .put("userid", r.getInt("userid", 0));
        flags.add(flag);
        int count = 0;
        for (ObjectNode f : flags) {
            count += f.path("oid").asText().equals(r.get("oid")) ? 1 : 0;
        }
        return ok().put("flagCount", count);
    }

    /** Unread items per followed section of the service, and unseen notifications: {unreadcounts:{id: n}}. */
    private Object unreadCount(StubServer.Request r) {
        Account account = account(r);
        if (account == null) {
            return fail("not signed in");
        }
        String service = r.get("service") == null ? "flipboard" : r.get("service");
        ObjectNode answer = ok();
        ObjectNode counts = answer.putObject("unreadcounts");
        for (JsonNode toc : account.state == null ? NODES.arrayNode() : account.state.path("data").path("tocSections")) {
            String id = toc.path("remoteid").asText();
            List<ObjectNode> list = service.equals(toc.path("service").asText("flipboard")) && !id.equals(NOTIFICATIONS) ? sectionItems(id, account) : null;
            if (list != null) {
                int unread = 0;
                for (ObjectNode item : list) {
                    unread += account.read.contains(item.path("id").asText()) ? 0 : 1;
                }
                counts.put(id, unread);
            }
        }
        if (service.equals("flipboard")) {
            counts.put(NOTIFICATIONS, account.notifications.size() - account.notificationsSeen);
        }
        return answer;
    }

    /** Followers, followings or suggestions for a user: {items:[FeedSectionLink], pageKey}. */
    private Object people(StubServer.Request r, String list) {
        Account viewer = account(r);
        Account subject = r.get("serviceUserid") != null ? accounts.get(parseInt(r.get("serviceUserid"))) : viewer;
        if (subject == null) {
            return fail("no such user: " + r.get("serviceUserid"));
        }
        List<String> emails = list.equals("email") ? r.form().getOrDefault("email", new ArrayList<String>()) : null;
        List<ObjectNode> found = new ArrayList<ObjectNode>();
        for (Account account : accounts.values()) {
            boolean match;
            if (list.equals("followers")) {
                match = account.follows.contains("flipboard/" + subject.id);
            } else if (list.equals("following")) {
                match = subject.follows.contains("flipboard/" + account.id);
            } else if (list.equals("suggested")) {
                match = account != subject && !subject.follows.contains("flipboard/" + account.id);
            } else {
                match = account != subject && emails.contains(account.email);
            }
            if (match) {
                found.add(link(account, viewer));
            }
        }
        ObjectNode answer = ok();
        answer.putArray("items").addAll(page(found, r.get("pageKey"), PAGE, answer));
        return answer;
    }

    private Object save(StubServer.Request r) {
        Account account = account(r);
        if (account == null) {
            return fail("not signed in");
        }
        if (r.get("url") == null) {
            return fail("no url");
        }
        account.saved.add(NODES.objectNode().put("service", r.get("service")).put("url", r.get("url")).put("oid", r.get("oid")).put("sectionid", r.get("sectionid")));
        return ok().put("savedCount", account.saved.size());
    }

    private Object share(StubServer.Request r) {
        if (account(r) == null) {
            return fail("not signed in");
        }
        if (!items.containsKey(r.get("oid"))) {
            return fail("no such item: " + r.get("oid"));
        }
        return ok().put("shareCount", shares.merge(r.get("oid"), 1, Integer::sum));
    }

    /** Other items of the magazines that hold the item (or its link): {results:[FeedItem]}. */
    private Object alsoFlipped(StubServer.Request r) {
        ObjectNode item = items.get(r.get("oid"));
        if (item == null) {
            return fail("no such item: " + r.get("oid"));
        }
        String url = item.path("sourceURL").asText(null);
        ObjectNode answer = NODES.objectNode();
        ArrayNode results = answer.putArray("results");
        Set<String> seen = new LinkedHashSet<String>();
        for (Feed magazine : magazines) {
            boolean holds = false;
            for (ObjectNode flipped : magazine.items) {
                holds |= flipped == item || (url != null && url.equals(flipped.path("sourceURL").asText(null)));
            }
            if (holds && isPublic(magazine)) {
                for (ObjectNode other : magazine.items) {
                    if (other != item && (url == null || !url.equals(other.path("sourceURL").asText(null))) && seen.add(other.path("id").asText())) {
                        results.add(itemFor(other, magazine.meta.path("remoteid").asText(), account(r), r.host));
                    }
                }
            }
        }
        return answer;
    }

    /**
     * Flips a link into each target magazine as a new item; the message becomes a comment on the
     * stored item of the same link. Per target the answer has the flat keys
     * "targetResponses.<target>.id", ".firstFlip", ".canPromote" (only for the user's own public
     * magazines) and ".numberOfItems". A target that is a service of the user (this server's own
     * or a linked one) takes the message as a comment on the item ("oid") on that service; its
     * answer key is ".commentCount".
     */
    private Object compose(StubServer.Request r) {
        Account account = account(r);
        if (account == null) {
            return fail("not signed in");
        }
        List<String> targets = r.all("target");
        if (targets.isEmpty()) {
            return fail("no target");
        }
        // A flipped item ("oid") brings its title, link and image; a plain link is its own title.
        ObjectNode flipped = r.get("oid") == null ? null : items.get(r.get("oid"));
        String url = r.get("url") != null || flipped == null ? r.get("url") : flipped.path("sourceURL").asText(null);
        String message = r.get("message");
        ObjectNode answer = ok();
        Set<ObjectNode> commented = new LinkedHashSet<ObjectNode>();
        for (String target : targets) {
            Feed magazine = magazine(target);
            if (magazine == null && ("flipboard".equals(target) || account.tokens.containsKey(target))) {
                if (message == null || message.isEmpty()) {
                    return fail("no message to post to " + target);
                }
                if (r.get("oid") != null && flipped == null) {
                    return fail("no such item: " + r.get("oid"));
                }
                if (flipped != null && commented.add(flipped)) {
                    comment(flipped, account, target, message);
                    answer.put("targetResponses." + target + ".commentCount", comments.get(flipped.get("id").asText()).size());
                }
                continue;
            }
            if (magazine == null || !canEdit(magazine, account)) {
                return fail("can't flip into " + target);
            }
            ObjectNode item = NODES.objectNode().put("title", r.get("title") != null ? r.get("title") : flipped != null ? flipped.path("title").asText(url) : url)
                    .put("sourceURL", url).put("authorDisplayName", account.name).put("userid", String.valueOf(account.id)).put("dateCreated", now());
            if (flipped != null && flipped.has("image")) {
                item.set("image", flipped.get("image"));
            }
            if (message != null && !message.isEmpty()) {
                item.put("text", message);
            }
            if (r.get("extraText") != null) {
                item.put("excerptText", r.get("extraText"));
            }
            magazine.items.add(addItem(item));
            String prefix = "targetResponses." + target + ".";
            answer.put(prefix + "id", item.get("id").asText()).put(prefix + "firstFlip", account.flips++ == 0)
                    .put(prefix + "canPromote", isPublic(magazine) && magazine.ownerid == account.id).put(prefix + "numberOfItems", magazine.items.size());
        }
        if (url != null && message != null && !message.isEmpty()) {
            for (ObjectNode item : items.values()) {
                if (url.equals(item.path("sourceURL").asText(null)) && feeds.containsKey(sectionOf(item)) && commented.add(item)) {
                    comment(item, account, "flipboard", message);
                }
            }
        }
        return answer;
    }

    /** Adds the text as the account's comment on the item, on the service, and tells the item's author. */
    private void comment(ObjectNode item, Account account, String service, String text) {
        comments.computeIfAbsent(item.get("id").asText(), key -> new ArrayList<ObjectNode>()).add(NODES.objectNode()
                .put("type", "comment").put("service", service).put("userid", String.valueOf(account.id))
                .put("authorDisplayName", account.name).put("text", text).put("dateCreated", now()));
        notify(item.path("userid").asText(), account, "comment", "commented on \"" + item.path("title").asText() + "\"");
    }

    /** The id of the topic section that holds the item, or null. */
    private String sectionOf(ObjectNode item) {
        for (Map.Entry<String, Feed> entry : feeds.entrySet()) {
            if (entry.getValue().items.contains(item)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** A short link to a section, which lengthenURL turns back into the app's link to it, and the section's web address. */
    private Object shorten(StubServer.Request r) {
        String sectionId = r.get("sectionid");
        if (sectionId == null || tocSection(sectionId, account(r)) == null) {
            return fail("no such section: " + sectionId);
        }
        String code = Integer.toString(1000 + nextId++, 36);
        String target = "flipboard://showSection/" + sectionId;
        if (r.get("title") != null) {
            target += "?title=" + java.net.URLEncoder.encode(r.get("title"), java.nio.charset.StandardCharsets.UTF_8);
        }
        shortLinks.put(code, target);
        ObjectNode answer = ok().put("result", "http://flip.it/" + code);
        answer.putObject("meta").put("permalink", "http://" + r.host + "/section/" + java.net.URLEncoder.encode(sectionId, java.nio.charset.StandardCharsets.UTF_8));
        return answer;
    }

    private Object lengthen(StubServer.Request r) {
        String url = String.valueOf(r.get("url"));
        String code = url.substring(url.lastIndexOf('/') + 1);
        String target = shortLinks.get(code);
        if (target == null) {
            return fail("unknown short link: " + url);
        }
        ObjectNode answer = ok();
        answer.putObject("result").put("url", target);
        return answer;
    }

    /** Reserves the address a share image is then uploaded to with imageURL. */
    private Object reserve(StubServer.Request r) {
        String url = "http://" + r.host + "/v1/static/upload/" + nextId++;
        uploads.put(url, new Upload("application/octet-stream", new byte[0]));
        return ok().put("result", url);
    }

    /** Stores the body as an image, under the reserved address when one is given. */
    private Object imageUpload(StubServer.Request r) {
        if (r.body.length == 0) {
            return fail("no image");
        }
        String url = r.get("reserved") != null ? r.get("reserved") : "http://" + r.host + "/v1/static/upload/" + nextId++;
        uploads.put(url, new Upload(r.contentType != null ? r.contentType : "image/jpeg", r.body));
        return ok().put("result", url).put("width", r.getInt("width", 0)).put("height", r.getInt("height", 0));
    }

    private Object avatarUpload(StubServer.Request r) {
        Account account = account(r);
        if (account == null) {
            return fail("not signed in");
        }
        if (r.body.length == 0) {
            return fail("no image");
        }
        account.avatarUrl = "http://" + r.host + "/v1/static/upload/" + nextId++;
        uploads.put(account.avatarUrl, new Upload(r.contentType != null ? r.contentType : "image/jpeg", r.body));
        return ok().put("result", account.avatarUrl);
    }

    private Object addShareTarget(StubServer.Request r) {
        Account account = account(r);
        if (account == null) {
            return fail("not signed in");
        }
        if (r.get("target") == null) {
            return fail("no target");
        }
        account.shareTargets.add(NODES.objectNode().put("remoteid", r.get("target")).put("title", r.get("target")).put("sourceURL", r.get("url")));
        return ok().put("shareTargetCount", account.shareTargets.size());
    }

    /** Where the user can share to on the service: the added targets, and on this server the magazines they can flip into. */
    private Object shareTargets(StubServer.Request r) {
        Account account = account(r);
        if (account == null) {
            return fail("not signed in");
        }
        ObjectNode answer = ok();
        ArrayNode results = answer.putArray("results");
        results.addAll(account.shareTargets);
        if ("flipboard".equals(r.get("service"))) {
            for (Feed magazine : magazines) {
                if (canEdit(magazine, account)) {
                    results.add(tocSection(magazine.meta.path("remoteid").asText(), account));
                }
            }
        }
        return answer;
    }

    /* ---------------------------------------------------------------- account */

    private ObjectNode userServices(Account account, ObjectNode into) {
        into.put("userid", account.id);
        ArrayNode services = into.putArray("myServices");
        ObjectNode own = services.addObject().put("service", "flipboard").put("userid", String.valueOf(account.id)).put("name", account.name)
                .put("screenname", account.username).put("authorDisplayName", account.name);
        if (account.avatarUrl != null) {
            own.putObject("profileImage").put("mediumURL", account.avatarUrl);
        }
        own.set("profileSection", link(account, account));
        // A linked service shows the account's user name.
        for (String service : account.tokens.keySet()) {
            ObjectNode linked = services.addObject().put("service", service).put("userid", service + "-" + account.id).put("name", account.name)
                    .put("screenname", account.username).put("subscriptionLevel", account.subscriptions.get(service));
            // the user's section on the service: its home section, where this server has one
            ObjectNode home = tocSection(service + "/home", account);
            if (home != null) {
                linked.set("profileSection", home);
            }
        }
        into.putArray("myReadLaterServices");
        into.set("experiments", account.experiments.deepCopy());
        return into;
    }

    /** The UserInfo of the account: ids, services, magazines and the state. */
    private Object userInfo(Account account) {
        ObjectNode answer = userServices(account, ok());
        ArrayNode list = answer.putArray("magazines");
        for (Feed magazine : magazines) {
            if (magazine.ownerid == account.id) {
                list.add(magazineNode(magazine));
            }
        }
        ArrayNode states = answer.putArray("states");
        if (account.state != null) {
            states.add(account.state);
        }
        answer.put("hasToc", account.state != null);
        return answer;
    }

    private Object login(StubServer.Request r) {
        String name = lower(r.get("username"));
        for (Account account : accounts.values()) {
            if (name.equals(lower(account.email)) || name.equals(lower(account.username))) {
                return account.password.equals(r.get("password")) ? userInfo(account) : fail("Wrong password");
            }
        }
        return fail("No account for " + r.get("username"));
    }

    /**
     * Signs in with a service's token: the account that holds the token, else the signed-in user,
     * who gets the service linked, else a new account.
     */
    private Object connect(StubServer.Request r) {
        String service = r.get("service");
        String token = r.get("access_token");
        if (service == null || token == null || token.isEmpty()) {
            return fail("no service or token");
        }
        for (Account account : accounts.values()) {
            if (token.equals(account.tokens.get(service))) {
                return userInfo(account);
            }
        }
        Account account = account(r);
        if (account == null) {
            int id = Collections.max(accounts.keySet()) + 1;
            account = newAccount(service + " reader " + id, service + id + "@example.org", "");
        }
        account.tokens.put(service, token);
        return userInfo(account);
    }

    /** A new account under the next id; its user name is the e-mail's part before the "@". */
    private Account newAccount(String name, String email, String password) {
        Account account = new Account();
        account.id = Collections.max(accounts.keySet()) + 1;
        account.name = name;
        account.email = email;
        account.username = email.substring(0, Math.max(0, email.indexOf('@')));
        account.password = password;
        accounts.put(account.id, account);
        return account;
    }

    /** Creates an account from a name, an e-mail not yet taken and a password, and signs it in. */
    private Object createAccount(StubServer.Request r) {
        String name = r.get("realName");
        String email = r.get("email");
        String password = r.get("password");
        if (name == null || name.isEmpty() || email == null || !email.contains("@") || password == null || password.isEmpty()) {
            return fail("A name, an e-mail address and a password are needed");
        }
        for (Account account : accounts.values()) {
            if (lower(email).equals(lower(account.email))) {
                return fail("There is already an account for " + email);
            }
        }
        return userInfo(newAccount(name, email, password));
    }

    /**
     * A service's sign-in page, shown in the app's web view: a GET shows the form, and its POST
     * checks the name and password against this server's accounts. Success links a new token for
     * the service to the account and sends the web view to flipboard://serviceLogin?access_token=...,
     * which the app then trades with connectWithSSOWithToken; failure sends ?error=...
     */
    private Object serviceLogin(StubServer.Request r) {
        String service = r.get("service");
        if (!"POST".equals(r.method)) {
            String escaped = String.valueOf(service).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
            return new Raw("text/html; charset=utf-8", "<html><body><h3>Sign in to " + escaped + "</h3>"
                    + "<form method=\"post\" action=\"/v1/flipboard/serviceLogin?service=" + java.net.URLEncoder.encode(String.valueOf(service), java.nio.charset.StandardCharsets.UTF_8) + "\">"
                    + "<input name=\"username\" placeholder=\"email or user name\"><input name=\"password\" type=\"password\">"
                    + "<button type=\"submit\">Sign in</button></form></body></html>", null);
        }
        Map<String, List<String>> form = r.form();
        String name = lower(form.getOrDefault("username", Collections.singletonList("")).get(0));
        String password = form.getOrDefault("password", Collections.singletonList("")).get(0);
        for (Account account : accounts.values()) {
            if ((name.equals(lower(account.email)) || name.equals(lower(account.username))) && account.password.equals(password) && service != null) {
                String token = service + "-token-" + account.id + "-" + nextId++;
                account.tokens.put(service, token);
                return new Raw("text/plain", "", "flipboard://serviceLogin?service=" + service + "&access_token=" + token);
            }
        }
        return new Raw("text/plain", "", "flipboard://serviceLogin?error=" + java.net.URLEncoder.encode("Wrong name or password", java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The account's state as a UserState; without one the state is left out. */
    private Object userState(Account account) {
        ObjectNode answer = ok().put("type", "user").put("userid", account.id).put("revision", String.valueOf(account.revision));
        if (account.state != null) {
            answer.set("state", account.state);
        }
        return answer;
    }

    /** Takes the state the app sends as the account's new state, under the next revision. */
    private Object updateUserState(StubServer.Request r) {
        Account account = account(r);
        JsonNode body = r.json();
        if (account == null) {
            return fail("not signed in");
        }
        if (body == null || !body.path("state").isObject()) {
            return fail("no state in the body");
        }
        account.state = (ObjectNode) body.get("state").deepCopy();
        tocSections(account);
        stateChanged(account);
        return ok().put("type", "user").put("userid", account.id).put("revision", String.valueOf(account.revision));
    }

    private Object removeService(StubServer.Request r) {
        Account account = account(r);
        if (account == null) {
            return fail("not signed in");
        }
        if (account.tokens.remove(r.get("service")) == null) {
            return fail("not linked: " + r.get("service"));
        }
        return ok().put("serviceCount", account.tokens.size() + 1);
    }

    /** The ids of the account whose service token this is. */
    private Object convertToken(StubServer.Request r) {
        for (Account account : accounts.values()) {
            if (r.get("oauth_token") != null && account.tokens.containsValue(r.get("oauth_token"))) {
                return ok().put("userid", account.id).put("udid", r.get("udid")).put("tuuid", r.get("tuuid"));
            }
        }
        return fail("unknown token");
    }

    /**
     * The crash reports of the app whose id the path names: a POST (the form HockeySDK sends: raw,
     * userID, contact, description, sdk, sdk_version) keeps one, a GET lists those kept.
     */
    private Object crash(StubServer.Request r) {
        String app = r.path.split("/")[4];
        if (r.method.equals("POST")) {
            ObjectNode report = NODES.objectNode().put("app", app).put("id", nextId++);
            r.form().forEach((name, values) -> report.put(name, values.get(0)));
            crashes.add(report);
            return ok().put("id", report.get("id").asInt());
        }
        ObjectNode answer = ok();
        ArrayNode list = answer.putArray("crashes");
        for (ObjectNode report : crashes) {
            if (report.get("app").asText().equals(app)) {
                list.add(report);
            }
        }
        return answer;
    }

    /** Counts the usage events of the body, {"header":..., "events":[...]}. */
    private Object usage(StubServer.Request r) {
        JsonNode body = r.json();
        if (body == null || !body.path("events").isArray()) {
            return fail("no events");
        }
        usageEvents += body.get("events").size();
        return ok().put("received", body.get("events").size()).put("total", usageEvents);
    }

    /** Counts the events of a second-version usage upload: a (deflated) body "data=[event, ...]". */
    private Object usageV2(StubServer.Request r) {
        String body = new String(r.body, java.nio.charset.StandardCharsets.UTF_8);
        JsonNode events;
        try {
            events = StubServer.JSON.readTree(body.startsWith("data=") ? body.substring(5) : body);
        } catch (java.io.IOException e) {
            events = null;
        }
        if (events == null || !events.isArray()) {
            return fail("no events");
        }
        usageEvents += events.size();
        return ok().put("received", events.size()).put("total", usageEvents);
    }

    /** The ad server's reset of frequency caps: this server shows no ads, so it has none to drop. */
    private Object deleteAds(StubServer.Request r) {
        return ok().put("userid", r.getInt("userid", 0)).put("deleted", 0);
    }

    /* ---------------------------------------------------------------- magazines */

    private Object magazineList(StubServer.Request r, boolean contributed) {
        Account viewer = account(r);
        int id = parseInt(r.get(contributed ? "contributorid" : "ownerid"));
        ObjectNode answer = ok();
        ArrayNode list = answer.putArray("magazines");
        for (Feed magazine : magazines) {
            boolean match = contributed ? magazine.contributors.contains(id) : magazine.ownerid == id;
            if (match && (isPublic(magazine) || canEdit(magazine, viewer))) {
                list.add(magazineNode(magazine));
            }
        }
        return answer;
    }

    private Object contributors(StubServer.Request r) {
        Feed magazine = magazine(r.get("sectionid"));
        if (magazine == null) {
            return fail("no such magazine: " + r.get("sectionid"));
        }
        ObjectNode answer = ok();
        ArrayNode list = answer.putArray("items");
        for (Integer id : magazine.contributors) {
            if (accounts.containsKey(id)) {
                list.add(link(accounts.get(id), account(r)));
            }
        }
        return answer;
    }

    /** Moves one of the user's magazines to just after another, or first without an anchor. */
    private Object moveMagazine(StubServer.Request r) {
        Account account = account(r);
        Feed moved = magazine(r.get("moveId"));
        Feed anchor = r.get("anchorId") == null ? null : magazine(r.get("anchorId"));
        if (moved == null || account == null || moved.ownerid != account.id || (r.get("anchorId") != null && anchor == null)) {
            return fail("can't move " + r.get("moveId"));
        }
        magazines.remove(moved);
        magazines.add(anchor == null ? 0 : magazines.indexOf(anchor) + 1, moved);
        ObjectNode answer = ok();
        ArrayNode order = answer.putArray("order");
        for (Feed magazine : magazines) {
            if (magazine.ownerid == account.id) {
                order.add(magazine.meta.path("remoteid").asText());
            }
        }
        return answer;
    }

    /** Sets each key to the value at the same position, e.g. coverItemId and imageURL; a title may not be empty. */
    private Object editMagazine(StubServer.Request r) {
        Feed magazine = magazine(r.get("target"));
        if (magazine == null || magazine.ownerid != r.getInt("userid", 0)) {
            return fail("can't edit " + r.get("target"));
        }
        List<String> keys = r.all("key");
        List<String> values = r.all("value");
        if (keys.isEmpty() || keys.size() != values.size()) {
            return fail("keys and values don't pair up");
        }
        if (keys.contains("title") && values.get(keys.indexOf("title")).trim().isEmpty()) {
            return fail("a magazine needs a title");
        }
        for (int i = 0; i < keys.size(); i++) {
            magazine.meta.put(keys.get(i), values.get(i));
        }
        ObjectNode answer = ok();
        answer.set("magazine", magazineNode(magazine));
        return answer;
    }

    private Object removeContributor(StubServer.Request r) {
        Feed magazine = magazine(r.get("target"));
        if (magazine == null || magazine.ownerid != r.getInt("userid", 0)) {
            return fail("can't edit " + r.get("target"));
        }
        if (!magazine.contributors.remove(Integer.valueOf(parseInt(r.get("contributorid"))))) {
            return fail("not a contributor: " + r.get("contributorid"));
        }
        return ok().put("contributorCount", magazine.contributors.size());
    }

    private Object createMagazine(StubServer.Request r) {
        Account account = account(r);
        if (account == null) {
            return fail("not signed in");
        }
        String title = r.get("title");
        if (title == null || title.trim().isEmpty()) {
            return fail("a magazine needs a title");
        }
        Feed magazine = new Feed();
        String target;
        do {
            target = String.valueOf(5000 + nextId++);
        } while (magazine(target) != null || magazine("magazine/" + target) != null);
        magazine.meta = NODES.objectNode().put("remoteid", "magazine/" + target).put("magazineTarget", target).put("title", title.trim())
                .put("magazineVisibility", "private".equals(r.get("magazineVisibility")) ? "private" : "public");
        if (r.get("imageURL") != null) {
            magazine.meta.put("imageURL", r.get("imageURL"));
        }
        magazine.ownerid = account.id;
        magazines.add(magazine);
        ObjectNode answer = ok();
        answer.set("magazine", magazineNode(magazine));
        return answer;
    }

    private Object removeFromMagazine(StubServer.Request r) {
        Feed magazine = magazine(r.get("target"));
        if (magazine == null || !canEdit(magazine, account(r))) {
            return fail("can't edit " + r.get("target"));
        }
        ObjectNode item = items.get(r.get("oid"));
        if (item == null || !magazine.items.remove(item)) {
            return fail("not in the magazine: " + r.get("oid"));
        }
        items.remove(r.get("oid"));
        return ok().put("numberOfItems", magazine.items.size());
    }

    private Object destroyMagazine(StubServer.Request r) {
        Feed magazine = magazine(r.get("target"));
        if (magazine == null || magazine.ownerid != r.getInt("userid", 0)) {
            return fail("can't destroy " + r.get("target"));
        }
        magazines.remove(magazine);
        for (ObjectNode item : magazine.items) {
            items.remove(item.path("id").asText());
        }
        int left = 0;
        for (Feed other : magazines) {
            left += other.ownerid == magazine.ownerid ? 1 : 0;
        }
        return ok().put("magazineCount", left);
    }
}
