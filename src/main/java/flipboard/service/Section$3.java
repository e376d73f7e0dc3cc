/*
 * Timer task created by Section.scheduleMetaSave; when it fires, it hands the section's
 * saveChanges to a background runner under the name "Section:metaChanged".
 */
package flipboard.service;

import flipboard.util.ProcrastinatingTimerTask;

class Section$3 extends ProcrastinatingTimerTask {
    final Section section;

    Section$3(Section section) {
        this.section = section;
    }

    @Override
    public final void onTimerFired() {
        FlipboardManager.instance.runInBackground("Section:metaChanged", new Section$3$1(this));
    }
}
