/*
 * Debug screen for browsing the user's sections and feed items and reading their data as formatted
 * JSON. Each level of the drill-down is a new instance of this same activity. The intent extras
 * sectionId, feedItemId and displayType tell onCreate what to show: a top menu, the list of all
 * sections, the items of one section, or the JSON text of one item or of a section's toc entry.
 * The lists are filled by small adapters that share one row layout and a ViewHolder, and tapping a
 * row builds the intent for the next level. JSON is formatted on a background thread, and the text
 * is posted back to the UI thread.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.JavaUtil;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.service.Section$Message;

public class JsonExplorer extends FlipboardActivity {
    /**
     * Which view this instance shows. It is read from the displayType extra and falls back to TOP
     * when the extra is absent.
     */
    public enum DisplayType {
        ITEM,
        SECTION,
        ALL_SECTIONS,
        TOP
    }

    /**
     * Id taken from the sectionId extra. It is passed on in the intents for deeper levels so they
     * can look up the same section.
     */
    String sectionId;
    /**
     * Item found in the section by feedItemId. It is null when no id was given or no item matches,
     * and ITEM mode then shows the section's toc JSON instead.
     */
    FeedItem feedItem;
    Section section;
    DisplayType displayType;
    /**
     * Set only in SECTION mode when the section has no items yet, and unregistered in onDestroy.
     */
    Observer<Section, Section$Message, Object> sectionObserver;
    TextView json;
    FLLabelTextView header;
    ListView listView;
    /**
     * Adapter kept in a field so onResume can refresh the section list. showFeedItems replaces it
     * with a FeedItemListAdapter.
     */
    GenericListAdapter adapter;
    ProgressBar loadingIndicator;
    FLActionBar actionBar;
    String feedItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Does no further setup when the activity is already finishing after super.onCreate.
        if (!isFinishing()) {
            setContentView(R.layout.json_explorer);
            // The views must be bound here, before any of them is used below; this fills listView,
            // header, json, loadingIndicator and actionBar.
            ButterKnife.inject(this);
            actionBar.setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
            Intent intent = getIntent();
            sectionId = intent.getStringExtra("sectionId");
            feedItemId = intent.getStringExtra("feedItemId");
            // A section id that the user does not have yields null. The activity then finishes in
            // the else branch without showing anything.
            section = FlipboardManager.instance.user.findSection(sectionId);
            if (section != null) {
                feedItem = section.findItem(feedItemId);

                displayType = (DisplayType) intent.getSerializableExtra("displayType");
                if (displayType == null) {
                    displayType = DisplayType.TOP;
                }
                switch (displayType) {
                case TOP:
                    if (feedItem != null || section != null) {
                        header.setText("JSON Explorer");
                        // The menu is built in the order ITEM, SECTION, ALL_SECTIONS. For example,
                        // with a section but no item the list holds SECTION then ALL_SECTIONS, so
                        // position 0 maps back to SECTION in the click handler.
                        ArrayList<DisplayType> l = new ArrayList<DisplayType>();
                        if (feedItem != null) {
                            l.add(DisplayType.ITEM);
                        }
                        if (section != null) {
                            l.add(DisplayType.SECTION);
                        }
                        l.add(DisplayType.ALL_SECTIONS);
                        final TopLevelAdapter adapter = new TopLevelAdapter(this, l);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The chosen entry opens as a new JsonExplorer with the same ids,
                                // so the ITEM or SECTION level resolves the same objects again.
                                DisplayType displayToLoad = adapter.getItem(position);
                                startActivity(createIntent(displayToLoad, sectionId, feedItemId));
                            }
                        });
                    } else {
                        startActivity(createIntent(DisplayType.ALL_SECTIONS, null, null));
                    }
                    break;
                case SECTION:
                    // A header button above the item list opens ITEM mode with no item id, which
                    // shows the JSON of the section's own toc entry.
                    Button button = new Button(this);
                    button.setText("Section JSON");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(createIntent(DisplayType.ITEM, sectionId, null));
                        }
                    });
                    listView.addHeaderView(button);
                    List<FeedItem> items = section.getItems();
                    // When no items are loaded yet, the spinner is shown and the list waits for
                    // the section to finish updating. The observer is added before fetchNew(false)
                    // starts the update, so the END_UPDATE message is not missed.
                    if (items.size() == 0) {
                        loadingIndicator.setVisibility(View.VISIBLE);
                        sectionObserver = new Observer<Section, Section$Message, Object>() {
                            @Override
                            public void update(Section source, Section$Message message, Object arg) {
                                // Only END_UPDATE builds the list. The view work is posted through
                                // runOnUiThread, so it runs on the UI thread whichever thread
                                // sends the message.
                                if (message == Section$Message.END_UPDATE) {
                                    FlipboardManager.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingIndicator.setVisibility(View.GONE);
                                            showFeedItems(section.getItems(), section.getDisplayTitle());
                                        }
                                    });
                                }
                            }
                        };
                        section.addObserver(sectionObserver);
                        section.fetchNew(false);
                    } else {
                        showFeedItems(items, section.getDisplayTitle());
                    }
                    break;
                case ITEM:
                    // With no item resolved, the JSON of the section's tocSection is shown. The
                    // list is hidden, swipeEnabled is cleared and the spinner runs until loadJson
                    // posts the text.
                    if (feedItem == null) {
                        listView.setVisibility(View.GONE);
                        swipeEnabled = false;
                        loadingIndicator.setVisibility(View.VISIBLE);
                        loadJson(section.tocSection.toString());
                        header.setText(section.getDisplayTitle());
                    } else if (feedItem.isGroup()) {
                        showFeedItems(feedItem.items, feedItem.getTitle());
                    } else {
                        listView.setVisibility(View.GONE);
                        swipeEnabled = false;
                        loadingIndicator.setVisibility(View.VISIBLE);
                        // The item's toString output is the text that gets formatted as JSON.
                        loadJson(feedItem.toString());
                        if (feedItem.title == null || feedItem.title.length() == 0) {
                            header.setText("~ No Title Found ~");
                        } else {
                            header.setText(feedItem.title);
                        }
                    }
                    break;
                case ALL_SECTIONS:
                    header.setText("JSON Explorer");
                    // The adapter keeps the user's sections list itself rather than a copy, so
                    // onResume's notifyDataSetChanged picks up changes to those sections.
                    List<Section> sections = FlipboardManager.instance.user.sections;
                    this.adapter = new SectionListAdapter(this, sections);
                    listView.setAdapter(this.adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(JsonExplorer.this, JsonExplorer.class);
                            // Only the section id and SECTION mode are passed. The next screen
                            // finds the section again by that id.
                            intent.putExtra("sectionId", ((Section) parent.getItemAtPosition(position)).getRemoteId());
                            intent.putExtra("displayType", DisplayType.SECTION);
                            startActivity(intent);
                        }
                    });
                    break;
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the section rows on return, because opening a section can fetch items and
        // change its "items loaded" subtitle.
        if (displayType == DisplayType.ALL_SECTIONS && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer so the section no longer calls back into this destroyed
        // activity.
        if (sectionObserver != null && section != null) {
            section.removeObserver(sectionObserver);
        }
    }

    /**
     * Builds the intent for a deeper level. A null id is stored as a null extra, and
     * getStringExtra reads it back as null in the new instance.
     */
    public final Intent createIntent(DisplayType displayType, String sectionId, String sectionItemId) {
        Intent intent = new Intent(this, JsonExplorer.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("feedItemId", sectionItemId);
        intent.putExtra("displayType", displayType);
        return intent;
    }

    /**
     * Applies the user-chosen orientation whenever this hook runs.
     */
    @Override
    protected final void lockLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Base list adapter whose item id is the position. A null list is replaced by an empty one, so
     * getCount returns zero instead of failing. Subclasses supply getView.
     */
    class GenericListAdapter<E> extends BaseAdapter {
        final JsonExplorer explorer;
        List<E> items;

        public GenericListAdapter(JsonExplorer c, List<E> items) {
            this.explorer = c;
            this.items = items == null ? new ArrayList<E>() : items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public E getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    /**
     * Rows for the top menu. Each DisplayType entry is drawn from the activity's current feedItem
     * and section, not from data stored in the list.
     */
    class TopLevelAdapter extends GenericListAdapter<DisplayType> {
        final JsonExplorer explorer;

        public TopLevelAdapter(JsonExplorer c, List<DisplayType> items) {
            super(c, items);
            this.explorer = c;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // The shared row layout is inflated only when there is no view to recycle, and its
            // three child views are cached in a ViewHolder set as the tag. A reused convertView
            // gets its holder back from that tag.
            if (convertView == null) {
                view = explorer.getLayoutInflater().inflate(R.layout.user_item, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (FLImageView) view.findViewById(R.id.user_item_image);
                viewHolder.titleView = (FLTextIntf) view.findViewById(R.id.user_item_title);
                viewHolder.subtitleView = (FLTextIntf) view.findViewById(R.id.user_item_subtitle);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            DisplayType type = getItem(position);
            switch (type) {
            case ALL_SECTIONS:
                viewHolder.titleView.setText("All Sections");
                // The subtitle counts every section the user has, e.g. "12 Sections".
                int sectionCount = FlipboardManager.instance.user.sections.size();
                viewHolder.subtitleView.setText(sectionCount + " Sections");
                viewHolder.imageView.setPlaceholder(explorer.getResources().getDrawable(R.drawable.shortcut_flipboard));
                break;
            case ITEM:
                viewHolder.imageView.setImage(explorer.feedItem.getImage());
                viewHolder.titleView.setText(explorer.feedItem.getTitle());
                // dateCreated is in seconds and Date expects milliseconds. 1000L keeps the
                // multiplication in long arithmetic: 1,400,000,000 s becomes 1,400,000,000,000 ms,
                // which is beyond the int range.
                Date createdDate = new Date(explorer.feedItem.dateCreated * 1000L);
                // Flags 0 give the default date text and FORMAT_SHOW_TIME gives the time; they are
                // joined as "created <date> at <time>".
                String dateCreatedDate = DateUtils.formatDateTime(explorer, createdDate.getTime(), 0);
                String dateCreatedTime = DateUtils.formatDateTime(explorer, createdDate.getTime(), DateUtils.FORMAT_SHOW_TIME);
                viewHolder.subtitleView.setText("created " + dateCreatedDate + " at " + dateCreatedTime);
                break;
            case SECTION:
                FeedItem tocItem = explorer.section.tocItem;
                // Uses the toc item's image when there is one, and otherwise the tocSection's
                // image.
                if (tocItem != null) {
                    viewHolder.imageView.setImage(tocItem.getImage());
                } else {
                    viewHolder.imageView.setImage(explorer.section.tocSection.getImage());
                }
                viewHolder.titleView.setText(explorer.section.getDisplayTitle());
                viewHolder.subtitleView.setText(explorer.section.getItems().size() + " items loaded");
                break;
            }


            return view;
        }
    }

    /**
     * Rows for a list of feed items, each showing the item's image, title and creation time.
     */
    class FeedItemListAdapter extends GenericListAdapter<FeedItem> {
        final JsonExplorer explorer;

        public FeedItemListAdapter(JsonExplorer c, List<FeedItem> items) {
            super(c, items);
            this.explorer = c;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                view = explorer.getLayoutInflater().inflate(R.layout.user_item, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (FLImageView) view.findViewById(R.id.user_item_image);
                viewHolder.titleView = (FLTextIntf) view.findViewById(R.id.user_item_title);
                viewHolder.subtitleView = (FLTextIntf) view.findViewById(R.id.user_item_subtitle);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Reads from the adapter's own list, the same data the click handler resolves through
            // getItemAtPosition.
            final FeedItem feedItem = items.get(position);
            viewHolder.imageView.setImage(feedItem.getImage());
            viewHolder.titleView.setText(feedItem.getTitle());
            Date createdDate = new Date(feedItem.dateCreated * 1000L);
            String dateCreatedDate = DateUtils.formatDateTime(explorer, createdDate.getTime(), 0);
            String dateCreatedTime = DateUtils.formatDateTime(explorer, createdDate.getTime(), DateUtils.FORMAT_SHOW_TIME);
            viewHolder.subtitleView.setText("created " + dateCreatedDate + " at " + dateCreatedTime);

            return view;
        }
    }

    /**
     * Rows for sections, each with the section's image, display title and a subtitle based on how
     * many items are loaded.
     */
    class SectionListAdapter extends GenericListAdapter<Section> {
        final JsonExplorer explorer;

        public SectionListAdapter(JsonExplorer c, List<Section> items) {
            super(c, items);
            this.explorer = c;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                view = explorer.getLayoutInflater().inflate(R.layout.user_item, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (FLImageView) view.findViewById(R.id.user_item_image);
                viewHolder.titleView = (FLTextIntf) view.findViewById(R.id.user_item_title);
                viewHolder.subtitleView = (FLTextIntf) view.findViewById(R.id.user_item_subtitle);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            final Section section = items.get(position);
            FeedItem tocItem = section.tocItem;
            if (tocItem != null) {
                viewHolder.imageView.setImage(tocItem.getImage());
            } else {
                viewHolder.imageView.setImage(section.tocSection.getImage());
            }
            viewHolder.titleView.setText(section.getDisplayTitle());
            int itemCount = section.getItems().size();
            // Zero loaded items shows a prompt instead of a count, because opening the section in
            // SECTION mode fetches its items.
            if (itemCount == 0) {
                viewHolder.subtitleView.setText("Select to fetch new items");
            } else {
                viewHolder.subtitleView.setText(itemCount + " items loaded");
            }


            return view;
        }
    }


    /**
     * Formats the text on a background thread and then posts the result to the UI thread, since
     * Android views may only be changed there. A null result from formatJson is shown as a failure
     * message instead.
     */
    private void loadJson(final String obj) {
        FlipboardManager.instance.runInBackground("JsonExplorer", new Runnable() {
            @Override
            public void run() {
                final String s = JavaUtil.formatJson(obj);
                FlipboardManager.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String displayString = s;
                        if (displayString == null) {
                            displayString = "Could not load JSON";
                        }
                        json.setText(displayString);
                        // The spinner the caller turned on is hidden only after the text has been
                        // set.
                        loadingIndicator.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Replaces the list adapter with the given items, and makes each tap open ITEM mode for the
     * tapped item within the current sectionId.
     */
    private void showFeedItems(final List<FeedItem> items, String title) {
        header.setText(title);
        adapter = new FeedItemListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(JsonExplorer.this, JsonExplorer.class);
                intent.putExtra("sectionId", sectionId);
                // getItemAtPosition accounts for a header view such as SECTION mode's button, so
                // the position needs no offset here.
                intent.putExtra("feedItemId", ((FeedItem) parent.getItemAtPosition(position)).id);
                intent.putExtra("displayType", DisplayType.ITEM);
                startActivity(intent);
            }
        });
    }

    /**
     * Child views of one row, kept as the row's tag so a recycled row needs no further
     * findViewById calls.
     */
    static class ViewHolder {
        FLImageView imageView;
        FLTextIntf titleView;
        FLTextIntf subtitleView;
    }
}
