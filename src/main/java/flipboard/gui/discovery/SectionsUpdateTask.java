/*
 * Runs on the UI thread to put the filtered content guide folders into DiscoveryFragment's
 * adapter. Each folder adds a header row followed by its sections, after subheads are cleared and
 * bricks are merged by DiscoveryFragment.groupBricks. A guide switch row always comes last, and
 * the whole list replaces the adapter's items.
 */
package flipboard.gui.discovery;

import flipboard.model.ConfigFolder;
import flipboard.model.ConfigSection;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.model.GuideSwitch;

import java.util.ArrayList;
import java.util.List;

class SectionsUpdateTask implements Runnable {
    final ArrayList<ConfigFolder> folders;
    final ContentGuideObserver observer;

    SectionsUpdateTask(ContentGuideObserver observer, ArrayList<ConfigFolder> config_folders)
    {
        this.observer = observer;
        this.folders = config_folders;
    }

    @Override
    public void run() {
        DiscoveryFragment fragment = this.observer.fragment;

        List<ContentDrawerListItem> listItems = new ArrayList();
        ContentDrawerListItemHeader header;
        List<ConfigSection> bricks;
        for (ConfigFolder folder : folders) {
            header = new ContentDrawerListItemHeader(folder.title, null);
            listItems.add(header);

            for (ConfigSection section : folder.sections)
            {
                    // Subheads are cleared, so section rows show no subhead.
                    section.subhead = null;
            }
            // groupBricks changes folder.sections in place, so these config objects keep the
            // merged bricks.
            bricks = DiscoveryFragment.groupBricks(folder.sections);
            listItems.addAll(bricks);
        }
        // The guide switch row is added even when there are no folders; DiscoveryFragment's click
        // handler opens SwitchContentGuideActivity for it.
        listItems.add(new GuideSwitch());
        fragment.adapter.setItems(listItems);

        fragment.adapter.notifyDataSetChanged();
    }
}
