/*
 * Posted by SectionFragment$29 only when the activity is a FeedActivity, which is why the cast
 * holds. It tells the activity that the section's toc item was updated.
 */
package flipboard.gui.section;

import flipboard.activities.FeedActivity;

class SectionFragment$29$1 implements Runnable {
    final SectionFragment$29 outer;

    SectionFragment$29$1(SectionFragment$29 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ((FeedActivity) this.outer.fragment.getActivity()).onItemUpdated(this.outer.fragment.section.tocItem);
    }
}
