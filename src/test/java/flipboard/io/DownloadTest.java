/*
 * Runs the image pipeline end to end against the local test server. fetch starts a download
 * through DownloadManager.instance and attaches an observer that records every status in a list
 * the caller owns. It then polls that list until Ready or Failed appears or ten seconds pass. The
 * tests read the decoded bitmap through BitmapManager.instance.getHandle and check that a second
 * request for the same URL shares both the Download and the handle. Every download call is matched
 * by one close.
 */
package flipboard.io;

import flipboard.service.OnStubServer;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Images as the screens load them (FLImageView): the app's DownloadManager fetches the URL in the
 * background, its observers see it ready, BitmapManager decodes it once for everyone who shows it;
 * a URL the server doesn't have is reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OnStubServer.App.class)
public class DownloadTest {

    /** Downloads the URL as FLImageView does and waits (bounded) for a final state. */
    private static Download fetch(String url, List<Download$Status> seen) throws InterruptedException {
        Download download = DownloadManager.instance.download(url, true, false);
        download.addObserver(new Download$Observer(50) {
            @Override
            public void update(Object sender, Object status, Object data) {
                // Runs on whatever thread the download notifies from, while the polling loop reads
                // the same list, which is why callers pass a CopyOnWriteArrayList.
                seen.add((Download$Status) status);
            }
        });
        // The deadline bounds the wait. On timeout fetch still returns the Download, so the
        // caller's assertions fail with the statuses seen instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !seen.contains(Download$Status.Ready) && !seen.contains(Download$Status.Failed)) {
            Thread.sleep(20);
        }
        return download;
    }

    @Test
    public void imageIsDownloadedAndDecodedOnce() throws Exception {
        String url = StubServer.baseUrl() + "/v1/static/images/garden.png";
        List<Download$Status> seen = new CopyOnWriteArrayList<Download$Status>();
        Download download = fetch(url, seen);
        // The seen list goes into the message, so a timeout or failure shows which statuses did
        // arrive.
        assertTrue("statuses " + seen, download.isReady());
        BitmapManager$Handle handle = BitmapManager.instance.getHandle(download);
        assertNotNull("the downloaded image was not decoded", handle);
        assertTrue(handle.getBitmap().getWidth() > 1);

        // Requested again while the first Download is still open, so the manager must hand back
        // the same object and its already decoded handle.
        Download again = DownloadManager.instance.download(url, true, false);
        assertSame("one download per URL", download, again);
        assertSame("the image was decoded twice", handle, BitmapManager.instance.getHandle(again));
        // Each of the two download calls gets its own close, even though both names refer to the
        // same object.
        again.close();
        download.close();
    }

    @Test
    public void missingImageIsReportedFailed() throws Exception {
        List<Download$Status> seen = new CopyOnWriteArrayList<Download$Status>();
        Download download = fetch(StubServer.baseUrl() + "/v1/static/images/none.png", seen);
        // Only the last status is checked, since other statuses may come before Failed.
        assertEquals(Download$Status.Failed, seen.get(seen.size() - 1));
        // A failed download has no decoded handle.
        assertNull(BitmapManager.instance.getHandle(download));
        download.close();
    }
}
