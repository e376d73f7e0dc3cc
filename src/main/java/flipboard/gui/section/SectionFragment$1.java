/*
 * Callback whose result value is ignored; each call posts a SectionFragment$1$1 task to the UI
 * thread for the owning fragment.
 */
package flipboard.gui.section;

import flipboard.util.Callback;

class SectionFragment$1 implements Callback<Object> {
    final SectionFragment section;

    SectionFragment$1(SectionFragment sectionFragment) {
        this.section = sectionFragment;
    }

    @Override
    public final void call(Object obj) {
        this.section.flipboardManager.runOnUiThread(new SectionFragment$1$1(this));
    }
}
