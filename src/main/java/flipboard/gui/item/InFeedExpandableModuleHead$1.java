/*
 * Click listener that builds a new Section from its FeedSectionLink on each click. It opens that
 * section through SocialHelper.openSection, using the clicked view's context as the
 * FlipboardActivity and an empty bundle.
 */
package flipboard.gui.item;

import android.os.Bundle;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedSectionLink;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

class InFeedExpandableModuleHead$1 implements View.OnClickListener {
	final FeedSectionLink link;
	final InFeedExpandableModuleHead head;

	InFeedExpandableModuleHead$1(final InFeedExpandableModuleHead head, final FeedSectionLink link) {
        super();
        this.head = head;
        this.link = link;
    }

	@Override
	public void onClick(final View view) {
		Section section = new Section(link);
		FlipboardActivity c = (FlipboardActivity) view.getContext();

		if (c != null) {
			SocialHelper.openSection(section, c, Bundle.EMPTY);
		}
	}
}
