/*
 * Dialog fragment listing the names of the people who like an item. The caller sets feedItem and
 * calls loadNextPage. That fetches the item's commentary through the shared manager, with this
 * dialog as observer. notifySuccess hops to the UI thread, keeps the like entries in likes, clears
 * the paging state and rebuilds the adapter through showLikes. The loading and hasMore flags stop
 * a second request while one is in flight or after all likes are in.
 */
package flipboard.gui.section;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

import flipboard.app.R;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.FeedItem;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The people who like a magazine (its cover item), loaded page by page while hasMore.
 */
public class MagazineLikesDialog extends DialogFragment implements Flap$CommentaryObserver {

    public FeedItem feedItem;
    /**
     * Likes build up across results; the adapter is always rebuilt from this whole list.
     */
    public ArrayList<Commentary> likes = new ArrayList<Commentary>();
    /**
     * Starts true so the first loadNextPage call goes through.
     */
    public boolean hasMore = true;
    /** Where the next page starts; null for the first. */
    public String pageKey;
    /**
     * Set by loadNextPage and cleared by either callback on the UI thread, so there is only one
     * request at a time.
     */
    public boolean loading;
    public ArrayAdapter<String> adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        // Shows any likes loaded before the dialog was created; with none, the list starts empty.
        showLikes();
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.magazine_likes_title).setAdapter(adapter, null).create();
    }

    /** Loads the next page of likes, unless one is loading or all are there. */
    public void loadNextPage() {
        // Without a feedItem the call does nothing, so feedItem must be set first.
        if (loading || !hasMore || feedItem == null) {
            return;
        }
        loading = true;
        FlipboardManager.instance.fetchCommentary(Collections.singletonList(feedItem), this);
    }

    @Override
    public void notifySuccess(Object result) {
        CommentaryResult commentary = (CommentaryResult) result;
        FlipboardManager.instance.runOnUiThread(() -> {
            if (commentary.items != null) {
                for (CommentaryResult$Item item : commentary.items) {
                    if (item.commentary != null) {
                        for (Commentary comment : item.commentary) {
                            if (Commentary.TYPE_LIKE.equals(comment.type)) {
                                likes.add(comment);
                            }
                        }
                    }
                }
            }
            // the commentary comes whole, so there is no next page
            hasMore = false;
            // After one success, hasMore is false, so every later loadNextPage call returns at
            // once.
            pageKey = null;
            loading = false;
            showLikes();
        });
    }

    @Override
    public void notifyFailure(String message) {
        // Only the flag is reset and hasMore stays true, so a failed load can be tried again by
        // calling loadNextPage.
        FlipboardManager.instance.runOnUiThread(() -> loading = false);
    }

    /**
     * Before onCreateDialog has made the adapter this does nothing; the likes stay in the list
     * until the dialog shows them.
     */
    private void showLikes() {
        if (adapter != null) {
            adapter.clear();
            for (Commentary like : likes) {
                adapter.add(like.authorDisplayName);
            }
        }
    }
}
