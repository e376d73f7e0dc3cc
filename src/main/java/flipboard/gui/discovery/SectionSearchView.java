/*
 * Builds its own layout in code: a bar with the field and speech button, and under it a list of
 * matching titles. Every change to the field's text runs search(), which rebuilds two lists side
 * by side: the matching items and their titles. A tapped row's position indexes the item list.
 * setSection must be called before anything can match; until then section is null and every search
 * comes back empty.
 */
package flipboard.gui.discovery;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the items of one section: a search field (with a speech button) over the titles of the
 * section's items that match what is typed; a tap on one opens it.
 */
public class SectionSearchView extends LinearLayout {
    private final FLEditText searchField;
    private final ArrayAdapter<String> titles;
    /**
     * Parallel to the adapter: entry i here is the item whose title is row i, which is what lets
     * onItemClick use the row position.
     */
    private final List<FeedItem> matches = new ArrayList<FeedItem>();
    private Section section;

    public SectionSearchView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 8 dp turned into pixels; at density 2.0 this is 16 px.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        searchField = new FLEditText(context);
        searchField.setSingleLine(true);
        // A width of 0 with weight 1 makes the field take all the width the speech button leaves.
        bar.addView(searchField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView speechButton = new ImageView(context);
        speechButton.setId(R.id.flip_search_menu_small_speech_btn);
        speechButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        bar.addView(speechButton);
        addView(bar);

        titles = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        ListView results = new ListView(context);
        results.setAdapter(titles);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getContext() instanceof FlipboardActivity) {
                    // Opening needs a FlipboardActivity, so a tap in any other context does
                    // nothing.
                    AndroidUtil.openItem((FlipboardActivity) getContext(), section, matches.get(position));
                }
            }
        });
        addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    /** The section searched (by remote id) and its title, shown as the field's hint. */
    public void setSection(String sectionId, String title) {
        section = FlipboardManager.instance.user.findSection(sectionId);
        searchField.setHint(Format.format(getContext().getString(R.string.section_search_hint_format), title));
        // Reruns the current text against the new section, so results follow a section change.
        search(searchField.getText().toString());
    }

    public void setSearchText(String text) {
        searchField.setText(text);
        // setText fires the watcher, so the search runs; the cursor is then moved to the end of
        // the text.
        searchField.setSelection(searchField.getText().length());
    }

    private void search(String query) {
        matches.clear();
        titles.clear();
        // Matching is a case-insensitive substring test in the default locale on the trimmed
        // query, so " Tech " matches the title "Big Tech News".
        String needle = query.trim().toLowerCase(Locale.getDefault());
        // A blank query or an unknown section leaves both lists empty.
        if (section != null && needle.length() > 0) {
            for (FeedItem item : section.getItems()) {
                String title = item.getStrippedTitle();
                if (title != null && title.toLowerCase(Locale.getDefault()).contains(needle)) {
                    matches.add(item);
                    titles.add(title);
                }
            }
        }
        titles.notifyDataSetChanged();
    }
}
