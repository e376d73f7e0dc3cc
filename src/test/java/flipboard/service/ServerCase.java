package flipboard.service;

import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import flipboard.start.StartApp;
import flipboard.stubserver.StubServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account tests' common ground: each test runs the app against a fresh stand-in server
 * (StartApp.App starts it on a free port and points the app at it), signs in the way the app does
 * and reads the server's side of the user over HTTP, as another device would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public abstract class ServerCase {
    static final ObjectMapper JSON = new ObjectMapper();

    @After
    public void stopApp() {
        // A state sync still scheduled must not reach the next test's server.
        FlipboardManager.instance.timer.cancel();
        StubServer.stop();
    }

    /** Runs the main looper while background work goes on, until the condition holds; fails after maxMillis. */
    static void await(long maxMillis, String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through FlipboardManager.login; returns the observer's message and its argument. */
    static Object[] login(String name, String password, boolean allowSwitch) {
        AtomicReference<Object[]> answer = new AtomicReference<Object[]>();
        FlipboardManager.instance.login(name, password, allowSwitch, (source, message, arg) -> answer.set(new Object[]{message, arg}));
        await(10000, "the login answer", () -> answer.get() != null);
        return answer.get();
    }

    /** The server's user state of the uid (its "state" object), as /v1/flipboard/userState answers it. */
    static JsonNode serverState(String uid) {
        return call("GET", "/v1/flipboard/userState?userid=" + uid, null).path("state");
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

    /** A request to the stand-in server, with an optional JSON body; returns the JSON answer. */
    static JsonNode call(String method, String path, JsonNode body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(JSON.writeValueAsBytes(body));
                }
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return JSON.readTree(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
