/*
 * Fills the education view's title, body and button from the filter held in data. When its button
 * is tapped, it opens a GenericFragmentActivity screen for finding topics or people to follow.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import flipboard.activities.GenericFragmentActivity;
import flipboard.app.R;
import flipboard.gui.GenericEducationView;
import flipboard.service.FlipboardManager;

/**
 * Shown instead of an empty list of followed topics or people: says there are none yet and
 * offers to find some.
 */
public class TocSubEmptyStateView extends GenericEducationView<TocDrawerListFragment$Filter> {
    public TocSubEmptyStateView(Context context) {
        super(context);
    }

    @Override
    public void bindData() {
        // Any filter other than TOPICS, including ALL, gets the people texts.
        boolean topics = data == TocDrawerListFragment$Filter.TOPICS;
        titleTextView.setText(topics ? R.string.toc_empty_topics_title : R.string.toc_empty_people_title);
        bodyTextView.setText(topics ? R.string.toc_empty_topics_body : R.string.toc_empty_people_body);
        buttonView.setText(topics ? R.string.activity_title_find_topics : R.string.activity_title_find_people);
    }

    /** Opens the screen that finds topics, or people, to follow. */
    @Override
    public void onClick(View view) {
        Context context = getContext();
        // The topic finder needs no extra; the people finder is given the uid of
        // FlipboardManager's current user.
        if (data == TocDrawerListFragment$Filter.TOPICS) {
            context.startActivity(GenericFragmentActivity.createIntent(context, null, 11));
        } else {
            Intent intent = GenericFragmentActivity.createIntent(context, null, 5);
            intent.putExtra("uid", FlipboardManager.instance.user.uid);
            context.startActivity(intent);
        }
    }
}
