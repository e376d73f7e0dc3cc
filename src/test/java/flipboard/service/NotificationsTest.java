/*
 * Checks notifications through the app against StubServer. One test records a like made by another
 * client as a plain HTTP request, then reads the user's unread count and the curator section,
 * where the like appears and the count drops once the section is seen. The others use
 * Flap$NotificationRequest to register and unregister a device id, and check the failures when the
 * id is missing or the server is stopped. Replies are caught with OnStubServer.Reply, and polling
 * is done with await.
 */
package flipboard.service;

import flipboard.model.FeedItem;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.load;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The notifications: the list of what others did with the user's items (the curator section), its
 * unread count, and this device's registration for them (Flap$NotificationRequest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class NotificationsTest {
    @Test
    public void listShowsWhatOthersDidAndCountsItUnreadUntilSeen() throws Exception {
        User user = signIn("rowan@example.org", "river-stone-3");
        // Avery, on another device, likes Rowan's item.
        OnStubServer.fetch("/v1/social/like?userid=1001&oid=gn-1", null);
        // refreshUnreadCount asks the server; the count changes later, so await polls for it.
        user.refreshUnreadCount();
        await("the unread count", () -> user.unreadNotificationCount == 1);

        List<String> texts = new ArrayList<String>();
        for (FeedItem item : load(user.getCuratorSection()).getItems()) {
            texts.add(item.text);
        }
        // Comparing the whole list's text means exactly one notification, with this wording.
        assertEquals("[Avery Quill liked \"Three cover crops for a tired bed\"]", texts.toString());
        // A second refresh must give 0, so loading the curator section marked the notification as
        // read on the server.
        user.refreshUnreadCount();
        await("the count after the list was seen", () -> user.unreadNotificationCount == 0);
    }

    @Test
    public void deviceRegistersAndUnregisters() {
        User user = signIn("rowan@example.org", "river-stone-3");
        OnStubServer.Reply registered = new OnStubServer.Reply();
        new Flap$NotificationRequest(FlipboardManager.instance.getFlap(), user).register("device-1", registered);
        // The reply's "registrations" count is 1 after registering "device-1".
        assertEquals(1, registered.get(true).getInt("registrations"));
        OnStubServer.Reply unregistered = new OnStubServer.Reply();
        new Flap$NotificationRequest(FlipboardManager.instance.getFlap(), user).unregister("device-1", unregistered);
        // Unregistering the same id brings the count back to 0.
        assertEquals(0, unregistered.get(true).getInt("registrations"));
    }

    /** The server's refusal reaches the observer with its message; no server, with the network's. */
    @Test
    public void refusedOrUnreachableRegistrationFails() {
        User user = signIn("rowan@example.org", "river-stone-3");
        OnStubServer.Reply refused = new OnStubServer.Reply();
        // A null device id is refused by the server, and Reply turns the message into "error".
        new Flap$NotificationRequest(FlipboardManager.instance.getFlap(), user).register(null, refused);
        assertEquals("no registrationId", refused.get(false).getString("error"));
        // The server stops mid-test, so the next register can only fail in the network layer.
        StubServer.stop();
        OnStubServer.Reply unreachable = new OnStubServer.Reply();
        new Flap$NotificationRequest(FlipboardManager.instance.getFlap(), user).register("device-1", unreachable);
        // Only the presence of "error" is checked, not the network's message text.
        assertTrue(unreachable.get(false).containsKey("error"));
    }
}
