/*
 * On a successful request, rebuilds the section's cover from its toc item. The toc item's cover
 * image is cleared, a copy of it becomes the new cover, and that copy replaces the previous cover
 * in the item list. The section is then marked updated and saved, and observers receive
 * NEW_COVER_ITEM. Failures are ignored.
 */
package flipboard.gui.section;

import flipboard.activities.FeedActivity;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Section;
import flipboard.service.Section$Message;

public class SectionFragment$29 implements Flap$JSONResultObserver {
    final SectionFragment fragment;

    public SectionFragment$29(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void notifySuccess(FLObject result) {
        Section section = this.fragment.section;
        FeedItem tocItem = this.fragment.section.tocItem;
        // Captured before setCoverItem, so the old cover can still be found in items.
        FeedItem previousItem = section.coverItem;
        tocItem.coverImage = null;
        section.setCoverItem(tocItem.copy());
        // Swap the old copy of the toc item in the item list for the new one
        for (int i = 0; i < section.items.size(); i++) {
            // Only the first equal entry is replaced; if none matches, the list is left as it was.
            if (section.items.get(i).equals(previousItem)) {
                section.items.remove(i);
                section.items.add(i, section.coverItem);
                break;
            }
        }
        section.markUpdated(true);
        section.saveChanges();
        section.notifyObservers(Section$Message.NEW_COVER_ITEM, section.coverItem);
        if (this.fragment.getActivity() instanceof FeedActivity) {
            this.fragment.flipboardManager.runOnUiThread(new SectionFragment$29$1(this));
        }
    }

    @Override
    public void notifyFailure(String errorMessage) {
    }
}
