/*
 * Background task that pickTocItem posts when no items are loaded: it loads the section's items
 * through its user, then retries the pick.
 */
package flipboard.service;

class Section$1 implements Runnable {
    final Section section;
    final Runnable runnable;

    Section$1(Section section, Runnable runnable) {
        this.section = section;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        section.getUser().loadSectionItems(this.section);
        this.section.pickTocItem(this.runnable);
    }
}
