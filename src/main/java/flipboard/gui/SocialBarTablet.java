/*
 * Tablet social bar that fills a social card's child views from feedItem, sourceItem, shareItem,
 * serviceConfig and section, which the caller sets before bindSocialCard runs. Binding optionally
 * fills a magazine bar, then the author bar, service icon, description, date line and shared-on
 * status. Clicks on either bar open a social card dialog for the FeedItem kept in that bar's tag.
 * As a commentary observer it rebinds when commentary changes, and it unregisters from shareItem
 * and sourceItem on detach. A flag lets draw paint only the action bar, and the nested
 * StatusContainer narrows the user bar to the width its siblings leave.
 */
package flipboard.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.HasCommentaryItem;
import flipboard.model.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.SocialHelper;
import flipboard.model.HasCommentaryItem$CommentaryChangedObserver;

public class SocialBarTablet extends LinearLayout
		implements View.OnClickListener, HasCommentaryItem$CommentaryChangedObserver {
	/**
	 * Drawn alone while showOnlyActionBar is true, so it must be set by then.
	 */
	public FLActionBar actionBar;

	/**
	 * Supplies the host name and source URL fallbacks for the author name; unregistered as an
	 * observer on detach.
	 */
	public FeedItem sourceItem;
	/**
	 * Passed to SocialFormatter for the shared-on status text; unregistered as an observer on
	 * detach.
	 */
	public FeedItem shareItem;
	/**
	 * Card being bound: its primary item decides whether the magazine bar is shown, and that
	 * item's original supplies the commentary.
	 */
	public FeedItem feedItem;
	/**
	 * Source of the 16px service icon URL and the share icon for the status line.
	 */
	public ConfigService serviceConfig;
	/**
	 * Its tocSection remote id goes into section link arguments, and it is passed to the social
	 * card dialog.
	 */
	public Section section;
	public static final Log LOG = Log.getLog("social-bar");
	public boolean showOnlyActionBar;

	@SuppressLint("NewApi")
	public SocialBarTablet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SocialBarTablet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SocialBarTablet(Context context) {
		super(context);
	}

	/**
	 * Binds the social card views to the current FeedItem.
	 *
	 * @param socialCard The view holding the social card's child views.
	 */
	public final void bindSocialCard(View socialCard) {
		FeedItem magazineItem = feedItem.getPrimaryItem();
		// The magazine bar appears only for a primary item that differs from its original and
		// whose service is flipboard.
		if (magazineItem != magazineItem.getOriginal() && magazineItem.service.equals("flipboard")) {
			// Special layout for social cards nested in flipboard magazines
			View magazineBar = socialCard.findViewById(R.id.social_card_magazine_bar);
			// 0 is View.VISIBLE here, and 8 below is View.GONE.
			AndroidUtil.setVisibility(magazineBar, 0);

			FLImageView magazineAvatar = (FLImageView) magazineBar.findViewById(R.id.user_image);
			FLLabelTextView magazineUsername = (FLLabelTextView) magazineBar.findViewById(R.id.magazine_user_name);
			FLImageView magazineServiceIcon = (FLImageView) magazineBar.findViewById(R.id.magazine_service_icon);
			FLLabelTextView magazineSectionTitle = (FLLabelTextView) magazineBar.findViewById(R.id.section_title);

			if (magazineItem.authorImage != null && magazineItem.authorImage.getImage() != null) {
				magazineAvatar.setImage(magazineItem.authorImage.getImage());
			} else {
				magazineAvatar.setBitmap(R.drawable.avatar_default);
			}

			magazineUsername.setText(magazineItem.getAuthorDisplayName());
			ConfigService service = FlipboardManager.instance.getConfigService(magazineItem.service);
			if (service != null && service.icon16URL != null) {
				magazineServiceIcon.setImage(service.icon16URL);
			}

			// The first section link typed magazine supplies the title for the social_magazine
			// format string.
			FeedSectionLink authorLink = null;
			if (magazineItem.sectionLinks != null && magazineItem.sectionLinks.size() > 0) {
				for (FeedSectionLink item : magazineItem.sectionLinks) {
					if (item.type != null && item.type.equals("magazine")) {
						authorLink = item;
						break;
					}
				}
			}
			if (authorLink != null && authorLink.title != null) {
				String magazineFormat = magazineBar.getContext().getResources().getString(R.string.social_magazine);
				magazineSectionTitle.setText(Format.format(magazineFormat, authorLink.title));
			}

			magazineBar.setTag(magazineItem);
			magazineBar.setOnClickListener(this);
		}

		FeedItem commentaryItem = feedItem.getPrimaryItem().getOriginal();
		View authorBar = socialCard.findViewById(R.id.social_card_user_bar);
		// The tag tells onClick which item the dialog should show.
		authorBar.setTag(commentaryItem);
		authorBar.setOnClickListener(this);

		FLImageView userImageView = (FLImageView) authorBar.findViewById(R.id.user_image);
		boolean hasSocialContext = feedItem.hasSocialContext();
		String authorDisplayName = commentaryItem.getAuthorDisplayName();
		// With social context the commentary author's avatar and name are used. Without it the
		// name falls back from the author section link title to the source host name to the host
		// taken from the source URL, and the avatar is hidden when the link has no image.
		if (hasSocialContext) {
			if (commentaryItem.authorImage != null && commentaryItem.authorImage.getImage() != null) {
				userImageView.setImage(commentaryItem.authorImage.getImage());
			} else {
				userImageView.setBitmap(R.drawable.avatar_default);
			}
		} else {
			FeedSectionLink authorLink = null;
			if (feedItem.sectionLinks != null && feedItem.sectionLinks.size() > 0) {
				for (FeedSectionLink item : feedItem.sectionLinks) {
					if (item.type != null && item.type.equals("author")) {
						authorLink = item;
						break;
					}
				}
			}
			if (authorLink != null && authorLink.image != null && authorLink.image.getImage() != null) {
				AndroidUtil.setVisibility(userImageView, 0);
				userImageView.setImage(authorLink.image.getImage());
			} else {
				AndroidUtil.setVisibility(userImageView, 8);
			}

			if (authorLink != null) {
				authorDisplayName = authorLink.title;
			} else if (sourceItem.hostDisplayName != null) {
				authorDisplayName = sourceItem.hostDisplayName;
			} else if (sourceItem.sourceURL != null) {
				authorDisplayName = HttpUtil.getDisplayHost(sourceItem.sourceURL);
			}
		}
		// When every fallback is null the name view keeps its previous text.
		if (authorDisplayName != null) {
			((FLTextIntf) socialCard.findViewById(R.id.user_name)).setText(authorDisplayName);
		}

		FLImageView userServiceIcon = (FLImageView) socialCard.findViewById(R.id.service_icon);
		// The service icon shows only with social context and a known 16px icon URL.
		if (hasSocialContext) {
			AndroidUtil.setVisibility(userServiceIcon, 0);
			if (serviceConfig != null && serviceConfig.icon16URL != null) {
				userServiceIcon.setImage(serviceConfig.icon16URL);
			} else {
				AndroidUtil.setVisibility(userServiceIcon, 8);
			}
		} else {
			AndroidUtil.setVisibility(userServiceIcon, 8);
		}

		TextView description = (TextView) socialCard.findViewById(R.id.description);
		// The first inline item is taken as the audio item when it has an audio URL.
		FeedItem audioItem = null;
		if (feedItem.inlineItems != null && feedItem.inlineItems.size() > 0 && feedItem.inlineItems.get(0).audioURL != null) {
			audioItem = feedItem.inlineItems.get(0);
		}
		boolean isAudioPost = feedItem.type.equals("audio");
		// Comment source: an audio post's own description, else the description of an audio inline
		// item, else the commentary's plain text.
		String explicitComment;
		if (isAudioPost) {
			explicitComment = feedItem.description;
		} else if (audioItem != null && audioItem.type.equals("audio")) {
			explicitComment = audioItem.description;
		} else {
			explicitComment = commentaryItem.getPlainText();
		}
		if (explicitComment != null && explicitComment.length() > 0) {
			// Capped at 1000 characters before display.
			explicitComment = JavaUtil.truncate(explicitComment, 1000);
			description.setVisibility(View.VISIBLE);
			// With section links the text goes through SocialHelper with a Bundle naming the
			// source and origin section, so section and its tocSection must be set here.
			if (feedItem.sectionLinks != null && feedItem.sectionLinks.size() > 0) {
				Bundle args = new Bundle();
				args.putString("source", "sectionLink");
				args.putString("originSectionIdentifier", section.tocSection.remoteid);
				args.putString("linkType", "magazine");
				SocialHelper.setSectionLinkText(description, explicitComment, feedItem.sectionLinks, args);
			} else {
				description.setText(explicitComment);
			}
		} else {
			description.setVisibility(View.GONE);
		}

		StringBuilder secondaryItemText = new StringBuilder();
		// dateCreated is in seconds; the long literal makes the millisecond product long
		// arithmetic.
		secondaryItemText.append(JavaUtil.formatTimeSpan(getContext(), commentaryItem.dateCreated * 1000L));
		if (feedItem.visibilityDisplayName != null) {
			secondaryItemText.append(getResources().getString(R.string.visibility_center_dot_separator));
			secondaryItemText.append(feedItem.visibilityDisplayName);
		}
		((FLTextIntf) socialCard.findViewById(R.id.date)).setText(secondaryItemText.toString());

		FLTextIntf statusView = (FLTextIntf) socialCard.findViewById(R.id.status);
		FLCameleonImageView statusIcon = (FLCameleonImageView) socialCard.findViewById(R.id.status_icon);
		String status = SocialFormatter.getSharedOnStatus(getContext(), shareItem);
		// Status text and icon are shown only when the formatter returns non-empty text; the icon
		// also needs serviceConfig and is tinted after its resource is set.
		if (status != null && status.length() > 0) {
			statusView.setText(status);
			statusView.setVisibility(View.VISIBLE);
			if (serviceConfig != null) {
				statusIcon.setImageResource(AndroidUtil.getShareIcon(serviceConfig));
				AndroidUtil.tintImage(statusIcon, false, false);
				statusIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Both bars use this listener; the tag set during binding picks the magazine item or the
		// commentary item for the dialog.
		SocialHelper.showSocialCardDialog(view, section, (FeedItem) view.getTag(), feedItem, UsageEventV2.SocialCardNavFrom.detail_button);
	}

	@Override
	public void onCommentaryChanged(HasCommentaryItem hasCommentaryItem) {
		// Uses this layout as the card root, so the social card child views must be its
		// descendants.
		bindSocialCard(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops observing both items before the view leaves the window; null items are skipped.
		if (shareItem != null) {
			shareItem.removeObserver(this);
		}
		if (sourceItem != null) {
			sourceItem.removeObserver(this);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Measures one status row, then measures the user bar again at exactly the leftover width.
	 * Example: width 600, visible icon 40, default gap 8 leaves 600−40−16 = 544; magazine 100,
	 * time 60 and share 50 leave 334.
	 */
	public static class StatusContainer extends LinearLayout {
		private View contentView;
		private View iconView;
		private View timeView;
		private View magazineView;
		private View shareView;

		public StatusContainer(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public StatusContainer(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The first pass measures the siblings, so their measured widths are ready below.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			int contentMaxWidth = maxWidth;

			// Views are looked up on every measure, so all five ids must exist in the layout.
			contentView = findViewById(R.id.social_card_user_bar);
			timeView = findViewById(R.id.time);
			magazineView = findViewById(R.id.social_card_magazine_bar);
			shareView = findViewById(R.id.text_action_share);
			iconView = findViewById(R.id.social_card_icon);

			if (iconView.getVisibility() == View.VISIBLE) {
				contentMaxWidth = (int) (maxWidth - iconView.getMeasuredWidth() - getResources().getDimension(R.dimen.default_gap) * 2.0F);
			}

			contentMaxWidth -= (magazineView.getMeasuredWidth() + timeView.getMeasuredWidth() + shareView.getMeasuredWidth());

			// Only the child is measured again; the container keeps the size from the first pass.
			contentView.measure(MeasureSpec.makeMeasureSpec(contentMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	public final void setShowOnlyActionBar (boolean showOnlyActionBar) {
		// Redraws only when the flag actually changes.
		if (this.showOnlyActionBar != showOnlyActionBar) {
			this.showOnlyActionBar = showOnlyActionBar;
			invalidate();
		}
	}

	public boolean getShowOnlyActionBar () {
		return this.showOnlyActionBar;
	}

	@Override
	public void draw(Canvas canvas) {
		if (this.showOnlyActionBar) {
			// The canvas is moved to the action bar's position so it draws where it sits in this
			// layout; restore undoes the move.
			canvas.save();
			canvas.translate(actionBar.getLeft(), actionBar.getTop());
			actionBar.draw(canvas);
			canvas.restore();
		} else {
			super.draw(canvas);
		}
	}
}
