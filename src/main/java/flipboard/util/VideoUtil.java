/*
 * Starts video playback for ads and feed items, and names the playback type for usage reporting.
 * The ad overload opens VideoAdActivity with the ad's URL and metric values. The feed-item
 * overload opens the YouTube player when it is available and the item's service is youtube.
 * Otherwise it builds an flvideo URI for VideoActivity, with videoTypeOf and usageNameOf supplying
 * the usage label.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.VideoActivity;
import flipboard.activities.VideoAdActivity;
import flipboard.activities.YouTubePlayerActivity;
import flipboard.model.Ad$VideoInfo;
import flipboard.app.R;
import flipboard.model.FeedItem;

import java.util.regex.Pattern;

public class VideoUtil {

	public static void playVideo(Context context, Ad$VideoInfo videoInfo) {
		Intent intent = new Intent(context, VideoAdActivity.class);
		intent.putExtra("url", videoInfo.url);
		intent.putExtra("impressionValues", videoInfo.metric_values);
		context.startActivity(intent);
	}
	
	public static void playVideo(final Activity activity, final FeedItem item, String sectionServer, boolean fromSection) {
		FlipboardActivity flipboardActivity;
		Intent intent;
		// item.service is read only when the player is available, and then it must not be null.
		if (YouTubeHelper.isPlayerAvailable() && item.service.equals("youtube")) {
			// The video id is the v query parameter of the site URL, or of the source URL when
			// there is none; a query of v=abc123 gives abc123, and with no v it is null.
			String videoId = Uri.parse((item.videoSiteURL != null) ? item.videoSiteURL : item.sourceURL).getQueryParameter("v");

			intent = new Intent(activity, YouTubePlayerActivity.class);
			intent.putExtra("youtube_video_id", videoId);
			intent.putExtra("sid", sectionServer);
			intent.putExtra("extra_current_item", item.getIdString());
			intent.putExtra("fromSection", fromSection);
			// sid starts as sectionServer and is replaced by the item's own sectionID when
			// present.
			if (item.sectionID != null) {
				intent.putExtra("sid", item.sectionID);
			}

			// This overwrites the getIdString value put above, so the receiver gets item.id.
			intent.putExtra("extra_current_item", item.id);
            // This path requires the activity to be a FlipboardActivity.
            flipboardActivity = (FlipboardActivity) activity;
            flipboardActivity.startActivity(intent);
            flipboardActivity.overridePendingTransition(R.anim.popup_fade_in, 0);
		} else {
			Log.getLog("usage");
			String uriStr = "flvideo://";

            String urlStr = (item.videoSiteURL != null) ? item.videoSiteURL : item.sourceURL;
			// Vimeo player URLs are rewritten to the page form: offset+6 skips past video/, and
			// any query is cut off. For example, a path ending video/12345?autoplay=1 becomes the
			// vimeo.com page for 12345.
			if (urlStr.contains("player.vimeo.com")) {
				int offset = urlStr.indexOf("video/");
				if (offset != -1) {
					urlStr = "http://vimeo.com/" + urlStr.substring(offset+6);
                    offset = urlStr.indexOf('?');
                    if (offset != -1) {
                        urlStr = urlStr.substring(0, offset);
                    }
				}
			}
			// The URI path is h264 when there is a direct h264 URL or the URL ends in .mp4, and
			// video otherwise. The url parameter carries the encoded h264 URL if present, else the
			// page URL.
			uriStr += (item.h264URL != null || urlStr.endsWith(".mp4")) ? "h264" : "video";
			uriStr += "?url=" + Uri.encode((item.h264URL != null) ? item.h264URL : urlStr);

			Uri uri = Uri.parse(uriStr);
            intent = new Intent(activity, VideoActivity.class);
            intent.putExtra("uri", uri);
			intent.putExtra("extra_current_item", item.id);
			// Embed HTML is sent only when there is no direct h264 URL.
			if (item.videoEmbedHTML != null && item.h264URL == null) {
				intent.putExtra("videoEmbedHTML", item.videoEmbedHTML);
			}
			// The size is sent only when both dimensions are positive.
			if (item.original_width > 0 && item.original_height > 0) {
				intent.putExtra("height", item.original_height);
				intent.putExtra("width", item.original_width);
			}
			// Pattern.matches must match the whole string, and . does not cross line breaks, so a
			// line break outside the whitespace around loop prevents a match.
			if (item.videoEmbedHTML != null && Pattern.matches(".*<video.*\\s+loop\\s*.*>.*", item.videoEmbedHTML)) {
				intent.putExtra("should_loop", true);
			}
			intent.putExtra("usageVideoType", usageNameOf(videoTypeOf(item)));
			intent.putExtra("partnerID", item.getPartnerID());
			if (item.sectionID != null) {
				intent.putExtra("sid", item.sectionID);
			}
			intent.putExtra("fromSection", fromSection);
			// Request code 101 lets the calling activity recognise the result from this player.
			activity.startActivityForResult(intent, 101);		
		}
		
	}
	
	/**
	 * Maps a video type to its usage label; any value without a case gives unknown.
	 */
	public static String usageNameOf(VideoUtil$VideoType videoType) {
		String videoTypeName = "unknown";
		switch (videoType) {
        	case YOUTUBE_API:
        		videoTypeName = "youtubeApi";
        		break;
        	case YOUTUBE_APP:
        		videoTypeName = "youtubeApp";
        		break;
			case YOUTUBE_WEBVIEW:
				videoTypeName = "youtubeWebview";
        		break;
        	case NATIVE:
        		videoTypeName = "native";
        		break;
        	case WEBVIEW:
        		videoTypeName = "webview";
        		break;
        	case EMBEDDED_WEBVIEW:
        		videoTypeName = "embedded_webview";
        		break;
		}
		return videoTypeName;
	}
	
	/**
	 * Checks in order: embed HTML, then a direct h264 or .mp4 source, then a youtube.com URL,
	 * where playback mode 1 means app, 2 means API and any other value means webview, then plain
	 * webview. The h264 test is the same as in playVideo, so the label matches the URI path built
	 * there.
	 */
	public static VideoUtil$VideoType videoTypeOf(FeedItem item) {
		String videoUrl = (item.videoSiteURL != null) ? item.videoSiteURL : item.sourceURL;
		String videoType = (item.h264URL != null || videoUrl.endsWith(".mp4")) ? "h264" : "video";
		if (item.videoEmbedHTML != null) {
			return VideoUtil$VideoType.EMBEDDED_WEBVIEW;
		} else if ("h264".equals(videoType)) {
			return VideoUtil$VideoType.NATIVE;
		} else if (videoUrl.indexOf("youtube.com") != -1) {
			int how = YouTubeHelper.getPlaybackMode();
			if (how == 1) {
				return VideoUtil$VideoType.YOUTUBE_APP;
			} else if (how == 2) {
				return VideoUtil$VideoType.YOUTUBE_API;
			} else {
				return VideoUtil$VideoType.YOUTUBE_WEBVIEW;
			}
		} else {
			return VideoUtil$VideoType.WEBVIEW;
		}
	}
}
