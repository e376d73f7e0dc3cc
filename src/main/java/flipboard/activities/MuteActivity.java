/*
 * Shows the user's muted authors, lets the user unmute or re-mute them, and applies the changes
 * when the activity pauses. onCreate takes a state snapshot through copyState before building the
 * adapter, which reads its muted lists from that snapshot. onPause groups the changed rows into
 * mute and unmute calls on the User, once for the global group and once for the cover stories
 * section.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.model.UserState$MutedAuthor;
import flipboard.model.UserState$State;
import flipboard.service.Section;
import flipboard.service.User;

import java.util.ArrayList;
import java.util.List;

public class MuteActivity extends FlipboardActivity {
    MuteActivity$MuteListAdapter adapter;

    User user;
    /**
     * Set in onCreate before the adapter is created, because the adapter's constructor reads the
     * muted lists from it.
     */
    UserState$State state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base onCreate may already have finished the activity; in that case no layout or
        // adapter is built.
        if (isFinishing()) {
            return;
        }

        this.user = flipboardManager.user;
        state = user.copyState().state;

        adapter = new MuteActivity$MuteListAdapter(this);
        setContentView(R.layout.void_list);
        ((FLActionBar) findViewById(R.id.actionbar)).setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
        ((FLTextIntf) findViewById(R.id.title)).setText(getText(R.string.mute_list_title));
        ListView list = (ListView) findViewById(R.id.content_area);
        // The empty view sits in the footer area, and ListView shows it when the adapter has no
        // rows, that is when nothing is muted.
        View emptyView = View.inflate(this, R.layout.loading_view_empty, null);
        ((ViewGroup) findViewById(R.id.footer_area)).addView(emptyView);
        list.setEmptyView(emptyView);
        list.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each changed row goes into a mute or an unmute batch and its changed flag is cleared, so
        // a later pause does not send it again. The lists are created only when needed, so an
        // empty batch makes no call. Example: unchecking two authors gives a single unmuteAuthors
        // call with both.
        if (adapter.authors != null) {
            List<UserState$MutedAuthor> authorsToMute = null;
            List<UserState$MutedAuthor> authorsToUnmute = null;
            for (MuteActivity$MuteListAdapter$Author author : adapter.authors) {
                if (author.changed) {
                    author.changed = false;
                    if (author.muted) {
                        if (authorsToMute == null) {
                            authorsToMute = new ArrayList<>();
                        }
                        authorsToMute.add(author.mutedAuthor);
                    } else {
                        if (authorsToUnmute == null) {
                            authorsToUnmute = new ArrayList<>();
                        }
                        authorsToUnmute.add(author.mutedAuthor);
                    }
                }
            }
            if (authorsToMute != null) {
                adapter.activity.user.muteAuthors(authorsToMute, null);
            }
            if (authorsToUnmute != null) {
                adapter.activity.user.unmuteAuthors(authorsToUnmute, null);
            }
        }
        // Same pass for the section group, sent with the cover stories section id instead of the
        // null used for the global group.
        if (adapter.sectionAuthors != null) {
            List<UserState$MutedAuthor> authorsToMute = null;
            List<UserState$MutedAuthor> authorsToUnmute = null;
            for (MuteActivity$MuteListAdapter$Author author : adapter.sectionAuthors) {
                if (author.changed) {
                    author.changed = false;
                    if (author.muted) {
                        if (authorsToMute == null) {
                            authorsToMute = new ArrayList<>();
                        }
                        authorsToMute.add(author.mutedAuthor);
                    } else {
                        if (authorsToUnmute == null) {
                            authorsToUnmute = new ArrayList<>();
                        }
                        authorsToUnmute.add(author.mutedAuthor);
                    }
                }
            }
            if (authorsToMute != null) {
                adapter.activity.user.muteAuthors(authorsToMute, Section.COVER_STORIES_REMOTE_ID);
            }
            if (authorsToUnmute != null) {
                adapter.activity.user.unmuteAuthors(authorsToUnmute, Section.COVER_STORIES_REMOTE_ID);
            }
        }
    }
}
