/*
 * Lists the playback routes a video item can take.
 */
package flipboard.util;

/**
 * How a video item is played.
 */
public enum VideoUtil$VideoType {
    EMBEDDED_WEBVIEW,
    NATIVE,
    YOUTUBE_APP,
    YOUTUBE_API,
    YOUTUBE_WEBVIEW,
    WEBVIEW
}
