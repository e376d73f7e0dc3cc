/*
 * Sends the news stream app's broadcast to SstreamBroadcastReceiver and checks its effects. The
 * app signs in as the token's user, adds sections for the broadcast categories and for the
 * service, and pushes the result, so the app's and the server's section lists end up equal.
 * Sign-in and sync finish in the background, so the check polls until both sides match.
 */
package flipboard.sstream;

import android.content.Intent;

import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.service.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;

/**
 * The news stream app's broadcast to a fresh install: a service token, the stream's tuuid and the
 * categories its user reads. The app takes the token's user, and the app and the server end with
 * the same sections: the user's own, those of the categories and that of the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class SstreamBroadcastTest {

    @Test
    public void broadcastJoinsTheUsersSectionsWithTheCategories() throws Exception {
        Intent broadcast = new Intent().putExtra("oauth_token", "sample-token-avery").putExtra("tuuid", "tuuid-of-the-stream")
                .putExtra("logged_in_to_service", "samplenet").putExtra("sync_categories", true)
                .putStringArrayListExtra("news_stream_categories", new ArrayList<String>(Arrays.asList("Kitchen Lab", "Trail Maps")));
        // The receiver is invoked directly with the application context, with no broadcast
        // delivery involved.
        new SstreamBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);

        User user = FlipboardManager.instance.user;
        // The user's own sections, then the sections of the two categories, then the service's
        // home section.
        List<String> expected = Arrays.asList("topic/garden-notes", "topic/night-sky", "flipboard/user/1002", "topic/kitchen-lab", "topic/trail-maps", "samplenet/home");
        await("the sections on the app and the server", () -> {
            List<String> app = appSections(user);
            List<String> server = serverSections();
            // containsAll with equal sizes means both lists hold the same ids in any order, as
            // long as no id repeats. The server list is compared with the app list, so both sides
            // must agree.
            return app.containsAll(expected) && app.size() == expected.size() && server.containsAll(app) && server.size() == app.size();
        });
        assertEquals("tuuid-of-the-stream", FlipboardManager.instance.tuuid);
    }

    private static List<String> appSections(User user) {
        List<String> ids = new ArrayList<String>();
        for (Section section : user.sections) {
            // Cover stories are left out because they are not among the expected sections.
            if (!section.isCoverStories()) {
                ids.add(section.getRemoteId());
            }
        }
        return ids;
    }

    /**
     * Reads the sections of uid 1001, the user the broadcast's token signs in, straight from the
     * server. ServerCase's helpers are package-private in flipboard.service, so the same read is
     * repeated here.
     */
    private static List<String> serverSections() {
        List<String> ids = new ArrayList<String>();
        try {
            new com.fasterxml.jackson.databind.ObjectMapper().readTree(OnStubServer.fetch("/v1/flipboard/userState?userid=1001", null))
                    .path("state").path("data").path("tocSections").forEach(toc -> ids.add(toc.path("remoteid").asText()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return ids;
    }
}
