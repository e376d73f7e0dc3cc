/*
 * Opens each kind of item in a section the way a reader would, and checks the screen each one
 * leads to. Before each test a user signs in and the section screen is built. screen and fragment
 * hold the activity whose started intents are read and the fragment whose flip pages are searched.
 * itemView waits for the pages and collect walks each page's views for the one showing the item.
 * tap clicks it and returns the started intent, and detail builds that intent into a screen. The
 * touch helpers build raw motion events for taps, double taps and pinches.
 */
package flipboard.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ImagePopup.ImagePopupActivity;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.item.ImageDetailView;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.scrolling.AudioView;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening the items of a section from its screen, as a reader taps them: the stand-in's
 * "topic/harbor-ledger" holds a free article (hl-1), three metered ones of a publisher that allows
 * 2 a day (hl-2..hl-4), a picture (hl-5), a video (hl-6) and an audio item (hl-7).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class OpenItemTest {
    /**
     * The activity whose started intents tap reads; a test may replace it, as the home tab test
     * does, and must then replace fragment to match.
     */
    private FlipboardActivity screen;
    /**
     * The fragment whose flip pages itemView searches; it must belong to screen, or tap would
     * click in one activity and look for the intent in another.
     */
    private SectionFragment fragment;

    @Before
    public void openSection() {
        OnStubServer.signIn("minal", "tide-pool-4");
        Intent intent = Section.createIntent(FlipboardApplication.instance, "topic/harbor-ledger", null);
        SectionTabletActivity sectionScreen = Robolectric.buildActivity(SectionTabletActivity.class, intent).setup().get();
        screen = sectionScreen;
        // The fragment is taken right after setup; its pages may not exist yet, which is why
        // itemView waits.
        fragment = sectionScreen.sectionFragment;
    }

    /** The view that shows the item on one of the section's pages, once the pages are built. */
    private View itemView(String itemId) {
        List<View> found = new ArrayList<View>();
        await("a page showing " + itemId, () -> {
            // flipViews is null until the fragment has built its pages, so the await keeps
            // polling.
            if (fragment.flipViews != null) {
                for (FlippingContainer page : fragment.flipViews.getFlippableViews()) {
                    // found is not cleared between polls, but the await ends on the first
                    // non-empty result and only the first match is used.
                    collect(page.getChild(), itemId, found);
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static void collect(View view, String itemId, List<View> found) {
        // A view matches if its tag is the item, or if it is an AudioView holding the item; a
        // match is not searched further, so the outermost matching view is found.
        if (view.getTag() instanceof FeedItem && itemId.equals(((FeedItem) view.getTag()).id)
                || view instanceof AudioView && ((AudioView) view).getItem() != null && itemId.equals(((AudioView) view).getItem().id)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), itemId, found);
            }
        }
    }

    /** Taps the item on its page; returns the screen the tap starts. */
    private Intent tap(String itemId) {
        itemView(itemId).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Reading the next started intent consumes it, so each tap's intent is read once; null
        // means the click started nothing.
        assertNotNull("a tap on " + itemId + " opened nothing", started);
        return started;
    }

    private static <T extends FeedActivity> T detail(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible, so its views and
        // action bar exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> menuTitles(FeedActivity detail) {
        List<String> titles = new ArrayList<String>();
        // The loop stops at the first null item the menu returns.
        for (int i = 0; detail.getFLActionBar().getMenu().getItem(i) != null; i++) {
            titles.add(String.valueOf(((FLActionBarMenuItem) detail.getFLActionBar().getMenu().getItem(i)).getTitle()));
        }
        return titles;
    }

    @Test
    public void articleOpensWithItsShareItems() {
        Intent open = tap("hl-1");
        assertEquals(DetailActivityStayOnRotation.class.getName(), open.getComponent().getClassName());
        DetailActivity article = detail(DetailActivityStayOnRotation.class, open);
        assertEquals("Tide tables for the week", ((TextView) article.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("https://harbor.example/tides", shadowOf((android.webkit.WebView) article.findViewById(R.id.detail_webview)).getLastLoadedUrl());
        List<String> titles = menuTitles(article);
        assertTrue(titles.toString(), titles.contains(article.getString(R.string.menu_item_open_original_article)));
        assertTrue(titles.toString(), titles.contains(article.getString(R.string.menu_item_flag_as_inappropriate)));
    }

    @Test
    public void articleOpensFromTheHomeTab() {
        // With the first launch done and the tab home on, the launch intent opens MainActivity,
        // whose first tab holds the cover stories.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("do_first_launch", false).putBoolean("settings_tab_homescreen", true).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, LaunchActivity.createLaunchIntent(FlipboardApplication.instance)).setup().get();
        screen = home;
        // Both fields are switched so tap searches the home tab's pages and reads the home
        // activity's intents.
        fragment = (SectionFragment) home.tabPagerAdapter.getFragmentAt(0);
        Intent open = tap("hl-1");
        assertEquals(DetailActivityStayOnRotation.class.getName(), open.getComponent().getClassName());
        // An item opened from the home tab carries the cover stories' section id, not the item's
        // own section.
        assertEquals("auth/flipboard/coverstories", open.getStringExtra("sid"));
        DetailActivity article = detail(DetailActivityStayOnRotation.class, open);
        assertEquals("Tide tables for the week", ((TextView) article.findViewById(R.id.detail_title)).getText().toString());
    }

    @Test
    public void thirdMeteredArticleShowsTheNoticeThatLeadsToSignIn() throws IOException {
        // The publisher allows 2 a day, so the first two metered items open with the notice hidden
        // and use up the allowance.
        for (String itemId : new String[]{"hl-2", "hl-3"}) {
            DetailActivity read = detail(DetailActivity.class, tap(itemId));
            assertEquals(View.GONE, read.findViewById(R.id.metering_notice).getVisibility());
        }
        // The third metered item goes past the allowance: the notice shows and the article's web
        // view stays hidden.
        DetailActivity third = detail(DetailActivity.class, tap("hl-4"));
        assertEquals(View.VISIBLE, third.findViewById(R.id.metering_notice).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.detail_webview).getVisibility());

        third.findViewById(R.id.metering_sign_in).performClick();
        Intent signIn = shadowOf(third).getNextStartedActivity();
        assertEquals(ServiceLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("usageSocialLoginOriginMeteringRoadblock", signIn.getStringExtra("extra_content_discovery_from_source"));
        // Choosing sign-in also closes the blocked article.
        assertTrue(third.isFinishing());

        // Each reopening of hl-4 stays blocked, since nothing has changed the meter yet.
        DetailActivity again = detail(DetailActivity.class, tap("hl-4"));
        again.findViewById(R.id.metering_subscribe).performClick();
        Intent subscribe = shadowOf(again).getNextStartedActivity();
        assertEquals(ServiceLoginActivity.class.getName(), subscribe.getComponent().getClassName());
        assertTrue(subscribe.getBooleanExtra("subscribe", false));
        // A reader's tap on the publisher's logo lets nothing past the meter.
        DetailActivity logo = detail(DetailActivity.class, tap("hl-4"));
        logo.findViewById(R.id.metering_logo).performClick();
        // A fresh open after the logo tap still shows the notice, so the logo tap granted no
        // access.
        assertEquals(View.VISIBLE, detail(DetailActivity.class, tap("hl-4")).findViewById(R.id.metering_notice).getVisibility());

        // Signing in from the notice as the publisher's subscriber (its sign-in page's form) reads on.
        ServiceLoginActivity login = Robolectric.buildActivity(ServiceLoginActivity.class, signIn).setup().get();
        // The sign-in intent saved from the first notice is built now; its web view has loaded the
        // publisher's sign-in page.
        WebView page = login.findViewById(R.id.service_login_webview);
        // The form is posted straight to the loaded URL with redirects off, so the redirect's
        // Location header can be read.
        HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write("username=solb&password=salt-wind-8".getBytes(StandardCharsets.UTF_8));
        // The redirect target is handed to the web view client as if the page had navigated there,
        // which lets the screen complete the sign-in.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, form.getHeaderField("Location"));
        await("the sign-in", login::isFinishing);
        assertEquals("the publisher's own section", "nytimes/home", shadowOf(login).getNextStartedActivity().getStringExtra("sid"));
        // Signed in as a subscriber, the same item now opens without the notice.
        assertEquals(View.GONE, detail(DetailActivity.class, tap("hl-4")).findViewById(R.id.metering_notice).getVisibility());
    }

    /** A finger put down and lifted at once on the view. */
    private static void tapOn(View view) {
        // Both events share one down time and are 20 ms apart, a short press that reads as a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static float scaleOf(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // values[0] is the matrix's x-scale, so 1 means unzoomed and 4 means four times.
        return values[0];
    }

    @Test
    public void imageOpensInItsViewWhereADoubleTapZoomsAndATapOpensThePopup() throws InterruptedException {
        DetailActivity image = detail(DetailActivityStayOnRotation.class, tap("hl-5"));
        ImageView picture = image.findViewById(R.id.image_view);
        assertTrue(picture.getParent() instanceof ImageDetailView);
        await("the picture", () -> picture.getDrawable() != null);
        // Two taps in quick succession make a double tap, which zooms the picture.
        tapOn(picture);
        tapOn(picture);
        // Four times (the animation's last step may stop just short of it on the test's clock).
        await("the zoom", () -> scaleOf(picture) > 3.99f);

        // The pause puts the next tap outside the double-tap window, so it counts as a single tap.
        Thread.sleep(300);
        tapOn(picture);
        List<Intent> popup = new ArrayList<Intent>();
        // The popup may start after a delay, so started intents are polled and the first one is
        // kept.
        await("the popup", () -> {
            Intent next = shadowOf(image).getNextStartedActivity();
            if (next != null) {
                popup.add(next);
            }
            return !popup.isEmpty();
        });
        assertEquals(ImagePopupActivity.class.getName(), popup.get(0).getComponent().getClassName());
        assertTrue(popup.get(0).getStringExtra("extra_image_url").endsWith("/v1/static/images/trail.png"));
        assertNotNull(popup.get(0).getParcelableExtra("extra_image_rect", Rect.class));
        ImagePopupActivity shown = Robolectric.buildActivity(ImagePopupActivity.class, popup.get(0)).setup().get();
        // Its controls show once the picture has opened from where it was.
        await("the popup's picture", () -> shown.chrome.getAlpha() == 1f);
        // A pinch there zooms the picture and leaves the popup open; a plain tap closes it.
        ViewGroup popupView = (ViewGroup) ((ViewGroup) shown.findViewById(R.id.image_popup_content)).getChildAt(0);
        View content = popupView.getChildAt(1);
        // The scale is read before and after the pinch on the same child of the popup's view.
        float fitted = content.getScaleX();
        pinch(popupView);
        // Idling the main looper for a second lets the zoom's animations run on Robolectric's
        // paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(content.getScaleX() > fitted);
        assertFalse(shown.isFinishing());
        tapOn(popupView);
        await("the popup to close", shown::isFinishing);
    }

    /** Two fingers put down one above the other at the middle of the view, spread apart and lifted. */
    private static void pinch(View view) {
        long down = SystemClock.uptimeMillis();
        // The first finger goes down alone, then the second joins with pointer index 1 in the
        // action's index bits.
        view.dispatchTouchEvent(fingers(view, down, MotionEvent.ACTION_DOWN, 1, 100));
        view.dispatchTouchEvent(fingers(view, down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 100));
        // Ten moves widen each finger's offset from the middle from 110 to 200 pixels, so the gap
        // between them grows from 220 to 400.
        for (int spread = 110; spread <= 200; spread += 10) {
            view.dispatchTouchEvent(fingers(view, down, MotionEvent.ACTION_MOVE, 2, spread));
        }
        // The second finger lifts first, then the last one, as a real pinch ends.
        view.dispatchTouchEvent(fingers(view, down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 200));
        view.dispatchTouchEvent(fingers(view, down, MotionEvent.ACTION_UP, 1, 200));
    }

    /** An event of the first count fingers, each the spread above or below the view's middle. */
    private static MotionEvent fingers(View view, long down, int action, int count, float spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // All fingers share the middle x; finger 0 sits the spread above the middle and the
            // others below it, so with two fingers the gap is twice the spread.
            coords[i].x = view.getWidth() / 2f;
            coords[i].y = view.getHeight() / 2f + (i == 0 ? -spread : spread);
        }
        // Every pointer shares the gesture's down time while the event time is now; precision 1
        // and the touchscreen source mark it as a finger touch.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void videoPlaysThroughTheVideoScreen() {
        Intent play = tap("hl-6");
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The video screen receives a uri whose host names the format and whose url parameter
        // carries the item's video address.
        Uri uri = play.getParcelableExtra("uri", Uri.class);
        assertEquals("h264", uri.getHost());
        assertEquals("https://harbor.example/video/lamp.mp4", uri.getQueryParameter("url"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void audioPlaysFromItsPageAndPausesInThePlayerOnATablet() {
        // Robolectric's media player needs info for a data source before it can prepare it: 185000
        // ms of length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://harbor.example/audio/shanties-3.mp3"), new ShadowMediaPlayer.MediaInfo(185000, 0));
        // Guards the qualifier, since the rest depends on the tablet layout.
        assertTrue(FlipboardApplication.instance.isTablet);
        AudioView audio = (AudioView) itemView("hl-7");
        // Playback starts from the item's own page, with no player screen open.
        audio.findViewById(R.id.item_feedback).performClick();
        FLAudioManager player = FlipboardManager.instance.getAudioManager();
        await("the audio to play", player::isPlaying);
        assertEquals("hl-7", player.getCurrentItem().id);

        View control = screen.findViewById(R.id.scrubber_leading);
        assertEquals(View.VISIBLE, control.getVisibility());
        // The scrubber's leading control opens the player screen.
        control.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), open.getComponent().getClassName());
        AudioPlayerActivity controls = Robolectric.buildActivity(AudioPlayerActivity.class, open).setup().get();
        assertEquals("Harbor shanties, episode 3", ((TextView) controls.findViewById(R.id.audio_player_title)).getText().toString());
        controls.findViewById(R.id.audio_player_play).performClick();
        // A short idle lets the pause take effect before isPlaying is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(!player.isPlaying());
    }
}
