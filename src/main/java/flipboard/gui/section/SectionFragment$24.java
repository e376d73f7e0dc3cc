/*
 * Click listener that opens an inline flip controller for one item view, recording layout as the
 * navigation source. The FeedItem is read from the view's tag at click time, so it follows any
 * later re-tagging, and the host activity must be a FlipboardActivity.
 */
package flipboard.gui.section;

import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.model.UsageEventV2$FlipItemNavFrom;
import flipboard.util.SocialHelper;

class SectionFragment$24 implements View.OnClickListener {
    final ViewGroup itemView;
    final SectionFragment fragment;

    SectionFragment$24(SectionFragment fragment, ViewGroup viewGroup) {
        this.fragment = fragment;
        this.itemView = viewGroup;
    }

    @Override
    public void onClick(View view) {
        SocialHelper.createInlineFlipController((FlipboardActivity) this.fragment.getActivity(), this.itemView, this.fragment.section, (FeedItem) this.itemView.getTag(), UsageEventV2$FlipItemNavFrom.layout);
    }
}
