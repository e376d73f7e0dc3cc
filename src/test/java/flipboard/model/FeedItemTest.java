package flipboard.model;

import flipboard.json.JsonSerializationWrapper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/**
 * The FeedItem rules the section pages rely on, on items read as the server sends them: which
 * image an item shows, how many images it has, which item a shared post stands for, and whether
 * it can be shared.
 */
public class FeedItemTest {

    private static FeedItem item(String json) {
        return JsonSerializationWrapper.fromString(json.replace('\'', '"'), FeedItem.class);
    }

    @Test
    public void imageChoice() {
        // an album shows its first child that has an image
        FeedItem album = item("{'type':'album','image':{'smallURL':'http://x/own.jpg'},"
                + "'items':[{'type':'post'},{'type':'image','image':{'largeURL':'http://x/child.jpg'}}]}");
        assertEquals("http://x/child.jpg", album.getImageUrl());
        // a medium rendition wins over a small inline image
        FeedItem post = item("{'type':'post','inlineImage':{'smallURL':'http://x/s.jpg'},'image':{'mediumURL':'http://x/m.jpg'}}");
        assertEquals("http://x/m.jpg", post.getImageUrl());
        // images that must not be cropped are not counted for the gallery layouts
        FeedItem gallery = item("{'type':'post','image':{'mediumURL':'http://x/1.jpg'},'inlineItems':["
                + "{'type':'image','image':{'mediumURL':'http://x/2.jpg'}},"
                + "{'type':'image','image':{'mediumURL':'http://x/3.jpg','original_hints':'nocrop'}},"
                + "{'type':'post','image':{'mediumURL':'http://x/4.jpg'}}]}");
        assertEquals(2, gallery.getImageCount());
        assertEquals(1, gallery.getImages(1).size());
    }

    @Test
    public void primaryItem() {
        FeedItem shared = item("{'type':'post','id':'a','referredByItems':[{'type':'status','id':'b'}]}");
        assertEquals("b", shared.getPrimaryItem().id);
        FeedItem status = item("{'type':'status','id':'c','referredByItems':[{'type':'post','id':'d'}]}");
        assertSame(status, status.getPrimaryItem());
    }

    @Test
    public void itemOfAnUnconfiguredServiceIsNotShared() {
        // a service missing from the config (no entry: null) offers no share button
        assertFalse(item("{'type':'status','service':'elsewhere'}").canShare(null));
    }
}
