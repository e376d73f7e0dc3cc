/*
 * Taps the section screen's buttons and action bar under Robolectric and checks what each tap
 * starts: the compose screen, the magazine editor, a section search fragment, a share chooser, a
 * contributors dialog, share options, and a scroll back to page 0. Most tests use ownMagazine,
 * which signs in and opens magazine/5001 as the user's own magazine. The overflow helper opens the
 * bar's last child, taps the popup item with the given title, and returns null while no such item
 * exists. That makes await(..., overflow(...) != null) both wait for the item and tap it once;
 * each failed check opens the popup again.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.discovery.SectionSearchFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The section screen's compose button opens the compose screen for the section; on the user's own
 * magazine the bar's search, share, edit, compose and contributors do what the screen's menu
 * handler says; its invites share the stand-in's link, and back to top shows the first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class SectionButtonsTest {
    @Test
    public void composeButtonComposesForTheSection() {
        Intent intent = Section.createIntent(FlipboardApplication.instance, "topic/night-sky", null);
        SectionTabletActivity screen = Robolectric.buildActivity(SectionTabletActivity.class, intent).setup().get();
        // The intent is read right after the click with no wait, so the listener must start the
        // activity within performClick.
        screen.findViewById(R.id.section_compose_button).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("topic/night-sky", opened.getStringExtra("extra_section_id"));
    }

    @Test
    public void ownMagazineBarSearchesSharesEditsComposesAndListsContributors() {
        SectionTabletActivity screen = ownMagazine();
        FLActionBar bar = screen.getFLActionBar();
        // This await also taps Edit, because overflow clicks the item once it finds it; that is
        // why the editor's intent is read next without another tap.
        await("the magazine's edit item", () -> overflow(bar, "Edit") != null);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditMagazineActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("magazine/5001", edit.getStringExtra("sid"));

        action(bar, "Search").performClick();
        // The search counts as added once the fragment manager holds more than one fragment; the
        // new fragment is then expected at index 1.
        await("the search", () -> screen.getSupportFragmentManager().getFragments().size() > 1);
        assertTrue(screen.getSupportFragmentManager().getFragments().get(1) instanceof SectionSearchFragment);
        action(bar, "Share").performClick();
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        await("the share chooser", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        // There is no await here: the menu was already filled when Edit was found, so Compose is
        // expected on the first try, and the intent assertion below checks that it was tapped.
        overflow(bar, "Compose");
        assertEquals("magazine/5001", shadowOf(screen).getNextStartedActivity().getStringExtra("extra_section_id"));
        overflow(bar, "Contributors");
        // The latest dialog must contain the contributors list view, so a different dialog shown
        // last does not end the wait.
        await("the contributors", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.contributors_list) != null);
    }

    @Test
    public void inviteReadersSharesTheStandInsLink() {
        SectionTabletActivity screen = ownMagazine();
        await("the invite item", () -> overflow(screen.getFLActionBar(), "Invite readers") != null);
        await("the share options", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ItemShareOptionsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // SocialHelper.currentItem is a static field read after the share options start; its
        // sourceURL is also the failure message, so a failure prints the link actually shared.
        assertTrue(SocialHelper.currentItem.sourceURL, SocialHelper.currentItem.sourceURL.startsWith("http://flip.it/"));
    }

    @Test
    public void inviteContributorsSharesTheStandInsLink() {
        SectionTabletActivity screen = ownMagazine();
        await("the invite item", () -> overflow(screen.getFLActionBar(), "Invite contributors") != null);
        await("the share", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The extras of the intent wrapped in the chooser are turned into text with
        // String.valueOf, and the section id is found there percent-encoded, with the '/' of
        // magazine/5001 as %2F.
        String mail = String.valueOf(share.getExtras());
        assertTrue(mail, mail.contains("http://flip.it/") && mail.contains("/section/magazine%2F5001"));
    }

    @Test
    public void backToTopShowsTheFirstPage() {
        Intent intent = Section.createIntent(FlipboardApplication.instance, "topic/harbor-ledger", null);
        SectionTabletActivity screen = Robolectric.buildActivity(SectionTabletActivity.class, intent).setup().get();
        SectionFragment fragment = screen.sectionFragment;
        // More than two pages are needed so that two flips can reach index 2.
        await("a few pages", () -> fragment.flipViews != null && fragment.flipViews.getNumberOfPages() > 2);
        fragment.flipViews.flipToNext();
        fragment.flipViews.flipToNext();
        // The index is awaited rather than checked right after flipToNext, so the flips have time
        // to finish.
        await("the flips", () -> fragment.flipViews.getCurrentViewIndex() == 2);
        overflow(screen.getFLActionBar(), "Back to top");
        // Back to top must bring the index from 2 down to 0; it is awaited for the same reason as
        // the flips.
        await("the first page", () -> fragment.flipViews.getCurrentViewIndex() == 0);
    }

    /** The section screen of the signed-in user's own magazine. */
    private static SectionTabletActivity ownMagazine() {
        OnStubServer.signIn("rowanp", "river-stone-3");
        Intent intent = Section.createIntent(FlipboardApplication.instance, "magazine/5001", null);
        return Robolectric.buildActivity(SectionTabletActivity.class, intent).setup().get();
    }

    private static View action(FLActionBar bar, String title) {
        ArrayList<View> found = new ArrayList<View>();
        // Matching by content description lets icon-only buttons be found; findViewsWithText
        // matches case-insensitively by substring, and get(0) throws IndexOutOfBoundsException
        // when nothing matches.
        bar.findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** Opens the bar's overflow list and taps its item with the title; null when there is none. */
    static MenuItem overflow(FLActionBar bar, String title) {
        // The bar's last child is taken to be the overflow button; the click must build a popup,
        // which ShadowPopupMenu then reports as the latest one.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            // contentEquals compares the CharSequence title by its characters, so a non-String
            // title still matches; unlike action, the match is exact.
            if (title.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                // The item is tapped by calling the popup's own click listener with it, which runs
                // the screen's menu handling for that item.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return popup.getMenu().getItem(i);
            }
        }
        return null;
    }
}
