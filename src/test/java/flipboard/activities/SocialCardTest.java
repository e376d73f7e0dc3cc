package flipboard.activities;

import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServerCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.fetch;
import static flipboard.service.OnStubServer.load;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertEquals;

/** The social card of an item: a comment typed and sent there is on the item, for every reader. */
public class SocialCardTest extends ServerCase {

    @Test
    public void commentSentFromTheCardIsOnTheItem() throws IOException {
        signIn("avery@example.org", "maple-leaf-7");
        Section section = load(FlipboardManager.instance.user.findSection("topic/garden-notes"));
        FeedItem item = section.getItems().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialCardActivity.class).putExtra("sid", section.getRemoteId())
                .putExtra("extra_current_item", item.id).putExtra("extraNavFrom", "layout_button");
        try (ActivityController<SocialCardActivity> card = Robolectric.buildActivity(SocialCardActivity.class, intent).setup()) {
            EditText comment = (EditText) card.get().findViewById(R.id.social_card_comment);
            comment.setText("Rye first, then clover");
            card.get().findViewById(R.id.social_card_send).performClick();
            await("the comment's answer", comment::isEnabled);
            assertEquals("the comment was not sent", "", comment.getText().toString());
        }
        // Rowan, on another device, reads the item's commentary.
        JsonNode commentary = new ObjectMapper().readTree(fetch("/v1/social/activity?userid=1002&oid=" + item.id, null)).path("items").path(0);
        assertEquals(1, commentary.path("commentCount").asInt());
        JsonNode said = commentary.path("commentary").path(0);
        assertEquals("Rye first, then clover", said.path("text").asText());
        assertEquals("Avery Quill", said.path("authorDisplayName").asText());
    }
}
