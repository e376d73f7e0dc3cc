/*
 * One content drawer page. Its constructor creates the adapter and an observer that switches
 * between list, spinner and empty line on each data change. onFinishInflate finds the first
 * EditableListView in the inflated layout, adds the spinner and a description header, and attaches
 * the adapter. Callers set the header and messages, show the spinner while loading, and fill the
 * adapter, often through bindItems.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the content drawer, from a layout holding an action bar, a list and a line for an
 * empty list: the list shows its items, a spinner while they load, or the empty line when there
 * are none.
 */
public class ContentDrawerView extends LinearLayout {
    public final ContentDrawerListItemAdapter<ContentDrawerListItem> adapter;
    public EditableListView listView;
    /** Whether the items are being loaded; the spinner shows meanwhile. */
    public boolean loading;
    /** The service and the page of it whose items are shown. */
    String serviceId;
    String pageKey;
    private String emptyMessage;
    private FLBusyView busyView;
    private FLTextView descriptionView;

    public ContentDrawerView(Context context) {
        this(context, null);
    }

    public ContentDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        adapter = new ContentDrawerListItemAdapter<ContentDrawerListItem>(context);
        emptyMessage = context.getString(R.string.no_items);
        // Every change of the adapter ends loading. An empty adapter shows the empty line, and
        // otherwise the list is shown with the line hidden.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loading = false;
                // The observer may fire before inflation finishes, when the spinner does not yet
                // exist.
                if (busyView != null) {
                    busyView.setVisibility(GONE);
                }
                if (adapter.getCount() == 0) {
                    showEmpty();
                } else if (listView != null) {
                    listView.setVisibility(VISIBLE);
                    emptyText(null);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = findList(this);
        busyView = new FLBusyView(getContext());
        busyView.setVisibility(GONE);
        // The spinner is appended after the layout's own children and stays hidden until
        // showLoadingIndicator.
        addView(busyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (listView != null) {
            descriptionView = new FLTextView(getContext());
            int padding = Math.round(16 * getResources().getDisplayMetrics().density);
            descriptionView.setPadding(padding, padding / 2, padding, padding / 2);
            descriptionView.setVisibility(GONE);
            // The header is added before setAdapter and is not selectable. It shifts every list
            // position by one, which EditableListView subtracts before telling its drag listener.
            listView.addHeaderView(descriptionView, null, false);
            listView.setAdapter(adapter);
        }
    }

    private static EditableListView findList(View view) {
        // Depth-first search that returns the first EditableListView found in child order, or null
        // when there is none.
        if (view instanceof EditableListView) {
            return (EditableListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditableListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Puts the title in the action bar and the description (when not null) above the list. */
    public void setHeader(String title, String description) {
        View titleView = findViewById(R.id.title);
        // The title is set only when the view found implements FLTextIntf.
        if (titleView instanceof FLTextIntf) {
            ((FLTextIntf) titleView).setText(title);
        }
        if (descriptionView != null) {
            descriptionView.setText(description);
            descriptionView.setVisibility(description == null ? GONE : VISIBLE);
        }
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /** The key of the page of the service's list that is shown. */
    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    /** The line shown when there are no items; null shows none. */
    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    public void showLoadingIndicator() {
        loading = true;
        if (busyView != null) {
            busyView.setVisibility(VISIBLE);
        }
        emptyText(null);
    }

    /** Shows the empty line instead of the list. */
    public void showEmpty() {
        loading = false;
        if (busyView != null) {
            busyView.setVisibility(GONE);
        }
        // The list is hidden only when the adapter is empty, so a call with items present only
        // shows the line.
        if (listView != null && adapter.getCount() == 0) {
            listView.setVisibility(GONE);
        }
        emptyText(emptyMessage);
    }


    private void emptyText(String text) {
        // The layout's "content_drawer_updated_text" view holds the empty line, and null hides it.
        View view = findViewById(R.id.content_drawer_updated_text);
        if (view instanceof FLTextIntf) {
            ((FLTextIntf) view).setText(text);
            view.setVisibility(text == null ? GONE : VISIBLE);
        }
    }

    /**
     * Adds an edit button to the action bar; it turns editing of the list on and off when the
     * list can be edited.
     */
    public void showEditButton() {
        View bar = findViewById(R.id.action_bar);
        if (!(bar instanceof FLActionBar)) {
            return;
        }
        FLActionBar actionBar = (FLActionBar) bar;
        // The bar's existing menu is reused when it has one, and the edit item is added to it.
        FLActionBarMenu menu = actionBar.getMenu() != null ? actionBar.getMenu() : new FLActionBarMenu(getContext());
        FLActionBarMenuItem edit = menu.addItem(R.string.edit);
        edit.enabledAsAction = true;
        edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        edit.onClickListener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listView == null) {
                    return false;
                }
                // Each tap flips the list's editing flag, which decides whether a long press
                // starts a drag.
                listView.setEditing(!listView.editing);
                return true;
            }
        };
        actionBar.setMenu(menu);
        actionBar.refresh();
    }

    /**
     * Fills the adapter with the section's items that the user has not hidden (muted authors,
     * hidden links), or with a line saying there are none.
     */
    public static void bindItems(Resources resources, Section section, ContentDrawerListItemAdapter<ContentDrawerListItem> adapter, List<FeedItem> items) {
        List<ContentDrawerListItem> shown = new ArrayList<ContentDrawerListItem>();
        if (items != null) {
            for (FeedItem item : items) {
                // Whether an item is hidden is checked against the section's remote id.
                if (!FlipboardManager.instance.user.isItemHidden(item, section.getRemoteId())) {
                    shown.add(item);
                }
            }
        }
        if (shown.isEmpty()) {
            // The placeholder header keeps the adapter from ever being empty, so the view shows
            // this row instead of its empty line.
            shown.add(new ContentDrawerListItemHeader(resources.getString(R.string.no_items), null));
        }
        adapter.setItems(shown);
    }
}
