/*
 * Represents a folder in the content drawer whose children are its config sections. The child list
 * is built from sections on first use and cached. After that, only setChildren changes it.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.List;

public class ConfigFolder extends ContentDrawerListItemBase {
    public String categoryTitle;
    public String groupid;
    public String language;
    public int minVersion;
    public String remoteid;
    public List<ConfigSection> sections;
    public boolean showInline;

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public List<ContentDrawerListItem> getChildren() {
        // Built only while no list is cached. If sections later gains an entry, a list that was
        // already built stays as it was until setChildren(null) clears it. The next call then
        // rebuilds the list from sections.
        if (this.children == null) {
            this.children = new ArrayList();
            List<ContentDrawerListItem> result = this.children;
            // With no sections the cached list stays empty but non-null, so later calls don't
            // rebuild it.
            if (this.sections != null) {
                List<ConfigSection> list = this.sections;
                result.addAll(list);
            }
        }
        return this.children;
    }

    @Override
    public void setChildren(List<ContentDrawerListItem> list) {
        this.children = list;
    }
}
