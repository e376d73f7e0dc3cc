// Stand-in for the content provider through which partner apps read feed items: no such partner
// exists here, so only the content types, which links to library items name, are kept.
package flipboard.remoteservice;

/**
 * Serves feed items to partner apps, by category, locale and content type.
 */
public class FLFeedItemContentProvider {

    /** The kinds of items a partner app asks for; a section's feedType names one of them. */
    public enum ContentType {
        /**
         * Matched by name, ignoring case, against a topic's feedType in
         * RemoteServiceUtil.getSectionId, so renaming a constant changes which topics match.
         */
        Article,
        Video,
        Image,
        Audio
    }
}
