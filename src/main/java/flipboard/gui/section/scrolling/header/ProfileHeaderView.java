/*
 * A profile header built on HeaderView. After inflation it wraps the metric bar in a
 * MetricBarComponent, which holds both the click listener and the observer for commentary results.
 * setAccount fills in the name and avatar, then asks FlipboardManager for the commentary of a
 * profile FeedItem built for the uid; the results go to that observer, not to this view.
 * onFinishInflate must run before setOnMetricClickListener or setAccount, because metrics is null
 * until then.
 */
package flipboard.gui.section.scrolling.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.MetricBar;
import flipboard.gui.section.scrolling.component.MetricBarComponent;
import flipboard.gui.section.scrolling.component.MetricBarComponent$OnMetricClickListener;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

import java.util.Collections;

/**
 * The header of a user's profile: name, picture, and a bar of metrics (followers, magazines ...)
 * loaded from the user's commentary.
 */
public class ProfileHeaderView extends HeaderView {

    private MetricBarComponent metrics;

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created after inflation has added the children, so the metric bar can be found.
        metrics = new MetricBarComponent((MetricBar) findViewById(R.id.metric_bar));
    }

    public void setOnMetricClickListener(MetricBarComponent$OnMetricClickListener listener) {
        // Assigns the component's field directly, replacing any earlier listener.
        metrics.metricClickListener = listener;
    }

    /** Shows or hides the header's own action bar. */
    public void setShowActionBar(boolean show) {
        View actionBar = findViewById(R.id.action_bar);
        if (actionBar != null) {
            actionBar.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** Shows the account's owner (none: signed out) and loads the metrics of user uid. */
    public void setAccount(Account account, String uid) {
        FLTextView name = (FLTextView) findViewById(R.id.title);
        // The avatar is optional and null-checked; the title view is not, so the layout must
        // contain it.
        FLImageView avatar = (FLImageView) findViewById(R.id.avatar);
        if (account != null) {
            name.setText(account.getName());
            if (avatar != null && account.userService.getProfileImage() != null) {
                avatar.setImage(account.userService.getProfileImage());
            }
        } else {
            // The metrics are still fetched for uid even when there is no account.
            name.setText(R.string.profile_signed_out_title);
        }
        FeedItem profile = new FeedItem();
        profile.type = "profile";
        // The id is built from the uid with a "flipboard-" prefix: uid "123" gives
        // "flipboard-123", while socialId keeps the bare uid.
        profile.id = "flipboard-" + uid;
        profile.socialId = uid;
        FlipboardManager.instance.fetchCommentary(Collections.singletonList(profile), metrics.commentaryObserver);
    }
}
