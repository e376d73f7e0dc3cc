/*
 * Builds a fresh list from the fragment's extra items, when present, followed by the section's
 * items, and passes it to processNewItems with true.
 */
package flipboard.gui.section;

import java.util.ArrayList;
import java.util.List;

class SectionFragment$2$3 implements Runnable {
    final SectionFragment$2 parent;

    SectionFragment$2$3(SectionFragment$2 sectionFragment$2) {
        this.parent = sectionFragment$2;
    }

    @Override
    public void run() {
        List arrayList = new ArrayList();
        if (this.parent.section.extraItems != null) {
            // Extra items are placed ahead of every section item.
            arrayList.addAll(this.parent.section.extraItems);
        }
        arrayList.addAll(this.parent.section.section.getItems());
        this.parent.section.processNewItems(arrayList, true);
    }
}
