/*
 * Robolectric tests that check the app's usage events reach the StubServer. Each test notes the
 * server's event total through received(), queues events, then polls with OnStubServer.await. The
 * poll waits until the total has grown and the app-private "usage" directory is empty, which
 * together show the upload went out and the queued file was removed.
 */
package flipboard.usage;

import flipboard.io.UsageEvent;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertTrue;

/**
 * The usage upload: the events the app queues (UsageEvent through UsageManager, UsageEventV2
 * through UsageManagerV2) reach the server's usage endpoints.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class UsageUploadTest {
    @Test
    public void queuedEventsReachTheServer() {
        // The total is read before sending because the server's count may already hold other
        // events, so only growth is checked.
        int before = received();
        new UsageEvent("configure").send();
        // getDir with mode 0 gives the app-private usage directory, and an empty listing there
        // means no event is left waiting.
        File dir = RuntimeEnvironment.getApplication().getDir("usage", 0);
        await("the first version's upload", () -> received() > before && dir.list().length == 0);
    }

    @Test
    public void queuedSecondVersionEventsReachTheServerWhenTheNetworkIsIdle() {
        int before = received();
        new UsageEventV2(UsageEventV2$EventAction.viewed, UsageEventV2$EventCategory.app).submit();
        new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.app).submit();
        UsageManagerV2 manager = UsageManagerV2.instance;
        // Both events must be written before the idle upload is triggered, so that one upload can
        // carry them together.
        await("the events are written", () -> manager.currentEventCount == 2);
        // Any request of the app that ends leaves the network idle, the time for uploads.
        OnStubServer.load(new Section("topic/night-sky", null, null, null, false));
        // At least two more, not exactly two, so any further events the app sends at the same time
        // do not fail the check.
        await("the second version's upload", () -> received() >= before + 2 && manager.usageDir.list().length == 0);
    }

    /** While the server can't be reached the events stay on disk, and go with the next ones. */
    @Test
    public void eventsKeptUntilTheServerTakesThem() throws IOException {
        // The port is kept so that the restarted server listens where the app's server_baseurl
        // already points.
        int port = StubServer.port();
        StubServer.stop();
        new UsageEvent("configure").send();
        File dir = RuntimeEnvironment.getApplication().getDir("usage", 0);
        // One file on disk shows that the failed upload left the event queued rather than dropping
        // it.
        await("the event is kept", () -> dir.list().length == 1);
        // start builds a fresh StubStore from data.json, so the earlier total is not carried over;
        // the check below needs both the kept event and the new one.
        StubServer.start(port);
        new UsageEvent("configure").send();
        await("both uploads", () -> received() >= 2 && dir.list().length == 0);
    }

    /** A character beyond the basic plane, such as an emoji, is written whole. */
    @Test
    public void emojiIsWrittenWhole() {
        UsageEvent event = new UsageEvent("configure");
        event.put("title", "Night sky \uD83C\uDF19");
        assertTrue(event.toString(), event.toString().contains("Night sky \uD83C\uDF19"));
    }

    /** The events the server has counted so far, at both usage endpoints. */
    private static int received() {
        try {
            return new JSONObject(OnStubServer.fetch("/v1/flipboard/usage", "{\"events\":[]}")).getInt("total");
        } catch (IOException e) {
            // Checked I/O failures are rethrown unchecked so that received() can be called inside
            // await's condition lambdas.
            throw new UncheckedIOException(e);
        } catch (org.json.JSONException e) {
            // A reply without an integer "total" fails the test at once instead of being polled
            // again.
            throw new AssertionError(e);
        }
    }
}
