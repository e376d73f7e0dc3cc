/*
 * Shows a single feed item on its own screen. onCreate binds the item FeedActivity already found.
 * When the item is missing, onCreate registers itemWaiter on the section instead; on each
 * END_UPDATE it looks the item up on the UI thread and binds it the first time it is found.
 * onDestroy unregisters that observer. bind shows one of three views (image view, metering notice,
 * or web view with the page or plain text) and then builds the share action bar. toggleControls
 * depends on currentItem, so it opens the image popup only after bind has set it.
 */
package flipboard.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.ImagePopup.ImagePopupActivity;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.item.ImageDetailView;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.MeterView;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$AccessType;
import flipboard.util.Observer;

/**
 * One item in detail (see bind). FeedActivity finds the section ("sid") and the item
 * ("extra_current_item"); an item the section does not hold yet is looked for again after the
 * section's next update, which "section_fetch_new" starts at once.
 */
public class DetailActivity extends FeedActivity {
    /**
     * Non-null only when the item was missing at create time. It is the observer that onDestroy
     * removes.
     */
    private Observer<Section, Section$Message, Object> itemWaiter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the screen, for example when the app was not
        // set up. The layout is then never built.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.detail_activity);
        if (currentItem != null) {
            bind(currentItem);
        } else if (section != null && currentItemId != null) {
            // The observer stays registered after binding. The currentItem null check keeps later
            // updates from binding the item again.
            itemWaiter = new Observer<Section, Section$Message, Object>() {
                @Override
                public void update(Section observed, Section$Message message, Object arg) {
                    if (message == Section$Message.END_UPDATE) {
                        // The lookup and the binding run on the UI thread, whatever thread the
                        // section notifies on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FeedItem item = section.findItem(currentItemId);
                                if (item != null && currentItem == null) {
                                    currentItem = item;
                                    bind(item);
                                }
                            }
                        });
                    }
                }
            };
            section.addObserver(itemWaiter);
            // Without this extra, the item is found only when some other fetch updates the
            // section.
            if (getIntent().getBooleanExtra("section_fetch_new", false)) {
                section.fetchNew(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (itemWaiter != null) {
            // Removed only when it was added, which also means section was non-null.
            section.removeObserver(itemWaiter);
        }
        super.onDestroy();
    }

    /**
     * Shows the item under an action bar of its share items: an image item in its image view,
     * else its title and its source page (its own text without one), or the metering notice when
     * the item's publisher allows no more free reads for now.
     */
    void bind(FeedItem item) {
        if (item.isImage()) {
            // The image view replaces the whole layout, so the title view and web view are not
            // used for image items.
            setContentView(new ImageDetailView(this, item));
        } else {
            ((TextView) findViewById(R.id.detail_title)).setText(item.title);
            WebView webView = (WebView) findViewById(R.id.detail_webview);
            // When the limit is reached, the publisher name fills both the logo text and the
            // message. Both buttons get the same roadblock MeterView as their tag, and the web
            // view is hidden so that the notice shows instead of the page.
            if (MeteringHelper.getAccessType(this, item) == MeteringHelper$AccessType.LIMIT_REACHED) {
                String publisher = item.getContentConfigService().getName();
                ((TextView) findViewById(R.id.metering_logo)).setText(publisher);
                ((TextView) findViewById(R.id.metering_message)).setText(getString(R.string.metering_limit_reached, publisher));
                MeterView meterView = new MeterView(MeterView.ViewType.ROADBLOCK);
                findViewById(R.id.metering_sign_in).setTag(meterView);
                findViewById(R.id.metering_subscribe).setTag(meterView);
                findViewById(R.id.metering_notice).setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else if (item.sourceURL != null) {
                webView.loadUrl(item.sourceURL);
            } else {
                // An item with no plain text loads an empty string, which leaves the page blank.
                webView.loadDataWithBaseURL(null, item.getPlainText() != null ? item.getPlainText() : "", "text/plain", "UTF-8", null);
            }
        }
        // The menu is built after the content view is set, because getFLActionBar looks the bar up
        // in the current layout.
        FLActionBarMenu menu = new FLActionBarMenu(this);
        addShareItems(menu, item, flipboardManager.getConfigService(item.service), false);
        getFLActionBar().setMenu(menu);
        getFLActionBar().applyInvertedStyle();
    }

    /** On an image item, a tap on the picture opens it in the popup, from where it shows, to zoom. */
    @Override
    public void toggleControls() {
        View image = findViewById(R.id.image_view);
        // With no item yet, a non-image item, or no image view on screen, the base class toggles
        // the action bar instead.
        if (currentItem == null || !currentItem.isImage() || image == null) {
            super.toggleControls();
            return;
        }
        Rect rect = new Rect();
        // The image's visible on-screen rectangle goes to the popup as "extra_image_rect",
        // together with the item's largest URL.
        image.getGlobalVisibleRect(rect);
        startActivity(new Intent(this, ImagePopupActivity.class)
                .putExtra("extra_image_url", currentItem.getLargestUrl()).putExtra("extra_image_rect", rect));
    }
}
