/*
 * Turns a section's feed items into rows for a sticky-header list. The constructor takes the
 * section's items, and loadItems then flattens nested "group" items into one list, dropping
 * unsupported types. It inserts inline pageboxes built from sidebar groups and, once the list has
 * a width, measures every row into listView.itemHeights, reusing heights cached by item id.
 * getItemViewType maps each item to one of 13 layouts, and getView inflates or reuses a
 * ScrollItemWrapper, pads it according to the neighbouring rows' types, and binds the item. Rows
 * whose parent group has a franchiseId share a header id and show that group's title as their
 * header.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.SmartScrollingListView;
import flipboard.gui.section.scrolling.AdView;
import flipboard.gui.section.scrolling.AlbumViewKenBurns;
import flipboard.gui.section.scrolling.CaptionView;
import flipboard.gui.section.scrolling.PhoneItemView;
import flipboard.gui.section.scrolling.ScrollItemWrapper;
import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import flipboard.model.SidebarGroup$RenderHints;

public class SectionScrollingAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Matched against the lower-cased item type in flattenGroups; items of any other type are
     * dropped from the list.
     */
    public static final List<String> supportedTypes = Arrays.asList("post", "image", "group", "video", "audio", "status",
            "pageboxList", "pageboxExpandable", "ad", "section");
    /**
     * View types that get neighbour-aware padding in getView; every other type gets
     * applyPadding(itemSpacing, 0).
     */
    public static final List<Integer> fullBleedViewTypes = Arrays.asList(5, 7, 10, 11, 12, 4);
    /**
     * Static, so each new adapter overwrites both thresholds from its context's resources;
     * getItemViewType compares image heights against them.
     */
    private static int postImageThreshold;
    private static int imageThreshold;
    private final LayoutInflater inflater;

    /**
     * Measured row heights keyed by item id, so a later loadItems can skip measuring rows it has
     * seen; zero heights are never stored.
     */
    private final HashMap<String, Integer> heightCache = new HashMap<String, Integer>(128);
    private final View.OnClickListener secondaryClickListener;
    private List<FeedItem> items;
    private final Section section;
    private final SmartScrollingListView listView;
    private final FLAdManager adManager;
    private final int topOffset;
    private View.OnClickListener itemClickListener;
    private final int itemSpacing;
    private final boolean initialized = true;

    /**
     * Ad assets keyed by list position; getView reads the entry for the row's position when it
     * builds an ad row.
     */
    private final SparseArray<FLAdManager.AdAsset> adAssets;

    /**
     * The thresholds and itemSpacing are set before loadItems because its measuring pass calls
     * getView, which uses them; fetchNew runs only after the current items are loaded.
     */
    public SectionScrollingAdapter(View.OnClickListener itemClickListener,
                                   Section section,
                                   View.OnClickListener secondaryClickListener,
                                   SmartScrollingListView listView,
                                   SparseArray<FLAdManager.AdAsset> adAssets,
                                   FLAdManager adManager) {
        Context context = listView.getContext();
        this.section = section;
        this.itemClickListener = itemClickListener;
        this.secondaryClickListener = secondaryClickListener;
        this.listView = listView;
        this.adAssets = adAssets;
        this.adManager = adManager;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaced straight away by loadItems with a wrapped, flattened list.
        this.items = section.getItems();
        postImageThreshold = context.getResources().getDimensionPixelSize(R.dimen.tall_post_image_threshold);
        imageThreshold = context.getResources().getDimensionPixelSize(R.dimen.tall_image_threshold);
        itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.page_holder_border);
        // Fixed at 0, so the max-height offset in getView depends only on the wrapper's padding
        // style.
        topOffset = 0;
        loadItems(items);
        section.fetchNew(false);
    }

    /**
     * An index at or past the end appends the item; nothing happens while items is null; the list
     * is notified after each insertion.
     */
    public final void insertItem(int index, FeedItem item) {
        if (items != null) {
            if (index >= items.size()) {
                items.add(item);
            } else {
                items.add(index, item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the row list in three steps: flatten groups, splice in inline pageboxes, then
     * pre-measure each row's height.
     */
    final void loadItems(List<FeedItem> input) {
        List<FeedItem> flattenedItems = flattenGroups(input);
        items = new ListSingleThreadWrapper<FeedItem>(flattenedItems);

        // Groups are taken in order, so a pagebox inserted earlier shifts the positions that later
        // groups' pageIndex values land on.
        for (int i = 0; i < section.meta.sidebarGroups.size(); i++) {
            SidebarGroup group = section.meta.sidebarGroups.get(i);
            SidebarGroup$RenderHints hints = group.getPageboxHints();
            // Groups without pagebox hints or without items add no row.
            if (hints == null || !group.hasItems()) {
                continue;
            }

            // A pageIndex equal to the flattened size places the pagebox at the end, e.g. 10 items
            // and pageIndex 10; a larger index adds nothing.
            if (hints.pageIndex <= flattenedItems.size()) {
                if (group.showInline) {
                    // A synthetic row of type "pagebox"; its id is the group id, so heightCache
                    // keys it by group, and sidebarType later selects view type 8 or 9.
                    FeedItem pagebox = new FeedItem();
                    pagebox.type = "pagebox";
                    pagebox.id = group.groupId;
                    pagebox.groupId = group.groupId;
                    pagebox.sidebarType = hints.type;
                    pagebox.title = group.title;
                    pagebox.groups = Collections.singletonList(group);
                    items.add(hints.pageIndex, pagebox);
                }
            }
        }

        int count = getCount();
        // we don't want to prematurely measure
        int listWidth = listView.getWidth();
        // With zero width nothing is measured, and listView.itemHeights is left as it was for this
        // load.
        if (listWidth > 0) {
            for (int i = 0; i < count; i++) {
                FeedItem item = getFeedItem(i);
                int height;
                // Items without an id are measured on every load.
                if (item.id != null && heightCache.containsKey(item.id)) {
                    height = heightCache.get(item.id);
                    if (FlipboardManager.instance.isDebugMode && height == 0) {
                        throw new RuntimeException("height in cache is 0");
                    }
                } else {
                    // With no convertView and no parent, getView inflates a fresh row; an exact
                    // width and an unspecified height give the row's natural height.
                    View view = getView(i, null, null);
                    view.measure(View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    height = view.getMeasuredHeight();
                }
                // itemHeights is keyed by row position, unlike heightCache, which is keyed by item
                // id.
                listView.itemHeights.put(i, height);
                if (item.id != null) {
                    if (FlipboardManager.instance.isDebugMode && height == 0) {
                        throw new RuntimeException("height putting into cache is 0");
                    }
                    // Outside debug mode a zero height is skipped rather than cached, so that row
                    // is measured again on the next load.
                    if (height != 0) {
                        heightCache.put(item.id, height);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for an out-of-range position; getItemViewType and getView use the result
     * directly, so they need a valid position.
     */
    public final FeedItem getFeedItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getFeedItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when insertItem adds a row before existing
        // ones.
        return position;
    }

    /**
     * The order of checks decides ties: status comes first, then video, audio and ad. Image and
     * post items are split by excerpt length, image size and title length. For example, an image
     * item with a 600-character excerpt and an image 400 wide has a long excerpt but no large
     * image, so it gets 2.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = getFeedItem(position);
        boolean hasLongExcerpt = item.getStrippedExcerptText() != null && item.getStrippedExcerptText().length() >= 500;
        boolean hasLargeImage = item.hasImage() && item.hasImage() && item.getImage().original_width > 500;

        if (item.isStatus()) {
            return 6;
        } else if (item.isVideo()) {
            return 3;
        } else if (item.isAudio()) {
            return 4;
        } else if ("ad".equals(item.type)) {
            return 11;
        } else if (item.isImage()) {
            if (hasLongExcerpt && !hasLargeImage) {
                return 2;
            } else if (!item.getImage().isGraphic() && ItemDisplayUtil.getImageHeight(item.getImage()) >= imageThreshold) {
                return 7;
            } else {
                return 5;
            }
        } else if (item.isPost()) {
            if (AlbumViewKenBurns.canDisplay(item)) {
                return 10;
            } else if (item.hasImage()) {
                if (hasLongExcerpt && !hasLargeImage) {
                    return 2;
                } else if (!item.getImage().isGraphic() && ItemDisplayUtil.getImageHeight(item.getImage()) >= postImageThreshold && item.title != null && item.title.length() < 45) {
                    return 7;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        } else if (item.isPagebox()) {
            // Pageboxes with any other sidebarType fall through to 0.
            if (item.sidebarType.equals("pageboxList")) {
                return 8;  
            } else if (item.sidebarType.equals("pageboxExpandable")) {
                return 9;
            }
        } else if (item.isAlbum()) {
            return 10;
        } else if (item.isSection()) {
            return 12;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the 13 values, 0 to 12, that getItemViewType returns.
        return 13;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScrollItemWrapper wrapper;

        FeedItem feedItem = getFeedItem(position);
        int viewType = getItemViewType(position);
        boolean firstItem = position == 0;

        // A recycled convertView is cast straight to the wrapper; the list recycles by view type,
        // so it already has this row's layout.
        if (convertView != null) {
            wrapper = (ScrollItemWrapper) convertView;
        } else {
            switch (viewType) {
            case 0:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_text, parent, false);
                break;
            case 1:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_banner, parent, false);
                break;
            case 2:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_inline_image, parent, false);
                break;
            case 3:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_video, parent, false);
                break;
            case 4:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_audio, parent, false);
                break;
            case 5:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_caption, parent, false);
                break;
            case 6:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_status, parent, false);
                break;
            case 7:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_full_bleed, parent, false);
                break;
            case 8:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_suggested_follow, parent, false);
                break;
            case 9:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_expandable, parent, false);
                break;
            case 10:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_album, parent, false);
                break;
            case 11:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_ad, parent, false);
                break;
            case 12:
                wrapper = (ScrollItemWrapper) inflater.inflate(R.layout.scrolling_item_section_link, parent, false);
                break;
            default:
                wrapper = null;
            }
        }
        if (fullBleedViewTypes.contains(viewType)) {
            // A neighbour counts as grouped when it is also a full-bleed type; the first row has
            // no previous neighbour and the last has no next one.
            boolean prevGrouped = !firstItem && (fullBleedViewTypes.contains(getItemViewType(position - 1)));
            boolean nextGrouped = position != (items.size() - 1) && (fullBleedViewTypes.contains(getItemViewType(position + 1)));
            switch (viewType) {
            case 4:
            case 10: {
                // Audio and album rows get no spacing when they are the first row, and style 1
                // otherwise.
                wrapper.applyPadding(firstItem ? 0 : itemSpacing, 1);
                break;
            }
            case 5: {
                CaptionView captionView = (CaptionView) wrapper.wrappedItem;
                boolean prevIs7 = !firstItem && (getItemViewType(position - 1) == 7);
                boolean nextIs7 = position != (items.size() - 1) && (getItemViewType(position + 1) == 7);
                // A caption followed by a full-bleed photo is inverted and takes style 1. It loses
                // its spacing only when it is also the first row or sits after another type 7.
                // Rows 7, 5, 7 give the caption 0 spacing, while rows 0, 5, 7 give it itemSpacing.
                wrapper.applyPadding(nextIs7 && (prevIs7 || firstItem) ? 0 : itemSpacing, nextIs7 ? 1 : 0);
                captionView.setInverted(nextIs7);
                break;
            }
            case 7: {
                boolean grouped = prevGrouped || nextGrouped;
                // A full-bleed photo next to another full-bleed row takes style 1; it drops its
                // spacing only when it is also the first row.
                wrapper.applyPadding(grouped && firstItem ? 0 : itemSpacing, grouped ? 1 : 0);
                break;
            }
            case 11: {
                // Ad rows have no spacing and style 1. The adAssets entry for this position must
                // exist, since its fields are read directly.
                wrapper.applyPadding(0, 1);
                AdView adView = (AdView) wrapper.getWrappedItem();
                FLAdManager.AdAsset adAsset = adAssets.get(position);
                Point screenSize = FLAdManager.getScreenSize();
                int x = screenSize.x;
                int y = screenSize.y;
                adView.videoInfo = adAsset.ad.video_info;
                adView.clickTrackingUrls = adAsset.ad.click_tracking_urls;
                // The asset is selected for the screen size before adView.asset is read, so the
                // view gets the variant chosen for these dimensions.
                adAsset.selectAsset(x, y);
                adView.asset = adAsset.asset;
                adView.buttonInfo = adAsset.ad.getButtonInfo();
                // map each hot spot to its rectangle on screen
                if (adView.asset.hot_spots != null) {
                    // One scale factor serves every hot spot; the map is keyed by each spot's
                    // screen rectangle and gives back the spot.
                    float scaleFactor = adView.asset.getScaleFactor(x, y);
                    adView.hotSpotRects = new HashMap<>(adView.asset.hot_spots.size());
                    for (Ad.HotSpot spot : adView.asset.hot_spots) {
                        adView.hotSpotRects.put(adView.asset.getHotspotScreenRectF(spot, scaleFactor, x, y), spot);
                    }
                }
                break;
            }
            case 12: {
                boolean grouped = prevGrouped || nextGrouped;
                // A section link takes style 1 next to a full-bleed row and style 2 when isolated.
                wrapper.applyPadding(firstItem ? 0 : itemSpacing, grouped ? 1 : 2);
                break;
            }
            }
        } else {
            // Rows that are not full-bleed always get itemSpacing and style 0.
            wrapper.applyPadding(itemSpacing, 0);
        }

        // With topOffset 0 and itemSpacing 8, this passes -8 for styles 0 and 2 and 0 for style 1.
        wrapper.updateMaxHeight(-(topOffset + (wrapper.paddingStyle == 1 ? 0 : itemSpacing)));
        ((PhoneItemView) wrapper.wrappedItem).bind(section, feedItem);

        // Shows the row position on the item only when this debug preference is on.
        if (FlipboardManager.instance.sharedPreferences.getBoolean("enable_scrolling_item_position", false)) {
            wrapper.setItemPosition(position);
        }

        return wrapper;
    }

    /**
     * Recursive: each group is replaced in place by its flattened children, so [post, group
     * A{image, group B{video}}] becomes [post, image, video]. The recursion first sets the video's
     * parentGroup to B. A then leaves it alone because it is already set, so each item keeps its
     * innermost group.
     */
    private static List<FeedItem> flattenGroups(List<FeedItem> list) {
        List<FeedItem> out = new ArrayList<FeedItem>(50);
        for (FeedItem item : list ) {
            String type = item.type.toLowerCase();
            if (supportedTypes.contains(type)) {
                if (item.type.equals("group")) {
                    List<FeedItem> flattenedList = flattenGroups(item.items);
                    for (FeedItem i : flattenedList) {
                        if (i.parentGroup == null) {
                            i.parentGroup = item;
                        }
                    }
                    out.addAll(flattenedList);
                } else {
                    out.add(item);
                }
            }
        }
        return out;
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        SectionScrollingAdapter.HeaderViewHolder holder;
        if (convertView == null) {
            holder = new SectionScrollingAdapter.HeaderViewHolder();
            convertView = inflater.inflate(R.layout.section_list_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.list_header_text);
            convertView.setTag(holder);
        } else {
            holder = (SectionScrollingAdapter.HeaderViewHolder) convertView.getTag();
        }

        // Header id 0 means the row has no franchise group, so the text is hidden; otherwise it
        // shows the parent group's title.
        if (getHeaderId(position) == 0) {
            holder.headerText.setVisibility(View.GONE);
        } else {
            holder.headerText.setVisibility(View.VISIBLE);
            FeedItem item = getFeedItem(position);
            FeedItem parentGroup = item.parentGroup;

            String headerText;
            if (parentGroup != null && parentGroup.franchiseId != null) {
                headerText = parentGroup.title;
            } else {
                headerText = null;
            }
            holder.headerText.setText(headerText);
        }
        // Asks for a new layout because the text or its visibility may have changed the header's
        // size.
        convertView.requestLayout();
        return convertView;
    }

    @Override
    public final long getHeaderId(int position) {
        if (position < 0 || position >= getCount()) {
            return 0L;
        }
        FeedItem item = getFeedItem(position);
        FeedItem parentGroup = item.parentGroup;
        if (parentGroup != null && parentGroup.franchiseId != null) {
            return parentGroup.franchiseId.hashCode();
        } else {
            return 0L;
        }
    }

    public static class HeaderViewHolder {
        TextView headerText;
    }

}
