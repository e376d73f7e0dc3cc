/*
 * Compact social card row that inflates its own layout and opens the bound feed item in
 * DetailActivity when clicked. The caller sets section and feedItem. On click a Section is built
 * from the item, its remote id and the item id go into the intent, and the section is added to the
 * user's pending sections if the user does not already have it.
 */
package flipboard.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import flipboard.app.R;
import flipboard.activities.DetailActivity;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Clickable item view that opens its feed item in the detail view.
 */
public class SocialCardMainItem extends FLRelativeLayout {
	/**
	 * Read only for its remote id during a click, so it must be set whenever feedItem is.
	 */
	public Section section;
	public FeedItem feedItem;

	public FLImageView avatarView;
	public FLStaticTextView titleView;
	public FLLabelTextView sourceView;

	public SocialCardMainItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the layout into this view; the child views are looked up by id in
		// onFinishInflate.
		inflater.inflate(R.layout.social_card_item_main, this, true);
	}

	public SocialCardMainItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SocialCardMainItem(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		avatarView = (FLImageView) findViewById(R.id.avatar);
		titleView = (FLStaticTextView) findViewById(R.id.title);
		sourceView = (FLLabelTextView) findViewById(R.id.source);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks do nothing until feedItem is set.
				if (feedItem != null) {
					FeedItem item = feedItem;
					Section itemSection = new Section(item);
					Context context = getContext();
					Bundle args = new Bundle();
					args.putString("source", "authorPopover");
					args.putString("originSectionIdentifier", section.tocSection.remoteid);
					Intent intent = new Intent(context, DetailActivity.class);
					// DetailActivity gets the section id and the item id to show.
					intent.putExtra("sid", itemSection.getRemoteId());
					intent.putExtra("extra_current_item", item.id);
					// Register the item's section if it is not known yet
					if (FlipboardManager.instance.user.findSection(itemSection.tocSection.remoteid) == null) {
						FlipboardManager.instance.user.addPendingSection(itemSection);
					}
					context.startActivity(intent);
				}
			}
		});
	}
}
