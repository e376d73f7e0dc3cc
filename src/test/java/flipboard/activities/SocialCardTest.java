/*
 * Exercises the social card activity on the shared server case. gardenItem signs in, waits out any
 * refresh the sign-in started, loads the garden topic section and returns its first item; card
 * builds the activity for that item with the section id, item id and navigation source as extras.
 * The tests pair actions on the card with direct fetches to the server's social endpoints under
 * other user ids, so what was done elsewhere is checked on the card and what was done on the card
 * is checked from the server. Controllers are closed with try-with-resources, destroying the
 * activity before the server is queried.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.fetch;
import static flipboard.service.OnStubServer.load;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social card of an item: a comment typed and sent there is on the item, for every reader;
 * the card lists the item's likes and comments, a reply answers a comment, an empty comment is
 * refused with a message.
 */
public class SocialCardTest extends ServerCase {

    /** The card of Garden Notes' first item, opened from a layout button, for Avery. */
    private static ActivityController<SocialCardActivity> card(FeedItem item) {
        // The card finds the item through the section id in sid and the item id in
        // extra_current_item; extraNavFrom records that it was opened from a layout button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialCardActivity.class).putExtra("sid", "topic/garden-notes")
                .putExtra("extra_current_item", item.id).putExtra("extraNavFrom", "layout_button");
        return Robolectric.buildActivity(SocialCardActivity.class, intent).setup();
    }

    private static FeedItem gardenItem() {
        signIn("avery@example.org", "maple-leaf-7");
        Section section = FlipboardManager.instance.user.findSection("topic/garden-notes");
        // A refresh that the sign-in started would take the load's fetch and may end before it.
        await("the sign-in's refresh", () -> !section.inProgress.get());
        // get(0) throws if the section came back with no items, failing the test before any card
        // is built.
        return load(section).getItems().get(0);
    }

    @Test
    public void cardListsLikesAndCommentsAndReplies() throws IOException {
        FeedItem item = gardenItem();
        // Rowan, on another device, likes the item and comments on it.
        fetch("/v1/social/like?userid=1002&oid=" + item.id, null);
        // The source URL is encoded as UTF-8 for the query string, so its own slashes, colons and
        // ampersands cannot split the parameters.
        fetch("/v1/social/compose?userid=1002&target=5001&message=Sowing+rye+now&url=" + URLEncoder.encode(item.sourceURL, StandardCharsets.UTF_8), null);
        try (ActivityController<SocialCardActivity> card = card(item)) {
            TextView likes = (TextView) card.get().findViewById(R.id.social_card_likes);
            ViewGroup comments = (ViewGroup) card.get().findViewById(R.id.social_card_comments);
            // Waiting for the single comment row also gives the likes line time to fill before it
            // is read.
            await("the item's commentary", () -> comments.getChildCount() == 1);
            // For one like by the other user the line reads "1 likes:" followed by that user's
            // display name.
            assertEquals("1 likes: Rowan Pike", likes.getText().toString());
            assertEquals("Rowan Pike: Sowing rye now", ((TextView) comments.getChildAt(0).findViewById(R.id.social_card_comment_text)).getText().toString());

            // Reply on the comment row is expected to start the box with an @mention of the
            // comment's author; append keeps that text and adds the reply after it, which is what
            // the server check below looks for.
            comments.getChildAt(0).findViewById(R.id.social_card_comment_reply).performClick();
            EditText comment = (EditText) card.get().findViewById(R.id.social_card_comment);
            comment.append("me too");
            card.get().findViewById(R.id.social_card_send).performClick();
            // Once sent, the reply shows as a second comment row beneath the first.
            await("the reply on the card", () -> comments.getChildCount() == 2);
        }
        // The item's activity is read back under userid 1003, and the raw JSON must contain the
        // text field holding the mention followed by the reply.
        String activity = fetch("/v1/social/activity?userid=1003&oid=" + item.id, null);
        assertTrue(activity, activity.contains("\"text\":\"@Rowan Pike me too\""));
    }

    @Test
    public void emptyCommentIsRefusedWithAMessage() {
        try (ActivityController<SocialCardActivity> card = card(gardenItem())) {
            // Send is pressed with the comment box left empty; idling the main looper lets the
            // posted toast be shown before it is read.
            card.get().findViewById(R.id.social_card_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // getLatestToast returns null when no toast was shown, so this line throws rather than
            // the assertion failing.
            TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
            assertEquals(card.get().getString(R.string.social_card_comment_empty), message.getText().toString());
        }
    }

    @Test
    public void commentSentFromTheCardIsOnTheItem() throws IOException {
        FeedItem item = gardenItem();
        try (ActivityController<SocialCardActivity> card = card(item)) {
            EditText comment = (EditText) card.get().findViewById(R.id.social_card_comment);
            comment.setText("Rye first, then clover");
            card.get().findViewById(R.id.social_card_send).performClick();
            // The box is polled until it is enabled again, taken as the sign that the send's
            // answer came back; an empty box afterwards shows the text was taken as sent.
            await("the comment's answer", comment::isEnabled);
            assertEquals("the comment was not sent", "", comment.getText().toString());
        }
        // Rowan, on another device, reads the item's commentary.
        JsonNode commentary = new ObjectMapper().readTree(fetch("/v1/social/activity?userid=1002&oid=" + item.id, null)).path("items").path(0);
        // A count of exactly 1 also shows the comment was not posted twice.
        assertEquals(1, commentary.path("commentCount").asInt());
        JsonNode said = commentary.path("commentary").path(0);
        assertEquals("Rye first, then clover", said.path("text").asText());
        assertEquals("Avery Quill", said.path("authorDisplayName").asText());
    }
}
