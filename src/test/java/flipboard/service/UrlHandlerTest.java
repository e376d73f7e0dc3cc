package flipboard.service;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * An openUrl link opens the web page it names; one without a page opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class UrlHandlerTest {
    @Test
    public void openUrlOpensItsPage() {
        // The url parameter is percent-encoded: %3A and %2F decode to ':' and '/', so the expected
        // data is the plain address.
        Intent opened = shadowOf(open("flipboard://openUrl?url=https%3A%2F%2Fharborpost.example%2Fa")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://harborpost.example/a", opened.getDataString());

        // With no url parameter the handler starts nothing, so the shadow returns null.
        assertNull(shadowOf(open("flipboard://openUrl")).getNextStartedActivity());
    }

    /**
     * Runs the handler's lifecycle through setup on a VIEW intent carrying the link.
     */
    private static FlipboardUrlHandler open(String link) {
        return Robolectric.buildActivity(FlipboardUrlHandler.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }
}
