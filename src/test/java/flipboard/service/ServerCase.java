/*
 * Shared base for the account tests. It runs them under Robolectric with OnStubServer.App and
 * gives static helpers that read a user's state straight from the stub server over HTTP, apart
 * from the app's own copy. serverState and serverSections parse the server's answers with one
 * shared ObjectMapper, while sectionIds reads the app's side for comparison.
 */
package flipboard.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The account tests' common ground: each test runs the app against a fresh stand-in server
 * (OnStubServer.App), signs in the way the app does and reads the server's side of the user over
 * HTTP, as another device would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public abstract class ServerCase {
    /**
     * One mapper serves all reads and writes; a configured Jackson ObjectMapper may be shared.
     */
    static final ObjectMapper JSON = new ObjectMapper();

    /** The server's user state of the uid (its "state" object), as /v1/flipboard/userState answers it. */
    static JsonNode serverState(String uid) {
        // path, unlike get, yields a missing node instead of null, so an answer without state
        // makes serverSections iterate over nothing rather than throw a NullPointerException.
        return call("/v1/flipboard/userState?userid=" + uid, null).path("state");
    }

    /** The remote ids of the sections in the server's state of the uid. */
    static List<String> serverSections(String uid) {
        List<String> ids = new ArrayList<String>();
        serverState(uid).path("data").path("tocSections").forEach(toc -> ids.add(toc.path("remoteid").asText()));
        return ids;
    }

    /** The remote ids of the user's sections in the app. */
    static List<String> sectionIds(User user) {
        List<String> ids = new ArrayList<String>();
        for (Section section : user.sections) {
            ids.add(section.getRemoteId());
        }
        return ids;
    }

    /** A request to the stand-in server, a POST when there is a body; returns the JSON answer. */
    static JsonNode call(String path, JsonNode body) {
        try {
            return JSON.readTree(OnStubServer.fetch(path, body == null ? null : JSON.writeValueAsString(body)));
        } catch (IOException e) {
            // Wrapped as unchecked so these helpers can run inside the lambdas passed to await.
            throw new UncheckedIOException(e);
        }
    }
}
