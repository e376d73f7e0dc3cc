/*
 * Runs on the UI thread after a share link has been fetched. It closes the progress dialog, then
 * either shares the cover item directly with the fetched URL and optional permalink, or builds a
 * minimal FeedItem of type "section" and opens the share options for it.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

class SectionFragment$28$1 implements Runnable {
    final FLObject meta;
    final String url;
    final SectionFragment$28 outer;

    SectionFragment$28$1(SectionFragment$28 outer, FLObject meta, String url) {
        this.outer = outer;
        this.meta = meta;
        this.url = url;
    }

    @Override
    public void run() {
        this.outer.progressDialog.dismiss();
        if (this.outer.shareDirectly) {
            String permalink = null;
            // meta may be null, and then the permalink passed on stays null.
            if (this.meta != null) {
                permalink = this.meta.getString("permalink");
            }
            SocialHelper.shareItem((FlipboardActivity) this.outer.fragment.getActivity(), this.outer.fragment.coverItem, this.url, permalink);
            return;
        }
        FeedItem item = new FeedItem();
        item.sourceURL = this.url;
        item.type = "section";
        FlipboardActivity activity = (FlipboardActivity) this.outer.fragment.getActivity();
        // The fragment may be detached by the time this runs, so getActivity can return null, and
        // in that case the share options are skipped.
        if (activity != null) {
            Section section = this.outer.fragment.section;
            activity.getString(R.string.share);
            SocialHelper.openItemShareOptions(item, section, activity);
        }
    }
}
