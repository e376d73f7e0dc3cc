package flipboard.util;

import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

import java.util.HashSet;
import java.util.Set;

public class SocialCardHelper {
    /**
     * Builds the text of the social card for {@code li}, mentioning the author
     * and all linked sections that have a username.
     */
    public static String buildSocialCardText(FeedItem li) {
        // each username is mentioned only once
        Set<String> usernames = new HashSet<>();

        // don't reshare it to ourselves
        Account twitterAccount = FlipboardManager.instance.user.getAccount("twitter");
        if (twitterAccount != null) {
            usernames.add(twitterAccount.profile.screenname);
        }

        StringBuilder b = new StringBuilder();
        if (li.authorUsername != null) {
            String twitterShareUsername = li.authorUsername;
            if (usernames.add(twitterShareUsername)) {
                b.append(Format.format("@%s ", twitterShareUsername));
            }
        }
        if (li.sectionLinks != null) {
            for (FeedSectionLink sl : li.sectionLinks) {
                if (sl.username != null) {
                    String twitterShareUsername = sl.username;
                    if (usernames.add(twitterShareUsername)) {
                        b.append(Format.format("@%s ", twitterShareUsername));
                    }
                }
            }
        }
        // For author "a" and section links "a" and "b" this gives "@a @b ", with a trailing space.
        // It is empty when no usernames remain.
        return b.toString();
    }

}
