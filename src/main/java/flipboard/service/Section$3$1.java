/*
 * Runs the section's saveChanges; Section$3 posts it to the background when its timer fires.
 */
package flipboard.service;

class Section$3$1 implements Runnable {
    final Section$3 task;

    Section$3$1(Section$3 task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.section.saveChanges();
    }
}
