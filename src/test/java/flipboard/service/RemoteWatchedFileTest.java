/*
 * Checks how RemoteWatchedFile loads a config file and what its observers hear. One test fetches
 * the server copy with a plain request and watches the file through FlipboardManager.watchFile. It
 * then compares the bytes delivered and the bytes cached under filesDir/config, and reloads
 * offline from that cache. The others reload a file already held and load with neither server nor
 * cache. Events records each callback as a short string, in order, so whole sequences are compared
 * as text.
 */
package flipboard.service;

import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The config files: fetched from the server's /v1/static/&lt;name&gt;, cached on disk, read from the
 * cache when the server is down; and what the observers are told on the other paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class RemoteWatchedFileTest {
    private static final String NAME = "contentGuide.json";

    @Test
    public void fetchedCachedAndReadFromCacheWhenServerIsDown() throws Exception {
        // The server's bytes are read directly, to compare with what the observer and the cache
        // receive.
        byte[] served = OnStubServer.fetch("/v1/static/" + NAME, null).getBytes(StandardCharsets.UTF_8);
        Events events = new Events();
        // watchFile registers the observer and starts the load; the first event arrives later, so
        // await polls for it.
        FlipboardManager.instance.watchFile(NAME, events);
        await("the file", () -> !events.list.isEmpty());
        assertEquals("loaded from server", events.list.get(0));
        assertArrayEquals(served, events.data);
        // The cache is the "config" folder under the app's files directory, one file per name.
        File cacheDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config");
        assertArrayEquals(served, Files.readAllBytes(new File(cacheDir, NAME).toPath()));

        // The next start of the app, without the server: the cached copy is read, and kept.
        StubServer.stop();
        Events restarted = new Events();
        RemoteWatchedFile again = new RemoteWatchedFile(NAME, cacheDir);
        again.addObserver(restarted);
        // The list is checked right after loadNow returns, so this path reports before the call
        // ends.
        again.loadNow();
        // Exactly one event, from the cache.
        assertEquals("[loaded from cache]", restarted.list.toString());
        assertArrayEquals(served, restarted.data);
    }

    /** The server's copy is the one held: the observers hear it is unchanged, not loaded again. */
    @Test
    public void sameCopyAgainIsUnchanged() {
        Events events = new Events();
        RemoteWatchedFile file = FlipboardManager.instance.watchFile(NAME, events);
        await("the file", () -> !events.list.isEmpty());
        // A second load of the copy already held.
        file.loadNow();
        assertEquals("loaded from server", events.list.get(0));
        // Any events after the first, with repeats removed, must be only "unchanged"; no second
        // "loaded" may appear.
        assertEquals("[unchanged]", events.list.subList(1, events.list.size()).stream().distinct().collect(java.util.stream.Collectors.toList()).toString());
    }

    /** Neither the server nor a cached copy: the observers learn the file is missing. */
    @Test
    public void noServerNoCacheFails() {
        StubServer.stop();
        Events events = new Events();
        // The "empty" folder holds no cached copy, so with the server stopped there is nothing to
        // read.
        RemoteWatchedFile file = new RemoteWatchedFile(NAME, new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty"));
        file.addObserver(events);
        file.loadNow();
        assertEquals("[failed]", events.list.toString());
    }

    /** Records what the observer is told, in order. */
    static final class Events implements RemoteWatchedFile$Observer {
        /**
         * The callbacks may come from another thread, so the list is copy-on-write and data is
         * volatile.
         */
        final List<String> list = new CopyOnWriteArrayList<String>();
        volatile byte[] data;

        @Override
        public void onFileLoaded(String name, byte[] loaded, boolean fromCache) {
            data = loaded;
            list.add(fromCache ? "loaded from cache" : "loaded from server");
        }

        @Override
        public void onFileUnchanged(String name) {
            list.add("unchanged");
        }

        @Override
        public void onFileFailed(String message) {
            list.add("failed");
        }
    }
}
