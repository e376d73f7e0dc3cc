package flipboard.gui.section;

import net.hockeyapp.android.CrashManagerListener;

class SectionFragment$19 extends CrashManagerListener {
    final StringBuffer val$buffer;
    final SectionFragment section;

    SectionFragment$19(SectionFragment sectionFragment, StringBuffer stringBuffer) {
        this.section = sectionFragment;
        this.val$buffer = stringBuffer;
    }

    @Override
    public final String getDescription() {
        return this.val$buffer.toString();
    }
}
