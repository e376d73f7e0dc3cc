/*
 * Debug menu handler for one item on the current page. The list position chooses the action: open
 * the item in JsonExplorer, rebuild the page's group, print layout scores, force a relayout, pick
 * a phone post layout, or reset pages, and any other position shows share options. The
 * transition's current view index selects the Group that the rebuild and score actions use.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.JsonExplorer;
import flipboard.app.FlipboardApplication;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.flipping.FlipTransitionBase;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.item.PostItem;
import flipboard.model.FeedItem;
import flipboard.util.AndroidUtil;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SectionFragment$33 extends FLDialogAdapter {
    final View itemView;
    final FlipTransitionBase transition;
    final SectionFragment fragment;

    SectionFragment$33(SectionFragment sectionFragment, FlipTransitionBase flipTransitionBase, View view) {
        this.fragment = sectionFragment;
        this.transition = flipTransitionBase;
        this.itemView = view;
    }

    @Override
    public final void onListItemSelected(DialogFragment dialog, int which) {
        int currentPageIndex = this.transition.getCurrentViewIndex();
        // Looked up for every choice, so groups must hold an entry at the current view index even
        // when the chosen action ignores it.
        Group group = this.fragment.groups.get(currentPageIndex);
        if (which == 0) {
            Intent intent = new Intent(this.fragment.getActivity(), JsonExplorer.class);
            // The item view is cast to TabletItem here and in the share branch. Its item's id and
            // the section's remote id are passed as extras.
            intent.putExtra("feedItemId", ((TabletItem) this.itemView).getItem().id);
            intent.putExtra("sectionId", this.fragment.section.getRemoteId());
            this.fragment.startActivity(intent);
        } else if (which == 1) {
            List franchiseMetas;
            // Groups before the current one are passed as history, and on the first page an empty
            // list is used. Example: at index 3, groups 0 to 2 are passed.
            List previousItems = currentPageIndex > 0 ? this.fragment.groups.subList(0, currentPageIndex) : Collections.emptyList();
            GroupFranchiseMeta meta = group.franchiseMeta;
            if (meta != null) {
                franchiseMetas = Collections.singletonList(meta);
            } else {
                franchiseMetas = Collections.EMPTY_LIST;
            }
            // The group's items are copied into a new ArrayList, so createGroup gets a list
            // separate from the existing group's.
            this.fragment.createGroup(new ArrayList(group.items), previousItems, franchiseMetas, this.fragment.getPageWidth(), this.fragment.getPageHeight(), true);
        } else if (which == 2) {
            FeedItem feedItem = (FeedItem) this.itemView.getTag();
            // indexOf returns -1 when the tagged item is not in this group, and then nothing is
            // printed. Otherwise the item's area at that index is scored, followed by the first
            // area of the backup template for comparison.
            int index = group.items.indexOf(feedItem);
            if (index >= 0) {
                System.out.println("current score: " + Group.computeScore(this.transition.getWidth(), this.transition.getHeight(),
                        group.template.getAreas(true).get(index), this.fragment.section, feedItem, true));
                System.out.println("1up score: " + Group.computeScore(this.transition.getWidth(), this.transition.getHeight(),
                        SectionFragment.getBackupTemplate().getAreas(true).get(0), this.fragment.section, feedItem, true));
            }
        } else if (which == 3) {
            ViewGroup view = (ViewGroup) this.transition.getCurrentView();
            // The root is marked first, then every view in the tree through SectionFragment$33$1.
            // requestLayout and invalidate then make the whole page measure, lay out and draw
            // again.
            view.forceLayout();
            AndroidUtil.applyToViewTree(view, new SectionFragment$33$1(this));
            view.requestLayout();
            view.invalidate();
        } else if (which == 4) {
            if (this.itemView instanceof PostItem && FlipboardApplication.instance.isPhone()) {
                FLAlertDialogFragment fLAlertDialogFragment = new FLAlertDialogFragment();
                fLAlertDialogFragment.items = new String[]{"Image top", "Image right", "Image right (full height)", "Full bleed", "No Image", "Reset"};
                fLAlertDialogFragment.listener = new SectionFragment$33$2(this);
                fLAlertDialogFragment.show(this.fragment.getActivity().getSupportFragmentManager(), "debug_pick_layout");
            } else {
                FLToast.showWarning(SectionFragment.getHostContext(this.fragment), "Sorry, only works for post items and phone");
            }
        } else if (which == 5) {
            SectionFragment.resetPages(this.fragment);
        } else {
            SocialHelper.showShareOptions((FlipboardActivity) this.fragment.getActivity(), this.fragment.section, ((TabletItem) this.itemView).getItem());
        }
    }
}
