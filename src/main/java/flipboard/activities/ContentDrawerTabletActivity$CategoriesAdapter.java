/*
 * Feeds the left-rail category list and decides what the tablet drawer shows when a category is
 * picked. A click calls setSelectedCategory, which detaches the previous notifications observers,
 * redraws the rail, loads the chosen row's children into the activity's list adapter, and then
 * shows the account fragment, the TOC fragment or the plain list. For the notifications category
 * it also attaches a section observer and a user observer and starts a fetch. Those two observer
 * fields are shared state, cleared here, by the section observer itself and by the activity's
 * onDestroy.
 */
package flipboard.activities;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLTextView;
import flipboard.model.ConfigFolder;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

class ContentDrawerTabletActivity$CategoriesAdapter extends BaseAdapter implements android.widget.AdapterView.OnItemClickListener {

    final ContentDrawerTabletActivity activity;
    /**
     * Rail position currently highlighted; it starts at 1 before any setSelectedCategory call.
     */
    int selectedCategory;
    int selectedCategoryRegular;
    /**
     * Indexed directly by list position, so selectedCategory and click positions refer to entries
     * here.
     */
    List<ContentDrawerListItem> items;
    /**
     * Non-null only while a notifications fetch is being watched; setSelectedCategory, the
     * observer itself on exhaustion, and onDestroy each remove it and null it.
     */
    Observer<Section, Section$Message, Object> sectionObserver;
    /**
     * Paired with sectionObserver: it is attached in the same branch and detached on the next
     * selection or on destroy.
     */
    Observer<User, User$Message, Object> userObserver;

    // Drops the notifications section observer.
    static Observer clearSectionObserver(ContentDrawerTabletActivity$CategoriesAdapter adapter) {
        adapter.sectionObserver = null;
        return null;
    }

    @Override
    public Object getItem(int i)
    {
        return getItemAt(i);
    }

    public ContentDrawerTabletActivity$CategoriesAdapter(ContentDrawerTabletActivity activity)
    {
        selectedCategory = 1;
        items = new ArrayList<>();
        this.activity = activity;
        // The observer is stored on the activity so that onDestroy can remove it from the same
        // content drawer handler.
        activity.categoriesObserver = new ContentDrawerTabletActivity$CategoriesAdapter$1(this, activity);
        activity.flipboardManager.getContentDrawerHandler().addObserver(activity.categoriesObserver);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private ContentDrawerListItem getItemAt(int position) {
        return items.get(position);
    }

    public final String getCategoryTitle(int position) {
        return getItemAt(position).getTitle();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getViewTypeCount() {
        // The two row layouts must match the values 0 and 1 that getItemViewType returns, so
        // recycling never hands a header view to a category row or the other way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to type 0 instead of throwing. Only item type 1, the
        // rows getView casts to ContentDrawerListItemHeader, gets view type 1.
        if (position >= items.size() || items.isEmpty())
            return 0;
        switch (items.get(position).getItemType()) {
            default:
                return 0;

            case 3:
                return 0;

            case 6:
                return 0;

            case 1:
                return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ContentDrawerListItem item;
        item = items.get(position);
        // Any type other than 1 is drawn as a category row. The holder kept in the view's tag
        // spares the findViewById calls when a recycled view comes back.
        if (item.getItemType() != 1)
        {
            ContentDrawerTabletActivity$CatHolder holder;
            if (convertView == null) {
                v = View.inflate(activity, R.layout.content_drawer_list_item_category_left_rail, null);
                holder = new ContentDrawerTabletActivity$CatHolder();
                holder.title = (FLTextView)v.findViewById(R.id.category_title);
                holder.line = v.findViewById(R.id.content_drawer_list_item_category_line);
                holder.arrowLeft = v.findViewById(R.id.content_drawer_list_item_category_arrow_left);
                holder.arrowRight = v.findViewById(R.id.content_drawer_list_item_category_arrow_right);
                v.setTag(holder);
            } else
            {
                v = convertView;
                holder = (ContentDrawerTabletActivity$CatHolder)convertView.getTag();
            }
            holder.title.setText(getCategoryTitle(position));
            // Unselected rows show the divider line and arrows, except the row just above the
            // selection, which hides its arrows; with selectedCategory 4, row 3 has no arrows
            // while rows 2 and 5 do.
            if (position != selectedCategory) {
                holder.line.setVisibility(View.VISIBLE);
                if (position == selectedCategory - 1) {
                    holder.arrowLeft.setVisibility(View.INVISIBLE);
                    holder.arrowRight.setVisibility(View.INVISIBLE);
                } else {
                    holder.arrowLeft.setVisibility(View.VISIBLE);
                    holder.arrowRight.setVisibility(View.VISIBLE);
                }
                v.setBackgroundDrawable(null);
                holder.title.setTextColor(activity.getResources().getColor(0x7f0900c1));
                holder.title.setShadowLayer(0.01F, 0.0F, 2.0F, Color.argb(102, 255, 255, 255));
            } else {
                holder.line.setVisibility(View.GONE);
                holder.arrowLeft.setVisibility(View.INVISIBLE);
                holder.arrowRight.setVisibility(View.INVISIBLE);
                v.setBackgroundResource(0x7f020101);
                holder.title.setTextColor(-1);
                holder.title.setShadowLayer(0.01F, 0.0F, -2F, Color.argb(102, 0, 0, 0));
            }
        } else
        {
            ContentDrawerTabletActivity$HeaderHolder headerHolder;
            if (convertView == null) {
                v = View.inflate(activity, R.layout.content_drawer_list_item_header_left_rail, null);
                headerHolder = new ContentDrawerTabletActivity$HeaderHolder();
                headerHolder.title = (FLTextIntf)v.findViewById(R.id.row_title);
                v.setTag(headerHolder);
            } else
            {
                v = convertView;
                headerHolder = (ContentDrawerTabletActivity$HeaderHolder)convertView.getTag();
            }
            // A header whose category matches the local-rail categories string is titled with the
            // "flipboard" account's name, or with the profile screen name when that name is null
            // or empty. Every other header shows its own title in upper case.
            if (((ContentDrawerListItemHeader) item).category == null || !((ContentDrawerListItemHeader) item).category.equalsIgnoreCase(activity.getResources().getString(R.string.content_drawer_local_rail_categories)))
            {
                headerHolder.title.setText(((ContentDrawerListItemHeader)item).title.toUpperCase());
            } else
            {
                User user = FlipboardManager.instance.user;
                if (user.hasAccount("flipboard"))
                {
                    Account account = user.getAccount("flipboard");
                    String name = account.getName();
                    String headerTitle;
                    if (name == null || name.length() == 0)
                    {
                        headerTitle = account.profile.screenname;
                    } else
                    {
                        headerTitle = name;
                    }
                    headerHolder.title.setText(headerTitle.toUpperCase());
                } else
                {
                    // Without a "flipboard" account, this header's title is hidden rather than
                    // left blank.
                    headerHolder.title.setVisibility(View.GONE);
                }
            }
        }
        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows of type 1 are reported disabled, so the ListView does not deliver clicks on
        // them to onItemClick.
        return getItemAt(position).getItemType() != 1;
    }

    public final void setSelectedCategory(int position, int favoritesPosition) {
        flipboard.service.FlipboardManager flipboardmanager = FlipboardManager.instance;
        flipboardmanager.trace("ContentDrawerTabletActivity:setSelectedPosition");
        User user = FlipboardManager.instance.user;
        Section notificationsSection = user.getCuratorSection();
        // Observers from an earlier notifications selection are removed first, so they stop
        // updating the drawer once another category is chosen.
        if (notificationsSection != null && sectionObserver != null) {
            notificationsSection.removeObserver(sectionObserver);
            sectionObserver = null;
        }
        if (userObserver != null) {
            user.detachObserver(userObserver);
            userObserver = null;
        }
        selectedCategory = position;
        // This redraws the rail so the highlight and arrows follow the new selectedCategory.
        notifyDataSetChanged();
        // A position past the end skips all content changes, but the CategoriesAdapter$4 task
        // below is still scheduled.
        if (items.size() > position)
        {
            ContentDrawerListItem item = items.get(position);
            activity.listAdapter.setItems(item.getChildren());
            String categoryNotifications = activity.getString(R.string.content_drawer_notifications);
            // The notifications category is recognised by its title matching the localised string,
            // not by its position. The observers are attached before fetchNew(true), so the
            // fetch's messages reach them.
            if (item.getTitle().equals(categoryNotifications) && notificationsSection != null) {
                activity.busyView.setVisibility(View.VISIBLE);
                activity.emptyText.setText(R.string.content_drawer_empty_view_loading);
                sectionObserver = new ContentDrawerTabletActivity$CategoriesAdapter$2(this);
                notificationsSection.addObserver(sectionObserver);
                userObserver = new ContentDrawerTabletActivity$CategoriesAdapter$3(this, notificationsSection);
                user.attachObserver(userObserver);
                notificationsSection.fetchNew(true);
            }
            FLLabelTextView categoryLabel = (FLLabelTextView)activity.findViewById(R.id.content_drawer_category_header_text);
            boolean categoryIsHeader = item.getItemType() == 1;
            // Position 1 shows the account fragment and position 2 the TOC fragment. Above 2, any
            // non-header row except popular-now hides the container and shows the edit list under
            // the row's title. Position 0 and the popular-now row only change the list contents.
            boolean categoryIsRegular = position > 2;
            boolean categoryIsPopularOrMyTopics = activity.getString(R.string.content_drawer_popular_now).equals(item.getTitle());
            if (position == 1)  {
                showFragment(activity.accountFragment, categoryLabel);
            } else if (position == 2)
            {
                showFragment(activity.tocFragment, categoryLabel);
            } else if (categoryIsRegular && !categoryIsHeader && !categoryIsPopularOrMyTopics) {
                activity.contentContainer.setVisibility(View.GONE);
                // A type 3 item is a ConfigFolder whose own categoryTitle takes precedence; when
                // that is null, or the item has any other type, the rail row's title is used.
                String categoryTitle = item.getItemType() == 3 ? ((ConfigFolder)item).categoryTitle : null;
                if (categoryTitle == null) {
                    categoryTitle = activity.categoriesAdapter.getCategoryTitle(position);
                }
                categoryLabel.setText(categoryTitle);
                activity.findViewById(R.id.category_content_placeholder).setVisibility(View.GONE);
                activity.editList.setVisibility(View.VISIBLE);
                activity.editList.setClickable(true);
            }
        }
        // This runs on every call, whatever the position, and hands favoritesPosition to the
        // CategoriesAdapter$4 task through FlipboardManager.execute.
        activity.flipboardManager.execute(new ContentDrawerTabletActivity$CategoriesAdapter$4(this, favoritesPosition));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Clicking the row that is already selected does nothing; otherwise editing is turned off
        // before switching, so the new category's list does not appear in edit mode.
        if (pos != selectedCategory) {
            activity.editList.setEditing(false);
            activity.editList.post(new ContentDrawerTabletActivity$CategoriesAdapter$5(this));
            setSelectedCategory(pos, 0);
        }
    }

    private void showFragment(FlipboardFragment fragment, FLLabelTextView title) {
        // The header is titled from selectedCategory, so this must run after setSelectedCategory
        // has stored the new position. commitAllowingStateLoss lets the replace run even after the
        // activity's state was saved, where commit would throw.
        title.setText(getCategoryTitle(selectedCategory));
        activity.editList.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.GONE);
        activity.fragmentManager.beginTransaction().replace(activity.contentContainer.getId(), fragment).commitAllowingStateLoss();
        activity.contentContainer.setVisibility(View.VISIBLE);
    }

}
