/*
 * Signs in, loads the night-sky section, and opens DetailActivity with that section's id and one
 * of its item ids. It then checks the item's title and the address the screen's WebView loaded.
 * Robolectric's WebView shadow records the last loaded address without fetching it.
 */
package flipboard.activities;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The item detail screen, opened as a tap on an item of a section page opens it
 * (AndroidUtil.openItem: the section's id and the item's id): it shows the item's title and
 * its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class DetailActivityTest {
    @Test
    public void detailShowsTheItem() {
        // The section is looked up among the signed-in user's sections, so the sign-in comes
        // first.
        User user = OnStubServer.signIn("averyq", "maple-leaf-7");
        // The section's page showed the item.
        Section sky = OnStubServer.load(user.findSection("topic/night-sky"));
        Intent open = new Intent(FlipboardApplication.instance, DetailActivity.class)
                .putExtra("sid", sky.getRemoteId()).putExtra("extra_current_item", "ns-2");
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, open).setup().get();

        TextView title = screen.findViewById(R.id.detail_title);
        assertEquals("Choosing a first telescope", title.getText().toString());
        WebView page = screen.findViewById(R.id.detail_webview);
        // Checks the address handed to the WebView; nothing is fetched.
        assertEquals("https://example.org/sky/first-telescope", shadowOf(page).getLastLoadedUrl());
    }
}
