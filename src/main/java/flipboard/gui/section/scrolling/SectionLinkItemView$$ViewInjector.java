/*
 * Fills SectionLinkItemView's eight child view fields from a layout by id through ButterKnife's
 * Finder. findRequiredView is used for each one, so inject fails if any id is absent. reset nulls
 * all eight so the views can be released.
 */
package flipboard.gui.section.scrolling;

import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.section.AttributionServiceInfo;

public class SectionLinkItemView$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, SectionLinkItemView target, Object source) {
		target.imageView = (FLImageView) finder.findRequiredView(source, R.id.image, "field 'image'");
		target.nameView = (FLTextView) finder.findRequiredView(source, R.id.name, "field 'name'");
		target.authorView = (FLTextView) finder.findRequiredView(source, R.id.author, "field 'author'");
		target.descriptionView = (FLTextView) finder.findRequiredView(source, R.id.description, "field 'description'");
		target.followButton = (FollowButton) finder.findRequiredView(source, R.id.follow_button, "field 'followButton'");
		// The field actionBar is looked up by the item_action_bar id, while its description string
		// names itemActionBar.
		target.actionBar = (ItemActionBar) finder.findRequiredView(source, R.id.item_action_bar, "field 'itemActionBar'");
		target.attributionInfo = (AttributionServiceInfo) finder.findRequiredView(source, R.id.attribution_service, "field 'attributionService'");
		target.contentContainer = (FrameLayout) finder.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
	}

	/**
	 * Only references are cleared; inject sets no listeners, so there are none to remove.
	 */
	public static void reset(SectionLinkItemView target) {
		target.imageView = null;
		target.nameView = null;
		target.authorView = null;
		target.descriptionView = null;
		target.followButton = null;
		target.actionBar = null;
		target.attributionInfo = null;
		target.contentContainer = null;
	}
}
