package flipboard.util;

/**
 * How the user may read a publisher's metered article.
 */
public enum MeteringHelper$AccessType {
    /** The article is not metered. */
    NONE,
    /** The user's account for the publisher is subscribed. */
    SUBSCRIBED,
    /** Counted against the free articles of the period, and still within them. */
    METERED,
    /** The free articles of the period are used up. */
    LIMIT_REACHED
}
