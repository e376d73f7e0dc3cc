/*
 * Drives a section's item loading against a local server and checks how the update stream shapes
 * the section. The first two tests use the shared stub server through OnStubServer.load. The later
 * ones point the app's base URL at a one-shot HttpServer built by serve, which answers every
 * request with fixed JSON lines, and then run update, which waits for END_UPDATE and reports the
 * last EXCEPTION argument. The canned server is kept in a field so stopCannedServer can shut it
 * after each test, and a test that calls serve twice must stop the first server itself.
 */
package flipboard.service;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import flipboard.app.FlipboardApplication;
import flipboard.model.ConfigSetting;
import flipboard.model.FeedItem;
import flipboard.util.Observer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Loading a section's items (Section.fetchNew / fetchMore through Flap$UpdateRequest and
 * /v1/users/updateFeed) against the stand-in server, then the rules of the update stream: meta and
 * end items, items of other sections, a governor item and a 418 maintenance answer, the last ones
 * from a one-answer server on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class SectionTest {
    /**
     * The server made by the latest serve call, or null in tests that never call it; serve
     * overwrites it without stopping the previous one.
     */
    private HttpServer canned;

    @After
    public void stopCannedServer() {
        if (canned != null) {
            // Stops at once, with no grace delay, so the port is released before the next test.
            canned.stop(0);
        }
    }

    /**
     * Collects item ids in the section's current order, so equality checks also check the
     * ordering.
     */
    private static List<String> ids(Section section) {
        List<String> ids = new ArrayList<String>();
        for (FeedItem item : section.getItems()) {
            ids.add(item.id);
        }
        return ids;
    }

    @Test
    public void fetchNewGivesTheSectionTheStoredItems() {
        // The assertions read the items straight away, so load is relied on to hand the section
        // back only after its first fetch has finished.
        Section section = load(new Section("topic/garden-notes", null, null, null, false));
        assertEquals(Arrays.asList("gn-1", "gn-2", "gn-3"), ids(section));
        assertEquals("Three cover crops for a tired bed", section.getItems().get(0).title);
        assertEquals("Garden Notes", section.getDisplayTitle());
        assertEquals("flipboard", section.tocSection.service);
        assertTrue("the server said there is no more", section.isExhausted());
    }

    @Test
    public void fetchMorePagesToTheEnd() {
        // The server's config asks for pages of two items.
        await("the server's config", () -> FlipboardManager.instance.getConfig() == FlipboardManager.instance.getConfig());
        // The page sizes are set on the live config object before the section is created, so the
        // first fetch already asks for two items and each later fetch for two more.
        ConfigSetting config = FlipboardManager.instance.getConfig();
        config.FeedFetchInitialItemCount = 2;
        config.FeedFetchLoadMoreItemCount = 2;
        Section section = load(new Section("topic/night-sky", null, null, null, false));
        // With a page of two, the first fetch stops at ns-2 and the section is not exhausted; the
        // third item arrives only through fetchMore.
        assertEquals(Arrays.asList("ns-1", "ns-2"), ids(section));
        assertFalse(section.isExhausted());

        AtomicBoolean ended = new AtomicBoolean();
        // compareAndSet(false, x) moves the flag from false to true only when x is true, that is
        // on the first END_UPDATE. Other messages try to set false over false and change nothing,
        // and later messages cannot reset the flag.
        Observer<Section, Section$Message, Object> pageEnd = (s, message, arg) -> ended.compareAndSet(false, message == Section$Message.END_UPDATE);
        section.addObserver(pageEnd);
        // fetchMore returns true because a further page was requested; the page lands
        // asynchronously, hence the wait on the END_UPDATE flag.
        assertTrue(section.fetchMore(true, null, null));
        await("the next page", ended::get);
        // The new page is appended after the first two items rather than replacing them, and after
        // three items the feed has reached its end.
        assertEquals(Arrays.asList("ns-1", "ns-2", "ns-3"), ids(section));
        assertTrue(section.isExhausted());
        // A further fetchMore on an exhausted section must not start a request, which shows as
        // inProgress still being false right after the call.
        section.fetchMore(true, null, null);
        assertFalse("an exhausted section asked for more", section.inProgress.get());
    }

    /** Points the app at a server that answers every request with the status and these JSON lines. */
    private void serve(int status, String... lines) throws IOException {
        // Single quotes in the lines become double quotes, so JSON can be written inside Java
        // strings without escapes; as a result no value in these lines may contain an apostrophe.
        // The lines are joined with newlines, one JSON object per line.
        byte[] body = String.join("\n", lines).replace('\'', '"').getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", exchange -> {
            // The request body is drained before the answer, so the client's upload is fully
            // consumed.
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The fixed content length is the byte count of the UTF-8 body, not its character
            // count.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        canned.start();
        // commit writes the preference synchronously, so the base URL is in place before the test
        // starts its update.
        FlipboardApplication.instance.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE).edit()
                .putString("server_baseurl", "http://127.0.0.1:" + canned.getAddress().getPort()).commit();
    }

    /** Fetches the section anew; returns what its observers were told last before the update ended (EXCEPTION's argument, or END_UPDATE's). */
    private static Object update(Section section, AtomicBoolean called) {
        // Only the last EXCEPTION argument is kept, and null means no EXCEPTION was seen.
        AtomicReference<Object> exception = new AtomicReference<Object>();
        AtomicBoolean ended = new AtomicBoolean();
        Observer<Section, Section$Message, Object> observer = (s, message, arg) -> {
            if (message == Section$Message.EXCEPTION) {
                exception.set(arg);
            } else if (message == Section$Message.END_UPDATE) {
                ended.set(true);
            }
        };
        section.addObserver(observer);
        // fetchNewWithCallback must report that the update started. The callback only flips
        // called, which the tests read as the maintenance callback having run.
        assertTrue(section.fetchNewWithCallback(true, result -> called.set(true), false, null));
        // The tests expect END_UPDATE after a failure too, so waiting on it covers both outcomes.
        await("the end of the update", ended::get);
        return exception.get();
    }

    @Test
    public void metaAndEndItemsRuleTheUpdate() throws IOException {
        Section section = load(new Section("topic/garden-notes", null, null, null, false));
        String sid = "topic/garden-notes";
        // The stream holds a metadata item that renames the section, a post of another section,
        // one post of this section, and an end item with EOS and neverLoadMore. The expected
        // result keeps only gn-9 in place of the three stored items, takes the new title and
        // noItemsText, and marks the section exhausted.
        serve(200,
                "{'type':'metadata','sectionID':'" + sid + "','section':{'remoteid':'" + sid + "','title':'Garden Notes Weekly','service':'flipboard'}}",
                "{'type':'post','id':'elsewhere','sectionID':'topic/night-sky','title':'Not asked for'}",
                "{'type':'post','id':'gn-9','sectionID':'" + sid + "','title':'Fresh mulch'}",
                "{'type':'metadata','sectionID':'" + sid + "','EOS':true,'neverLoadMore':true,'noItemsText':'Nothing yet'}");
        AtomicBoolean called = new AtomicBoolean();
        assertEquals(null, update(section, called));
        assertEquals(Arrays.asList("gn-9"), ids(section));
        assertEquals("Garden Notes Weekly", section.getDisplayTitle());
        assertEquals("Nothing yet", section.meta.noItemsText);
        assertTrue(section.isExhausted());
        assertFalse("the maintenance callback ran on a good answer", called.get());
    }

    @Test
    public void governorItemOrMaintenanceAnswerFailsTheUpdateAndKeepsTheItems() throws IOException {
        Section section = load(new Section("topic/garden-notes", null, null, null, false));
        List<FeedItem> before = section.getItems();
        String sid = "topic/garden-notes";
        serve(200,
                "{'type':'metadata','sectionID':'" + sid + "','section':{'remoteid':'" + sid + "','title':'Garden Notes'}}",
                "{'type':'post','id':'gn-9','sectionID':'" + sid + "','title':'Fresh mulch'}",
                "{'type':'governor','sectionID':'" + sid + "','title':'Slow down'}",
                "{'type':'metadata','sectionID':'" + sid + "','EOS':true}");
        AtomicBoolean called = new AtomicBoolean();
        Object failure = update(section, called);
        assertTrue(String.valueOf(failure), failure instanceof Flap$GovernorException);
        // assertSame checks for the very same list instance, so a failed update must not swap in a
        // new list even with equal contents. The post gn-9, read before the governor item, is
        // dropped.
        assertSame(before, section.getItems());

        // The first server is stopped here because serve overwrites the field, and
        // stopCannedServer would stop only the second one.
        canned.stop(0);
        // A 418 status with a failure body must surface as the maintenance exception and must run
        // the callback passed to fetchNewWithCallback.
        serve(418, "{'success':false}");
        failure = update(section, called);
        assertTrue(String.valueOf(failure), failure instanceof Flap$ServiceDownForMaintenanceException);
        assertTrue("the maintenance callback did not run", called.get());
        assertSame(before, section.getItems());
    }

    @Test
    public void reloginEndClearsTheSectionAndAsksForTheService() throws IOException {
        Section section = load(new Section("topic/garden-notes", null, null, null, false));
        String sid = "topic/garden-notes";
        // Only a metadata item and an end item carrying action relogin and a service name are
        // served.
        serve(200,
                "{'type':'metadata','sectionID':'" + sid + "','section':{'remoteid':'" + sid + "','title':'Garden Notes'}}",
                "{'type':'metadata','sectionID':'" + sid + "','EOS':true,'action':'relogin','service':'samplenet'}");
        AtomicReference<Object> relogin = new AtomicReference<Object>();
        Observer<Section, Section$Message, Object> observer = (s, message, arg) -> {
            // The RELOGIN argument is expected to be the service name from the end item.
            if (message == Section$Message.RELOGIN) {
                relogin.set(arg);
            }
        };
        section.addObserver(observer);
        // A relogin end is not an EXCEPTION, so update still returns null.
        assertEquals(null, update(section, new AtomicBoolean()));
        assertEquals("samplenet", relogin.get());
        assertTrue("a section that needs a login kept its items", section.getItems().isEmpty());
    }
}
