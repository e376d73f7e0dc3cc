/*
 * Each name, lowercased, is the last path segment requested.
 */
package flipboard.service;

/** Which list of users a {@link Flap$FollowListRequest} loads. */
public enum Flap$FollowListType {
    FOLLOWERS,
    FOLLOWING,
    SUGGESTED_FOLLOWERS,
    SUGGESTED_FOLLOWERS_FROM_EMAIL
}
