/*
 * A custom ViewGroup that makes one TextView tag per topic. Each tag carries its topic as the view
 * tag, and taps toggle the topic in selectedTopics, keyed by remote id. Each change updates the
 * tag's look and the counter and done button, which the owner assigns after construction.
 * onMeasure and onLayout apply the same wrap rule, so the rows measured are the rows laid out. The
 * usage count of shown topics keeps growing across calls to setTopics.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstLaunchTopicInfo$TopicInfo;
import flipboard.model.FirstRunSection;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Topics as tags flowing in rows, to pick from on first run: a tap picks or drops a topic. It
 * shows the offered topics (or search results), keeps the picked ones, and keeps the counter and
 * done button up to date.
 */
public class CategoryPickerCloud extends ViewGroup implements View.OnClickListener {

    /** Topics to pick before done is enabled: the server's MinimumTopicPickerCount. */
    public int minSelectedCount = FlipboardManager.instance.getConfigSetting().MinimumTopicPickerCount;
    public FLTextView doneButton;
    public FLTextView counterText;
    /** Shown while searching; tapping it goes to the search box. */
    public FLTextView hintText;
    /** The topics shown now, in order. */
    public final List<FirstLaunchTopicInfo$TopicInfo> displayedTopics = new ArrayList<FirstLaunchTopicInfo$TopicInfo>();
    /**
     * Key is the remote id, so a topic given as a new object is still recognised as picked; a
     * LinkedHashMap keeps the pick order, and a topic picked again moves to the end.
     */
    private final LinkedHashMap<String, FirstLaunchTopicInfo$TopicInfo> selectedTopics = new LinkedHashMap<String, FirstLaunchTopicInfo$TopicInfo>();
    /** Every topic ever shown, for the usage count. */
    private final Set<String> shownTopicIds = new HashSet<String>();
    private final int gap;

    public CategoryPickerCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = getResources().getDimensionPixelSize(R.dimen.grid_unit_1x);
        // Runs with an empty map, so the cloud opens on the offered topics alone. counterText and
        // doneButton are still null here, so updateCounter leaves them alone.
        showSelectedTopics(selectedTopics);
    }

    /** The picked topics by remote id, in the order they were picked. */
    public Map<String, FirstLaunchTopicInfo$TopicInfo> getSelectedTopics() {
        return selectedTopics;
    }

    /** How many different topics were shown so far. */
    public int getShownItemsCount() {
        return shownTopicIds.size();
    }

    /** Shows the offered topics again, with the given picked ones that are not among them. */
    public void showSelectedTopics(Map<String, FirstLaunchTopicInfo$TopicInfo> selected) {
        // Picked topics come first, in pick order, then the config's sections not already picked.
        // With picked {a} and offered [a, b, c] the cloud shows a, b, c, with a shown once.
        List<FirstLaunchTopicInfo$TopicInfo> topics = new ArrayList<FirstLaunchTopicInfo$TopicInfo>(selected.values());
        ConfigFirstLaunch config = FlipboardManager.instance.loadFirstLaunchConfig();
        if (config != null && config.SectionsToChooseFrom != null) {
            for (FirstRunSection section : config.SectionsToChooseFrom) {
                if (!selected.containsKey(section.remoteid)) {
                    FirstLaunchTopicInfo$TopicInfo topic = new FirstLaunchTopicInfo$TopicInfo();
                    topic.remoteid = section.remoteid;
                    topic.sectionTitle = section.title;
                    topic.feedType = section.feedType;
                    topics.add(topic);
                }
            }
        }
        setTopics(topics, false, true);
    }

    /**
     * Shows the topics: in place of those shown (replace), or after them. With selectFirst the
     * first of them is picked at once.
     */
    public void setTopics(List<FirstLaunchTopicInfo$TopicInfo> topics, boolean selectFirst, boolean replace) {
        if (replace) {
            displayedTopics.clear();
            removeAllViews();
        }
        for (FirstLaunchTopicInfo$TopicInfo topic : topics) {
            displayedTopics.add(topic);
            // A set, so showing the same topic twice still counts it once.
            shownTopicIds.add(topic.remoteid);
            TextView tag = new TextView(getContext());
            tag.setText(topic.sectionTitle);
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(gap * 2, gap, gap * 2, gap);
            tag.setTag(topic);
            tag.setOnClickListener(this);
            addView(tag);
            // Compares by reference with the first topic passed in. With an empty list the loop
            // body never runs, so get(0) is never reached.
            if (selectFirst && topic == topics.get(0)) {
                selectedTopics.put(topic.remoteid, topic);
            }
            // Runs for every tag, so a topic already picked by id shows as picked even when it is
            // a new object.
            showSelection(tag);
        }
        updateCounter();
    }

    @Override
    public void onClick(View view) {
        FirstLaunchTopicInfo$TopicInfo topic = (FirstLaunchTopicInfo$TopicInfo) view.getTag();
        // remove returns null only if the topic was not picked, so one call both drops a picked
        // topic and tells when to add an unpicked one.
        if (selectedTopics.remove(topic.remoteid) == null) {
            selectedTopics.put(topic.remoteid, topic);
        }
        showSelection(view);
        updateCounter();
    }

    private void showSelection(View tag) {
        boolean selected = selectedTopics.containsKey(((FirstLaunchTopicInfo$TopicInfo) tag.getTag()).remoteid);
        tag.setBackgroundResource(selected ? R.drawable.topic_tag_selected : R.drawable.topic_tag);
        tag.setSelected(selected);
    }

    /** The counter says how many more to pick; done works once enough are picked. */
    private void updateCounter() {
        // For example, with a minimum of 3 and 1 picked, missing is 2 and the counter asks for 2
        // more; at 3 picked, missing is 0 and done is enabled.
        int missing = minSelectedCount - selectedTopics.size();
        if (counterText != null && missing > 0) {
            counterText.setText(Format.toDisplayString(getResources().getString(R.string.first_run_pick_topics_count, missing)));
        } else if (counterText != null && minSelectedCount > 0) {
            // enough picked: nothing more to ask for (a returning user's own text stays)
            counterText.setText("");
        }
        if (doneButton != null) {
            doneButton.setEnabled(missing <= 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = gap;
        int y = gap;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width - 2 * gap, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Wraps when the tag plus a trailing gap would pass the right edge. x > gap keeps at
            // least one tag per row, so a tag wider than the row still gets a row. With width 300,
            // gap 10 and tags 120 wide: x goes 10, 140, 270, then 270 + 120 + 10 > 300 wraps the
            // third tag.
            if (x + child.getMeasuredWidth() + gap > width && x > gap) {
                x = gap;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The total is the last row's bottom plus a gap, so an empty cloud asks for 2 × gap;
        // resolveSize then clamps it to the parent's spec.
        setMeasuredDimension(width, resolveSize(y + rowHeight + gap, heightMeasureSpec));
    }

    /** Rows of tags, each row centred. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int y = gap;
        int start = 0;
        while (start < getChildCount()) {
            int rowWidth = 0;
            int rowHeight = 0;
            int end = start;
            while (end < getChildCount()) {
                int childWidth = getChildAt(end).getMeasuredWidth() + gap;
                // Same test as onMeasure, since gap + rowWidth equals onMeasure's x; the rows
                // therefore break at the same tags.
                if (rowWidth + childWidth + gap > width && end > start) {
                    break;
                }
                rowWidth += childWidth;
                rowHeight = Math.max(rowHeight, getChildAt(end).getMeasuredHeight());
                end++;
            }
            // rowWidth includes one trailing gap, so the tags span rowWidth − gap; adding gap back
            // centres that span. Width 300, gap 10, two tags 120 wide: rowWidth 260, x = 25, and
            // the row covers 25 to 275.
            int x = (width - rowWidth + gap) / 2;
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + gap;
            }
            y += rowHeight + gap;
            start = end;
        }
    }
}
