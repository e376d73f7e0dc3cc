/*
 * Runs item actions as a signed-in user against the test server. gardenNotes signs in and loads a
 * section whose items the tests act on. Actions go out through FeedItem.likeUnlike,
 * FlipboardManager.markItemsVisible and the Flap request classes. Results are checked both on the
 * item and, through activity, on the server as a given user id sees them. Like outcomes arrive on
 * an observer that is held only weakly, so Outcome keeps the answer in a volatile field and
 * likeUnlike keeps a strong reference while it waits.
 */
package flipboard.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Commentary;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.fetch;
import static flipboard.service.OnStubServer.load;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What a signed-in reader does with an item against the stand-in server: liking and unliking it
 * (the server counts it, the item shows it), reading its likes and comments, sharing it, marking it
 * read and unread, and saving it for later; then a like that the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class ItemActionsTest {
    /**
     * One shared mapper, used only to parse server replies into trees.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /** The server's likes, comments and shares of the item, as another client reads them. */
    private static JsonNode activity(String oid, int userid) throws IOException {
        // path(0) takes the first entry of items. A missing field gives a missing node, whose
        // asInt is 0 and asBoolean false, rather than an exception.
        return JSON.readTree(fetch("/v1/social/activity?userid=" + userid + "&oid=" + oid, null)).path("items").path(0);
    }

    /** Avery, signed in, with the loaded Garden Notes section. */
    private static Section gardenNotes() {
        signIn("avery@example.org", "maple-leaf-7");
        return load(new Section("topic/garden-notes", null, null, null, false));
    }

    /** A like or unlike observer that keeps the outcome: "ok", or the failure message. */
    private static final class Outcome extends ServiceReloginObserver {
        /**
         * volatile because the callbacks may run on another thread while await polls from the test
         * thread.
         */
        volatile String result;

        @Override
        public void notifySuccess(FLObject reply) {
            // Any success maps to "ok"; the reply's contents are ignored.
            result = "ok";
        }

        @Override
        public void notifyFailure(String message) {
            // String.valueOf keeps result non-null even for a null message, so await still ends on
            // a failure that has no text.
            result = String.valueOf(message);
        }

        String await() {
            OnStubServer.await("the like's answer", () -> result != null);
            return result;
        }
    }

    private static String likeUnlike(FeedItem item, boolean like, Section section) {
        Outcome outcome = new Outcome();
        // The item gets only a WeakReference, so the local outcome must stay reachable until the
        // answer arrives; using it in await afterwards keeps it reachable.
        item.likeUnlike(like, section, new WeakReference<ServiceReloginObserver>(outcome));
        return outcome.await();
    }

    @Test
    public void likeAndUnlikeAreCountedAndShown() throws IOException {
        Section section = gardenNotes();
        FeedItem item = section.getItems().get(0);
        assertEquals("ok", likeUnlike(item, true, section));
        assertTrue(item.isLiked());
        // The count is read as user 1002 to show the like is visible to another reader; likedByMe
        // is then read from user 1001's side.
        assertEquals(1, activity(item.id, 1002).path("likeCount").asInt());
        assertTrue(activity(item.id, 1001).path("likedByMe").asBoolean());

        assertEquals("ok", likeUnlike(item, false, section));
        assertFalse(item.isLiked());
        assertEquals(0, activity(item.id, 1002).path("likeCount").asInt());
    }

    @Test
    public void refusedLikeLeavesTheItemUnliked() throws IOException {
        Section section = gardenNotes();
        // Built from JSON alone, with an id the server does not have, so the server refuses the
        // like.
        FeedItem gone = JsonSerializationWrapper.fromString("{\"type\":\"post\",\"id\":\"gone-1\",\"service\":\"flipboard\"}", FeedItem.class);
        assertTrue(likeUnlike(gone, true, section).contains("no such item"));
        assertFalse("a refused like still shows", gone.isLiked());
    }

    @Test
    public void commentaryOfShownItemsIsFetched() throws IOException {
        Section section = gardenNotes();
        FeedItem item = section.getItems().get(0);
        // Rowan, on another device, likes the item and comments on its link while flipping it.
        fetch("/v1/social/like?userid=1002&oid=" + item.id, null);
        // The comment is attached to the item's sourceURL, URL-encoded so the query string stays
        // intact.
        fetch("/v1/social/compose?userid=1002&target=5001&message=Sowing+rye+now&url="
                + URLEncoder.encode(item.sourceURL, StandardCharsets.UTF_8), null);

        // Marking the items visible leads to their commentary being fetched; the await polls until
        // it arrives with the one like.
        FlipboardManager.instance.markItemsVisible(section.getItems());
        await("the item's commentary", () -> item.commentary != null && item.commentary.likeCount == 1);
        assertEquals(1, item.commentary.commentCount);
        boolean comment = false;
        for (Commentary entry : item.commentary.commentary) {
            comment |= "comment".equals(entry.type) && "Sowing rye now".equals(entry.text) && "Rowan Pike".equals(entry.authorDisplayName);
        }
        assertTrue("the comment is not on the item", comment);
        // The like came from user 1002, so the reader's own liked flag stays false.
        assertFalse("Rowan's like shows as the reader's", item.isLiked());
    }

    @Test
    public void shareIsCounted() throws IOException {
        Section section = gardenNotes();
        FeedItem item = section.getItems().get(1);
        OnStubServer.Reply shared = new OnStubServer.Reply();
        // The share's answer is collected in the Reply and read through get(true) before the
        // server's count is queried.
        new Flap$ShareRequest(FlipboardManager.instance.getFlap(), FlipboardManager.instance.user, section, item).submit(shared);
        shared.get(true);
        assertEquals(1, activity(item.id, 1001).path("shareCount").asInt());
    }

    @Test
    public void readAndUnreadShowOnReload() {
        Section section = gardenNotes();
        FeedItem item = section.getItems().get(1);
        User user = FlipboardManager.instance.user;
        OnStubServer.Reply read = new OnStubServer.Reply();
        new Flap$ReadRequest(FlipboardManager.instance.getFlap(), user).markRead(section.getRemoteId(), item.service, Collections.singletonList(item), read);
        read.get(true);
        // The check is made on the item from a fresh load, not on the item that was marked.
        assertTrue("the reloaded item is not read", load(section).getItems().get(1).isRead);

        OnStubServer.Reply unread = new OnStubServer.Reply();
        // Unread goes through Flap's markUnread directly, unlike read, which has its own request
        // class.
        FlipboardManager.instance.getFlap().markUnread(user, section.getRemoteId(), Collections.singletonList(item), unread);
        unread.get(true);
        assertFalse("the reloaded item is still read", load(section).getItems().get(1).isRead);
    }

    @Test
    public void itemIsSavedForLater() {
        Section section = gardenNotes();
        User user = FlipboardManager.instance.user;
        // Saving needs one of the user's services, and the first one is used.
        String service = user.getFirstServiceName();
        assertNotNull("the reader has no service to save to", service);
        OnStubServer.Reply saved = new OnStubServer.Reply();
        new Flap$SaveRequest(FlipboardManager.instance.getFlap(), user).submit(service, section, section.getItems().get(2), saved);
        // The reply's savedCount must be 1, which shows the save reached the server.
        assertEquals(1, saved.get(true).getInt("savedCount"));
    }
}
