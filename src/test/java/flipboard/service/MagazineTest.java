/*
 * Runs the magazine flows end to end through the app against StubServer. Each test signs in
 * through OnStubServer and acts through the same entry points the app uses: the create screen,
 * ShareHelper, the Flap request classes and FlipboardManager.fetchMagazines. It then checks the
 * outcome in the local User and again by reading from the server. Answers that arrive later are
 * caught in AtomicReference holders or OnStubServer.Reply and polled with await, which runs the
 * main looper so callbacks posted there are delivered. fetchMagazines and titlesById turn the
 * server's list into "remoteid=title" strings, so membership is a single contains check.
 */
package flipboard.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import flipboard.activities.GenericDialogFragmentActivity;
import flipboard.app.R;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.stubserver.StubServer;
import flipboard.util.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.load;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The magazine jobs against the stand-in server: creating one (it is then among the user's
 * magazines on the server), flipping an item into one, removing an item and deleting a magazine;
 * then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class MagazineTest {
    /** Field Journal, Rowan's magazine that Avery contributes to. */
    private static final String FIELD_JOURNAL = "5001";

    @Test
    public void createdMagazineIsAmongTheUsersMagazines() {
        User user = signIn("avery@example.org", "maple-leaf-7");
        // Both the accessor and the field must be non-null before the screen opens, because the
        // test later reads getMagazines().get(0) and needs the list loaded.
        await("the user's magazines", () -> user.getMagazines() != null && user.magazines != null);
        // GenericDialogFragmentActivity reads this extra to pick the fragment it shows; the value
        // used here gives the screen that has the create_magazine_title and create_magazine_create
        // views found below.
        Intent intent = new Intent().putExtra("fragment_type", 0);
        // setup() takes the activity through create, start and resume, so the views exist before
        // findViewById is called.
        Activity screen = Robolectric.buildActivity(GenericDialogFragmentActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.create_magazine_title)).setText("Seed Swap");
        screen.findViewById(R.id.create_magazine_create).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The screen reports success by setting RESULT_OK once the server has answered, so the
        // test polls for it rather than checking right away.
        await("the magazine is created", () -> shadow.getResultCode() == Activity.RESULT_OK);
        // The created magazine's remote id comes back in the result intent; later checks look for
        // it in the mail and in the server's list.
        String remoteId = shadow.getResultIntent().getStringExtra("extra_created_magazine_id");
        assertNotNull(remoteId);
        // The new magazine is expected at the head of the user's list, index 0.
        assertEquals("Seed Swap", user.getMagazines().get(0).title);
        // The prompt's Share mails the new magazine's short link and web address.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // getNextStartedActivity removes each intent it returns, so the loop skips and drops any
        // non-chooser intents; compareAndSet keeps only the first chooser found.
        AtomicReference<Intent> chooser = new AtomicReference<Intent>();
        await("the mail", () -> {
            Intent next = shadow.getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) && chooser.compareAndSet(null, next);
        });
        // String.valueOf of the inner intent's extras Bundle gives one string over all extras, so
        // the subject and body are searched together.
        String mail = String.valueOf(chooser.get().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getExtras());
        // In the web address a "/" in the id is expected as "%2F", so an id "a/b" must appear as
        // "/section/a%2Fb".
        assertTrue(mail, mail.contains("http://flip.it/") && mail.contains("/section/" + remoteId.replace("/", "%2F")));

        // Reading back from the server, rather than the local list, shows that the server kept the
        // magazine.
        List<Magazine> onServer = fetchMagazines();
        assertTrue("the server lists no " + remoteId, titlesById(onServer).contains(remoteId + "=Seed Swap"));
    }

    @Test
    public void flippedItemIsInTheMagazine() {
        signIn("avery@example.org", "maple-leaf-7");
        // load returns after the section's END_UPDATE; its first item is the one flipped.
        FeedItem item = load(new Section("topic/night-sky", null, null, null, false)).getItems().get(0);
        // The user's own entry for the section is looked up by id and passed as the section the
        // flip came from.
        Section from = FlipboardManager.instance.user.findSection("topic/night-sky");
        // As the flip panel sends it: the item's id, the magazine's service and the item's link.
        OnStubServer.Reply reply = new OnStubServer.Reply();
        // A one-element magazine list sends the flip to a single magazine.
        ShareHelper.composeToMagazine(reply, Collections.singletonList(FIELD_JOURNAL), "For the club", item.id, "flipboard", item.sourceURL, from);
        // get(true) fails the test if the reply carries an "error".
        reply.get(true);

        // A new Section object is loaded, so the items are those the server now serves for the
        // magazine.
        Section magazine = load(new Section("magazine/" + FIELD_JOURNAL, null, null, null, false));
        // The flipped item is expected first, index 0.
        FeedItem flipped = magazine.getItems().get(0);
        assertEquals(item.sourceURL, flipped.sourceURL);
        assertEquals(item.title, flipped.title);
        // The caption passed to composeToMagazine becomes the flipped item's text.
        assertEquals("For the club", flipped.text);
    }

    @Test
    public void removedItemAndDeletedMagazineAreGone() {
        User user = signIn("rowan@example.org", "river-stone-3");
        // This also waits until the magazine is in the user's list. The later await watches it
        // leave that list and could otherwise pass before it had ever loaded.
        await("the user's magazines", () -> user.getMagazines() != null && user.magazines != null && user.getMagazine(FIELD_JOURNAL) != null);
        Section magazine = load(new Section("magazine/" + FIELD_JOURNAL, null, null, null, false));
        FeedItem removed = magazine.getItems().get(0);
        OnStubServer.Reply reply = new OnStubServer.Reply();
        // The signed-in user owns this magazine, so the removal goes to the server and the Reply
        // gets an answer.
        ShareHelper.removeFromMagazine(magazine, removed, reply);
        reply.get(true);
        // A fresh load of the magazine must hold no item with the removed id.
        for (FeedItem item : load(new Section("magazine/" + FIELD_JOURNAL, null, null, null, false)).getItems()) {
            assertFalse("the removed item is still there", removed.id.equals(item.id));
        }

        // deleteMagazine takes only the id and has no observer, so the test polls the user's list
        // for the result.
        ShareHelper.deleteMagazine(FIELD_JOURNAL);
        await("the magazine is deleted here", () -> user.getMagazine(FIELD_JOURNAL) == null);
        // The server's list is checked as well, so the deletion is more than a local change.
        assertFalse(titlesById(fetchMagazines()).contains("magazine/" + FIELD_JOURNAL + "=Field Journal"));
    }

    /** Items are removed only from the user's own magazines: from another's nothing is sent. */
    @Test
    public void removingFromAnothersMagazineSendsNothing() throws Exception {
        signIn("avery@example.org", "maple-leaf-7");
        Section magazine = load(new Section("magazine/" + FIELD_JOURNAL, null, null, null, false));
        FeedItem item = magazine.getItems().get(0);
        // Stays null unless one of the two callbacks runs.
        AtomicReference<String> told = new AtomicReference<String>();
        ShareHelper.removeFromMagazine(magazine, item, new Flap$JSONResultObserver() {
            @Override
            public void notifySuccess(FLObject result) {
                told.set("success");
            }

            @Override
            public void notifyFailure(String message) {
                told.set(message);
            }
        });
        // The pause gives a request, had one been sent, time to go out and come back. The await
        // that follows returns at once after idling the main looper, so any callback posted there
        // would run.
        Thread.sleep(500);
        await("idle", () -> true);
        // Neither callback ran.
        assertNull(told.get());
        List<String> ids = new ArrayList<String>();
        for (FeedItem left : load(new Section("magazine/" + FIELD_JOURNAL, null, null, null, false)).getItems()) {
            ids.add(left.id);
        }
        // The item is still on the server.
        assertTrue(ids.contains(item.id));
    }

    /** The server's refusal (a guest has no magazines to create) reaches the observer as a failure with its message. */
    @Test
    public void refusedCreateFails() {
        OnStubServer.Reply reply = new OnStubServer.Reply();
        // No signIn runs first, so the request goes out with the user the app started with.
        new Flap$CreateMagazineRequest(FlipboardManager.instance, FlipboardManager.instance.user).submit("Seed Swap", "public", null, reply);
        // get(false) returns the failure as an "error" reply instead of failing the test.
        assertEquals("not signed in", reply.get(false).getString("error"));
    }

    /** A flip the server refuses (into a magazine the user can't edit) fails with its message. */
    @Test
    public void refusedFlipFails() {
        signIn("rowan@example.org", "river-stone-3");
        OnStubServer.Reply reply = new OnStubServer.Reply();
        // A null link and a null source section are passed; only the server's refusal is checked.
        ShareHelper.composeToMagazine(reply, Collections.singletonList("9999"), "Mine now", "gn-1", "flipboard", null, null);
        assertEquals("can't flip into 9999", reply.get(false).getString("error"));
    }

    /** Without the server the magazine list fails rather than coming back empty. */
    @Test
    public void magazinesWithoutServerFail() {
        signIn("rowan@example.org", "river-stone-3");
        // The server stops after sign-in, so the sign-in itself succeeds.
        StubServer.stop();
        AtomicReference<Object> result = new AtomicReference<Object>();
        FlipboardManager.instance.fetchMagazines(false, new Flap$TypedResultObserver<List<Magazine>>() {
            @Override
            public void notifySuccess(List<Magazine> magazines) {
                result.set(magazines);
            }

            @Override
            public void notifyFailure(String message) {
                // String.valueOf turns a null message into "null", so the holder is still set and
                // the await ends.
                result.set(String.valueOf(message));
            }
        });
        await("the answer", () -> result.get() != null);
        // A String result means the failure path ran; an empty list would be a List.
        assertTrue("got " + result.get(), result.get() instanceof String);
    }

    /** The user's magazines as the server lists them, fetched as the app does. */
    private static List<Magazine> fetchMagazines() {
        // Holds either the List from success or the message from failure; a message makes the
        // instanceof List check fail with the message shown.
        AtomicReference<Object> result = new AtomicReference<Object>();
        FlipboardManager.instance.fetchMagazines(false, new Flap$TypedResultObserver<List<Magazine>>() {
            @Override
            public void notifySuccess(List<Magazine> magazines) {
                result.set(magazines);
            }

            @Override
            public void notifyFailure(String message) {
                result.set(message);
            }
        });
        await("the user's magazines", () -> result.get() != null);
        assertTrue("fetching the magazines failed: " + result.get(), result.get() instanceof List);
        @SuppressWarnings("unchecked")
        List<Magazine> magazines = (List<Magazine>) result.get();
        return magazines;
    }

    /**
     * Builds one "remoteid=title" string per magazine; a magazine with id x and title T gives
     * "x=T", so a test checks both fields with one contains.
     */
    private static List<String> titlesById(List<Magazine> magazines) {
        List<String> list = new ArrayList<String>();
        for (Magazine magazine : magazines) {
            list.add(magazine.remoteid + "=" + magazine.title);
        }
        return list;
    }
}
