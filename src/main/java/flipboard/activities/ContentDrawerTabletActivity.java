/*
 * Hosts the tablet content drawer. A left rail of categories is driven by CategoriesAdapter, an
 * editable list of the chosen category's items is backed by a ContentDrawerListItemAdapter, and a
 * container lets the account or TOC fragment take that list's place. onCreate wires the views and
 * listeners, then restores saved state and applies the launch intent, whose extras may pick a
 * category through setSelectedCategory. The selected category, the saved regular category and the
 * edit mode survive recreation through the instance-state bundle, and onDestroy detaches the
 * observers the adapter and the content drawer handler hold.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.EditableListView;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLButton;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewFlipper;
import flipboard.gui.personal.TocGridFragment;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.ContentDrawerHandler$ContentDrawerHandlerMessage;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import flipboard.util.Observer;

import java.util.List;

public class ContentDrawerTabletActivity extends ContentDrawerActivity {
    /**
     * Both fragments are created once per activity and reused each time rail position 1 or 2 is
     * selected; showFragment swaps them into contentContainer.
     */
    final FlipboardFragment accountFragment = ActivityUtil.createAccountFragment();
    final FlipboardFragment tocFragment = new TocGridFragment();
    EditableListView editList;
    FLBusyView busyView;
    FLTextView emptyText;
    View emptyView;
    FrameLayout contentContainer;
    ListView categoriesList;
    ContentDrawerListItemAdapter<ContentDrawerListItem> listAdapter;
    ContentDrawerTabletActivity$CategoriesAdapter categoriesAdapter;
    Observer<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object> categoriesObserver;

    // Shows the given section items in the content drawer list.
    static void bindItems(ContentDrawerTabletActivity activity, Section section, List list) {
        ContentDrawerView.bindItems(activity.getResources(), section, activity.listAdapter, list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate runs, so its views already exist while the
        // superclass's onCreate executes.
        setContentView(R.layout.content_drawer_tablet);
        super.onCreate(savedInstanceState);

        this.editList = (EditableListView) findViewById(R.id.left_rail_content_drawer_list);
        listAdapter = new ContentDrawerListItemAdapter<>(this);
        editList.setAdapter(listAdapter);
        editList.setOnItemClickListener(this);
        emptyView = findViewById(R.id.empty_view);
        // emptyView stands in for the list when it has no rows; its busy spinner and text are what
        // the notifications observers update.
        editList.setEmptyView(emptyView);
        busyView = (FLBusyView) emptyView.findViewById(R.id.content_drawer_busy_view);
        emptyText = (FLTextView) emptyView.findViewById(R.id.content_drawer_empty_text);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);

        categoriesList = (ListView) findViewById(R.id.left_rail_categories_list);
        // Creating the adapter also registers categoriesObserver with the content drawer handler,
        // which onDestroy later removes.
        categoriesAdapter = new ContentDrawerTabletActivity$CategoriesAdapter(this);
        categoriesList.setAdapter(categoriesAdapter);
        categoriesList.setOnItemClickListener(categoriesAdapter);

        viewFlipper = (FLViewFlipper) findViewById(R.id.left_rail_view_flipper);

        editList.setDragListener(new ContentDrawerTabletActivity$1(this));

        // If a social card fragment is still attached, a TOC item page is added to the flipper and
        // shown with the animations cleared, so the jump is not animated.
        Fragment socialCard = fragmentManager.findFragmentByTag("social_card");
        if (socialCard != null) {
            ViewGroup tocContainer = (ViewGroup) View.inflate(this, R.layout.content_drawer_toc_item, null);
            viewFlipper.setInAnimation(null);
            viewFlipper.setOutAnimation(null);
            viewFlipper.addView(tocContainer);
            viewFlipper.showNext();
        }

        restoreSavedState(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onRestoreInstanceState.
        outState.putInt("state_selected_category", categoriesAdapter.selectedCategory);
        outState.putInt("state_selected_category_regular", categoriesAdapter.selectedCategoryRegular);
        outState.putBoolean("state_editing", editList.editing);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        categoriesAdapter.selectedCategoryRegular = savedInstanceState.getInt("state_selected_category_regular");
        editList.setEditing(savedInstanceState.getBoolean("state_editing"));
        // selectedCategoryRegular and the edit mode are restored first; setSelectedCategory then
        // rebuilds the list and content for the saved position, with favoritesPosition 0.
        categoriesAdapter.setSelectedCategory(savedInstanceState.getInt("state_selected_category"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12345 && resultCode == 1) {
            refreshContent();
        }
    }

    @Override
    protected final void applyTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out_less);
    }

    public void onClickOutside(View target) {
        finishOtherSectionActivities();
    }

    /**
     * Both the rail list and the flipper's current page are toggled, the page only when it is a
     * ContentDrawerView (at the root the flipper shows the categories). Each list is skipped while
     * not visible, and the button label follows the last visible one.
     */
    public void onEditClicked(View target) {
        FLButton editButton = (FLButton) target;
        toggleEditing(editList, editButton);
        if (viewFlipper.getCurrentView() instanceof ContentDrawerView) {
            toggleEditing(((ContentDrawerView) viewFlipper.getCurrentView()).listView, editButton);
        }
    }

    private static void toggleEditing(EditableListView editList, FLButton editButton) {
        if (editList.getVisibility() == View.VISIBLE) {
            // Each press flips editing and sets the button label to the next action: Done while
            // editing, Edit otherwise.
            if (editList.editing) {
                editList.setEditing(false);
                editButton.setText(R.string.content_drawer_edit);
            } else {
                editList.setEditing(true);
                editButton.setText(R.string.content_drawer_done);
            }
        }
    }

    @Override
    public void onRemoveButtonClicked(View removeButton) {
        super.onRemoveButtonClicked(removeButton);
        // The remove button's tag carries the item it belongs to; the superclass handler runs
        // first, and then the row leaves the list adapter.
        ContentDrawerListItem item = (ContentDrawerListItem) removeButton.getTag();
        listAdapter.removeItem(item);
    }

    @Override
    public final void finishOtherSectionActivities() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out_less);
    }

    @Override
    protected final String getSelectionName() {
        // Requires the rail to hold at least selectedCategory + 1 rows, since getItemAt indexes
        // the list directly.
        return categoriesAdapter.getCategoryTitle(categoriesAdapter.selectedCategory);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // When several flags are set, account is checked first, then favorites, then
        // notifications. Account and favorites both select rail position 1, and notifications
        // selects position 4. A favorites intent without favorites_position passes 0.
        if (bundle != null) {
            if (bundle.getBoolean("open_in_account", false)) {
                categoriesAdapter.setSelectedCategory(1, 0);
            } else if (bundle.getBoolean("open_in_favorites")) {
                if (bundle.containsKey("favorites_position")) {
                    categoriesAdapter.setSelectedCategory(1, bundle.getInt("favorites_position", 1));
                } else {
                    categoriesAdapter.setSelectedCategory(1, 0);
                }
            } else if (bundle.getBoolean("open_in_notifications")) {
                categoriesAdapter.setSelectedCategory(4, 0);
            }
        }
    }

    @Override
    protected final boolean isAccountSection() {
        return categoriesAdapter.selectedCategory == 3;
    }

    @Override
    public final void selectPage(String sectionId) {
        super.selectPage(sectionId);
        // The list is refilled from the handler's currentItem. The ContentDrawerTabletActivity$2
        // runnable is posted to the list, so it runs later from the message queue, after the new
        // items are set.
        listAdapter.setItems(FlipboardManager.instance.getContentDrawerHandler().currentItem.getChildren());
        this.editList.post(new ContentDrawerTabletActivity$2(this));
    }

    @Override
    public void onBackPressed() {
        boolean consumed = true;
        // At the root, Back first leaves edit mode and only a second press closes the drawer.
        // Below the root, it removes any social card fragment and pops one flipper page.
        if (viewFlipper.isAtRoot()) {
            if (editList.editing) {
                editList.setEditing(false);
            } else {
                consumed = false;
            }
        } else {
            Fragment socialCard = fragmentManager.findFragmentByTag("social_card");
            if (socialCard != null) {
                fragmentManager.beginTransaction().remove(socialCard).commit();
            }
            viewFlipper.popView();
        }
        if (!consumed) {
            // Closing goes through finishOtherSectionActivities, so the fade transition is applied
            // as it is for a tap outside the drawer.
            finishOtherSectionActivities();
        }
    }

    @Override
    protected void onDestroy() {
        // The observers are detached so that neither the handler, the user nor the notifications
        // section keeps calling into this activity after it is destroyed.
        if (categoriesObserver != null && flipboardManager.getContentDrawerHandler() != null) {
            flipboardManager.getContentDrawerHandler().removeObserver(categoriesObserver);
        }
        // This is the same observer clean-up that setSelectedCategory does, since no later
        // selection will remove them.
        if (this.categoriesAdapter != null) {
            ContentDrawerTabletActivity$CategoriesAdapter categoriesAdapter = this.categoriesAdapter;
            if (categoriesAdapter.userObserver != null) {
                FlipboardManager.instance.user.detachObserver(categoriesAdapter.userObserver);
                categoriesAdapter.userObserver = null;
            }
            Section notificationsSection = FlipboardManager.instance.user.getCuratorSection();
            if (notificationsSection != null && categoriesAdapter.sectionObserver != null) {
                notificationsSection.removeObserver(categoriesAdapter.sectionObserver);
                categoriesAdapter.sectionObserver = null;
            }
        }
        super.onDestroy();
    }
}
