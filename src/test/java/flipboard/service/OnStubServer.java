package flipboard.service;

import android.content.Context;
import android.os.Looper;

import flipboard.app.FlipboardApplication;
import flipboard.model.FLObject;
import flipboard.stubserver.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the magazine, search, config and usage tests share: the app started against a fresh
 * stand-in server on a free local port, a bounded wait for the app's background work, a signed-in
 * user, and a JSON reply caught from a Flap request.
 */
public final class OnStubServer {
    private OnStubServer() {
    }

    /** FlipboardApplication with the stand-in server started and "server_baseurl" pointed at it first. */
    public static class App extends FlipboardApplication {
        @Override
        public void onCreate() {
            try {
                StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).edit()
                    .putString("server_baseurl", StubServer.baseUrl()).commit();
            super.onCreate();
        }
    }

    /** Runs the main looper until the condition holds; fails with the message when 15 s pass first. */
    public static void await(String message, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + message);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through FlipboardManager.login, as the sign-in screen does, and waits for success. */
    public static User signIn(String email, String password) {
        AtomicReference<Object> outcome = new AtomicReference<Object>();
        FlipboardManager.instance.login(email, password, true, (manager, message, arg) -> outcome.set(message == FlipboardManager$LoginMessage.SUCCEEDED ? message : message + ": " + arg));
        await("sign-in of " + email, () -> outcome.get() != null);
        assertEquals(FlipboardManager$LoginMessage.SUCCEEDED, outcome.get());
        return FlipboardManager.instance.user;
    }

    /** Fetches the section's items from the server as a screen does (fetchNew), and waits for the update to end. */
    public static Section load(Section section) {
        AtomicReference<Object> ended = new AtomicReference<Object>();
        flipboard.util.Observer<Section, Section$Message, Object> observer = (s, message, arg) -> {
            if (message == Section$Message.END_UPDATE || message == Section$Message.EXCEPTION) {
                ended.set(message);
            }
        };
        section.addObserver(observer);
        section.fetchNew(true);
        await("the update of " + section.getRemoteId(), () -> ended.get() != null);
        section.removeObserver(observer);
        assertEquals(Section$Message.END_UPDATE, ended.get());
        return section;
    }

    /** An observer that keeps the reply, or the failure message as an "error" reply. */
    public static final class Reply implements Flap$JSONResultObserver {
        private final AtomicReference<FLObject> result = new AtomicReference<FLObject>();

        @Override
        public void notifySuccess(FLObject reply) {
            result.set(reply);
        }

        @Override
        public void notifyFailure(String message) {
            FLObject failure = new FLObject();
            failure.put("error", String.valueOf(message));
            result.set(failure);
        }

        /** Waits for the reply and returns it; a failure fails the test when success was wanted. */
        public FLObject get(boolean success) {
            await("a reply", () -> result.get() != null);
            FLObject reply = result.get();
            if (success && reply.containsKey("error")) {
                fail("the request failed: " + reply.getString("error"));
            }
            return reply;
        }
    }

    /** What the stand-in answers to a plain request (as another client would send it). */
    public static String fetch(String pathAndQuery, String postBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.baseUrl() + pathAndQuery).openConnection();
        if (postBody != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(postBody.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
