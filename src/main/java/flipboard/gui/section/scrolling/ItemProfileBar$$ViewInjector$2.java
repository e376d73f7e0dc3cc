/*
 * Click handler for the like button: it toggles the like on the FeedItem held in the button's tag,
 * then has the bar restyle its attribution buttons so the liked state redraws.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import flipboard.gui.section.AttributionButtonWithText;
import flipboard.model.FeedItem;
import flipboard.util.SocialHelper;

final class ItemProfileBar$$ViewInjector$2 implements View.OnClickListener {
	final ItemProfileBar target;

	ItemProfileBar$$ViewInjector$2(ItemProfileBar target) {
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		final AttributionButtonWithText v = (AttributionButtonWithText) view;
		SocialHelper.toggleLike((FeedItem) v.getTag(), target.activity, target.section);
		target.updateAttributionButtons();
	}
}
