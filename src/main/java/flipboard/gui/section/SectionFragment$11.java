/*
 * Background task that rebuilds pages for a list of groups, leaving out the group at skipIndex,
 * then hands them to SectionFragment$11$1 on the UI thread for insertion. Ad groups become ad
 * pages holding an inflated ad item sized to the screen; other groups go through the fragment's
 * createPage. currentIndex is not used here but is read by the UI step to shift insert positions.
 */
package flipboard.gui.section;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.item.AdItem;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

class SectionFragment$11 implements Runnable {
    final int currentIndex;
    final List groups;
    final int skipIndex;
    final SectionFragment section;

    SectionFragment$11(SectionFragment sectionFragment, List groups, int skipIndex, int currentIndex) {
        this.section = sectionFragment;
        this.groups = groups;
        this.skipIndex = skipIndex;
        this.currentIndex = currentIndex;
    }

    @Override
    public void run() {
        List arrayList = new ArrayList(this.groups.size());
        FragmentActivity fragmentActivity = this.section.activity;
        // Without an activity nothing is built or posted.
        if (fragmentActivity != null) {
            for (int i = 0; i < this.groups.size(); i++) {
                if (i != this.skipIndex) {
                    Group group = (Group) this.groups.get(i);
                    if (group instanceof Group$AdGroup) {
                        FLAdManager.AdAsset adAsset = ((Group$AdGroup) group).adAsset;
                        // An ad group with a null asset produces no page, so the page list can
                        // hold fewer entries than the groups kept.
                        if (adAsset.asset != null) {
                            SectionPage sectionAdPage = new SectionAdPage(fragmentActivity, group, this.section.section, adAsset.ad);
                            AdItem adItem = (AdItem) View.inflate(fragmentActivity, R.layout.ad_item, null);
                            // The ad item is sized to the full screen width and height, not to the
                            // page size used for normal groups.
                            adItem.setAdAsset(adAsset, AndroidUtil.getScreenWidth(), AndroidUtil.getScreenHeight(this.section.activity));
                            sectionAdPage.addItem(adItem);
                            sectionAdPage.isAd = true;
                            arrayList.add(sectionAdPage);
                        }
                    } else {
                        arrayList.add(this.section.createPage(fragmentActivity, group));
                    }
                }
            }
            // Pages are constructed here but inserted only on the UI thread.
            FlipboardManager.instance.runOnUiThread(new SectionFragment$11$1(this, arrayList));
        }
    }
}
