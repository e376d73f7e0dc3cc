/*
 * Posted on AD_RECEIVED. It tries to insert an ad page using the fragment's main ad manager as it
 * stands when this runs.
 */
package flipboard.gui.section;

class SectionFragment$35$1 implements Runnable {
    final SectionFragment$35 outer;

    SectionFragment$35$1(SectionFragment$35 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.fragment.tryInsertAdPage(this.outer.fragment.adManager);
    }
}
