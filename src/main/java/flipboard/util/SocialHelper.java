/*
 * Static helpers behind the item and section actions of the social UI: liking, sharing by email or
 * through a service, composing, following, muting, flagging, saving for later, and opening
 * sections and links. Many no-argument actions take their activity, section and item from the
 * static current fields, which openItemShareOptions and showShareOptions set before opening the
 * share options screen. Actions that need an account or confirmation show an FLAlertDialogFragment
 * whose listener class carries the flow on. Network results return through Flap observers that
 * post UI work through the manager's runOnUiThread, and usage is recorded as UsageEventV2 events.
 */
package flipboard.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import flipboard.activities.ComposeActivity;
import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ItemShareOptionsActivity;
import flipboard.activities.JsonExplorer;
import flipboard.activities.SocialCardActivity;
import flipboard.activities.SocialCardFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLPopoverWindow;
import flipboard.gui.FLToast;
import flipboard.gui.InlineFlipUIController;
import flipboard.gui.SocialFormatter;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.ShareDialogFragment;
import flipboard.gui.flipping.FlippingBitmap;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.io.DownloadManager;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Metric;
import flipboard.model.UsageEventV2;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.Flap$SaveRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServiceReloginObserver;
import flipboard.service.User;
import flipboard.settings.Facebook;
import flipboard.settings.Settings;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Section$Message;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$FlipItemNavFrom;

/**
 * Common methods used on various UI screens for working with social
 * and magazine functions and user data.
 */
public class SocialHelper {

    /**
     * Debugging.
     */
    public static final Log LOG = Log.getLog("SocialHelper");

    /**
     * Shared context for the no-argument actions and the dialog listeners; in this class only
     * openItemShareOptions and showShareOptions assign these fields. Most readers assume they are
     * non-null.
     */
    public static FlipboardActivity currentActivity;
    public static Section currentSection;
    public static FeedItem currentItem;
    /**
     * Navigation origin handed to the inline flip controller by shareCurrentItem; both setters use
     * detail.
     */
    public static UsageEventV2$FlipItemNavFrom currentNavFrom;

    /**
     * Taken from FlipboardManager.instance when this class is initialised, and never reassigned.
     */
    public static final FlipboardManager manager = FlipboardManager.instance;

    /**
     * Like (or unlike) an article,
     * possibly asking the user to login to the service account we need to post to.
     *
     * @param item       the item to like or unlike
     * @param activity   activity used as context
     * @param section    section containing the item
     */
    public static void toggleLike(final FeedItem item, final FlipboardActivity activity, final Section section) {
        // liking is the opposite of the item's current state, so an item that is not liked is
        // being liked.
        final boolean liking = !item.isLiked();
        final ConfigService service = SocialHelper.manager.getConfigService(item.socialServiceName());

        // Offline, the like state is set to its value before this call and a warning is shown; no
        // request is made and nothing is logged.
        if (!NetworkManager.instance.isConnected()) {
            item.setLiked(!liking);
            FLToast.showWarning(activity, activity.getResources().getString(R.string.no_network));
            return;
        }
        // When the service does not allow unliking this item, an alert names the service and the
        // item is forced back to liked.
        if (!liking && !item.canUnlike(service)) {
            FLAlertDialogFragment alertDialog = new FLAlertDialogFragment();
            alertDialog.setTitle(R.string.cannot_unlike_title);
            alertDialog.message = Format.format(activity.getString(R.string.cannot_unlike_message), service.getName());
            alertDialog.setPositiveButton(R.string.ok);
            alertDialog.show(activity.getSupportFragmentManager(), "error_like");
            item.setLiked(true);
            return;
        }
        // Without an account, an unlike only marks the item unliked locally, with no request. A
        // like needs a login first, which LikeDialogListener handles.
        if (SocialHelper.manager.user.getAccount(service.id) == null) {
            if (!liking) {
                item.setLiked(false);
                return;
            }
            // No account for this service yet
            FLAlertDialogFragment alertDialog = new FLAlertDialogFragment();
            alertDialog.setTitle(R.string.login_required_title);
            alertDialog.message = SocialFormatter.getLikeLoginMessage(activity, service);
            alertDialog.setNegativeButton(R.string.cancel);
            alertDialog.setPositiveButton(R.string.ok);
            alertDialog.listener = new LikeDialogListener(item, service, activity, section);
            alertDialog.show(activity.getSupportFragmentManager(), "login");
        } else {
            promptFacebookShareThenLike(service, item, liking, activity, section);
        }

        // A like is logged here even while its login dialog is still open; unlikes and the early
        // returns above are not logged.
        if (liking) {
            logItemUsage(UsageEventV2$EventAction.like, section, item, item.service);
        }
    }

    /**
     * Asks once whether likes should also go to Facebook, then likes. The question appears only
     * when all of these hold: no answer is stored yet, the item comes from the flipboard service,
     * the user has a Flipboard account and a facebook account, and the section's magazine
     * visibility is "public". In any other case the like is performed at once.
     */
    static void promptFacebookShareThenLike(ConfigService service, FeedItem item, boolean liked, FlipboardActivity activity, Section section) {
        User user = SocialHelper.manager.user;
        Account account = user.getAccount("facebook");
        SharedPreferences prefs = Settings.getPrefsFor(Facebook.class);
        if (!prefs.contains("implicit_share_facebook") && item.service.equals("flipboard") && !user.isFlipboardAccountMissing() && account != null && section.tocSection.magazineVisibility.equals("public")) {
            FLAlertDialogFragment alertDialog = new FLAlertDialogFragment();
            alertDialog.setTitle(R.string.facebook_implicit_share_title);
            alertDialog.setMessage(R.string.facebook_implicit_share_message);
            alertDialog.setPositiveButton(R.string.yes_button);
            alertDialog.setNegativeButton(R.string.no_button);
            alertDialog.listener = new FacebookShareDialogListener(prefs, service, item, liked, activity, section);
            alertDialog.show(activity.getSupportFragmentManager(), "implicit_share_facebook");
        } else {
            performLike(service, item, liked, activity, section);
        }
    }

    static void performLike(ConfigService service, FeedItem item, boolean liked, FlipboardActivity activity, Section section) {
        String pastTense = service.pastTenseLikeAlertTitle();
        // Unlikes, and services without a past-tense like title, get no toast; the request below
        // is sent either way.
        if (liked && pastTense != null) {
            manager.runOnUiThread(new ShareToastRunnable(activity, pastTense));
        }

        // Reports failures and asks the user to log back in when needed.
        ServiceReloginObserver observer = new LikeReloginObserver(liked, activity, service);
        // LikeReloginObserver reports failures and handles relogin for this request.
        item.likeUnlike(liked, section, new WeakReference<ServiceReloginObserver>(observer));
    }

    /**
     * Opens up the share / like / comment sheet.
     * @param item Item to like, comment or share.
     * @param section Section where the item is.
     * @param activity Activity associated with the item.
     */
    public static void openItemShareOptions(FeedItem item, Section section, FlipboardActivity activity) {
        // A stopped activity makes this a no-op. Otherwise the shared current fields are set
        // first, so the options screen's actions target this item, section and activity.
        if (activity.isRunning) {
            currentActivity = activity;
            currentSection = section;
            currentItem = item;
            currentNavFrom = UsageEventV2$FlipItemNavFrom.detail;
            final Intent intent = new Intent(activity, ItemShareOptionsActivity.class);
            // A flag value of 0 sets none of the option bits that showShareOptions builds.
            intent.putExtra("SHOWHIDE_FLAG", 0);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.popup_fade_in, R.anim.hold);
        }
    }

    /**
     * Shares an article item by e-mail.
     */
    public static void shareItem(FlipboardActivity activity, FeedItem item, String hiddenText, String itemurl) {
        // Uses the item's author display name and title; hiddenText and the URL pass through
        // unchanged.
        shareItemByEmail(activity, item.getAuthorDisplayName(), item.title, hiddenText, itemurl);
    }

    /**
     * The email carries the activity's current flipping screenshot as an attachment when there is
     * one and the external cache is available; otherwise the email is sent with no attachment.
     */
    public static void shareItemByEmail(FlipboardActivity activity, String author, String title, String hiddenText, String sourceURL) {
        String subject = Format.format(activity.getString(R.string.share_item_email_subject), author, title);
        Uri uri = null;

        FlippingBitmap bitmap = activity.getFlippingBitmap();
        if (bitmap != null) {
            File externalCacheDir = activity.getExternalCacheDir();
            if (externalCacheDir != null) { // is sdcard present & writable
                File file = new File(externalCacheDir.toString() + "/" + "cover.jpg");
                // Same 600-pixel limit as CoverDownloadObserver, so a 900x1200 screenshot is
                // written as 600x800 (600 * 1200 / 900).
                if (bitmap.bitmap.getWidth() > 600) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap.bitmap, 600, 600 * bitmap.bitmap.getHeight() / bitmap.bitmap.getWidth(), true);
                    ViewScreenshotCreator.writeBitmap(scaled, file);
                    scaled.recycle();
                } else {
                    ViewScreenshotCreator.writeBitmap(bitmap.bitmap, file);
                }
                // The screenshot is handed back to ViewScreenshotCreator once its pixels are
                // written to the file.
                ViewScreenshotCreator.instance.release(bitmap);
                uri = Uri.fromFile(file);
            }
        }

        String onFlipboard = Format.format(activity.getString(R.string.found_with_app), "http://link.example/now");
        // hiddenText and sourceURL are each passed twice, filling two format arguments apiece.
        String text = Format.format(activity.getString(R.string.share_item_email_body), author, title, hiddenText, hiddenText, sourceURL, sourceURL);
        // The parts are joined with HTML breaks because sendEmailIntent turns the body into styled
        // text with Html.fromHtml.
        text = Format.format("%s<BR/><BR/><BR/>%s", text, onFlipboard);
        sendEmailIntent(activity, subject, text, uri);
    }

    /**
     * Send an email intent with a pre-filled subject, body which can contain HTML,
     * and an image, if any.
     *
     * @param subject to be pre-filled
     * @param text to be pre-filled
     * @param imageUri shared in outgoing message
     */
    public static void sendEmailIntent(FlipboardActivity activity, String subject, String text, Uri imageUri) {
        // Each of subject, text and image is added only when non-null, so any of them may be left
        // out.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The rfc822 type steers the chooser toward apps that handle email messages.
        intent.setType("message/rfc822");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        if (text != null) {
            // The body is parsed as HTML, which collapses plain newlines; callers use <BR/> for
            // line breaks.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        }
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.send_email_with)));
    }

    /**
     * Shows the share dialog for the current item.
     */
    public static void showShareDialog() {
        // Nothing happens without a running current activity. The dialog's arguments are the
        // reference bundle for the current item and section.
        if (currentActivity != null && currentActivity.isRunning) {
            ShareDialogFragment shareDialog = new ShareDialogFragment();
            final Bundle referenceBundle = buildReferenceBundle(currentItem, currentSection);
            shareDialog.setArguments(referenceBundle);
            shareDialog.show(currentActivity.getSupportFragmentManager(), "share");
        }
    }

    /**
     * Opens up the compose share view.
     *
     * @param item Item to comment.
     * @param activity Activity associated with the item.
     * @param section Section where the item is located.
     */
    public static void openComposeActivity(FeedItem item, FlipboardActivity activity, Section section) {
        // Only the reference id, author, link, service and title are copied to the intent. Keys
        // missing from the bundle give null extras.
        final Bundle referenceBundle = SocialHelper.buildReferenceBundle(item, section);
        Intent intent = new Intent(activity, ComposeActivity.class);
        intent.putExtra("flipboard.extra.reference", referenceBundle.getString("flipboard.extra.reference"));
        intent.putExtra("flipboard.extra.reference.author", referenceBundle.getString("flipboard.extra.reference.author"));
        intent.putExtra("flipboard.extra.reference.link", referenceBundle.getString("flipboard.extra.reference.link"));
        intent.putExtra("flipboard.extra.reference.service", referenceBundle.getString("flipboard.extra.reference.service"));
        intent.putExtra("flipboard.extra.reference.title", referenceBundle.getString("flipboard.extra.reference.title"));
        if (section != null) {
            intent.putExtra("extra_section_id", section.tocSection.remoteid);
        }
        activity.startActivity(intent);
    }

    /**
     * Emails the item.
     */
    public static void emailCurrentItem() {
        // Builds an email for the current item or section. The subject is a type label and the
        // title, and the body is the title plus a link, followed by the app line. It may attach an
        // image downloaded in the background before the chooser opens.
        final Bundle referenceBundle = buildReferenceBundle(currentItem, currentSection);
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setType("message/rfc822");
        String subject = null;
        if (referenceBundle.containsKey("flipboard.extra.reference.type")) {
            final String referenceType = referenceBundle.getString("flipboard.extra.reference.type");
            String referenceTitle = referenceBundle.getString("flipboard.extra.reference.title");
            // A missing title becomes "", so a known type still yields a subject such as the video
            // label followed by ": ".
            if (referenceTitle == null) {
                referenceTitle = "";
            }
            // Types are compared ignoring case, and "section" uses its own subject format. Any
            // other type leaves the subject unset, so no subject extra is added.
            if (referenceType.equalsIgnoreCase("post")) {
                subject = Format.format("%s: %s", FlipboardApplication.instance.getResources().getString(R.string.article), referenceTitle);
            } else if (referenceType.equalsIgnoreCase("video")) {
                subject = Format.format("%s: %s", FlipboardApplication.instance.getResources().getString(R.string.video), referenceTitle);
            } else if (referenceType.equalsIgnoreCase("image")) {
                subject = Format.format("%s: %s", FlipboardApplication.instance.getResources().getString(R.string.image), referenceTitle);
            } else if (referenceType.equalsIgnoreCase("album")) {
                subject = Format.format("%s: %s", FlipboardApplication.instance.getResources().getString(R.string.album), referenceTitle);
            } else if (referenceType.equalsIgnoreCase("audio")) {
                subject = Format.format("%s: %s", FlipboardApplication.instance.getResources().getString(R.string.audio), referenceTitle);
            } else if (referenceType.equalsIgnoreCase("section")) {
                subject = Format.format(FlipboardApplication.instance.getResources().getString(R.string.share_section_subject), referenceTitle);
            }
        }
        if (subject != null) {
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }

        String emailBody = referenceBundle.getString("flipboard.extra.reference.title");

        if (referenceBundle.containsKey("flipboard.extra.reference.link")) {
            final String itemURL = referenceBundle.getString("flipboard.extra.reference.link");
            // With no title, the body is just the link. A title with no URL in it gets the link
            // appended after two breaks. A title that already contains a URL is kept as it is.
            if (emailBody == null || emailBody.length() == 0) {
                emailBody = Format.format("<a href=%s>%s</a>", itemURL, itemURL);
            } else {
                if (JavaUtil.findUrls(emailBody, 0).isEmpty()) {
                    emailBody = Format.format("%s<BR/><BR/><a href=%s>%s</a>", emailBody, itemURL, itemURL);
                }
            }
        }

        String onFlipboard = FlipboardApplication.instance.getResources().getString(R.string.found_with_app);
        onFlipboard = Format.format(onFlipboard, FlipboardManager.getAppUrl());
        emailBody = Format.format("%s<BR/><BR/>%s", emailBody, onFlipboard);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailBody));
        // Items use their own largest image, or else their primary item's. Sections use the cover
        // item's smallest cover image URL, trimmed.
        String imageUrl = null;
        if (referenceBundle.containsKey("flipboard.extra.reference.type")) {
            if (!referenceBundle.getString("flipboard.extra.reference.type").equals("section")) {
                imageUrl = currentItem.getLargestUrl();
                if (imageUrl == null) {
                    imageUrl = currentItem.getPrimaryItem().getLargestUrl();
                }
            } else {
                FeedItem coverItem = currentSection.coverItem;
                if (coverItem != null) {
                    if (coverItem.getCoverImage() != null) {
                        imageUrl = currentSection.coverItem.getCoverImage().getSmallestUrl().trim();
                    }
                }
            }
        }
        // With an image, CoverDownloadObserver opens the chooser once the download is ready;
        // without one, the chooser opens now.
        if (imageUrl != null) {
            DownloadManager.instance.download(imageUrl, true, false).addObserver(new CoverDownloadObserver(intent));
        } else {
            currentActivity.startActivity(Intent.createChooser(intent, FlipboardApplication.instance.getResources().getString(R.string.share_via)));
        }
        // Logged as an email share right away, before the chooser opens in the image case.
        logItemUsage(UsageEventV2$EventAction.share, currentSection, currentItem, "email");
    }

    /**
     * Collects the reference values that the compose screen, share dialog and email use. The type,
     * partner id and current item id are always stored, and the section id only when a section is
     * given. Title, author, excerpt, link and service keys are added only when a value exists. The
     * item id is added unless no-attribution flips are enabled.
     */
    public static Bundle buildReferenceBundle(FeedItem item, Section section) {
        final FeedItem primary = item.getPrimaryItem();
        final Bundle referenceBundle = new Bundle();
        // The reference item id is left out when the enable_flip_no_attrib preference is true.
        if (!manager.sharedPreferences.getBoolean("enable_flip_no_attrib", false)) {
            referenceBundle.putString("flipboard.extra.reference", item.id);
        }
        referenceBundle.putString("flipboard.extra.reference.type", item.type);
        referenceBundle.putString("flipboard.extra.reference.item.partner.id", item.getPartnerID());
        if (section != null) {
            referenceBundle.putString("extra_section_id", section.tocSection.remoteid);
        }
        referenceBundle.putString("extra_current_item", item.getIdString());
        // Status items take their title from the primary item's stripped text and their author
        // from the primary item's username.
        if (item.type.equals("status")) {
            if (primary.text != null) {
                referenceBundle.putString("flipboard.extra.reference.title", primary.getStrippedText());
            }
            if (primary.authorUsername != null) {
                referenceBundle.putString("flipboard.extra.reference.author", primary.authorUsername);
            }
        } else if (item.type.equals("section")) {
            // For sections, the title is the section's display title, and the author is the
            // magazine_by text formatted with the cover item's author display name.
            if (section.getDisplayTitle() != null) {
                referenceBundle.putString("flipboard.extra.reference.title", section.getDisplayTitle());
            }
            FeedItem coverItem = section.coverItem;
            if (coverItem != null && coverItem.getAuthorDisplayName() != null) {
                String readers = FlipboardApplication.instance.getResources().getString(R.string.magazine_by);
                String authorDisplayNameLabel = Format.format(readers, coverItem.authorDisplayName);
                if (authorDisplayNameLabel != null) {
                    referenceBundle.putString("flipboard.extra.reference.author", authorDisplayNameLabel);
                }
                String excerpt = "";
                if (coverItem.commentary != null && coverItem.commentary.profileMetrics != null) {
                    List<Metric> metrics = coverItem.commentary.profileMetrics;
                    int metricsLength = metrics.size();
                    // Only a metric of type "readers" (ignoring case) fills the excerpt, and the
                    // last one wins. For example, value "1200" with display name "readers" gives
                    // the author label, a blank line, then "1200 readers". Without such a metric
                    // the excerpt stays "".
                    for (int i = 0; i < metricsLength; i++) {
                        Metric metric = metrics.get(i);
                        String metricLabel = metric.displayName;
                        String metricDisplay = metric.value;
                        if (metric.type != null && metric.type.equalsIgnoreCase("readers")) {
                            excerpt = authorDisplayNameLabel + "\r\n\r\n" + metricDisplay + " " + metricLabel;
                        }
                    }
                }
                referenceBundle.putString("flipboard.extra.reference.excerpt", excerpt);
            }
        } else {
            if (item.title != null) {
                referenceBundle.putString("flipboard.extra.reference.title", item.title);
            }
            if (item.getStrippedExcerptText() != null) {
                referenceBundle.putString("flipboard.extra.reference.excerpt", item.getStrippedExcerptText());
            }
        }
        // The link prefers the item's own sourceURL and falls back to the primary item's.
        if (item.sourceURL != null) {
            referenceBundle.putString("flipboard.extra.reference.link", item.sourceURL);
        } else if (primary.sourceURL != null) {
            referenceBundle.putString("flipboard.extra.reference.link", primary.sourceURL);
        }
        if (item.service != null) {
            referenceBundle.putString("flipboard.extra.reference.service", item.service);
        }
        return referenceBundle;
    }

    /**
     * Opens up the social card view for a feed item.
     * @param item Feed item.
     * @param section Section of the feed item.
     * @param activity Activity where social card was called from.
     * @param navFrom Which view called for the social card.
     */
    public static void openSocialCard(FeedItem item, Section section, FlipboardActivity activity, UsageEventV2.SocialCardNavFrom navFrom) {
        // Request code 101 marks the social card result; the nav origin travels as its enum name.
        Intent i = new Intent(activity, SocialCardActivity.class);
        i.putExtra("sid", section.getRemoteId());
        i.putExtra("extra_current_item", item.getIdString());
        i.putExtra("extraNavFrom", navFrom.name());
        activity.startActivityForResult(i, 101);
    }

    /**
     * Opens the detail section for an item. The section is built from the primary item's detail
     * section link when one exists; otherwise it is made from the item and its primary item.
     * Either way it is registered as pending on the user before its intent starts.
     */
    public static void openDetailSection(final FeedItem item, final FlipboardActivity activity, final Bundle extras) {
        Section detailSection = null;
        Intent sectionIntent;
        final FeedItem primary = item.getPrimaryItem();
        if (primary.getDetailSectionLink() == null) {
            if (primary.type.equals("status")) {
                // Give sub items without referrers the primary item as their referrer.
                for (FeedItem it : item.items) {
                    if (it.referredByItems == null) {
                        it.referredByItems = Collections.singletonList(primary);
                    }
                }
            }
            detailSection = new Section(item, primary);
            User user = manager.user;
            user.addPendingSection(detailSection);
            sectionIntent = detailSection.getIntent(activity, extras);
        } else {
            detailSection = new Section(primary.getDetailSectionLink());
            User user = manager.user;
            user.addPendingSection(detailSection);
            sectionIntent = detailSection.getIntent(activity, extras);
        }
        activity.startActivity(sectionIntent);
    }

    /**
     * Sets the text of the view, linking the given section links.
     */
    public static void setLinkifiedText(TextView tv, String text, List<FeedSectionLink> links, Bundle extras) {
        // Same as the listener variant with no click listener.
        setLinkifiedTextWithListener(tv, text, links, null, extras);
    }

    public static void setLinkifiedTextWithListener(TextView tv, String text, List<FeedSectionLink> sectionLinks, View.OnClickListener listener, Bundle extras) {
        // When FLTextUtil builds no spannable, the plain text is shown and no link movement method
        // is set.
        SpannableString toshow = FLTextUtil.buildLinkedText(tv.getContext(), text, sectionLinks, extras);
        if (toshow != null) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(toshow);
        } else {
            tv.setText(text);
        }
        // With a null listener, any click listener already on the view is left in place.
        if (listener != null) {
            tv.setOnClickListener(listener);
        }
    }

    /**
     * Set the text of the TextView to sectionLinkText, making all the links listed in links clickable.  When the link is clicked it launches the section described by the link.
     */
    public static void setSectionLinkText(TextView tv, String sectionLinkText, List<FeedSectionLink> sectionLinks, Bundle extras) {
        SpannableString toshow = null;
        Context c = tv.getContext();
        // Only links with both a title and a remote id count, each matched at the last place its
        // title occurs. For example, in "Liked by Ann in Tech", the title "Tech" spans characters
        // 16 to 20.
        if (sectionLinks != null && sectionLinks.size() > 0) {
            for (FeedSectionLink sectionLink : sectionLinks) {
                if (sectionLink.title != null && sectionLink.remoteid != null) {
                    int markup = sectionLinkText.lastIndexOf(sectionLink.title);
                    if (markup >= 0) {
                        // The spannable is created only on the first match, so text with no
                        // matched link is set as a plain string without a link movement method.
                        if (toshow == null) {
                            toshow = new SpannableString(sectionLinkText);
                        }
                        toshow.setSpan(new SectionLinkSpan(sectionLink, extras, c), markup, markup + sectionLink.title.length(), 0);
                    }
                }
            }
        }
        if (toshow != null) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(toshow);
        } else {
            tv.setText(sectionLinkText);
        }
    }

    /**
     * Registers the section as pending only when the user has no section with its remote id, then
     * starts its intent from the given context.
     */
    public static void openSection(Section section, Context activity, Bundle extras) {
        if (manager.user.findSection(section.tocSection.remoteid) == null) {
            manager.user.addPendingSection(section);
        }
        activity.startActivity(section.getIntent(activity, extras));
    }

    /**
     * Returns true only when the app is not restricted and the user has a Flipboard account. A
     * missing account shows a sign-in dialog and returns false; a restricted app returns false
     * with no dialog.
     */
    public static boolean ensureLoggedIn(FlipboardActivity activity) {
        boolean isLoggedIn = false;
        if (!FlipboardManager.isRestricted()) {
            if (FlipboardManager.instance.user.isFlipboardAccountMissing()) {
                FLAlertDialogFragment loginDialog = new FLAlertDialogFragment();
                loginDialog.setTitle(R.string.sign_in);
                loginDialog.setMessage(R.string.login_required_message);
                loginDialog.setNegativeButton(R.string.cancel);
                loginDialog.setPositiveButton(R.string.sign_in);
                loginDialog.listener = new LoginRequiredDialogListener(activity);
                loginDialog.show(activity.getSupportFragmentManager(), "login");
            } else {
                isLoggedIn = true;
            }
        }
        return isLoggedIn;
    }

    /**
     * Asks user to log in first if not logged in already, then shows the inline flip UI.
     */
    public static InlineFlipUIController createInlineFlipController(FlipboardActivity activity, View itemDetailView, Section section, FeedItem item, UsageEventV2$FlipItemNavFrom navFrom) {
        // Returns null when login is required or the app is restricted, so callers must handle a
        // null controller.
        InlineFlipUIController controller = null;
        if (ensureLoggedIn(activity)) {
            controller = new InlineFlipUIController(activity, itemDetailView, section, item, navFrom);
            controller.show();
        }
        return controller;
    }

    public static void shareCurrentItem() {
        // Uses the shared current fields and passes no item detail view.
        createInlineFlipController(currentActivity, null, currentSection, currentItem, currentNavFrom);
    }

    /**
     * Let the user mark a story they've read as unread.
     */
    public static void markUnread() {
        final User user = manager.user;
        final List<FeedItem> items = new ArrayList<FeedItem>();

        // The item and section are updated locally before the request. MarkUnreadObserver only
        // logs failures, so the local change stays.
        currentItem.isRead = false;
        currentSection.markUpdated(true);
        items.add(currentItem);

        manager.getFlap().markUnread(user, currentSection.getRemoteId(), items, new MarkUnreadObserver());
    }

    /**
     * Opens the JSON explorer for the current item.
     */
    public static void doDebug() {
        Intent i = new Intent(currentActivity, JsonExplorer.class);
        // The section id is optional, but the current item must be set.
        if (currentSection != null) {
            i.putExtra("sectionId", currentSection.tocSection.remoteid);
        }
        i.putExtra("feedItemId", currentItem.id);
        currentActivity.startActivity(i);
    }

    /**
     * Reports an issue with the current item.
     */
    public static void reportBug() {
        currentActivity.reportBug(currentSection, currentItem);
    }

    /**
     * Asks the user to confirm flagging the current item as inappropriate.
     */
    public static void flapInappropriate() {
        FLAlertDialogFragment flapDialog = new FLAlertDialogFragment();
        flapDialog.setTitle(R.string.flag_title);
        flapDialog.setMessage(R.string.flag_message);
        flapDialog.setNegativeButton(R.string.cancel);
        flapDialog.setPositiveButton(R.string.flag);
        // FlagDialogListener reads the shared current fields when the dialog is confirmed, not
        // values captured here.
        flapDialog.listener = new FlagDialogListener();
        flapDialog.show(currentActivity.getSupportFragmentManager(), "flag");
    }

    /**
     * Opens the current item in a browser.
     */
    public static void viewInBrowser() {
        // Items without a sourceURL do nothing. The first entry of item.urls, when present, is
        // opened instead of sourceURL.
        if (currentItem.sourceURL != null) {
            String url;
            if (currentItem.urls != null && !currentItem.urls.isEmpty()) {
                url = currentItem.urls.get(0);
            } else {
                url = currentItem.sourceURL;
            }
            if (currentItem.contentService != null) {
                Account account = manager.user.getAccount(currentItem.contentService);
                // The in-app browser is used only when the user's account for the item's content
                // service has cookies.
                if (account != null && account.info.cookies != null) {
                    // The account has cookies for the item, open with them
                    AndroidUtil.openInAppBrowser(currentActivity, url, currentItem.sectionID);
                    return;
                }
            }
            // Otherwise use a regular browser intent
            Uri source = Uri.parse(url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, source);
            browserIntent.putExtra("com.android.browser.application_id", "flipboard");
            currentActivity.startActivity(browserIntent);
        }
    }

    /**
     * Let the user save the current item's image to their device.
     */
    public static void saveImageToDevice() {
        ImageSave.saveImageToDevice(currentActivity, currentItem, currentSection);
    }

    public static void readLater() {
        // Clears the pending save item; ReadLaterLoginListener sets it again only when the user
        // chooses to log in.
        currentActivity.pendingSaveItem = null;

        String saveServiceId = manager.user.getFirstServiceName();
        // With a save service the item is saved at once; otherwise the user is asked to log in.
        if (saveServiceId != null) {
            saveItemToService(currentSection, currentItem, currentActivity);
        } else {
            FLAlertDialogFragment alertDialog = new FLAlertDialogFragment();
            alertDialog.setTitle(R.string.login_required_title);
            alertDialog.setMessage(R.string.read_later_login_message);
            alertDialog.setNegativeButton(R.string.cancel);
            alertDialog.setPositiveButton(R.string.log_in);
            alertDialog.listener = new ReadLaterLoginListener();
            alertDialog.show(currentActivity.getSupportFragmentManager(), "read_later");
        }
    }

    /**
     * Make the selected item the new cover item.
     */
    public static void promoteToCover() {
        // The request's outcome is ignored, and the cover is changed locally right away.
        ShareHelper.promoteToCover(currentSection, currentItem, new Flap$JSONResultObserver() {
            @Override
            public void notifySuccess(FLObject result) {
            }

            @Override
            public void notifyFailure(String errorMessage) {
            }
        });

        Section section = currentSection;
        FeedItem item = currentItem;
        // Replace the cover item with a reference to the new cover.
        FeedItem coverItem = section.coverItem;
        // The existing cover item object is reused, now pointing at the chosen item and its cover
        // image.
        coverItem.mainItem = item;
        coverItem.coverImage = item.coverImage;
        section.setCoverItem(coverItem);
        section.markUpdated(true);
        section.saveChanges();
        section.pickTocItem(null);
        section.notifyObservers(Section$Message.NEW_TOC_ITEM, null);
        // Trigger a view update since we have changed the cover item.
        FLObject userInfo = new FLObject();
        userInfo.put("changes", true);
        userInfo.put("refresh", true);
        userInfo.put("EOF", section.isExhausted());
        userInfo.put("strategy", section.strategy);
        section.notifyObservers(Section$Message.END_UPDATE, userInfo);
        // Only a FeedActivity gets the item-updated refresh, posted to the UI thread.
        if (currentActivity instanceof FeedActivity) {
            manager.runOnUiThread(new RefreshFeedRunnable());
        }
    }

    /**
     * Removes the current item from its magazine.
     */
    public static void removeFromMagazine() {
        // RemoveFromMagazineObserver reads the shared current fields again when the result
        // arrives.
        ShareHelper.removeFromMagazine(currentSection, currentItem, new RemoveFromMagazineObserver());
    }

    /**
     * Opens up the compose activity with the account and its attached magazine.
     *
     * @param account Account to share to.
     */
    public static void openComposeWithAccount(Account account) {
        // Works like openComposeActivity but also passes the reference type and, when an account
        // is given, its service. The compose screen is started for a result with request code 2
        // from the shared current activity.
        final Bundle extras = buildReferenceBundle(currentItem, currentSection);
        final Intent intent = new Intent(currentActivity, ComposeActivity.class);
        if (account != null) {
            intent.putExtra("flipboard.extra.selectedAccount", account.getService());
        }
        intent.putExtra("flipboard.extra.reference", extras.getString("flipboard.extra.reference"));
        intent.putExtra("flipboard.extra.reference.author", extras.getString("flipboard.extra.reference.author"));
        intent.putExtra("flipboard.extra.reference.link", extras.getString("flipboard.extra.reference.link"));
        intent.putExtra("flipboard.extra.reference.service", extras.getString("flipboard.extra.reference.service"));
        intent.putExtra("flipboard.extra.reference.title", extras.getString("flipboard.extra.reference.title"));
        intent.putExtra("flipboard.extra.reference.type", extras.getString("flipboard.extra.reference.type"));
        if (currentSection != null) {
            intent.putExtra("extra_section_id", currentSection.tocSection.remoteid);
        }
        currentActivity.startActivityForResult(intent, 2);
    }

    public static void promptLoginThenCompose(ConfigService configService) {
        // After a successful login, ShareLoginObserver opens the compose screen with the new
        // account.
        promptServiceLogin(currentActivity, configService, new ShareLoginObserver());
    }

    /**
     * Shares the item to the service associated with the item.
     */
    public static void shareWithService(FlipboardActivity activity, Section section, FeedItem item) {
        // Offline, a warning is shown and nothing else is done.
        if (!NetworkManager.instance.isConnected()) {
            FLToast.showWarning(activity, activity.getResources().getString(R.string.no_network));
            return;
        }

        if (activity == null || !activity.isRunning) {
            return;
        }

        // The share targets the primary item and its service. Without an account there, a login
        // dialog is shown, and on a successful login ShareLoginResultListener opens the choices.
        FeedItem primary = item.getPrimaryItem();
        ConfigService configService = manager.getConfigService(primary.service);
        if (manager.user.getAccount(configService.id) == null) {
            // No account for this service yet
            FLAlertDialogFragment alertDialog = new FLAlertDialogFragment();
            alertDialog.setTitle(R.string.login_required_title);
            alertDialog.message = SocialFormatter.getShareLoginMessage(activity, configService);
            alertDialog.setNegativeButton(R.string.cancel);
            alertDialog.setPositiveButton(R.string.ok);
            alertDialog.listener = new ShareLoginDialogListener(activity, configService, section, primary);
            alertDialog.show(activity.getSupportFragmentManager(), "login");
        } else {
            showShareChoices(activity, section, primary);
        }
    }

    /**
     * Offers the service's share choices for the item, or runs the only choice directly.
     */
    public static void showShareChoices(final FlipboardActivity activity, final Section section, final FeedItem item) {
        ShareResultObserver shareObserver;
        CharSequence[] choices;
        ConfigService configService = manager.getConfigService(item.service);

        final List<CharSequence> shareLabels = new ArrayList<>();
        final List<DialogInterface.OnClickListener> shareListeners = new ArrayList<>();

        shareObserver = new ShareResultObserver(item, configService, activity);
        // There are at most two choices: the primary button shares directly through
        // ShareClickListener, and the secondary opens the compose screen. Each is offered only
        // when the service defines its title.
        String magazineAccountLabel = configService.primaryShareButtonTitle();
        if (magazineAccountLabel != null) {
            shareLabels.add(magazineAccountLabel);
            shareListeners.add(new ShareClickListener(section, item, shareObserver));
        }

        String serviceAccountLabel = configService.secondaryShareButtonTitle();
        if (serviceAccountLabel != null) {
            shareLabels.add(serviceAccountLabel);
            shareListeners.add(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openComposeActivity(item, activity, section);
                }
            });
        }

        // Labels and listeners are added in pairs, so a list position maps to its listener. One
        // choice runs at once with a null dialog and position 0. Two choices show a list. With no
        // choice, nothing happens.
        if (shareListeners.size() == 1) {
            // no need to show dialog with one choice
            DialogInterface.OnClickListener choice = shareListeners.get(0);
            choice.onClick(null, 0);
        } else if (shareLabels.size() > 1) {
            FLAlertDialogFragment alertDialog = new FLAlertDialogFragment();
            choices = shareLabels.toArray(new CharSequence[0]);
            alertDialog.items = choices;
            alertDialog.listener = new FLDialogAdapter() {
                @Override
                public final void onListItemSelected(DialogFragment dialog, int which) {
                    DialogInterface.OnClickListener choice = shareListeners.get(which);
                    choice.onClick(dialog.getDialog(), which);
                }
            };
            alertDialog.show(activity.getSupportFragmentManager(), "choose");
        }
    }

    public static boolean isStatusItem(FeedItem item) {
        final FeedItem primary = item.getPrimaryItem();
        // Checks the primary item's type, not the item's own.
        return primary.type.equals("status");
    }

    public static void hideItemsFromSource(final FeedItem item) {
        User user = manager.user;
        String url = item.sourceURL;
        // An item without a source URL is left visible.
        if (url != null) {
            user.hideItemBySourceUrl(url);
        }
    }

    public static void removeItemFromSection(final FeedItem feedItem, Section section) {
        User.removeItem(feedItem, section);
    }

    public static void promptServiceLogin(FlipboardActivity activity, ConfigService configService, SocialHelper$ServiceLoginObserver loginObserver) {
        FLAlertDialogFragment loginDialog = new FLAlertDialogFragment();
        loginDialog.setTitle(R.string.login_required_title);
        loginDialog.message = Format.format(activity.getString(R.string.service_login_message), configService.getName());
        loginDialog.setNegativeButton(R.string.cancel);
        loginDialog.setPositiveButton(R.string.ok);
        // The observer hears back only after a login that returns RESULT_OK; cancelling or
        // declining calls nothing.
        loginDialog.listener = new ServiceLoginDialogListener(activity, configService, loginObserver);
        loginDialog.show(activity.getSupportFragmentManager(), "login");
    }

    /**
     * Opens the share options screen for the item.
     */
    public static void showShareOptions(FlipboardActivity activity, Section section, FeedItem item) {
        // Do not show share options for items that don't exist on server,
        // cover items, profile page items, or items whose link can't be shared.
        if (!activity.isRunning || item.id == null || item.type == null || item.type.equals("sectionCover") || item.type.equals("synthetic-client-profile-page") || !item.canShareLink) {
            return;
        }
        activity.findViewById(android.R.id.content).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        currentActivity = activity;
        currentSection = section;
        currentItem = item;
        currentNavFrom = UsageEventV2$FlipItemNavFrom.detail;
        Intent intent = new Intent(activity, ItemShareOptionsActivity.class);
        // Bit flags selecting the options shown on the share options screen.
        int flags = 0;
        if (item.canShareLink && !FlipboardManager.isRestricted()) {
            flags = 1;
        }
        if (section.matchesUser(manager.user) && section.tocSection != null && section.tocSection.magazineTarget != null) {
            flags |= 2 | 4;
        }
        if (item.canSaveImage()) {
            flags |= 0x10;
        }
        if (User.isReadLaterEnabled()) {
            flags |= 8;
        }
        // These two bits are always set.
        flags |= 0x20 | 0x40;
        if (manager.developerMode && manager.bugReportingEnabled) {
            flags |= 0x80;
        }
        if (manager.developerMode) {
            flags |= 0x100;
        }
        if (item.canRead && item.canUnread && item.isRead) {
            flags |= 0x200;
        }
        intent.putExtra("SHOWHIDE_FLAG", flags);
        intent.putExtra("SHOW_TITLE", FlipboardApplication.instance.getResources().getString(R.string.more_options));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.popup_fade_in, R.anim.hold);
    }

    /**
     * Sends network request(s) to store the given item on a save service.
     * @param currentSection Section containing the item.
     * @param item Item to save.
     * @param activity Activity associated with the item.
     */
    public static void saveItemToService(Section currentSection, FeedItem item, FlipboardActivity activity) {
        String saveServiceId = FlipboardManager.instance.user.getFirstServiceName();
        // Does nothing, with no feedback, when the user has no save service or the item has no
        // source URL. The service's display name is fetched for the result toasts.
        if (saveServiceId != null && item.sourceURL != null) {
            String serviceName = manager.getConfigService(String.valueOf(saveServiceId)).getName();
            Flap flap = manager.getFlap();
            final User user = FlipboardManager.instance.user;
            Flap$JSONResultObserver saveItemResultObserver = new SaveItemObserver(activity, serviceName, saveServiceId, item);
            new Flap$SaveRequest(flap, user).submit(saveServiceId, currentSection, item, saveItemResultObserver);
        }
    }

    /**
     * Shows the context menu for a section link.
     *
     * @param section Section the link is shown in.
     * @param title Section link the menu is for.
     * @param item Item associated with the link.
     * @param popoverWindow Window to dismiss after clicking on a selection.
     */
    public static void showSectionLinkMenu(final FlipboardActivity activity, Section section, final FeedSectionLink title, FeedItem item, final FLPopoverWindow popoverWindow) {
        // The assert is checked only when assertions are enabled.
        assert title.username != null;
        // An item built from the link lets the service and account checks below work when no item
        // is given.
        if (item == null) {
            item = new FeedItem(title);
        }
        ConfigService configService = manager.getConfigService(item.service);
        List<CharSequence> choices = new ArrayList<>();
        final List<DialogInterface.OnClickListener> listeners = new ArrayList<>();
        // The menu entries, in order: open section, follow, hide in section, hide source and
        // report user. Each label is added together with its listener, so list positions match.
        if (title.canShowSection(section.getRemoteId())) {
            choices.add(activity.getResources().getString(R.string.open_section));
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    popoverWindow.dismiss();
                    SocialHelper.openSection(new Section(title), activity, null);
                }
            });
        }

        Account account = FlipboardManager.instance.user.getAccount(item.service);
        // Follow is offered only when the service supports it and the user has an account on the
        // item's service.
        if (configService.supportsFollow() && account != null) {
            choices.add(JavaUtil.capitalize(configService.followAlertTitle()));
            listeners.add(new FollowClickListener(activity, item, account, section));
        }

        // Both mute entries get the same MuteClickListener, which decides from allowsSectionMute
        // whether the mute is scoped to the section, so both lead to the same dialog.
        if (section.allowsSectionMute()) {
            choices.add(Format.format(activity.getResources().getString(R.string.hide_in_section), section.getDisplayTitle()));
            listeners.add(createMuteListener(activity, configService, section, item));
        }
        choices.add(Format.format(activity.getResources().getString(section.allowsSectionMute() ? R.string.hide_source_everywhere : R.string.hide_source)));
        listeners.add(createMuteListener(activity, configService, section, item));

        boolean fromFlipboard = item.service != null && item.service.equalsIgnoreCase("flipboard");
        boolean userHasId = item.userid != null;
        boolean myFlip = userHasId && item.userid.equals(FlipboardManager.instance.user.uid);
        // Report is offered only for flipboard items whose user id differs from the current
        // user's.
        if (fromFlipboard & userHasId && !myFlip) {
            choices.add(Format.format(activity.getResources().getString(R.string.report_user)));
            listeners.add(new ReportUserClickListener(activity, item, section));
        }
        FLAlertDialogFragment dialogFragment = new FLAlertDialogFragment();
        dialogFragment.items = choices.toArray(new CharSequence[0]);
        dialogFragment.listener = new FLDialogAdapter() {
            @Override
            public final void onListItemSelected(DialogFragment dialog, int which) {
                DialogInterface.OnClickListener listener = listeners.get(which);
                listener.onClick(dialog.getDialog(), which);
            }
        };
        dialogFragment.show(activity.getSupportFragmentManager(), "choose");
    }

    /**
     * Asks to hide the current item's source, as the section link menu's mute entry does.
     */
    public static void muteCurrentItem() {
        // Calls the listener directly with a null dialog and position 0, opening the same
        // confirmation as the menu entry.
        createMuteListener(currentActivity, manager.getConfigService(currentItem.service), currentSection, currentItem).onClick(null, 0);
    }

    private static DialogInterface.OnClickListener createMuteListener(FragmentActivity activity, ConfigService configService, Section section, FeedItem item) {
        return new MuteClickListener(section, item, activity, configService);
    }

    /**
     * Users want to follow a feed item author.
     * Asks them for confirmation then executes the follow Flap.
     * @param item Post of a user to follow.
     * @param account Account of the user trying to follow.
     * @param section Section of the post.
     */
    public static void followAccount(FlipboardActivity activity, FeedItem item, Account account, Section section) {
        // Uses the primary item's service. The message is filled with the author's username, the
        // user's screen name on that account and the service name.
        FeedItem primary = item.getPrimaryItem();
        ConfigService configService = manager.getConfigService(primary.service);
        final FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.title = JavaUtil.capitalize(configService.followAlertTitle());
        dialog.message = Format.format(SocialFormatter.getFollowMessageFormat(activity, configService), primary.authorUsername, account.info.screenname, configService.getName());
        dialog.setNegativeButton(R.string.cancel);
        dialog.positiveButtonText = SocialFormatter.getFollowButtonTitle(activity, configService);
        dialog.listener = new FollowDialogListener(primary, section, activity, configService);
        dialog.show(activity.getSupportFragmentManager(), "follow");
    }

    /**
     * Shows the social dialog card for a post.
     *
     * @param view View whose context is the activity to show the card in.
     * @param section Section of the item.
     * @param item The item to show the social card for.
     * @param primaryItem The primary item passed on to the social card.
     * @param navFrom Which view called for the social card.
     */
    public static void showSocialCardDialog(View view, Section section, FeedItem item, FeedItem primaryItem, UsageEventV2.SocialCardNavFrom navFrom) {
        // Nothing happens while the manager is busy or the activity has stopped; the view's
        // context must be a FlipboardActivity.
        if (!manager.isBusy()) {
            FlipboardActivity activity = (FlipboardActivity) view.getContext();
            if (activity.isRunning) {
                // Items with no social context that are not Google Reader items use the flipboard
                // service; all others use their primary item's service, and googlereader ends
                // here.
                ConfigService configService = !item.hasSocialContext() && !item.isGoogleReaderItem() ? FlipboardManager.instance.getConfigService("flipboard") : FlipboardManager.instance.getConfigService(item.getPrimaryItem().service);
                if (configService.id.equals("googlereader")) {
                    // skip social card for google reader items
                    return;
                }
                SocialCardFragment socialCard = new SocialCardFragment();
                socialCard.secondaryItem = item;
                socialCard.primaryItem = item;
                socialCard.currentItem = primaryItem;
                socialCard.section = section;
                socialCard.overlayVisible = true;
                socialCard.setTheme(2131689628);
                socialCard.navFrom = navFrom;
                socialCard.show(activity.getSupportFragmentManager(), "social_card");
            }
        }
    }

    /**
     * Logs usage for item.
     */
    public static void logItemUsage(UsageEventV2$EventAction eventAction, Section section, FeedItem item, String targetId) {
        User user = FlipboardManager.instance.user;
        // The partner access level is added whenever the status is not "unauthenticated",
        // including a null status.
        String paywallStatus = user.getAccountStatus(item.contentService);
        UsageEventV2 eventLog = new UsageEventV2(eventAction, UsageEventV2$EventCategory.item)
                .set(UsageEventV2$CommonEventData.section_id, section.getRemoteId())
                .set(UsageEventV2$CommonEventData.url, item.sourceURL)
                .set(UsageEventV2$CommonEventData.item_type, item.type)
                .set(UsageEventV2$CommonEventData.display_style, item.getDisplayStyle())
                .set(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId)
                .set(UsageEventV2$CommonEventData.item_partner_id, item.getPartnerID())
                .set(UsageEventV2$CommonEventData.sponsored_campaign, item.sponsoredCampaign)
                .set(UsageEventV2$CommonEventData.server_properties, item.getAdditionalUsage())
                .set(UsageEventV2$CommonEventData.source, item.getSource())
                .set(UsageEventV2$CommonEventData.partner_paywall_status, paywallStatus)
                .set(UsageEventV2$CommonEventData.target_id, targetId);
        if (!"unauthenticated".equals(paywallStatus)) {
            eventLog.set(UsageEventV2$CommonEventData.partner_paywall_access_level, user.getSubscriptionLevel(item.contentService));
        }
        // Collects the distinct remote ids of magazine links from the original flips of items that
        // referred to this one. For example, referrers flipped into m1 and m2 give "m1,m2", in set
        // order.
        if (item.referredByItems != null) {
            Set<String> magazines = new HashSet<>();
            for (FeedItem referred : item.referredByItems) {
                if (referred.originalFlip != null && referred.originalFlip.sectionLinks != null) {
                    for (FeedSectionLink link : referred.originalFlip.sectionLinks) {
                        if (link.isMagazine()) {
                            magazines.add(link.remoteid);
                        }
                    }
                }
            }
            if (!magazines.isEmpty()) {
                eventLog.set(UsageEventV2$CommonEventData.magazine_list, Format.join(",", magazines));
            }
        }
        eventLog.submitNowInBackground();
    }

    /**
     * Logs usage for section.
     */
    public static void logSectionUsage(UsageEventV2$EventAction eventAction, Section section, String url, String targetId) {
        // Section events carry only the section id, URL, partner id and target id.
        UsageEventV2 eventLog = new UsageEventV2(eventAction, UsageEventV2$EventCategory.section)
                .set(UsageEventV2$CommonEventData.section_id, section.getRemoteId())
                .set(UsageEventV2$CommonEventData.url, url)
                .set(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId)
                .set(UsageEventV2$CommonEventData.target_id, targetId);
        eventLog.submitNowInBackground();
    }
}
