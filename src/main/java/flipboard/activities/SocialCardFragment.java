/*
 * Backs the social card of a feed item, shown as a dialog or embedded in a screen. Callers set the
 * public fields and call setItem before the view is created, since onCreateView reads them once.
 * On view creation the card shows the item, shows any cached commentary, observes the item, and
 * fetches fresh commentary. Each change to the commentary redraws the likes and comments through
 * onCommentaryChanged. Sending a comment disables the box, posts the comment through ShareHelper,
 * and done re-enables the box and reports the outcome on the UI thread. The observer added in
 * onCreateView is removed in onDestroyView.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.io.UsageEvent;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.HasCommentaryItem;
import flipboard.model.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.model.UsageEventV2;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Format;
import flipboard.util.ShareHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Social card of an item: the item (its text only with showMainItem), a link back to the section
 * it was reached from (originSection), its likes and comments (fetched when the card opens, and
 * shown again whenever they change), each comment with a reply button, and a box to comment on
 * it. Shown as a dialog (show) or inside a screen; the action bar shows only with showActionBar.
 */
public class SocialCardFragment extends FLDialogFragment implements HasCommentaryItem$CommentaryChangedObserver {
    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    /** The item shown. */
    public FeedItem currentItem;
    /** The item commented on: the primary item of the one shown. */
    public FeedItem primaryItem;
    /** The item the card was opened for. */
    public FeedItem secondaryItem;
    public Section section;
    public UsageEventV2.SocialCardNavFrom navFrom;
    public boolean showMainItem;
    public boolean showActionBar = true;
    /** Dims what is behind the card when it shows as a dialog. */
    public boolean overlayVisible;
    /** How the app was entered when the card was opened from outside ("source"). */
    public String launchSource;
    public Section originSection;
    public Bundle contentDiscoverySource;
    /** Label of the button back to the origin section; its title when null. */
    public String flipboardButtonTitle;
    /**
     * 0 means no style was set, and the layout's own title style stays.
     */
    private int titleStyle;
    private EditText commentView;
    private TextView likesView;
    private ViewGroup commentsView;

    /**
     * Sets all three item fields, so it must run before onCreateView; afterwards only currentItem
     * and primaryItem are read.
     */
    public final void setItem(FeedItem item) {
        currentItem = item;
        secondaryItem = item;
        primaryItem = item.getPrimaryItem();
    }

    /** The text style of the item's title. */
    public final void setTitleResource(int style) {
        titleStyle = style;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent once per fragment creation; nav_from is null when the caller set no navFrom.
        UsageEvent event = new UsageEvent("social_card");
        event.put("nav_from", navFrom != null ? navFrom.name() : null);
        event.put("source", launchSource);
        event.send();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_card_fragment, container, false);
        view.findViewById(R.id.action_bar).setVisibility(showActionBar ? View.VISIBLE : View.GONE);
        TextView titleView = (TextView) view.findViewById(R.id.social_card_title);
        TextView textView = (TextView) view.findViewById(R.id.social_card_text);
        if (titleStyle != 0) {
            titleView.setTextAppearance(getActivity(), titleStyle);
        }
        if (currentItem != null) {
            titleView.setText(currentItem.title);
            textView.setText(currentItem.getPlainText());
        }
        // The title always shows when there is an item; the body text only with showMainItem.
        textView.setVisibility(showMainItem ? View.VISIBLE : View.GONE);
        Button originButton = (Button) view.findViewById(R.id.social_card_origin);
        // Without an origin section the back-link button is hidden and has no listener.
        if (originSection != null) {
            originButton.setText(flipboardButtonTitle != null ? flipboardButtonTitle : originSection.getDisplayTitle());
            originButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(originSection.getIntent(getActivity(), contentDiscoverySource));
                }
            });
        } else {
            originButton.setVisibility(View.GONE);
        }
        likesView = (TextView) view.findViewById(R.id.social_card_likes);
        commentsView = (ViewGroup) view.findViewById(R.id.social_card_comments);
        if (primaryItem != null) {
            // The primary item is resolved once more here, so primaryItem is what gets observed,
            // fetched and commented on.
            primaryItem = primaryItem.getPrimaryItem();
            // The observer is added before the fetch, so the setCommentary call in the fetch
            // callback reaches onCommentaryChanged and redraws the card.
            primaryItem.addObserver(this);
            // Shows any commentary the item already holds, so the card isn't empty while the fetch
            // runs.
            showCommentary();
            flipboardManager.fetchCommentary(Collections.singletonList(primaryItem), new Flap$CommentaryObserver() {
                @Override
                public void notifySuccess(Object result) {
                    for (CommentaryResult$Item fetched : ((CommentaryResult) result).items) {
                        // Results are matched by id; entries for other items are ignored.
                        if (primaryItem.id.equals(fetched.id)) {
                            primaryItem.setCommentary(fetched);
                        }
                    }
                }

                // On failure the commentary shown from the cache stays as it is.
                @Override
                public void notifyFailure(String message) {
                }
            });
        }
        commentView = (EditText) view.findViewById(R.id.social_card_comment);
        view.findViewById(R.id.social_card_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(v);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the addObserver from onCreateView; without it the item would keep calling into a
        // card whose views are gone.
        if (primaryItem != null) {
            primaryItem.removeObserver(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onCommentaryChanged(HasCommentaryItem item) {
        // Redraws through flipboardManager.post, the same route done uses to get back to the UI
        // thread, because showCommentary touches views.
        flipboardManager.post(new Runnable() {
            @Override
            public void run() {
                showCommentary();
            }
        });
    }

    /** Lists the item's likes (their count and who) and its comments, each with its reply button. */
    void showCommentary() {
        // likesView is set only in onCreateView and getActivity is null once detached, so early or
        // late calls do nothing.
        if (likesView == null || getActivity() == null) {
            return;
        }
        CommentaryResult$Item commentary = primaryItem.commentary;
        List<String> likers = new ArrayList<String>();
        // Clears the old rows first; every change rebuilds the whole list, so repeated calls never
        // duplicate comments.
        commentsView.removeAllViews();
        if (commentary != null && commentary.commentary != null) {
            for (final Commentary entry : commentary.commentary) {
                // Entries of any other type are skipped. Likes collect names only, and comments
                // each get a row.
                if (Commentary.TYPE_LIKE.equals(entry.type)) {
                    likers.add(entry.authorDisplayName);
                } else if (Commentary.TYPE_COMMENT.equals(entry.type)) {
                    View row = View.inflate(getActivity(), R.layout.social_card_comment, null);
                    ((TextView) row.findViewById(R.id.social_card_comment_text)).setText(entry.authorDisplayName + ": " + entry.text);
                    row.findViewById(R.id.social_card_comment_reply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A reply is a comment on the item that starts with the name it answers.
                            commentView.setText("@" + entry.authorDisplayName + " ");
                            commentView.setSelection(commentView.length());
                            commentView.requestFocus();
                        }
                    });
                    commentsView.addView(row);
                }
            }
        }
        // The server count and the listed likers can differ, so the larger wins: likeCount 5 with
        // two like entries shows 5 and two names, and likeCount 0 with three entries shows 3.
        int likeCount = commentary != null ? Math.max(commentary.likeCount, likers.size()) : 0;
        // With no likes the line is emptied rather than hidden; the names follow the count only
        // when some were listed.
        likesView.setText(likeCount > 0 ? Format.format(getString(R.string.commentary_like_plural), likeCount) + (likers.isEmpty() ? "" : ": " + Format.join(", ", likers)) : "");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Applies only when shown as a dialog: 0.6 dims what is behind the card when
            // overlayVisible, and 0 leaves it undimmed.
            getDialog().getWindow().setDimAmount(overlayVisible ? 0.6f : 0f);
        }
    }

    /** Posts the comment on the item to the item's service; an empty comment is refused with a message. */
    public final void send(View view) {
        // Trimming means a comment of only spaces counts as empty and is refused below.
        final String comment = commentView != null ? commentView.getText().toString().trim() : "";
        // Without an item there is nothing to comment on, and the click is ignored silently.
        if (primaryItem == null) {
            return;
        }
        if (comment.length() == 0) {
            // The warning toast needs a FlipboardActivity; under any other host the empty comment
            // is dropped without a message.
            if (getActivity() instanceof FlipboardActivity) {
                FLToast.showWarning((FlipboardActivity) getActivity(), getString(R.string.social_card_comment_empty));
            }
            return;
        }
        // Disabled while the post is in flight so the same text can't be sent twice; done
        // re-enables it whether or not the send worked.
        commentView.setEnabled(false);
        ShareHelper.composeToMagazine(new Flap$JSONResultObserver() {
            @Override
            public void notifySuccess(FLObject result) {
                // The box is reset first, and then the comment is added to the item on the UI
                // thread. Through the observer, that addition redraws the comment list.
                done(true);
                flipboardManager.post(new Runnable() {
                    @Override
                    public void run() {
                        primaryItem.addCommentOnUIThread(comment);
                    }
                });
            }

            @Override
            public void notifyFailure(String message) {
                done(false);
            }
        }, Collections.singletonList(primaryItem.service), comment, primaryItem.id, primaryItem.service, primaryItem.sourceURL, section);
    }

    /** Back on the UI thread: clears the box after a sent comment, and says how it went. */
    void done(final boolean sent) {
        flipboardManager.post(new Runnable() {
            @Override
            public void run() {
                commentView.setEnabled(true);
                if (sent) {
                    // On failure the text is kept so the user can send it again.
                    commentView.setText("");
                }
                if (getActivity() instanceof FlipboardActivity) {
                    FlipboardActivity activity = (FlipboardActivity) getActivity();
                    if (sent) {
                        FLToast.showInfo(activity, getString(R.string.social_card_comment_sent));
                    } else {
                        FLToast.showWarning(activity, getString(R.string.compose_error_other));
                    }
                }
            }
        });
    }
}
