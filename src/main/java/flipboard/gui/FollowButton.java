/*
 * Compound view that shows either a follow label or a heart icon for one FeedSectionLink and keeps
 * that choice in step with the user's sections. While attached, it is registered as an observer of
 * the user. Section added, removed and following-changed messages for a matching section then
 * crossfade between the two views, and a sync failure reverts the follow flags and shows a warning
 * toast. setFollowing either follows at once and reports usage, or asks the user to confirm an
 * unfollow whose outcome FollowButton$4 handles. Profile links first require a Flipboard account.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.io.UsageManager;
import flipboard.model.FeedSectionLink;
import flipboard.model.TocSection;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$FollowFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User$Message;
import flipboard.util.Format;
import flipboard.util.Observer;

/**
 * Displays a follow label and a heart icon for a section link.
 */
public class FollowButton extends FrameLayout implements Observer {
    /**
     * Filled in by initViews from the follow_button layout.
     */
    public FLCameleonImageView followIcon;
    public TextView followLabel;


    /**
     * Null until setSectionLink is called; update and setFollowing read it.
     */
    private FeedSectionLink sectionLink;
    /**
     * Sent as nav_from in every usage event; null until setFrom is called.
     */
    private UsageEventV2$FollowFrom followFrom;
    /**
     * Holds the listener passed to setOnClickListener instead of giving it to FrameLayout; being
     * package-private, it is readable by other classes in flipboard.gui.
     */
    OnClickListener onClickListener;

    @Override
    public final void update(Object sender, Object message, Object data) {
        // The message must be a User$Message or the cast throws; the cases that use data cast it
        // to Section.
        User$Message userMessage = (User$Message) message;
        switch (userMessage) {
            case SECTION_ADDED:
            case SECTION_REMOVED:
            case FOLLOWING_CHANGED: {
                Section section = (Section) data;
                // Only a section matching this button's link changes the view, and the crossfade
                // shows that section's current follow state.
                if (section != null && section.matchesLink(sectionLink)) {
                    animateSwap(section.isFollowed());
                }
                break;
            }
            case SYNC_FAILED: {
                Section section = (Section) data;
                // Matched by remote id rather than matchesLink.
                if (section != null && section.tocSection.remoteid.equals(sectionLink.remoteid)) {
                    // Revert the follow state that failed to sync
                    TocSection tocSection = section.tocSection;
                    FeedSectionLink link = sectionLink;
                    // The flag is inverted and written to both link and toc section, so a follow
                    // whose flag was true and failed to sync leaves both false. The toast needs
                    // the context to be a FlipboardActivity.
                    boolean following = !sectionLink.isFollowingAuthor;
                    link.isFollowingAuthor = following;
                    tocSection.isFollowingAuthor = following;
                    FLToast.showWarning((FlipboardActivity) getContext(), getResources().getString(R.string.follow_failed));
                }
                break;
            }
            default:
                break;
        }
    }

    public FollowButton(Context context) {
        super(context);
        initViews(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflates follow_button into this view, attaching it, before looking up the label and icon;
     * every constructor goes through here.
     */
    private void initViews(Context context) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.follow_button, this, true);
        followLabel = (TextView) findViewById(R.id.follow_label);
        followIcon = (FLCameleonImageView) findViewById(R.id.follow_icon);
        followLabel.setOnClickListener(new FollowButton$1(this));
        followIcon.setOnClickListener(new FollowButton$2(this));
    }

    /**
     * Set the color scheme of the button.
     *
     * @param inverted If the inverted color scheme is used.
     */
    public void setInverted(boolean inverted) {
        if (inverted) {
            followLabel.setBackgroundResource(R.drawable.follow_inverted_background_selector);
            followLabel.setTextColor(getResources().getColor(R.color.follow_inverted_text_color_selector));
            followIcon.setBackgroundResource(R.drawable.heart_inverted_background_selector);
            followIcon.setDefaultColor(R.color.heart_inverted_color_selector);
        } else {
            followLabel.setBackgroundResource(R.drawable.follow_background_selector);
            followLabel.setTextColor(getResources().getColor(R.color.follow_text_color_selector));
            followIcon.setBackgroundResource(R.drawable.heart_background_selector);
            followIcon.setDefaultColor(R.color.heart_color_selector);
        }
    }

    public void setFrom(UsageEventV2$FollowFrom followFrom) {
        this.followFrom = followFrom;
    }

    /*package*/ final void setFollowing(final boolean following) {
        // sectionLink must already be set. For a profile link while the user has no Flipboard
        // account, this only shows the login dialog and returns, changing no state.
        final FeedSectionLink link = sectionLink;
        if ("profile".equals(link.feedType) && FlipboardManager.instance.user.isFlipboardAccountMissing()) {
            final FlipboardActivity activity = (FlipboardActivity) getContext();
            FLAlertDialogFragment alertDialog = new FLAlertDialogFragment();
            alertDialog.setTitle(R.string.log_in_for_follow_dialog_message);
            alertDialog.setMessage(R.string.reading_list_log_in);
            alertDialog.setPositiveButton(R.string.log_in_for_follow_dialog_positive);
            alertDialog.setNegativeButton(R.string.dialog_cancel_button);
            alertDialog.listener = new FollowButton$3(this, activity);
            alertDialog.show(activity.fragmentManager, "login");
            return;
        }
        // An unknown section is wrapped in a new Section built from the link, and that object is
        // what followSection or the unfollow dialog receives.
        Section section = FlipboardManager.instance.user.findSection(link.remoteid);
        if (section == null) {
            section = new Section(link);
        }
        // The link flag is set before either branch, so it changes before the user answers the
        // unfollow dialog.
        link.isFollowingAuthor = following;

        if (following) {
            FlipboardManager.instance.user.followSection(section, false, null);
            UsageManager.instance.trackEvent("sectionAddButtonTapped");
            reportUsage(true, section);
        } else {
            FLAlertDialogFragment alertDialog = new FLAlertDialogFragment();
            alertDialog.setTitle(R.string.dialog_unfollow_title);
            alertDialog.message = Format.format(getResources().getString(R.string.dialog_unfollow_message), link
                    .title);
            alertDialog.setPositiveButton(R.string.dialog_unfollow_positive);
            alertDialog.setNegativeButton(R.string.dialog_cancel_button);
            alertDialog.listener = new FollowButton$4(this, section);
            alertDialog.show((FlipboardActivity) getContext(), "unfollow_confirmation");
            // The section is marked removed as soon as the dialog is shown; the unfollow call and
            // the unsubscribe report wait for the positive button in FollowButton$4.
            FlipboardManager.instance.user.markSectionRemoved(section);
        }
    }

    final void reportUsage(boolean following, Section section) {
        new UsageEventV2(following ? UsageEventV2$EventAction.subscribe : UsageEventV2$EventAction.unsubscribe,
                UsageEventV2$EventCategory.section).set(UsageEventV2$CommonEventData.section_id, section.getRemoteId())
                .set(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId)
                .set(UsageEventV2$CommonEventData.type, section.tocSection.feedType)
                .set(UsageEventV2$CommonEventData.nav_from, followFrom).submitNowInBackground();
        // Profiles get a second, social-category event with the same fields, so following true on
        // a profile sends subscribe/section and follow/social.
        if (section.isProfile()) {
            new UsageEventV2(following ? UsageEventV2$EventAction.follow : UsageEventV2$EventAction.unfollow,
                    UsageEventV2$EventCategory.social).set(UsageEventV2$CommonEventData.section_id, section.getRemoteId())
                    .set(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId)
                    .set(UsageEventV2$CommonEventData.type, section.tocSection.feedType)
                    .set(UsageEventV2$CommonEventData.nav_from, followFrom).submitNowInBackground();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with attachObserver below, so the user notifies this view only while it is
        // attached.
        FlipboardManager.instance.user.detachObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sectionLink != null) {
            // Refreshes the shown state, because follow changes made while detached were not
            // observed.
            animateSwap(isSectionFollowed(sectionLink));
        }
        FlipboardManager.instance.user.attachObserver(this);
    }

    public void setSectionLink(FeedSectionLink link) {
        this.sectionLink = link;
        // link must be non-null; isSectionFollowed counts it as followed only if the user has a
        // section with its remote id and that section reports isFollowed.
        animateSwap(isSectionFollowed(link));
    }

    private static boolean isSectionFollowed(FeedSectionLink link) {
        Section section = FlipboardManager.instance.user.findSection(link.remoteid);
        return section != null && section.isFollowed();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // A null listener is ignored and the old one is kept; no listener reaches FrameLayout's
        // own setOnClickListener.
        if (listener != null) {
            this.onClickListener = listener;
        }
    }

    /**
     * Crossfade heart and text when following or unfollowing.
     *
     * @param follow If a section is being followed or unfollowed.
     */
    private void animateSwap(final boolean follow) {
        // For follow true, the icon is paired with the fade-in and the label with the fade-out;
        // false swaps them.
        final View initialVisibleView = follow ? followIcon : followLabel;
        final View initialInvisibleView = follow ? followLabel : followIcon;

        // Zero durations make the crossfade immediate; FollowButton$5, $6 and $7 receive the views
        // and animations, and $7 is run through runOnUiThread.
        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(0);
        fadeOut.setAnimationListener(new FollowButton$5(this, initialInvisibleView));

        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(0);
        fadeIn.setStartOffset(0);
        fadeIn.setAnimationListener(new FollowButton$6(this, initialVisibleView));

        FlipboardManager.instance.runOnUiThread(new FollowButton$7(this, initialInvisibleView, fadeOut, initialVisibleView, fadeIn));
    }

    public final void centerIcon() {
        // The icon's layout params must be FrameLayout.LayoutParams or the cast throws; only their
        // gravity is changed.
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) followIcon.getLayoutParams();
        iconParams.gravity = Gravity.CENTER;
        followIcon.setLayoutParams(iconParams);
    }
}
