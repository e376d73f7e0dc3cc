/*
 * Background task from saveChanges that stores the section through its user, passing the section's
 * interactive flag.
 */
package flipboard.service;

class Section$2 implements Runnable {
    final Section section;

    Section$2(Section section) {
        this.section = section;
    }

    @Override
    public void run() {
        section.getUser().updateSection(this.section, this.section.interactive);
    }
}
