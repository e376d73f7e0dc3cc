/*
 * Exercises the signed-in user against the stub server. Each test signs in or stays a guest,
 * changes sections or mutes through User, then compares the app's sections and revision with what
 * the server reports for uid 1001. Server pushes happen in the background, so server-side checks
 * poll through await. A restart is modelled by building a second User for the same uid, which
 * reads the stored sections from the database. Tests that stop StubServer or overwrite the server
 * state rely on each test getting a fresh server.
 */
package flipboard.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.stubserver.StubServer;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The signed-in user's jobs: following and unfollowing sections, the state sync with
 * /v1/flipboard/userState and updateUserState, muting an author, and the sections kept in the
 * database across a restart; then the rules for guests and failed requests.
 */
public class UserTest extends ServerCase {
    /** Signs in as the first user of the stand-in's data, who follows three sections. */
    private static User signIn() {
        // login returns an array whose first element is the outcome; the signed-in user is then
        // read from FlipboardManager.instance.
        assertEquals(FlipboardManager$LoginMessage.SUCCEEDED, login("averyq", "maple-leaf-7", false)[0]);
        return FlipboardManager.instance.user;
    }

    /** A section as the follow button makes it from a link. */
    private static Section section(String remoteId, String title, String feedType, String userId) {
        FeedSectionLink link = new FeedSectionLink();
        link.remoteid = remoteId;
        link.title = title;
        link.feedType = feedType;
        link.service = "flipboard";
        link.userID = userId;
        // The link's service is always the same here, so only remote id, title, feed type and user
        // id vary between callers.
        return new Section(link);
    }

    /** Syncs the user with the server as the app does (addObserver); returns the final message. */
    private static User$Message sync(User user) {
        AtomicReference<User$Message> result = new AtomicReference<User$Message>();
        // Adding the observer is what starts the sync, as in the app. compareAndSet keeps the
        // first final message, so a later sync cannot change the result.
        user.addObserver((source, message, arg) -> {
            if (message == User$Message.SYNC_SUCCEEDED || message == User$Message.SYNC_FAILED) {
                result.compareAndSet(null, message);
            }
        });
        await("the state sync", () -> result.get() != null);
        return result.get();
    }

    /** Replaces the user's state on the server, as another device does; returns the new revision. */
    private static int putServerState(String uid, JsonNode state) {
        ObjectNode body = JSON.createObjectNode();
        body.set("state", state);
        JsonNode answer = call("/v1/flipboard/updateUserState?userid=" + uid, body);
        // The answer's text is the failure message, so a refused write shows what the server said.
        assertTrue(answer.toString(), answer.path("success").asBoolean());
        // The server assigns the revision; asInt gives 0 when it is absent.
        return answer.path("revision").asInt();
    }

    @Test
    public void followAndUnfollowSection() {
        User user = signIn();
        Section kitchen = section("topic/kitchen-lab", "Kitchen Lab", "topic", null);
        user.followSection(kitchen, false, null);
        assertTrue(sectionIds(user).contains("topic/kitchen-lab"));
        // A rowId above zero shows that following gave the section a database row.
        assertTrue("the followed section was not stored", kitchen.rowId > 0);
        // The server update is asynchronous, so the check polls until the section shows up there.
        await("the follow to reach the server", () -> serverSections("1001").contains("topic/kitchen-lab"));

        assertTrue(user.unfollowSection(kitchen, false, null));
        assertFalse(sectionIds(user).contains("topic/kitchen-lab"));
        await("the unfollow to reach the server", () -> !serverSections("1001").contains("topic/kitchen-lab"));
        // Unfollowing must remove only that section; the other followed sections stay on the
        // server.
        assertTrue(serverSections("1001").contains("topic/garden-notes"));
        // A fresh User for the same uid reads the database, so this checks that the unfollow also
        // removed the stored row.
        assertFalse("the unfollowed section is still stored", sectionIds(new User("1001")).contains("topic/kitchen-lab"));
    }

    @Test
    public void stateSyncBothWays() {
        User user = signIn();
        int before = user.getRevision();

        // Another device adds a section: the next sync brings it, with the server's revision.
        ObjectNode state = (ObjectNode) serverState("1001");
        // with and withArray return the existing nodes or create them, so the new section is
        // appended to the server's current list rather than replacing it.
        state.with("data").withArray("tocSections").addObject().put("remoteid", "topic/trail-maps").put("title", "Trail Maps").put("service", "flipboard");
        int remote = putServerState("1001", state);
        // The server's new revision must exceed the app's, so the sync has a newer state to take.
        assertTrue(remote > before);
        assertEquals(User$Message.SYNC_SUCCEEDED, sync(user));
        assertTrue(sectionIds(user).contains("topic/trail-maps"));
        // After the sync the app holds exactly the server's revision.
        assertEquals(remote, user.getRevision());

        // A change here goes up, and the server's new revision comes back.
        assertTrue(user.removeSection(user.findSection("topic/night-sky")));
        // removeSection reports whether the section was present. The change then goes to the
        // server with no sync call from the test, so the check polls the server.
        await("the change to reach the server", () -> !serverSections("1001").contains("topic/night-sky"));
        int pushed = serverState("1001").path("revision").asInt();
        // The push creates a newer revision on the server, and the app adopts it once the answer
        // arrives.
        assertTrue(pushed > remote);
        await("the new revision", () -> user.getRevision() == pushed);
        // The pushed state still holds the section added from the other device, so the push
        // carried the merged list.
        assertTrue(serverSections("1001").contains("topic/trail-maps"));
    }

    @Test
    public void muteAuthor() {
        User user = signIn();
        Section garden = user.findSection("topic/garden-notes");
        OnStubServer.load(garden);
        // findFirst().get() throws if the section holds no item by author 2001, so the stub data
        // must include one.
        FeedItem mira = garden.getItems().stream().filter(item -> "2001".equals(item.userid)).findFirst().get();

        // As the mute dialog does for an item not liked: the author is muted everywhere.
        user.muteAuthor(mira, null);
        for (FeedItem item : garden.getItems()) {
            // Each item must be hidden exactly when its author is the muted one; the item's title
            // names any failing item.
            assertEquals(item.title, "2001".equals(item.userid), user.isItemHidden(item, garden.getRemoteId()));
        }
        // The muted authors are checked as JSON text, so the id must appear as a quoted string.
        await("the mute to reach the server", () -> serverState("1001").path("data").path("mutedAuthors").toString().contains("\"2001\""));
    }

    @Test
    public void sectionsSurviveRestart() {
        User user = signIn();
        user.followSection(section("topic/kitchen-lab", "Kitchen Lab", "topic", null), false, null);
        List<String> kept = sectionIds(user);

        User restarted = new User("1001");
        // The restarted user's sections may arrive asynchronously, so the check polls until the
        // list equals the earlier one, in the same order.
        await("the stored sections", () -> sectionIds(restarted).equals(kept));
        assertEquals("Kitchen Lab", restarted.findSection("topic/kitchen-lab").getDisplayTitle());
        // The revision and the account are read back from storage, not from the server.
        assertEquals(user.getRevision(), restarted.getRevision());
        assertEquals("Avery Quill", restarted.getAccount("flipboard").getName());
    }

    /** A guest's changes stay on the device: nothing is synced, and there is no state. */
    @Test
    public void guestChangesStayLocal() {
        User guest = FlipboardManager.instance.user;
        // A guest has no real uid, so there is no server state to sync with.
        assertFalse(guest.hasRealUid());
        guest.followSection(section("topic/kitchen-lab", "Kitchen Lab", "topic", null), false, null);
        assertTrue(sectionIds(guest).contains("topic/kitchen-lab"));
        // The guest's sync ends in SYNC_FAILED, while the followed section stays in the local
        // list.
        assertEquals(User$Message.SYNC_FAILED, sync(guest));
        assertNull(guest.userState);
    }

    /** The server refuses a guest's follow of a profile: the following flag set at once is taken back. */
    @Test
    public void refusedProfileFollowIsUndone() {
        User guest = FlipboardManager.instance.user;
        Section rowan = section("flipboard/user/1002", "Rowan Pike", "profile", "1002");
        AtomicInteger changes = new AtomicInteger();
        // Each FOLLOWING_CHANGED message adds one and every other message adds zero.
        guest.attachObserver((source, message, arg) -> changes.addAndGet(message == User$Message.FOLLOWING_CHANGED ? 1 : 0));
        guest.followSection(rowan, false, null);
        // Two changes are expected: the following flag set at once, then its reversal when the
        // server refuses.
        await("the refusal", () -> changes.get() == 2);
        assertFalse(rowan.tocSection.isFollowingAuthor);
    }

    /** A sync that cannot reach the server leaves the user's sections and revision as they were. */
    @Test
    public void failedSyncChangesNothing() {
        User user = signIn();
        List<String> before = sectionIds(user);
        int revision = user.getRevision();
        // With the server stopped, the sync request cannot connect.
        StubServer.stop();
        assertEquals(User$Message.SYNC_FAILED, sync(user));
        assertEquals(before, sectionIds(user));
        assertEquals(revision, user.getRevision());
    }

    /** A change whose sync failed is still marked in the database, and the next start sends it. */
    @Test
    public void unsentChangeIsSentAfterRestart() throws Exception {
        User user = signIn();
        // The sections' first update may change the state too: it is let finish, so only the
        // follow below is left unsent.
        await("the sections' first update", () -> user.sections.stream().noneMatch(s -> s.inProgress.get()));
        // The test first waits until no section has an update in progress. The port is kept so the
        // server can come back on the same address the app already uses.
        int port = StubServer.port();
        StubServer.stop();
        AtomicReference<User$Message> sent = new AtomicReference<User$Message>();
        // compareAndSet(null, null) succeeds and changes nothing, so only the first SYNC_FAILED is
        // recorded.
        user.attachObserver((source, message, arg) -> sent.compareAndSet(null, message == User$Message.SYNC_FAILED ? message : null));
        user.followSection(section("topic/kitchen-lab", "Kitchen Lab", "topic", null), false, null);
        await("the failed sync", () -> sent.get() != null);

        StubServer.start(port);
        // Confirms that the follow never reached the server while it was down.
        assertFalse(serverSections("1001").contains("topic/kitchen-lab"));
        User restarted = new User("1001");
        // The follow is in the database although its sync failed.
        assertTrue(sectionIds(restarted).contains("topic/kitchen-lab"));
        // The restarted user finds the change marked as unsent and pushes it with no further call
        // from the test.
        await("the change to be sent again", () -> serverSections("1001").contains("topic/kitchen-lab"));
    }

    /** A server state without sections is taken as broken: the user's sections stay. */
    @Test
    public void emptyServerListKeepsSections() {
        User user = signIn();
        List<String> before = sectionIds(user);
        ObjectNode state = (ObjectNode) serverState("1001");
        // putArray replaces tocSections with an empty array and leaves the rest of the state as it
        // was.
        state.with("data").putArray("tocSections");
        putServerState("1001", state);
        // The sync is still reported as succeeded, although the empty list was not taken.
        assertEquals(User$Message.SYNC_SUCCEEDED, sync(user));
        assertEquals(before, sectionIds(user));
    }
}
