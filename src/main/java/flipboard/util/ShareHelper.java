/*
 * Static entry points that send share, flip, remove, promote, delete and share-target requests
 * through the FlipboardManager singleton and the Flap request classes, and report each result to
 * an observer the caller supplies. The largest piece is newAlsoFlippedObserver. It reads a flip's
 * per-target response fields, two A/B test groups and daily counters kept in shared preferences.
 * From these it shows at most one follow-up: the also-flipped screen, a first-flip toast or a
 * share-magazine prompt, and otherwise a fallback toast. putSelectedShareTargets and
 * getSelectedShareTargets are inverses that carry a target map through an Intent.
 * confirmDeleteMagazine only asks the user, and deleteMagazine does the server and local removal.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import flipboard.abtest.testcase.ABTestCases;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ShareActivity;
import flipboard.activities.SharePromoteActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.NetworkManager;
import flipboard.model.AlsoFlippedResult;
import flipboard.model.ConfigService;
import flipboard.model.ConfigSetting;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.model.SectionListItem;
import flipboard.model.SectionListResult;
import flipboard.model.UsageEventV2;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Flap$PromoteToCoverRequest;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.Flap$UploadImageRequest;
import flipboard.service.User$Message;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$EventDataType;
import flipboard.service.Flap$AlsoFlippedObserver;
import flipboard.service.Flap$AlsoFlippedRequest;
import flipboard.service.Flap$DeleteMagazineRequest;
import flipboard.service.Flap$RemoveFromMagazineRequest;

/**
 * Helper class for sharing, flipping, removing and composing
 * items into magazines and share targets of services.
 */
public class ShareHelper {

    /**
     * Holds the same logger object as ShareActivity.log, so the warnings logged below go through
     * that logger.
     */
    public static final Log LOG = ShareActivity.log;

    /**
     * Adds an item to a magazine.
     */
    public static void addToMagazine(String magazineTarget, String text, String authorDisplayName, List<String> relatedItems, String commentary, Section sectionToPromote, Flap$JSONResultObserver observer) {
        final FlipboardManager flipboardManager = FlipboardManager.instance;
        // The seven parameters map one-to-one onto compose's positions; composeToMagazine calls
        // the same method with the link URL first and the target list fourth.
        flipboardManager.compose(magazineTarget, text, authorDisplayName, relatedItems, commentary, sectionToPromote, observer);
    }

    /**
     * Builds the observer for a flip's compose response. On success it sends the optional alert
     * event and then, for a known magazine, runs three independent checks. The also-flipped check
     * needs no first flip and an id, the first-flip check needs a first flip and no id, and both
     * need an unpublished magazine, while the share-magazine check needs a published one. So at
     * most one of the three fires, and the fallback toast covers the case where none does.
     */
    public static Flap$CancellableJSONResultObserver newAlsoFlippedObserver(final UsageEventV2 usageEventAlert, final Magazine magazine, final String sectionRemoteId) {
        // no item id is known here, so the usage events are sent without one
        final String itemRemoteId = null;
        return new Flap$CancellableJSONResultObserver() {
            @Override
            public void notifySuccess(FLObject object) {
                // Sent on every success before the magazine check, so the alert is recorded even
                // when no magazine was given.
                if (usageEventAlert != null) {
                    usageEventAlert.submitNowInBackground();
                }
                // Without a magazine there is no target key to read the response by, so every
                // follow-up is skipped, including the fallback toast.
                if (magazine == null) {
                    return;
                }

                final String target = magazine.magazineTarget;

                SharedPreferences preferences = FlipboardManager.instance.sharedPreferences;
                ConfigSetting config = FlipboardManager.instance.getConfigSetting();
                // The daily limit comes from config, and the also-flipped count lives under its
                // own preference key with 0 when unset.
                int maxToShow = config.FirstFlipsPerDayLimit;
                int numShown = preferences.getInt("also.flip.seen.count", 0);

                long lastShowTime = preferences.getLong("first.also.flip.timestamp", 0);
                long timeSinceLastDisplay = System.currentTimeMillis() - lastShowTime;
                // The day is 86,400,000 ms counted from the first showing in the window, because
                // the timestamp is written only when the count was 0. For example, with limit 3
                // and count 3, a flip 23 hours later stays blocked, and at 25 hours both locals
                // drop to 0 and pass the later check. The stored values are not touched here; only
                // the next display rewrites them.
                if (timeSinceLastDisplay > 1000 * 60 * 60 * 24) { // reset if it's been more than a day
                    numShown = 0;
                    timeSinceLastDisplay = 0;
                }

                // Fields are read by dotted path under this magazine's target, so target "m1"
                // reads "targetResponses.m1.firstFlip", ".id" and ".canPromote".
                boolean firstFlip = object.getBoolean("targetResponses." + target + ".firstFlip");
                String id = object.getString("targetResponses." + target + ".id");
                // canPromote serves as the published flag: true blocks both the also-flipped and
                // the first-flip paths and enables the share-magazine prompt.
                boolean isPublishedMagazine = object.getBoolean("targetResponses." + target + ".canPromote");

                boolean show = false;
                // Any group other than 1 makes the flip a candidate, but only group 2 can see the
                // screen; a candidate in another group falls through to the hidden report below.
                int alsoFlippedTestGroup = ABTestCases.assignTestGroup(35, config.AlsoFlippedUserSampleSize);
                boolean isSuggestExperimentUser = alsoFlippedTestGroup != 1;
                if (!firstFlip && id != null && isSuggestExperimentUser && magazine.isMagazineVisible()) {
                    show = true;
                }
                boolean isFlipSuggestExperimentUser = alsoFlippedTestGroup == 2;
                // All five conditions must hold. The elapsed-time test passes right after a reset
                // because the reset sets the elapsed value to 0.
                boolean showAlsoFlipped = show && numShown < maxToShow && timeSinceLastDisplay < 1000 * 60 * 60 * 24 && !isPublishedMagazine && isFlipSuggestExperimentUser;

                if (showAlsoFlipped) {
                    // pull data from server and display dialog
                    final int seenCount = numShown;
                    // seenCount is the count after any daily reset, so the first display of a new
                    // day writes a fresh timestamp and a count of 1.
                    Flap$AlsoFlippedObserver alsoFlippedObserver = new Flap$AlsoFlippedObserver() {
                        @Override
                        public void notifySuccess(Object o) {
                            AlsoFlippedResult result = (AlsoFlippedResult) o;
                            // A null or empty result shows nothing, sends no event and leaves the
                            // counter alone, so the counter moves only when the screen is actually
                            // opened.
                            if (result != null && result.results != null && !result.results.isEmpty()) {
                                final Bundle extras = new Bundle();
                                int size = result.results.size();
                                // Each result is turned into a string through toString so the list
                                // fits a Bundle string array.
                                String[] arr = new String[size];
                                for (int index = 0; index < size; index++) {
                                    arr[index] = result.results.get(index).toString();
                                }

                                // For example, seenCount 0 stores the current time and then a
                                // count of 1, while seenCount 2 keeps the old timestamp and stores
                                // 3.
                                if (seenCount == 0) {
                                    FlipboardManager.instance.sharedPreferences.edit().putLong("first.also.flip.timestamp", System.currentTimeMillis()).apply();
                                }
                                FlipboardManager.instance.sharedPreferences.edit().putInt("also.flip.seen.count", seenCount + 1).apply();
                                AndroidUtil.applyEditor(FlipboardManager.instance.sharedPreferences.edit());
                                extras.putStringArray("flipboard.extra.feeditem.result", arr);
                                // The share-magazine path below launches the same activity with a
                                // different boolean extra set.
                                extras.putBoolean("flipboard.extra.show.also.flipped", true);
                                extras.putString("flipboard.extra.from.section.remote.id", sectionRemoteId);
                                extras.putString("flipboard.extra.from.item.remote.id", itemRemoteId);
                                FlipboardManager.instance.startActivity(SharePromoteActivity.class, extras);
                                // Records the screen as displayed; the failure path and the
                                // non-shown candidate path send the same event with the hide
                                // style.
                                UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.flip_response_dialog, UsageEventV2$EventCategory.alert);
                                event.set(UsageEventV2$CommonEventData.type, UsageEventV2$EventDataType.also_flipped);
                                event.set(UsageEventV2$CommonEventData.display_style, UsageEventV2.EventDataDisplayStyle.display);
                                event.set(UsageEventV2$CommonEventData.item_id, itemRemoteId);
                                event.submitNowInBackground();
                            }
                        }

                        @Override
                        public void notifyFailure(String message) {
                            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.flip_response_dialog, UsageEventV2$EventCategory.alert);
                            event.set(UsageEventV2$CommonEventData.type, UsageEventV2$EventDataType.also_flipped);
                            event.set(UsageEventV2$CommonEventData.display_style, UsageEventV2.EventDataDisplayStyle.hide);
                            event.set(UsageEventV2$CommonEventData.item_id, itemRemoteId);
                            event.submitNowInBackground();
                        }
                    };
                    FlipboardManager flipboardManager = FlipboardManager.instance;
                    User user = flipboardManager.user;
                    // The related items are fetched for the item id that the flip response
                    // returned.
                    new Flap$AlsoFlippedRequest(flipboardManager, user).fetchAlsoFlipped(id, alsoFlippedObserver);
                } else if (show) { // the card is not shown, report it as hidden
                    UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.flip_response_dialog, UsageEventV2$EventCategory.alert);
                    event.set(UsageEventV2$CommonEventData.type, UsageEventV2$EventDataType.also_flipped);
                    event.set(UsageEventV2$CommonEventData.display_style, UsageEventV2.EventDataDisplayStyle.hide);
                    event.set(UsageEventV2$CommonEventData.item_id, itemRemoteId);
                    event.submitNowInBackground();
                }

                // The first-flip toast keeps its own count and timestamp keys with the same
                // one-day reset, but shares the FirstFlipsPerDayLimit setting with the
                // also-flipped screen.
                int firstFlipSeen = preferences.getInt("first.flip.seen", 0);
                long lastVirtualMagazineDisplay = preferences.getLong("first.flip.timestamp", 0);

                long timeSinceLastVirtualMagazineDisplay = System.currentTimeMillis() - lastVirtualMagazineDisplay;
                if (timeSinceLastVirtualMagazineDisplay > 1000 * 60 * 60 * 24) {
                    firstFlipSeen = 0;
                    timeSinceLastVirtualMagazineDisplay = 0;
                }

                boolean virtualMagazineCandidate = false;
                // Uses test 36 with the same sample-size setting as test 35, and the same rule:
                // group 1 is excluded and only group 2 is shown the toast.
                int firstFlipTestGroup = ABTestCases.assignTestGroup(36, config.AlsoFlippedUserSampleSize);
                boolean isVirtualMagazineExperimentUser = firstFlipTestGroup != 1;
                // Needs the first flip into the magazine with no id in the response, which is the
                // exact opposite of the also-flipped candidate test.
                if (firstFlip && id == null && isVirtualMagazineExperimentUser) {
                    virtualMagazineCandidate = true;
                }
                boolean isVirtualMagazineFlipExperimentUser = firstFlipTestGroup == 2;
                boolean showVirtualMagazine = virtualMagazineCandidate && firstFlipSeen < FlipboardManager.instance.getConfigSetting().FirstFlipsPerDayLimit && timeSinceLastVirtualMagazineDisplay < 1000 * 60 * 60 * 24 && !isPublishedMagazine && isVirtualMagazineFlipExperimentUser;

                if (showVirtualMagazine) {
                    // Unlike the also-flipped path, the counter is updated at once, before the
                    // toast appears, because no server reply is awaited here.
                    if (firstFlipSeen == 0) {
                        preferences.edit().putLong("first.flip.timestamp", System.currentTimeMillis()).apply();
                    }
                    preferences.edit().putInt("first.flip.seen", firstFlipSeen + 1).apply();
                    AndroidUtil.applyEditor(preferences.edit());
                    // The toast and its event are posted to the main thread, since Android toasts
                    // must be created there.
                    FlipboardManager.instance.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the application context, so the toast does not depend on any
                            // activity still being open.
                            Context context = FlipboardApplication.instance;
                            String message = context.getResources().getString(R.string.first_virtual_magazine_item_added);
                            FLToast toast = new FLToast(context, message);
                            toast.show();
                            UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.flip_response_dialog, UsageEventV2$EventCategory.alert);
                            event.set(UsageEventV2$CommonEventData.type, UsageEventV2$EventDataType.first_flip);
                            event.set(UsageEventV2$CommonEventData.display_style, UsageEventV2.EventDataDisplayStyle.display);
                            event.set(UsageEventV2$CommonEventData.item_id, itemRemoteId);
                            event.submitNowInBackground();
                        }
                    });
                } else if (virtualMagazineCandidate) { // the toast is not shown, report it as hidden
                    UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.flip_response_dialog, UsageEventV2$EventCategory.alert);
                    event.set(UsageEventV2$CommonEventData.type, UsageEventV2$EventDataType.first_flip);
                    event.set(UsageEventV2$CommonEventData.display_style, UsageEventV2.EventDataDisplayStyle.hide);
                    event.set(UsageEventV2$CommonEventData.item_id, itemRemoteId);
                    event.submitNowInBackground();
                }

                boolean showMagazine = false;
                // The prompt needs a published magazine, at least one linked service and a visible
                // magazine.
                if (isPublishedMagazine && !FlipboardManager.instance.getLinkedServices().isEmpty() && magazine.isMagazineVisible()) {
                    showMagazine = true;
                }
                if (showMagazine) {
                    // Read now, while the response object is at hand, and captured for the
                    // asynchronous link callback.
                    final int numberOfItems = object.getInt("targetResponses." + target + ".numberOfItems");

                    // Asks the server for a share link to the magazine; the empty strings and
                    // false match the arguments shareSection passes.
                    FlipboardManager.instance.requestShareLink(magazine.remoteid, magazine.title, magazine.imageURL, "", "", false, new Flap$JSONResultObserver() {
                        @Override
                        public void notifySuccess(FLObject object) {
                            String source = object.getString("result");
                            // A null or empty link shows nothing, and a failed request is ignored,
                            // so the prompt may never appear.
                            if (source != null && source.length() > 0) {
                                final Bundle extras = new Bundle();
                                extras.putString("flipboard.extra.magazine.target", target);
                                extras.putInt("flipboard.extra.magazine.num.items", numberOfItems);
                                extras.putString("flipboard.extra.reference.link", source);
                                extras.putBoolean("flipboard.extra.show.share.magazine", true);
                                FlipboardManager.instance.startActivity(SharePromoteActivity.class, extras);
                            }
                        }

                        @Override
                        public void notifyFailure(String message) {

                        }
                    });
                }

                // showMagazine is set before the link request returns, so a failed link request
                // leaves the user with neither the prompt nor this fallback toast.
                if (showVirtualMagazine == false && showAlsoFlipped == false && !showMagazine) {
                    FlipboardManager.instance.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Context context = FlipboardApplication.instance;
                            String unhideText = context.getResources().getString(R.string.unhide_default_text);
                            // The magazine title is substituted into the localized template.
                            unhideText = Format.format(unhideText, magazine.title);
                            new FLToast(context).showWithIcon(R.drawable.unhide_icon, unhideText);
                        }
                    });
                }
            }

            @Override
            public void notifyFailure(String message) {
                // If no context is current, the failure is dropped without any message.
                final Context context = FlipboardManager.instance.currentContext;
                if (context != null) {
                    FlipboardManager.instance.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String text;
                            // Any failure while the network is usable is reported with the
                            // not-logged-in text, whatever the failure message says.
                            if (!NetworkManager.instance.isUsable()) {
                                text = context.getString(R.string.cant_flip_no_network);
                            } else {
                                text = context.getString(R.string.cant_flip_not_logged_in);
                            }
                            new FLToast(context).showWithIcon(R.drawable.cant_flip_icon, text);
                        }
                    });
                }
            }

            // A cancelled request shows nothing and sends no event.
            @Override
            public void notifyCancelled() {

            }
        };
    }

    /**
     * load share image
     */
    public static String loadShareImage(Activity activity, String url) {
        // limit the pixel count of the loaded image depending on the build and the network
        int maxPixels;
        // Worked values: debug on Wi-Fi 589,824 pixels, debug otherwise 262,144, release on Wi-Fi
        // 2,097,152, release otherwise 589,824.
        if (FlipboardManager.isDebugBuild) {
            maxPixels = NetworkManager.instance.isOnWifi() ? 768 * 768 : 512 * 512;
        } else {
            maxPixels = NetworkManager.instance.isOnWifi() ? 2 * 1024 * 1024 : 768 * 768;
        }
        String path = null;
        try {
            // An IOException is logged and null is returned, so callers must handle a null path.
            path = AndroidUtil.downloadImageToFile(activity, url, maxPixels);
        } catch (IOException ex) {
            Log.main.warning(ex);
        }
        return path;
    }

    /**
     * With image paths it uploads the first image and reports to imageObserver. Without them it
     * composes text through textObserver. The keys of pathsMap are image URLs and the values are
     * local file paths.
     */
    public static void shareWithImage(Flap$JSONResultObserver imageObserver, Flap$JSONResultObserver textObserver, Map<String, String> pathsMap, List<String> targets, String comment, String link_url, String title, String expandedText, Section section, final FlipboardActivity activity) {
        if (pathsMap != null && pathsMap.size() > 0) {
            String imageURL = null;
            String imagePath = null;
            Iterator<Map.Entry<String, String>> iterator = pathsMap.entrySet().iterator();
            // Which entry counts as first follows the map's own iteration order.
            if (iterator.hasNext()) { // only the first map item is used
                Map.Entry<String, String> next = iterator.next();
                imageURL = next.getKey();
                imagePath = next.getValue();
            }

            assert imageURL != null && imagePath != null;

            // Without a usable network, only a warning toast is shown; neither observer is called
            // and nothing is composed.
            if (!NetworkManager.instance.isUsable()) {
                FLToast.showWarning(activity, activity.getString(R.string.no_network));
            } else {
                File shareImageSrc = new File(imagePath);
                if (shareImageSrc.exists()) {
                    String path = shareImageSrc.getAbsolutePath();

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Decoding bounds only fills outWidth and outHeight without allocating pixels,
                    // which gives the upload its size cheaply.
                    opts.inJustDecodeBounds = true;
                    try {
                        BitmapFactory.decodeFile(path, opts);
                    } catch (OutOfMemoryError e) {
                        // too big
                        Log.main.error(e);
                        return;
                    }
                    int width = opts.outWidth;
                    int height = opts.outHeight;

                    // Falls back to JPEG when the type cannot be determined from the file.
                    String contentType = HttpUtil.getContentType(shareImageSrc);
                    if (contentType == null) {
                        contentType = "image/jpeg";
                    }

                    Flap flap = FlipboardManager.instance.getFlap();
                    User user = FlipboardManager.instance.user;
                    Flap$UploadImageRequest request = new Flap$UploadImageRequest(flap, user);
                    // Only imageObserver hears about this upload; textObserver is not used on the
                    // image path.
                    request.requestImageUpload(imageURL, shareImageSrc, contentType, width, height, imageObserver);
                } else {
                    // A missing file is only logged, and neither observer is called.
                    LOG.warning("Could not get bitmap for path %s - image cancelled", shareImageSrc.getAbsolutePath());
                }
            }
        } else {
            // With no image paths, the share goes straight to a text compose.
            composeToMagazine(textObserver, targets, comment, link_url, title, expandedText, section);
        }
    }

    public static void composeToMagazine(Flap$JSONResultObserver textObserver, List<String> targets, String comment, String link_url, String title, String expandedText, Section section) {
        // Passes the link URL in the first slot and the target list in the fourth, the slots where
        // addToMagazine passes the magazine target and the related items.
        FlipboardManager.instance.compose(link_url, comment, title, targets, expandedText, section, textObserver);
    }

    public static void removeFromMagazine(Section section, FeedItem item, Flap$JSONResultObserver observer) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        String target = section.tocSection.magazineTarget;
        // The item title is used only in the log message; the observer is not called when the
        // removal is refused.
        if (!section.matchesUser(flipboardManager.user) || target == null) { // only items of the user's own magazines can be removed
            Log.main.error("can't remove item %s from magazine %s", item.getTitle(), target);
            return;
        }
        User user = flipboardManager.user;
        Flap$RemoveFromMagazineRequest request = new Flap$RemoveFromMagazineRequest(flipboardManager, user);
        request.removeFromMagazine(target, item, observer);
    }

    public static void promoteToCover(Section section, FeedItem item, Flap$JSONResultObserver observer) {
        assert item != null;
        FlipboardManager flipboardManager = FlipboardManager.instance;
        // The target is read before the null check, so a null tocSection fails here whatever the
        // item is.
        String target = section.tocSection.magazineTarget;
        User user = flipboardManager.user;
        if (item != null) {
            Flap$PromoteToCoverRequest request = new Flap$PromoteToCoverRequest(flipboardManager.getFlap(), user);
            request.promoteToCover(target, item, observer);
        } else if (FlipboardManager.isDebugBuild) {
            throw new IllegalArgumentException("Item is null");
        }
    }

    /** Shares a link to the section through the system's chooser, once the server has made the link. */
    public static void shareSection(final FlipboardActivity activity, final Section section) {
        // The server builds the link; its text comes back in the "result" field.
        FlipboardManager.instance.requestShareLink(section.getRemoteId(), section.getDisplayTitle(), section.tocSection.getImage(), "", "", false, new Flap$JSONResultObserver() {
            @Override
            public void notifySuccess(FLObject result) {
                String link = result.getString("result");
                // A null link shows nothing, and a failed request is only logged.
                if (link != null) {
                    // The section title serves as both the subject and the chooser's title.
                    Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, section.getDisplayTitle()).putExtra(Intent.EXTRA_TEXT, link);
                    activity.startActivity(Intent.createChooser(intent, section.getDisplayTitle()));
                }
            }

            @Override
            public void notifyFailure(String message) {
                LOG.warning("no share link for %s: %s", section.getRemoteId(), message);
            }
        });
    }

    /** Puts the section's toc item on the cover of the magazine target; the observer gets the answer. */
    public static void shareSectionTo(Section section, String target, Flap$JSONResultObserver observer) {
        // If the target or the toc item is null, nothing is sent and the observer is never called.
        if (target != null && section.tocItem != null) {
            new Flap$PromoteToCoverRequest(FlipboardManager.instance.getFlap(), FlipboardManager.instance.user).promoteToCover(target, section.tocItem, observer);
        }
    }

    public static void confirmDeleteMagazine(final FlipboardActivity activity, final Section section) {
        String target = section.tocSection.magazineTarget;
        if (target == null) { // the section is not a magazine
            return;
        }
        final String magazineTarget = target;
        Magazine magazine = FlipboardManager.instance.user.getMagazine(target);
        // The dialog is not shown this time; the caller has to try again once the magazines are
        // loaded.
        if (magazine == null) { // the magazine list is not loaded yet
            FlipboardManager.instance.user.loadMagazines();
            return;
        }
        FLAlertDialogFragment flAlertDialogFragment = new FLAlertDialogFragment();
        flAlertDialogFragment.title = activity.getString(R.string.confirm_magazine_delete_dialog_title);
        flAlertDialogFragment.message = Format.format(activity.getString(R.string.confirm_magazine_delete_dialog_body), magazine.title);
        flAlertDialogFragment.setNegativeButton(R.string.never_mind_caps);
        flAlertDialogFragment.setPositiveButton(R.string.delete_caps);
        // Only the positive button acts; the negative button just closes the dialog.
        flAlertDialogFragment.listener = new FLDialogAdapter() {
            @Override
            public void onPositiveClick(DialogFragment dialog) {
                deleteMagazine(magazineTarget);
                // The activity can close right after the delete request is sent, without waiting
                // for the server reply.
                if (activity.finishOnDelete) {
                    activity.finish();
                }
            }
        };
        // The tag names this dialog in the activity's fragment manager.
        flAlertDialogFragment.show(activity.fragmentManager, "delete_magzine_dialog");
    }

    public static void deleteMagazine(final String magazineTarget) {
        final FlipboardManager flipboardManager = FlipboardManager.instance;
        User user = flipboardManager.user;
        // Local state changes only after the server confirms; a failure leaves the magazine list
        // and sections as they were.
        Flap$JSONResultObserver observer = new Flap$JSONResultObserver() {
            @Override
            public void notifySuccess(FLObject response) {
                // just delete the magazine locally too
                User user = flipboardManager.user;

                Magazine magazine = user.getMagazine(magazineTarget);
                if (magazine != null) {
                    // The magazine is taken off the user's list and its section is removed by the
                    // magazine's remote id.
                    user.magazines.remove(magazine);
                    user.removeSectionByRemoteId(magazine.remoteid);
                }

                // Observers are notified even when the magazine was not found locally.
                user.notifyObservers(User$Message.MAGAZINES_CHANGED, null);
                if (user.magazineChangeListener != null) {
                    user.magazineChangeListener.onMagazinesChanged();
                }
            }

            @Override
            public void notifyFailure(String message) {

            }
        };
        Flap$DeleteMagazineRequest deleteMagazineRequest = new Flap$DeleteMagazineRequest(flipboardManager, user);
        deleteMagazineRequest.deleteMagazine(magazineTarget, observer);
    }

    // Adds a share target for the current user.
    public static void addShareTarget(String targetURL, String target) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        // Both responses are ignored, so callers get no signal of success or failure.
        flipboardManager.addShareTarget(flipboardManager.user, targetURL, target, new Flap$JSONResultObserver() {
            @Override
            public void notifySuccess(FLObject object) {

            }

            @Override
            public void notifyFailure(String message) {

            }
        });
    }

    // Selects the share targets of a linked service for the account.
    public static void linkShareTarget(final ConfigService service, final Account account) {
        // A service without share targets gets a single entry mapping the service id to the
        // account's user id, with no request made.
        if (!service.supportsShareTargets) {
            FLObject emptyEndpoint = new FLObject();
            emptyEndpoint.put(service.id, account.profile.userid);
            account.setSelectedShareTargets(emptyEndpoint);
            return;
        }
        FlipboardManager flipboardManager = FlipboardManager.instance;
        flipboardManager.fetchShareTargets(flipboardManager.user, service, new Flap$SectionListObserver() {
            @Override
            public void notifySuccess(Object response) {
                SectionListResult usageResult = (SectionListResult) response;

                FLObject chosenEndpoint = new FLObject();
                // For example, with defaults B and C, a multi-select service stores both, while a
                // single-select service stores only B, the first default in list order.
                if (usageResult.results != null && usageResult.results.size() > 0) {
                    // pick all the default targets if the service supports multiple
                    for (SectionListItem result : usageResult.results) {
                        if (!result._default) {
                            continue;
                        }
                        chosenEndpoint.put(JavaUtil.asString(result.remoteid), result.getName());
                        if (!service.supportsMultipleSelectedShareTargets) {
                            break;
                        }
                    }

                    // pick the first target if we don't have a selected target
                    if (chosenEndpoint.size() == 0) {
                        // The first result serves as the fallback when no result is marked
                        // default.
                        SectionListItem result = usageResult.results.get(0);
                        chosenEndpoint.put(JavaUtil.asString(result.remoteid), result.getName());
                    }
                }

                // An empty selection happens only when the results are null or empty; it is still
                // stored, replacing any earlier selection.
                if (chosenEndpoint.isEmpty()) {
                    LOG.warning("unable to fetch share targets for %s: %s", service.getName(), usageResult);
                }
                account.setSelectedShareTargets(chosenEndpoint);

            }

            @Override
            public void notifyFailure(String message) {
                // On failure the account's current selection is left unchanged.
                LOG.warning("failed to fetch share targets for %s: %s", service.getName(), message);
            }
        });
    }


    public static void putSelectedShareTargets(Intent intent, FLObject sharetargets) {
        if (sharetargets != null && sharetargets.size() > 0) {
            // Flattens the map into alternating id and name entries, so {a: "A"} becomes ["a",
            // "A"]; the capacity is twice the map size.
            final ArrayList<String> list = new ArrayList<>(sharetargets.size() * 2);
            for (Map.Entry<String, Object> target : sharetargets.entrySet()) {
                list.add(target.getKey());
                list.add(target.getValue().toString());
            }
            // A null or empty map adds no extra, and getSelectedShareTargets then returns null for
            // that intent.
            intent.putStringArrayListExtra("flipboard.extra.selectedShareTargets", list);
        }
    }

    public static FLObject getSelectedShareTargets(Intent intent) {
        List<String> values = intent.getStringArrayListExtra("flipboard.extra.selectedShareTargets");
        if (values == null || values.size() <= 0) {
            return null;
        }
        FLObject selectedTargets = new FLObject();
        // Reads the list in pairs; the bound size-1 drops a trailing odd entry, so five values
        // give pairs (0,1) and (2,3) and skip index 4.
        for (int i = 0; i < values.size() - 1; i += 2) {
            String sectionId = values.get(i);
            String sectionName = values.get(i + 1);
            // A pair with a null name is skipped rather than stored.
            if (sectionName != null) {
                selectedTargets.put(sectionId, sectionName);
            }
        }
        return selectedTargets;
    }
}
