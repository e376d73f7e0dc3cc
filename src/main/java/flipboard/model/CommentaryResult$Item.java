/*
 * Keeps an item's commentary list and its counters consistent as the user likes, shares, comments
 * and removes comments. Two private helpers are shared: find locates the user's own entry by type
 * and userid, and make builds a new entry and makes sure the list exists. Each public mutator then
 * adds or removes an entry and moves the matching count, never letting it go below zero.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;
import flipboard.service.Account;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity on one item or section: its comments, likes and shares (in commentary, by type),
 * their counts, and metrics. The changes made here are local, to show the user's own action at
 * once; they must be made on the main thread.
 */
public class CommentaryResult$Item extends JsonSerializable {
    /**
     * The id of the item or section this is about.
     */
    public String id;
    /**
     * May be null on an item read from the server; make() and the private make create it, so other
     * code must not assume it exists.
     */
    public List<Commentary> commentary;
    public int commentCount;
    public int likeCount;
    public int shareCount;
    public int contributorCount;
    public int authorFollowerCount;
    public int subscribersCount;
    public boolean likedByMe;
    public String likedByMeAttribution;
    public String commentaryAttribution;
    /**
     * Lines of text shown on a section cover.
     */
    public List<String> metrics;
    public List<Metric> profileMetrics;

    /**
     * An item with no activity, ready to take the user's own.
     */
    public static CommentaryResult$Item make() {
        // Only the list is set; the counts start at 0 and the flags at false, as Java defaults.
        CommentaryResult$Item item = new CommentaryResult$Item();
        item.commentary = new ArrayList<>();
        return item;
    }

    private static String userId(Account account) {
        // The account or its userService may be missing; either gives null, and with a null userid
        // find matches nothing.
        return account != null && account.userService != null ? account.userService.userid : null;
    }

    /**
     * The first entry of the type by the account's user, or null.
     */
    private Commentary find(String type, Account account) {
        String userid = userId(account);
        // Without a userid nothing can be the user's own, so null is returned instead of matching
        // entries whose userid is also null.
        if (commentary != null && userid != null) {
            for (Commentary c : commentary) {
                if (type.equals(c.type) && userid.equals(c.userid)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * A new entry of the type by the account's user, not yet added; commentary exists afterwards.
     */
    private Commentary make(String type, Account account) {
        Commentary c = new Commentary();
        c.type = type;
        // Needs a non-null account: unlike userId, this calls on it directly.
        c.service = account.getService();
        c.userid = userId(account);
        c.authorDisplayName = account.getName();
        if (account.userService != null) {
            c.authorImage = account.userService.profileImage;
        }
        // Milliseconds divided by 1000 give seconds, the unit dateCreated is kept in.
        c.dateCreated = System.currentTimeMillis() / 1000;
        // Created here so that callers can add to commentary right after make without a null check
        // of their own.
        if (commentary == null) {
            commentary = new ArrayList<>();
        }
        return c;
    }

    /**
     * A null account asks only whether the server said the user likes it.
     */
    public boolean isLiked(Account account) {
        // Either the server's flag or a local like entry counts, so a like added here is seen even
        // by code that reads only the list.
        return likedByMe || find(Commentary.TYPE_LIKE, account) != null;
    }

    /**
     * Adds or removes the account's like and keeps likeCount in step. Nothing changes when the
     * state is already as asked.
     */
    public void setLiked(boolean liked, Account account) {
        // Prevents double counting: liking twice would otherwise add two entries and raise
        // likeCount twice.
        if (liked == isLiked(account)) {
            return;
        }
        likedByMe = liked;
        if (liked) {
            Commentary like = make(Commentary.TYPE_LIKE, account);
            commentary.add(like);
            likeCount++;
        } else {
            // A like known only through likedByMe has no entry to remove, so in that case only the
            // flag and the count change.
            Commentary like = find(Commentary.TYPE_LIKE, account);
            if (like != null) {
                commentary.remove(like);
            }
            // Clamped so that a count the server sent as 0 stays at 0.
            likeCount = Math.max(0, likeCount - 1);
        }
    }

    /**
     * Records or withdraws the account's share, keeping shareCount in step.
     */
    public void setShared(boolean shared, Account account) {
        // Unlike likes, shares are judged only by the user's own entry, because there is no server
        // flag for them.
        Commentary share = find(Commentary.TYPE_SHARE, account);
        if (shared && share == null) {
            share = make(Commentary.TYPE_SHARE, account);
            commentary.add(share);
            shareCount++;
        } else if (!shared && share != null) {
            commentary.remove(share);
            shareCount = Math.max(0, shareCount - 1);
        }
    }

    /**
     * Appends a comment by the account's user and returns it.
     */
    public Commentary addComment(String body, Account account) {
        // make needs a non-null account and makes sure commentary exists before the add.
        Commentary comment = make(Commentary.TYPE_COMMENT, account);
        comment.text = body;
        commentary.add(comment);
        commentCount++;
        return comment;
    }

    /**
     * Removes that very comment (by identity); unknown comments are ignored.
     */
    public void removeComment(Commentary comment) {
        if (commentary != null) {
            for (Iterator<Commentary> it = commentary.iterator(); it.hasNext(); ) {
                // Compared by identity rather than equals, so among two comments that look the
                // same only the one passed in is removed.
                if (it.next() == comment) {
                    it.remove();
                    // Returns after the first match, so only one entry is removed and the count
                    // drops by one at most, never below zero.
                    commentCount = Math.max(0, commentCount - 1);
                    return;
                }
            }
        }
    }

    /**
     * True when there is any comment, like or share.
     */
    public boolean anyActivity() {
        // A count can be positive while commentary is null or empty, and the other way round, so
        // both are checked.
        return likedByMe || commentCount > 0 || likeCount > 0 || shareCount > 0
                || (commentary != null && !commentary.isEmpty());
    }
}
