/*
 * Gives the app tests a shared harness. App starts StubServer on a free port and points the app's
 * base URLs at it before the app's own start runs. On terminate it stops the server and the
 * background work, so nothing leaks into the next test, whose app shares the same statics.
 * letThreadsRest waits for the app's named threads to go quiet, and await runs the main looper
 * until a condition holds or 15 s pass. signIn, load, Reply and fetch build on these two waits to
 * sign in, fetch a section, catch a Flap JSON answer and send a raw request.
 */
package flipboard.service;

import android.content.Context;
import android.os.Looper;

import flipboard.app.FlipboardApplication;
import flipboard.io.DownloadManager;
import flipboard.io.UsageManager;
import flipboard.model.FLObject;
import flipboard.stubserver.StubServer;
import flipboard.usage.UsageManagerV2;
import flipboard.util.SocialHelper;

import sun.misc.Unsafe;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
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
 * What every test of the app shares: the app (App) started against a fresh stand-in server on a
 * free local port and stopped with its background work when the test ends, a bounded wait for that
 * work, a signed-in user, and a JSON reply caught from a Flap request.
 */
public final class OnStubServer {
    /**
     * The class holds only static helpers and the nested types, so it is never instantiated.
     */
    private OnStubServer() {
    }

    /**
     * FlipboardApplication with the stand-in server started and "server_baseurl" (and the crash
     * reports' "crash_upload_baseurl") pointed at it first: onCreate already fetches the config
     * files. Every test's app is this one.
     */
    public static class App extends FlipboardApplication {
        @Override
        public void onCreate() {
            try {
                // Port 0 lets the server take any free port; baseUrl and httpsBaseUrl then report
                // the one chosen.
                StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // commit writes before it returns, so the URLs are in place when super.onCreate reads
            // the settings.
            getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).edit()
                    .putString("server_baseurl", StubServer.baseUrl()).putString("crash_upload_baseurl", StubServer.httpsBaseUrl() + "/").commit();
            // The crash reporter that the app registers hands each crash on to the handler it
            // finds: here, the JVM's own printout.
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                    System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                    e.printStackTrace();
                });
            }
            // This runs after the settings are written, so the start's config fetches go to
            // StubServer.
            super.onCreate();
            // This runs after super.onCreate, so the FlipboardManager.instance stored is the one
            // this app created.
            pointSocialHelperAtThisApp();
            // The start's background work (the user's sections read from the database, the
            // config files) ends before the test acts: a section the test adds while the load
            // still sorts the user's list would be lost from it.
            letThreadsRest();
        }

        /**
         * SocialHelper keeps the manager in a static final field, set once per JVM: each test's app
         * has its own manager, so the field is pointed at it, as in a run of the app.
         */
        private static void pointSocialHelperAtThisApp() {
            try {
                // The Unsafe instance is read from its private static "theUnsafe" field by
                // reflection.
                Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                Unsafe unsafe = (Unsafe) theUnsafe.get(null);
                Field manager = SocialHelper.class.getField("manager");
                // Field.set cannot change a static final field, so the value is written straight
                // into the field's static storage, found by its base and offset.
                unsafe.putObject(unsafe.staticFieldBase(manager), unsafe.staticFieldOffset(manager), FlipboardManager.instance);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Robolectric ends each test with this. The app's statics (FlipboardManager.instance, the
         * NetworkManager, the usage managers) pass to the next test's app, so the work this app
         * has left (timer tasks such as a state sync or a build poll, the usage uploaders, queued
         * downloads, requests under way) would act on that test's state and server: the server
         * is stopped, that work is stopped, and the app's threads are let come to rest.
         */
        @Override
        public void onTerminate() {
            // The server stops first, so work still under way gets no answers from it; then each
            // source of work is halted before the threads are waited on.
            StubServer.stop();
            FlipboardManager.instance.timer.cancel();
            UsageManager.instance.uploader.interrupt();
            UsageManagerV2.instance.uploader.interrupt();
            UsageManagerV2.instance.uploadExecutor.shutdownNow();
            DownloadManager.instance.clear(true);
            letThreadsRest();
            super.onTerminate();
        }
    }

    /** Waits (10 s at most) until none of the app's threads has been at work for 100 ms. */
    public static void letThreadsRest() {
        // The wait has a 10 s deadline and ends at that deadline without failing.
        long end = System.currentTimeMillis() + 10000;
        // quiet counts checks in a row with no thread at work; five 20 ms checks make about 100 ms
        // of rest. One busy check resets the count, so busy, idle, idle, busy starts again from 0.
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; quiet = appThreadAtWork() ? 0 : quiet + 1) {
            sleep(20);
        }
    }

    /** Whether one of the app's threads runs or waits for a lock (rather than for work). */
    private static boolean appThreadAtWork() {
        // Only threads with these names count. A thread in WAITING or TIMED_WAITING is waiting for
        // work and counts as at rest.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if ((name.equals("FlipboardManager") || name.equals("flap") || name.startsWith("download-") || name.equals("usage uploader"))
                    && (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test as an AssertionError rather than being swallowed.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails with the message when 15 s pass first. */
    public static void await(String message, BooleanSupplier done) {
        // Checked before each round; a condition that never holds fails after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + message);
            }
            // idleFor moves the main looper's clock 50 ms and runs the tasks due, including
            // delayed posts; the sleep gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
        // A last idle runs what the finishing work posted to the main looper before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through FlipboardManager.login; returns the observer's message and its argument. */
    public static Object[] login(String name, String password, boolean allowSwitch) {
        AtomicReference<Object[]> answer = new AtomicReference<Object[]>();
        // The observer stores the message and its argument as a pair, index 0 and 1.
        FlipboardManager.instance.login(name, password, allowSwitch, (source, message, arg) -> answer.set(new Object[]{message, arg}));
        await("the login answer", () -> answer.get() != null);
        return answer.get();
    }

    /** Signs in as the sign-in screen does (a switch of account allowed), and waits for success. */
    public static User signIn(String email, String password) {
        Object[] answer = login(email, password, true);
        // On failure the argument, index 1, is put in the assertion text.
        assertEquals("sign-in of " + email + ": " + answer[1], FlipboardManager$LoginMessage.SUCCEEDED, answer[0]);
        // After a successful login the manager's user is the signed-in one.
        return FlipboardManager.instance.user;
    }

    /**
     * Fetches the section's items from the server as a screen does (fetchNew), and waits for the
     * update to end. A fetch under way (such as the refresh a sign-in starts) ends first: a second
     * fetchNew would join it, and its end could come before the observer.
     */
    public static Section load(Section section) {
        letThreadsRest();
        AtomicReference<Object> ended = new AtomicReference<Object>();
        flipboard.util.Observer<Section, Section$Message, Object> observer = (s, message, arg) -> {
            // EXCEPTION ends the wait too, so a failed fetch ends the wait at once instead of
            // timing out; the assertion below then tells the two apart.
            if (message == Section$Message.END_UPDATE || message == Section$Message.EXCEPTION) {
                ended.set(message);
            }
        };
        // The observer is added before fetchNew so the end message cannot be missed.
        section.addObserver(observer);
        section.fetchNew(true);
        await("the update of " + section.getRemoteId(), () -> ended.get() != null);
        // The observer is removed so later updates of the same section do not reach it.
        section.removeObserver(observer);
        assertEquals(Section$Message.END_UPDATE, ended.get());
        return section;
    }

    /** An observer that keeps the reply, or the failure message as an "error" reply. */
    public static final class Reply implements Flap$JSONResultObserver {
        /**
         * The callbacks may run on a thread other than the one calling get, so the value is kept
         * in an AtomicReference.
         */
        private final AtomicReference<FLObject> result = new AtomicReference<FLObject>();

        @Override
        public void notifySuccess(FLObject reply) {
            result.set(reply);
        }

        @Override
        public void notifyFailure(String message) {
            FLObject failure = new FLObject();
            // String.valueOf makes a null message "null", so a failure always leaves a non-null
            // reply.
            failure.put("error", String.valueOf(message));
            result.set(failure);
        }

        /** Waits for the reply and returns it; a failure fails the test when success was wanted. */
        public FLObject get(boolean success) {
            await("a reply", () -> result.get() != null);
            FLObject reply = result.get();
            // With success false, error replies are returned for the caller to inspect.
            if (success && reply.containsKey("error")) {
                fail("the request failed: " + reply.getString("error"));
            }
            return reply;
        }
    }

    /** What the stand-in answers to a plain request (as another client would send it). */
    public static String fetch(String pathAndQuery, String postBody) throws IOException {
        // HttpURLConnection is used rather than the app's client, so the request touches no app
        // state.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.baseUrl() + pathAndQuery).openConnection();
        if (postBody != null) {
            // setDoOutput makes the request a POST carrying the body; with no body it is a GET.
            connection.setDoOutput(true);
            connection.getOutputStream().write(postBody.getBytes(StandardCharsets.UTF_8));
        }
        // For an error status getInputStream throws IOException, so only successful bodies are
        // returned.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
