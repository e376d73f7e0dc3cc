/*
 * Posted when audio becomes active, so the fragment's audio views are refreshed on the UI thread.
 */
package flipboard.gui.section;

class SectionFragment$32$1 implements Runnable {
    final SectionFragment$32 outer;

    SectionFragment$32$1(SectionFragment$32 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.fragment.updateAudioViews();
    }
}
