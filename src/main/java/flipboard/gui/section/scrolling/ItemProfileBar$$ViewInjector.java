/*
 * Binds ItemProfileBar's child views and click handlers from a layout through ButterKnife's
 * Finder, and clears those references again. inject must run before the bar binds, measures or
 * lays out, because those paths dereference the fields set here without null checks. reset nulls
 * the view fields so the views can be released.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.AttributionButtonWithText;

public class ItemProfileBar$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, ItemProfileBar target, Object source) {
		target.titleView = (FLStaticTextView) finder.findRequiredView(source, R.id.section_link_title, "field 'title'");
		target.timeSpanView = (FLLabelTextView) finder.findRequiredView(source, R.id.time_span, "field 'timeSpan'");
		target.statusBodyView = (FLTextView) finder.findRequiredView(source, R.id.status_body, "field 'statusBody'");
		View view;
		// The avatar lookup both fills avatarView and attaches a listener object holding the
		// target, so a tap on the avatar reaches the bar.
		view = finder.findRequiredView(source, R.id.section_link_avatar, "field 'avatar' and method 'onAvatarClick'");
		target.avatarView = (FLImageView) view;
		view.setOnClickListener(new ItemProfileBar$$ViewInjector$1(target));
        target.serviceIconView = (FLImageView) finder.findRequiredView(source, R.id.source_icon, "field 'serviceIcon'");
        // The like, comment and share buttons each get their own listener object, and each one
        // calls back into the same target.
        finder.findRequiredView(source, R.id.service_button_like, "method 'onSocialLikeClick'").setOnClickListener(new ItemProfileBar$$ViewInjector$2(target));
		finder.findRequiredView(source, R.id.service_button_comment, "method 'onSocialCommentClick'").setOnClickListener(new ItemProfileBar$$ViewInjector$3(target));
		finder.findRequiredView(source, R.id.service_button_share, "method 'onSocialShareClick'").setOnClickListener(new ItemProfileBar$$ViewInjector$4(target));
        // The list order is like, comment, share, and ItemProfileBar.onFinishInflate reads indexes
        // 0, 1 and 2 by that order, so reordering here would swap the buttons.
        target.socialButtons = ButterKnife.Finder.listOf(new AttributionButtonWithText[] {
			(AttributionButtonWithText) finder.findRequiredView(source, R.id.service_button_like, "socialButtons"), (AttributionButtonWithText) finder.findRequiredView(source, R.id.service_button_comment, "socialButtons"), (AttributionButtonWithText) finder.findRequiredView(source, R.id.service_button_share, "socialButtons")
		});
    }

    /**
     * Only the six view fields are cleared; the target's likeButton, commentButton and shareButton
     * keep their references.
     */
    public static void reset(ItemProfileBar target) {
        target.titleView = null;
        target.timeSpanView = null;
        target.statusBodyView = null;
        target.avatarView = null;
        target.serviceIconView = null;
        target.socialButtons = null;
    }
}
