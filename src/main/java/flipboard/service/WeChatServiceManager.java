// Stand-in for sharing to WeChat: there is no WeChat SDK here, so no manager is handed out and
// the share options offer no WeChat targets.
package flipboard.service;

import android.content.Context;
import android.os.Bundle;

import flipboard.model.FeedItem;
import flipboard.util.Log;

/**
 * Shares items to WeChat, to a chat or to the user's stream.
 */
public class WeChatServiceManager {
    static final Log log = Log.getLog("wechat");

    /** Share to a chat. */
    public static final int TARGET_CHAT = 0;
    /** Share to the user's stream (moments). */
    public static final int TARGET_STREAM = 1;

    private WeChatServiceManager() {
    }

    /** The manager, or null when WeChat can't be used: always null here. */
    public static WeChatServiceManager getInstance(Context context) {
        return null;
    }

    /** Connects to WeChat; unreachable, since no manager exists. */
    public void init() {
        log.warning("WeChat is not available");
    }

    /**
     * Shares the item, with its thumbnail and reference, to the target (TARGET_CHAT or
     * TARGET_STREAM); unreachable, since no manager exists.
     */
    public void share(FeedItem item, String imageUrl, Bundle reference, int target) {
        log.warning("WeChat is not available");
    }
}
