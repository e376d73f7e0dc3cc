/*
 * Shows an overlay on the activity's content view where the user picks one of their magazines,
 * optionally types a caption, and flips an item into it. One constructor snapshots a view so the
 * overlay can animate out of that view's bounds, with a backdrop tinted from the item's dominant
 * colour. The other uses a plain translucent backdrop and can start preparing a share image.
 * show() inflates the overlay, binds views through the injector, adds the overlay to the content
 * container and defers size-dependent setup and the enter animation to $2. Picking a magazine
 * shares or creates one, then dismiss() plays the exit animation, after which $3 removes the
 * overlay and calls dismissListener. The view fields are only bound once show() has run, and
 * dismiss() relies on them.
 */
package flipboard.gui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$OnBackPressedListener;
import flipboard.activities.GenericDialogFragmentActivity;
import flipboard.app.R;
import flipboard.gui.section.scrolling.component.MagazineGridComponent;
import flipboard.gui.section.scrolling.component.MagazineGridComponent$OnMagazineSelectedListener;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.model.UsageEventV2$EventDataMethod;
import flipboard.model.UsageEventV2$EventDataType;
import flipboard.model.UsageEventV2$FlipItemNavFrom;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.Flap$CreateMagazineRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;
import flipboard.util.ShareHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Controls the inline flip UI that lets the user flip an item into one of their magazines.
 */
public class InlineFlipUIController implements AbsListView.OnScrollListener, FlipboardActivity$OnBackPressedListener,
        MagazineGridComponent$OnMagazineSelectedListener {

    /**
     * Used by $4 to print image upload failures.
     */
    public static final Log log = Log.getLog("inline_flip");

    /**
     * Null when built by the second constructor, so shareToMagazine reads item details only when
     * it is set.
     */
    private final FeedItem feedItem;
    final String itemId;
    /**
     * Written into the caption by show(); both constructors set it to null, so the caption starts
     * empty.
     */
    private final String initialText;
    final FlipboardActivity activity;
    final ViewGroup contentContainer;
    /**
     * Background of the overlay root. Its alpha goes from 0 to maxAlpha in $2 and back to 0 in
     * dismiss().
     */
    final Drawable background;
    /**
     * Non-null only when the first constructor received a view and the bitmap could be allocated;
     * hasSnapshot() tests this.
     */
    private Bitmap snapshotBitmap;

    /**
     * Bound by the injector during show() and null before that.
     */
    ImageView snapshot;
    View header;
    View gridActionBar;
    FLImageView userAvatar;
    FLDynamicGridView magazineGrid;
    View magazineUiWrapper;
    View headerDivider;
    EditText caption;
    View gridBackground;
    View topView;
    Space gridSpace;

    /**
     * Built in $2 from topView and used as the grid header; onScroll changes its alpha.
     */
    View touchDelegateView;
    View rootView;
    /**
     * Top alpha for the background: 255 with a snapshot, otherwise 255 / 2 = 127 by integer
     * division.
     */
    final int maxAlpha;
    /**
     * Comes from the feed item or a constructor argument, and $7$1 can replace it with an upload
     * result.
     */
    String sourceUrl;
    /**
     * The snapshot view's bounds relative to contentContainer; set only on the snapshot path.
     */
    Rect targetRect;
    /**
     * Worked out in $2 and reused by dismiss() to send the snapshot back to targetRect.
     */
    float scale, snapshotCenterX, snapshotCenterY, targetCenterX, targetCenterY;
    final Section section;
    final UsageEventV2$FlipItemNavFrom navFrom;
    /**
     * Maps a short URL to a share link. It is filled by $7$1 and emptied entry by entry by $4$1; a
     * non-empty map makes shareToMagazine share with an image.
     */
    Map<String, String> shortUrls;
    MagazineGridComponent magazineGridComponent;

    /**
     * Snapshots the given view and animates the flip UI out of its bounds
     */
    public InlineFlipUIController(FlipboardActivity activity, View backgroundView, Section section, FeedItem feedItem, UsageEventV2$FlipItemNavFrom navFrom) {
        // All final fields have to be assigned on every path, including the early return when
        // allocation fails, because the compiler requires it.
        this.activity = activity;
        this.contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
        this.section = section;
        this.navFrom = navFrom;
        this.feedItem = feedItem;
        this.initialText = null;
        itemId = feedItem.id;
        // Prefers the item's own URL and then its primary item's; if both are null, sourceUrl
        // stays null.
        if (feedItem.sourceURL != null)
            sourceUrl = feedItem.sourceURL;
        else if (feedItem.getPrimaryItem().sourceURL != null)
            sourceUrl = feedItem.getPrimaryItem().sourceURL;

        int defaultColor = activity.getResources().getColor(R.color.transparent_black_white);
        if (backgroundView != null) {
            try {
                // An OutOfMemoryError here leaves snapshotBitmap and targetRect null, so the
                // overlay runs in its no-snapshot mode with half alpha.
                snapshotBitmap = Bitmap.createBitmap(backgroundView.getWidth(), backgroundView.getHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                maxAlpha = 255 / 2;
                background = new ColorDrawable(defaultColor);
                return;
            }
            Canvas canvas = new Canvas(snapshotBitmap);
            // The gray fill shows through wherever the drawn view is transparent.
            canvas.drawColor(activity.getResources().getColor(R.color.gray_light_background));
            backgroundView.draw(canvas);

            if (this.feedItem.hasImage()) {
                int[] colors = this.feedItem.getImage().getDominantColors();
                if (colors.length > 0) {
                    int baseColor = colors[0];
                    // translucent black blended over the item's dominant color
                    int transparentBlackWhite = 0x4D000000;
                    // The mask alpha 0x4D is 77, so maskAlpha is about 0.302 and invertMask about
                    // 0.698. Because the mask's colour channels are 0, a red of 200 becomes
                    // (int)(200 * 0.698) = 139; each channel is darkened the same way.
                    float maskAlpha = Color.alpha(transparentBlackWhite) / 255.0f;
                    float invertMask = 1 - maskAlpha;
                    background = new ColorDrawable(Color.rgb((int)(Color.red(baseColor) * invertMask + Color.red(transparentBlackWhite) * maskAlpha),
                            (int)(Color.green(baseColor) * invertMask + Color.green(transparentBlackWhite) * maskAlpha),
                            (int)(Color.blue(baseColor) * invertMask + Color.blue(transparentBlackWhite) * maskAlpha)));
                } else {
                    background = new ColorDrawable(defaultColor);
                }
            } else {
                background = new ColorDrawable(defaultColor);
            }
            maxAlpha = 255;

            // Window positions are subtracted so the rectangle sits in contentContainer
            // coordinates. With the content at (0,75), the view at (30,300) and a size of
            // 1020x600, the result is (30,225,1050,825).
            int[] parentLoc = new int[2];
            int[] childLoc  = new int[2];
            contentContainer.getLocationInWindow(parentLoc);
            backgroundView.getLocationInWindow(childLoc);
            int offsetL = childLoc[0] - parentLoc[0];
            int offsetT = childLoc[1] - parentLoc[1];
            int offsetR = offsetL + backgroundView.getWidth();
            int offsetB = offsetT + backgroundView.getHeight();
            targetRect = new Rect(offsetL, offsetT, offsetR, offsetB);
        } else {
            // With no view to snapshot, the overlay uses the default colour at half alpha.
            maxAlpha = 255 / 2;
            background = new ColorDrawable(defaultColor);
        }
    }

    /**
     * Creates the flip UI without a snapshot of the background
     */
    public InlineFlipUIController(FlipboardActivity activity, Section section, String socialComment, String sourceUrl, UsageEventV2$FlipItemNavFrom navFrom) {
        // Has no snapshot and no feed item, so itemId is null and only the URL identifies what is
        // shared.
        this.activity = activity;
        this.contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
        this.section = section;
        this.navFrom = navFrom;
        this.feedItem = null;
        this.itemId = null;
        this.sourceUrl = sourceUrl;
        this.initialText = null;
        this.maxAlpha = 255 / 2;
        this.background = new ColorDrawable(activity.getResources().getColor(R.color.transparent_black_white));
        // The comment is used only to load a share image, and the returned shareLink goes to $7.
        // When the comment is null, shortUrls stays null and sharing goes through
        // composeToMagazine.
        if (socialComment != null) {
            final String shareLink = ShareHelper.loadShareImage(this.activity, socialComment);
            final FlipboardManager flipboardManager = FlipboardManager.instance;
            flipboardManager.post(new InlineFlipUIController$7(this, flipboardManager, shareLink));
        }
    }

    final boolean hasSnapshot() {
        return snapshotBitmap != null;
    }

    /**
     * Call once, after construction; dismiss() depends on the fields bound here.
     */
    public final void show() {
        activity.addOnBackPressedListener(this);
        // Inflated with the container as parent for its layout params, but not attached; views are
        // bound before addView attaches the root.
        rootView = activity.getLayoutInflater().inflate(R.layout.detail_social_note, contentContainer, false);
        ButterKnife.inject(InlineFlipUIController.this, rootView);
        contentContainer.addView(rootView);

        // snapshotBitmap may be null, which leaves the ImageView empty.
        snapshot.setImageBitmap(snapshotBitmap);

        caption.setText(initialText);
        rootView.setBackgroundDrawable(background);

        // Reads the profile of the "flipboard" account and falls back to the bundled default
        // avatar.
        String userImage = FlipboardManager.instance.user.getAccount("flipboard").profile.getProfileImage();
        if (userImage != null) {
            userAvatar.setImage(userImage);
        } else {
            userAvatar.setBitmap(R.drawable.avatar_default);
        }
        magazineGrid.setOnScrollListener(this);

        // Without a snapshot, the header gets the translucent colour and the divider is hidden.
        if (!hasSnapshot()) {
            header.setBackgroundColor(activity.getResources().getColor(R.color.transparent_black_white));
            headerDivider.setVisibility(View.GONE);
        }

        magazineGridComponent = new MagazineGridComponent(activity, magazineGrid);
        magazineGridComponent.selectionListener = this;
        magazineGridComponent.showImages = false;

        topView.setOnClickListener(new InlineFlipUIController$1(this));

        // Sizes are zero until layout, so setup that measures waits for the first pre-draw pass in
        // $2.
        rootView.getViewTreeObserver().addOnPreDrawListener(new InlineFlipUIController$2(this));

        // Logs opening the picker along with how many magazines the user has.
        UsageEventV2  event = new UsageEventV2(UsageEventV2$EventAction.tap_flip, UsageEventV2$EventCategory.magazine);
        int total = FlipboardManager.instance.user.getAllMagazines().size();
        event.set(UsageEventV2$CommonEventData.number_items, total);
        event.set(UsageEventV2$CommonEventData.nav_from, navFrom);
        event.submitNowInBackground();
    }

    /**
     * byBackPress says whether the call came from onBackPressed.
     */
    public final void dismiss(boolean byBackPress) {
        // Every animator here has a single value, so it runs from the current state to the state
        // the enter animation started from.
        ObjectAnimator dimAnimVal = ObjectAnimator.ofInt(background, "alpha", 0);
        AnimatorSet anim = new AnimatorSet();
        if (hasSnapshot()) {
            anim.playTogether(ObjectAnimator.ofFloat(snapshot, View.SCALE_X, new float[]{scale})
                    , ObjectAnimator.ofFloat(snapshot, View.SCALE_Y, new float[]{scale})
                    , ObjectAnimator.ofFloat(snapshot, View.TRANSLATION_X, new float[]{targetCenterX - snapshotCenterX})
                    , ObjectAnimator.ofFloat(snapshot, View.TRANSLATION_Y, new float[]{targetCenterY - snapshotCenterY})
                    , ObjectAnimator.ofFloat(header, View.TRANSLATION_Y, new float[]{-header.getHeight()})
                    , ObjectAnimator.ofFloat(magazineUiWrapper, View.TRANSLATION_Y, new float[]{magazineUiWrapper.getHeight()})
                    , ObjectAnimator.ofFloat(headerDivider, View.ALPHA, new float[]{0.0f})
            );
        } else {
            anim.playTogether(ObjectAnimator.ofFloat(header, View.TRANSLATION_Y, new float[]{-header.getHeight()})
                    , ObjectAnimator.ofFloat(magazineUiWrapper, View.TRANSLATION_Y, new float[]{magazineUiWrapper.getHeight()})
                    , ObjectAnimator.ofFloat(headerDivider, View.ALPHA, new float[]{0.0f})
            );
        }
        anim.setDuration(350);
        // The fade waits 100 ms and lasts 125 ms, so it ends at 225 ms, before the 350 ms set.
        dimAnimVal.setStartDelay(100);
        dimAnimVal.setDuration(125);
        anim.setInterpolator(new DecelerateInterpolator(2.0f));
        anim.start();
        dimAnimVal.start();
        // $3 removes the overlay and notifies the listener once the set ends.
        anim.addListener(new InlineFlipUIController$3(this));
        hideKeyboard();
        // A dismiss that does not come from a back press unregisters the back listener here.
        if (!byBackPress)
            activity.removeOnBackPressedListener(this);
    }

    @Override
    public final boolean onBackPressed() {
        dismiss(true);
        return true;
    }


    /**
     * Builds and fills a flip usage event, then sends the item with the current caption to the
     * magazine's target. The success toast is shown right away, without waiting for a server
     * result.
     */
    final void shareToMagazine(final Magazine mag) {

        String text = caption.getText().toString();
        final UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.flip, UsageEventV2$EventCategory.item);
        final String magazineId;
        // Removes a five-character "auth/" prefix for the event, so "auth/abc" is logged as "abc".
        if (mag.remoteid != null && mag.remoteid.startsWith("auth/"))
            magazineId = mag.remoteid.substring(5);
        else magazineId = mag.remoteid;

        if (section != null) {
            event.set(UsageEventV2$CommonEventData.section_id, section.getRemoteId());
            event.set(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId);
        }

        event.set(UsageEventV2$CommonEventData.type, mag.isMagazineVisible() ? UsageEventV2$EventDataType.public_mag : UsageEventV2$EventDataType.private_mag);
        event.set(UsageEventV2$CommonEventData.magazine_name, mag.title);
        event.set(UsageEventV2$CommonEventData.magazine_category, mag.magazineCategory == null ? "" : mag.magazineCategory);
        event.set(UsageEventV2$CommonEventData.magazine_id, magazineId);
        // The caption's length drives both the method and number_items; an empty caption gives
        // without_caption and 0.
        event.set(UsageEventV2$CommonEventData.method, text.length() == 0 ? UsageEventV2$EventDataMethod.without_caption : UsageEventV2$EventDataMethod.with_caption);
        event.set(UsageEventV2$CommonEventData.target_id, null);
        event.set(UsageEventV2$CommonEventData.number_items, text.length());
        event.set(UsageEventV2$CommonEventData.nav_from, navFrom);
        event.set(UsageEventV2$CommonEventData.item_id, itemId);
        event.set(UsageEventV2$CommonEventData.url, sourceUrl);
        if (feedItem != null) {
            event.set(UsageEventV2$CommonEventData.item_type, feedItem.type);
            event.set(UsageEventV2$CommonEventData.item_partner_id, feedItem.getPartnerID());
            event.set(UsageEventV2$CommonEventData.item_sponsored_campaign, feedItem.sponsoredCampaign);
            if (UsageEventV2$FlipItemNavFrom.detail.equals(navFrom)) {
                event.set(UsageEventV2$CommonEventData.display_style, feedItem.getDisplayStyle());
            }
        }
        if (mag.magazineIsDefault) {
            event.set(UsageEventV2$CommonEventData.magazine_type, AndroidUtil.concat("default_", mag.title));
        }

        // The observer is handed the event and the magazine.
        final Flap$CancellableJSONResultObserver observer = ShareHelper.newAlsoFlippedObserver(event, mag, section == null ? null : section.getRemoteId());
        final List list = Collections.singletonList(mag.magazineTarget);
        final String captionText = text;
        // Pending upload URLs mean the share carries an image, chained through $4; otherwise a
        // plain compose is sent.
        if (shortUrls != null && shortUrls.size() > 0) {
            ShareHelper.shareWithImage(new InlineFlipUIController$4(this, observer, list, captionText, mag), observer, shortUrls, list, captionText, itemId, mag.service, sourceUrl, section, activity);
        } else {
            ShareHelper.composeToMagazine(observer, list, captionText, itemId, mag.service, sourceUrl, section);
        }

        // Records that the user has flipped into a magazine at least once.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("hasFlippedIntoMagazine", true).apply();
        FLToast.showInfo(activity, String.format(activity.getString(R.string.flip_success_format), mag.title));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the header row is visible, the action bar follows its bottom edge. Header bottom
        // 870 with bar 150 translates the bar by 720, and once the bottom scrolls above 150 the
        // bar is pinned at 0.
        if (totalItemCount > 0) {
            if (firstVisibleItem == 0) {
                // At position 0 the first child is the header that $2 set.
                final View grid = view.getChildAt(0);
                AndroidUtil.setVisibility(gridActionBar, View.VISIBLE);
                gridActionBar.setTranslationY(Math.max(0, grid.getBottom() - gridActionBar.getHeight()));
                gridBackground.setScaleY(view.getHeight() - grid.getBottom());
                // Darkens as the header scrolls away: 0 when fully shown, 0.45 when half shown,
                // tending to 0.9.
                touchDelegateView.setAlpha(0.9f * (1.0f - (float)grid.getBottom() / (float)grid.getHeight()));
            } else {
                // Past the header, the bar stays pinned and the keyboard is hidden on every scroll
                // callback.
                gridActionBar.setTranslationY(0);
                gridBackground.setScaleY(view.getHeight());
                touchDelegateView.setAlpha(0.5f);
                hideKeyboard();
            }
        }
    }

    /**
     * Returns what the input method manager reports for hiding the keyboard, using the caption's
     * window token.
     */
    final boolean hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(caption.getWindowToken(), 0);
    }

    @Override
    public final void onFeedItemSelected(FeedItem feedItem) {

    }

    @Override
    public final void onMagazineSelected(Magazine magazine) {
        // A dummy entry is created on the server first; $5 adds the new magazine to the user, and
        // $5$2 reports a failure.
        if (magazine.isDummyMagazine) {
            final FlipboardManager flipboardManager = FlipboardManager.instance;
            // Create the new magazine; the observer adds it to the user once it exists
            InlineFlipUIController$5 observer = new InlineFlipUIController$5(this, flipboardManager);
            String coverImage = magazine.link != null ? magazine.link.toString() : null;

            new Flap$CreateMagazineRequest(flipboardManager, flipboardManager.user).submit(magazine.title, magazine.magazineVisibility, coverImage, observer);
        } else {
            shareToMagazine(magazine);
        }

        // Runs in both branches, without waiting for the creation request or the share to finish.
        dismiss(false);
    }

    @Override
    public final void onCreateNewMagazine() {
        // The activity result arrives in $6 under GENERIC_FRAGMENT_REQUEST_CODE.
        Intent intent = new Intent(InlineFlipUIController.this.activity, GenericDialogFragmentActivity.class);
        intent.putExtra("fragment_type", 0);
        this.activity.launchForResult(intent, GENERIC_FRAGMENT_REQUEST_CODE, new InlineFlipUIController$6(this));
    }

    private static final int GENERIC_FRAGMENT_REQUEST_CODE = 2732;


    /**
     * Optional; $3 checks it for null before calling it.
     */
    public InlineFlipUIController$OnDismissListener dismissListener;
}
