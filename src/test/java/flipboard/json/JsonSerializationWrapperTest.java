/*
 * Checks JsonSerializationWrapper's three ways in: fromString/toJson round trips, iterateStream
 * over newline-separated objects, and failure handling. The round-trip test reads a TocSection
 * that carries unknown keys, changes a known field, and writes and reads it twice. It expects the
 * unknown keys written back at the top level. The failure test expects null from single-object
 * reads, an empty list from list reads and an empty iterator for an empty stream, with no
 * exception in any case.
 */
package flipboard.json;

import flipboard.model.FeedItem;
import flipboard.model.TocSection;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The JSON rules the jobs rest on: a followed section keeps the fields this client does not know
 * when it is read and written back (the user's sections are saved and synced that way), a feed is
 * read as a stream of items, and bad input gives null or nothing rather than an exception.
 */
public class JsonSerializationWrapperTest {

    @Test
    public void unknownElementsSurviveReadAndWrite() {
        TocSection section = JsonSerializationWrapper.fromString(
                "{\"remoteid\":\"flipboard/topic%2Fgardens\",\"title\":\"Gardens\",\"futureFlag\":true,\"extra\":{\"a\":[1,2]}}",
                TocSection.class);
        assertEquals("flipboard/topic%2Fgardens", section.remoteid);
        section.title = "Green things";

        // Two rounds show the unknown keys survive being written by toJson and read back, not just
        // a single read.
        TocSection again = JsonSerializationWrapper.fromString(JsonSerializationWrapper.toJson(section), TocSection.class);
        String json = JsonSerializationWrapper.toJson(again);
        assertEquals("Green things", again.title);
        assertTrue(json, json.contains("\"futureFlag\":true"));
        assertTrue(json, json.contains("\"extra\":{\"a\":[1,2]}"));
        // The unknown keys must not be nested under a separate "_more" key.
        assertFalse("the kept elements are written as a field of their own: " + json, json.contains("_more"));
    }

    @Test
    public void streamOfItemsIsReadOneByOne() throws Exception {
        // Two objects of different types, one per line; only the id of each is collected.
        String feed = "{\"type\":\"status\",\"id\":\"1\",\"sectionID\":\"s\"}\n{\"type\":\"post\",\"id\":\"2\",\"title\":\"Two\"}\n";
        JsonIterator<FeedItem> it = JsonSerializationWrapper.iterateStream(
                new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), FeedItem.class);
        List<String> ids = new ArrayList<String>();
        while (it.hasNext()) {
            ids.add(it.next().id);
        }
        // close is called after the loop to release the stream behind the iterator.
        it.close();
        assertEquals("[1, 2]", ids.toString());
    }

    @Test
    public void badInputGivesNullOrEmpty() {
        assertNull(JsonSerializationWrapper.fromString("{\"title\": ", TocSection.class));
        assertNull(JsonSerializationWrapper.fromBytes("not json".getBytes(StandardCharsets.UTF_8), TocSection.class));
        // The anonymous TypeDescriptor subclass carries the generic List<TocSection> type to the
        // parser. The truncated array gives an empty list, not null.
        assertTrue(JsonSerializationWrapper.listFromString("[{\"title\":", new TypeDescriptor<List<TocSection>>() { }).isEmpty());
        assertFalse(JsonSerializationWrapper.iterateStream(new ByteArrayInputStream(new byte[0]), FeedItem.class).hasNext());
    }
}
