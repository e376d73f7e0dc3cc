/*
 * Fragment that shows an item's comments as plain "author: text" rows in a list view. onCreateView
 * builds the list and adapter, then asks the shared manager for commentary on a stub feed item
 * that carries only the id from the "feedItemId" argument. The fragment is its own observer:
 * notifySuccess hops to the UI thread and replaces the adapter's contents with the comment
 * entries, and it skips likes and other commentary types.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.activities.FlipboardFragment;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.FeedItem;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.FlipboardManager;

import java.util.Collections;

/**
 * The conversation on a magazine item (given by "feedItemId"): its comments, oldest first, as
 * "author: text" rows.
 */
public class MagazineConversationThreadsFragment extends FlipboardFragment implements Flap$CommentaryObserver {

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The request needs only the item's id, so a bare FeedItem holding just the id stands in
        // for the full item.
        FeedItem item = new FeedItem();
        item.id = getArguments().getString("feedItemId");
        // A fetch is started every time the view is created, so recreating the view loads the
        // commentary again.
        FlipboardManager.instance.fetchCommentary(Collections.singletonList(item), this);
        return listView;
    }

    @Override
    public void notifySuccess(Object result) {
        CommentaryResult commentary = (CommentaryResult) result;
        FlipboardManager.instance.runOnUiThread(() -> {
            // The adapter check covers a result that arrives before the view exists.
            if (adapter == null || commentary.items == null) {
                return;
            }
            // Clearing first means a repeated result replaces the rows instead of adding to them.
            adapter.clear();
            for (CommentaryResult$Item item : commentary.items) {
                if (item.commentary != null) {
                    for (Commentary comment : item.commentary) {
                        // Only entries of the comment type become rows; rows keep the order in
                        // which the result lists them.
                        if (Commentary.TYPE_COMMENT.equals(comment.type)) {
                            adapter.add(comment.authorDisplayName + ": " + comment.text);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void notifyFailure(String message) {
    }
}
