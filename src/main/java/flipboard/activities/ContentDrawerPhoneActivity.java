/*
 * Builds the root list itself and shows it as the flipper's first page; the base class handles
 * taps and further pages. The root list also listens to the shared content drawer handler, so a
 * reload of the guide refreshes it while the screen is active. The listener is registered in
 * onCreate and removed in onDestroy. The last root tap is kept to answer the base class's
 * questions about whether an account was chosen and what the selection is called.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.ContentDrawerHandler$ContentDrawerHandlerMessage;
import flipboard.util.Observer;

import java.util.List;

/**
 * Phone content guide: the content drawer's root list on one page, and each opened folder or
 * service on the next page of the flipper.
 */
public class ContentDrawerPhoneActivity extends ContentDrawerActivity {
    /** The root entry chosen last, which names the selection in usage events. */
    private ContentDrawerListItem selectedItem;
    /** The root list; drawerView stays the page of the user's magazines that the "Edit" entry opens. */
    private ContentDrawerView rootView;
    /** Shows the root items again whenever the content guide is loaded again. */
    private final Observer<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object> rootObserver =
            new Observer<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object>() {
                @Override
                public void update(final ContentDrawerHandler handler, ContentDrawerHandler$ContentDrawerHandlerMessage message, Object arg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped when the handler has no items or the screen is inactive, so
                            // an inactive screen keeps its current list.
                            if (handler.getRootItems() != null && isActive) {
                                rootView.adapter.setItems(handler.getRootItems());
                            }
                        }
                    });
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ContentDrawerActivity finds the flipper in onCreate, so the layout comes first.
        setContentView(R.layout.content_drawer_phone);
        super.onCreate(savedInstanceState);
        // When the base already finished the activity, nothing below runs and the observer is
        // never registered.
        if (isFinishing()) {
            return;
        }
        rootView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer, null);
        List<ContentDrawerListItem> rootItems = flipboardManager.getContentDrawerHandler().getRootItems();
        if (rootItems != null) {
            // Items already loaded show at once; otherwise the list stays empty until the observer
            // fires.
            rootView.adapter.setItems(rootItems);
        }
        flipboardManager.getContentDrawerHandler().addObserver(rootObserver);
        rootView.listView.setOnItemClickListener(this);
        rootView.setHeader(getString(R.string.content_drawer_title), null);
        showDrawerView(rootView, false, true);
        restoreSavedState(savedInstanceState);
        // With this extra the account page opens at once, as if its header was tapped, with no
        // view passed.
        if (getIntent().getBooleanExtra("open_in_account", false)) {
            onAccountHeaderClicked(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this removal, the shared handler would keep calling into a destroyed screen.
        flipboardManager.getContentDrawerHandler().removeObserver(rootObserver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only taps on the root list change selectedItem; taps on deeper pages keep the root
        // choice used for naming.
        if (adapterView == rootView.listView) {
            selectedItem = (ContentDrawerListItem) adapterView.getAdapter().getItem(position);
        }
        super.onItemClick(adapterView, view, position, id);
    }

    /** Back goes up one page of the flipper, and leaves the guide from its root. */
    @Override
    public void onBackPressed() {
        // Each press pops one page; with a single page, or at the root, the base class handles
        // Back.
        if (viewFlipper.getChildCount() > 1 && !viewFlipper.isAtRoot()) {
            viewFlipper.popView();
        } else {
            super.onBackPressed();
        }
    }

    /** A root entry that names a service is an account. */
    @Override
    protected final boolean isAccountSection() {
        return selectedItem != null && selectedItem.getService() != null;
    }

    @Override
    protected final String getSelectionName() {
        // null until a root entry has been tapped.
        return selectedItem != null ? selectedItem.getTitle() : null;
    }

    @Override
    public final void finishOtherSectionActivities() {
        // Other section activities include this one, so it simply closes itself.
        finish();
    }
}
