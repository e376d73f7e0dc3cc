/*
 * A Robolectric test of e-mailing an item. email() sets SocialHelper's static current activity,
 * section and item, triggers emailCurrentItem and then pumps the main looper until a chooser is
 * started. It returns the mail intent wrapped inside that chooser. The test checks that the link
 * appears only once in the text, and that an image served by StubServer is attached as a stream
 * while an item with no image gets none. Native graphics mode lets the downloaded image be decoded
 * as it would be on a device.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import flipboard.activities.SettingsActivity;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E-mailing an item (the item menu's e-mail action): the mail carries the item's title and its
 * link (not twice when the title already holds a link), and an item with an image gets the image
 * downloaded from the server and attached before the mail app is offered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OnStubServer.App.class)
public class SocialHelperTest {

    /** E-mails the item from the activity and returns the mail intent offered, waiting (bounded) for it. */
    private static Intent email(Activity activity, String json) throws InterruptedException {
        // SocialHelper works from these shared statics, so all three must be set before
        // emailCurrentItem, and the activity must be a FlipboardActivity.
        SocialHelper.currentActivity = (flipboard.activities.FlipboardActivity) activity;
        SocialHelper.currentSection = FlipboardManager.instance.user.coverStories;
        // Single quotes in the test JSON become double quotes here, so no value in it can hold an
        // apostrophe.
        SocialHelper.currentItem = JsonSerializationWrapper.fromString(json.replace('\'', '"'), FeedItem.class);
        SocialHelper.emailCurrentItem();
        // The chooser may be started only after background work, so the loop idles the main looper
        // every 20 ms and gives up after 10 s, leaving assertNotNull to report the failure.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no mail app was offered", chooser);
        // The started intent is a chooser; the mail itself is carried in its EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so n matches give n+1 pieces: "a x
        // a" split on "a" gives ["", " x ", ""], which is 2 matches. Pattern.quote makes the dots
        // in a link match literally.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void itemIsMailedWithLinkAndImage() throws Exception {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent mail = email(activity, "{'type':'post','id':'i1','title':'Garden walks','sourceURL':'http://example.com/garden',"
                + "'image':{'largeURL':'" + StubServer.baseUrl() + "/v1/static/images/garden.png'}}");
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Garden walks"));
        assertEquals(text, 1, count(text, "http://example.com/garden"));
        assertNotNull("the item's image is not attached", mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // The title already holds the link, so a count of 1 shows the link was not added a second
        // time; an item with no image gets no attachment.
        mail = email(activity, "{'type':'post','id':'i2','title':'Read http://example.com/trail now','sourceURL':'http://example.com/trail'}");
        text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertEquals(text, 1, count(text, "http://example.com/trail"));
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
