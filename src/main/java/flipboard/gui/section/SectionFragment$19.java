/*
 * Crash report listener whose description is the contents of the given string buffer, read at the
 * moment the report asks for it.
 */
package flipboard.gui.section;

import net.hockeyapp.android.CrashManagerListener;

class SectionFragment$19 extends CrashManagerListener {
    final StringBuffer buffer;
    final SectionFragment section;

    SectionFragment$19(SectionFragment sectionFragment, StringBuffer stringBuffer) {
        this.section = sectionFragment;
        this.buffer = stringBuffer;
    }

    @Override
    public final String getDescription() {
        return this.buffer.toString();
    }
}
