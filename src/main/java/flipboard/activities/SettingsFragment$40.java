/*
 * A Runnable that calls reset on the section given at construction, on whichever thread runs it.
 */
package flipboard.activities;

import flipboard.service.Section;

class SettingsFragment$40 implements Runnable {
    final SettingsFragment fragment;
    final Section section;

    SettingsFragment$40(final SettingsFragment fragment, final Section section) {
        this.fragment = fragment;
        this.section = section;
    }

    @Override
    public void run() {
        section.reset();
    }

}
