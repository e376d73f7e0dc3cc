/*
 * Binds the five child views of an ItemActionBar from the given source into its fields and
 * attaches their click handlers. The handlers read the target's feedItem, section and sectionLink
 * at tap time, so they act on whatever ItemActionBar.bind stored last, and each one casts the
 * target's context to FlipboardActivity. Like toggles the like and redraws the icons. The comment
 * button and the activity text both open comments, and the topic label opens the linked section.
 * reset clears the view fields only.
 */
package flipboard.gui.section.scrolling;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife.Finder;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLCameleonImageView;
import flipboard.gui.FLTextView;
import flipboard.io.UsageManager;
import flipboard.model.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.SocialHelper;
import flipboard.model.UsageEventV2$SectionNavFrom;
import flipboard.model.UsageEventV2$FlipItemNavFrom;

public class ItemActionBar$$ViewInjector {
    public static void inject(Finder finder, final ItemActionBar target, Object source) {
        // Each lookup is required and its result is cast to the field's type, so a layout view of
        // another class fails with a cast error.
        target.flipButton = (FLCameleonImageView) finder.findRequiredView(source, R.id.flip_button, "field 'flipButton'");
        // A flip tap opens the inline flip controller over the item's view, as the paged section does.
        target.flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The parent is cast to View and passed along with the item and section that bind
                // stored.
                SocialHelper.createInlineFlipController((FlipboardActivity) target.getContext(), (View) target.getParent(), target.section, target.feedItem, UsageEventV2$FlipItemNavFrom.layout);
            }
        });
        View view = finder.findRequiredView(source, R.id.like_button, "field 'likeButton' and method 'onSocialLikeClick'");
        target.likeButton = (FLCameleonImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UsageManager.instance.trackEvent("likeButtonTapped");
                FlipboardActivity activity = (FlipboardActivity) target.getContext();
                SocialHelper.toggleLike(target.feedItem, activity, target.section);
                // Redrawing after the toggle lets the like icon's tint follow the new isLiked
                // state; updateButtons does nothing while config is still null.
                target.updateButtons();
            }
        });

        view = finder.findRequiredView(source, R.id.comment_button, "field 'commentButton' and method 'onSocialCommentClick'");
        target.commentButton = (FLCameleonImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                target.openComments();
            }
        });

        view = finder.findRequiredView(source, R.id.related_topic_label, "field 'relatedTopic' and method 'onTopicTagClick'");
        target.relatedTopic = (FLTextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UsageManager.instance.trackEvent("topicButtonTapped");
                // A new Section is built from the topic link kept by bind, and only then checked
                // against the user's known sections.
                Section section = new Section(target.sectionLink);
                Bundle extras = new Bundle();
                extras.putString("source", UsageEventV2$SectionNavFrom.topic_tag.name());
                // The extras carry the tap source and the remote id of the section this bar
                // belongs to.
                extras.putString("originSectionIdentifier", target.section.tocSection.remoteid);
                // Register the topic section if it is not known yet
                if (FlipboardManager.instance.user.findSection(section.tocSection.remoteid) == null) {
                    FlipboardManager.instance.user.addPendingSection(section);
                }
                FlipboardActivity activity = (FlipboardActivity) target.getContext();
                activity.startActivity(section.getIntent(activity, extras));
            }
        });

        // Tapping the count line does the same as tapping the comment button.
        view = finder.findRequiredView(source, R.id.activity_text, "field 'activityText' and method 'onSocialCommentClick'");
        target.activityText = (FLTextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                target.openComments();
            }
        });
    }

    /**
     * Sets only the five view fields to null; the listeners stay on the views and keep a reference
     * to target.
     */
    public static void reset(ItemActionBar target) {
        target.flipButton = null;
        target.likeButton = null;
        target.commentButton = null;
        target.relatedTopic = null;
        target.activityText = null;
    }
}
