package flipboard.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Response;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.model.RecentImage;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.service.DialogHandler;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Android helpers: screen sizes, views, preferences, intents and files.
 */
public class AndroidUtil {
    /** The broadcast that asks the news-stream companion to take over the app's user. */
    public static final String SSTREAM_SYNC_ACTION = "flipboard.sstream.action.SYNC_USER";
    /** Only apps signed as this one (the companion) may receive it: it can carry the user's token. */
    public static final String SSTREAM_SYNC_PERMISSION = "flipboard.app.permission.SYNC_USER";

    private static final int TINT_INVERTED = Color.WHITE;
    private static final int TINT_ACTIVE = 0xFFE12828;

    private static Context app() {
        return FlipboardApplication.instance;
    }

    // --- screen

    private static DisplayMetrics metrics() {
        return app().getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The height of the activity's display, in pixels. */
    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }


    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Grids center their cells on screens of tablet width (600 dp and more). */
    public static boolean useCenteredLayout() {
        return app().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isRtl() {
        return app().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }


    /** A page is active while its item is visible and it is the current page. */
    public static boolean isPageActive(boolean itemVisible, int pageOffset) {
        return itemVisible && pageOffset == 0;
    }

    // --- views and text

    /** Sets the visibility only when it changes, so an unchanged view is not laid out again. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Tints an icon for its background: white on a dark (inverted) one, the active color when
     * active, else its own colors.
     */
    public static void tintImage(View view, boolean inverted, boolean active) {
        if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            if (active) {
                image.setColorFilter(ColorFilterUtil.createColorFilter(TINT_ACTIVE));
            } else if (inverted) {
                image.setColorFilter(ColorFilterUtil.createColorFilter(TINT_INVERTED));
            } else {
                image.clearColorFilter();
            }
        }
    }

    /** Undoes animation leftovers on a reused view: shown or hidden, unscaled, offset as given. */
    public static void resetViewState(View view, boolean visible, int offset) {
        view.setAlpha(1.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setRotation(0.0f);
        view.setTranslationX(offset);
        view.setTranslationY(offset);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Calls the callback with the view and then with each of its descendants. */
    public static void applyToViewTree(View view, Callback<View> callback) {
        callback.call(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyToViewTree(group.getChildAt(i), callback);
            }
        }
    }

    /** Sets up a text paint for smooth text. */
    public static void configurePaint(Paint paint) {
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    }


    /** Shows HTML text with working links. */
    public static void setHtmlText(TextView view, String html) {
        view.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }


    public static String concat(String a, String b) {
        return JavaUtil.nonNull(a) + JavaUtil.nonNull(b);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void showNotice(FlipboardActivity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows the progress dialog under the tag that the table-of-contents build dismisses. */
    public static void showProgressDialog(FlipboardActivity activity, String message) {
        DialogHandler.showProgressDialog(activity, message, TOCBuilder.dialogTag);
    }

    /** The icon of sharing to the service. */
    public static int getShareIcon(ConfigService service) {
        switch (String.valueOf(service.id)) {
            case "facebook":
                return R.drawable.share_facebook;
            case "twitter":
                return R.drawable.share_twitter;
            case "googleplus":
                return R.drawable.share_googleplus;
            default:
                return R.drawable.share_generic;
        }
    }

    // --- preferences

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static void applyChanges(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    // --- device

    /** Whether the device is in airplane mode. */
    public static boolean isOfflineMode() {
        return Settings.Global.getInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The web view's user agent, or null when it can't be had. */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Asks the news-stream companion to use this user (and token, when given). */
    public static void sendSstreamSyncIntent(String uid, String tuuid, String oauthToken) {
        Intent intent = new Intent(SSTREAM_SYNC_ACTION);
        intent.putExtra("uid", uid);
        intent.putExtra("tuuid", tuuid);
        if (oauthToken != null) {
            intent.putExtra("oauth_token", oauthToken);
        }
        app().sendBroadcast(intent, SSTREAM_SYNC_PERMISSION);
    }

    // --- opening things

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the page for reading; the section it came from is noted with it. */
    public static void openInAppBrowser(Activity activity, String url, String sectionId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("sid", sectionId);
        activity.startActivity(intent);
    }


    /**
     * Opens the item from the section: a video plays; an item of the screen's own section opens
     * as a tap on its price tag does (the read is metered there), any other in its detail page.
     */
    public static void openItem(FlipboardActivity activity, flipboard.service.Section section, FeedItem item) {
        if (item.isVideo()) {
            VideoUtil.playVideo(activity, item, section.getRemoteId(), true);
            return;
        }
        View priceTag = new View(activity);
        priceTag.setTag(item);
        if (section == activity.getCurrentSection() && activity instanceof flipboard.activities.FeedActivity) {
            ((flipboard.activities.FeedActivity) activity).onPriceTagButtonClicked(priceTag);
            return;
        } else if (section == activity.getCurrentSection() && activity instanceof flipboard.activities.MainActivity) {
            ((flipboard.activities.MainActivity) activity).onPriceTagButtonClicked(priceTag);
            return;
        }
        Intent intent = new Intent(activity, flipboard.activities.DetailActivity.class);
        intent.putExtra("sid", section.getRemoteId());
        intent.putExtra("extra_current_item", item.getIdString());
        activity.startActivity(intent);
    }

    /** The items that can be shown: not null and not disabled. */
    public static List<FeedItem> filterItems(List<FeedItem> items) {
        List<FeedItem> result = new ArrayList<FeedItem>();
        if (items != null) {
            for (FeedItem item : items) {
                if (item != null && !item.isDisabled()) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** Records the creation of a magazine, with where it was made from. */
    public static void trackMagazineCreated(Magazine magazine, String navFrom) {
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.create, UsageEventV2$EventCategory.magazine);
        event.set(UsageEventV2$CommonEventData.magazine_id, magazine.remoteid);
        event.set(UsageEventV2$CommonEventData.nav_from, navFrom);
        event.submit();
    }

    // --- files

    /**
     * Deletes everything in the data and cache directories and clears the named preferences.
     * With keepDirs the directories themselves stay, empty.
     */
    public static void clearUserData(String dataDir, File cacheDir, String prefsName, boolean keepDirs) {
        deleteTree(new File(dataDir), keepDirs);
        deleteTree(cacheDir, keepDirs);
        app().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static void deleteTree(File file, boolean keepTop) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child, false);
            }
        }
        if (!keepTop) {
            file.delete();
        }
    }

    /**
     * A local path for shared content: the file of a file or media URI, the text of a web URI,
     * else a copy in the cache. Null when it can't be read.
     */
    public static String getPath(Uri uri, Context context) {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return uri.toString();
        }
        if ("file".equals(scheme)) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            } finally {
                cursor.close();
            }
        }
        try {
            File copy = new File(context.getCacheDir(), "shared_" + System.currentTimeMillis());
            copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(copy));
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Downloads an image, scaled down to at most maxPixels pixels, into a JPEG file in the cache.
     * Returns its path, or null when it is no image; a failed download throws. Runs on the calling thread.
     */
    public static String downloadImageToFile(Activity activity, String url, int maxPixels) throws IOException {
        File raw = new File(activity.getCacheDir(), "share_download");
        copy(new URL(url).openStream(), new FileOutputStream(raw));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(raw.getPath(), opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while ((long) (opts.outWidth / opts.inSampleSize) * (opts.outHeight / opts.inSampleSize) > maxPixels) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(raw.getPath(), opts);
        raw.delete();
        if (bitmap == null) {
            return null;
        }
        File out = new File(activity.getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            os.close();
        }
        return out.getAbsolutePath();
    }

    /** Copies the stream to the other and closes both. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    // --- server

    /** The server's answer to a recent-images request. */
    public static class RecentImagesResult {
        public boolean success;
        public String errormessage;
        public LinkedHashMap<String, RecentImage> result;
    }

    /**
     * Fetches, in the background, the recent images of the sections with the given ids: a map
     * from section id to image, in the server's order.
     */
    public static void loadRecentImages(final List<String> remoteIds, final Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer) {
        final FlipboardManager manager = FlipboardManager.instance;
        manager.runInBackground("AndroidUtil:loadRecentImages", new Runnable() {
            @Override
            public void run() {
                StringBuilder url = new StringBuilder(manager.getFlap().buildUrl("/v1/users/recentImages", manager.user));
                for (String id : remoteIds) {
                    url.append("&sections=").append(HttpUtil.urlEncode(id));
                }
                try {
                    Response response = NetworkManager.instance.execute(NetworkManager.instance.newRequestBuilder().url(url.toString()).build(), true);
                    if (response.code() != 200) {
                        observer.notifyFailure("Unexpected response from flap: " + response.message());
                        return;
                    }
                    RecentImagesResult result = JsonSerializationWrapper.fromStream(NetworkManager.instance.wrapResponseStream(response), RecentImagesResult.class);
                    if (result == null) {
                        observer.notifyFailure("Unexpected null response from flap recent images");
                    } else if (result.success) {
                        observer.notifySuccess(result.result != null ? result.result : new LinkedHashMap<String, RecentImage>());
                    } else {
                        observer.notifyFailure(result.errormessage);
                    }
                } catch (IOException e) {
                    observer.notifyFailure(e.getMessage());
                }
            }
        });
    }
}
