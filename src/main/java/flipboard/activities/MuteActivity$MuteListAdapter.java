/*
 * Builds a flat list of header and author rows for the mute screen from the activity's state
 * snapshot. There is one group for globally muted authors and one for authors muted in the cover
 * stories section; each group gets a header and is sorted by display name. Checkbox taps only flip
 * an Author's muted and changed flags; MuteActivity later reads the authors and sectionAuthors
 * lists to send the edits.
 */
package flipboard.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.model.ConfigService;
import flipboard.model.UserState$MutedAuthor;
import flipboard.service.Section;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MuteActivity$MuteListAdapter extends ArrayAdapter<Object> {
    final MuteActivity activity;
    /**
     * Global group; stays null when no authors are muted globally, which MuteActivity checks
     * before reading it.
     */
    List<MuteActivity$MuteListAdapter$Author> authors;
    /**
     * Cover stories group; null when that section has no muted authors.
     */
    List<MuteActivity$MuteListAdapter$Author> sectionAuthors;

    MuteActivity$MuteListAdapter(MuteActivity activity) {
        // Passes resource ids of 0 and starts with no items: rows come only from the add calls
        // below, and getView inflates its own layouts.
        super(activity, 0, 0);
        this.activity = activity;

        if (activity.state.data.mutedAuthors.size() > 0) {
            add(new MuteActivity$MuteListAdapter$Header(this, activity.getString(R.string.mute_list_authors)));
            authors = createAuthorItems(activity.state.data.mutedAuthors);
        }

        List<UserState$MutedAuthor> mutedSectionAuthors = activity.state.data.mutedAuthorsForSectionIdentifiers.get(Section.COVER_STORIES_REMOTE_ID);
        if (mutedSectionAuthors != null && mutedSectionAuthors.size() > 0) {
            add(new MuteActivity$MuteListAdapter$Header(this, Format.format(activity.getString(R.string.mute_list_author_in_section_), activity.getString(R.string.app_name))));
            sectionAuthors = createAuthorItems(mutedSectionAuthors);
        }
    }

    /**
     * Wraps each muted author, sorts the wrappers case-insensitively by display name, and appends
     * them after the header just added. It returns the sorted list for onPause. Example: bob and
     * Alice are shown as Alice, bob.
     */
    private List<MuteActivity$MuteListAdapter$Author> createAuthorItems(List<UserState$MutedAuthor> mutedAuthors) {
        List<MuteActivity$MuteListAdapter$Author> extras = new ArrayList<>(mutedAuthors.size());
        for (UserState$MutedAuthor mutedAuthor : mutedAuthors) {
            extras.add(new MuteActivity$MuteListAdapter$Author(this, mutedAuthor));
        }
        Collections.sort(extras, new Comparator<MuteActivity$MuteListAdapter$Author>() {
            @Override
            public int compare(MuteActivity$MuteListAdapter$Author lhs, MuteActivity$MuteListAdapter$Author rhs) {
                return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
            }
        });
        for (MuteActivity$MuteListAdapter$Author author : extras) {
            this.add(author);
        }
        return extras;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Object item = this.getItem(position);
        // Header rows show their text upper-cased in the section header layout; author rows show
        // the service icon, the name and a checkbox.
        if (item instanceof MuteActivity$MuteListAdapter$Header) {
            view = mInflater.inflate(R.layout.compose_sidebar_section, null);
            ((FLTextIntf) view.findViewById(R.id.text)).setText(((MuteActivity$MuteListAdapter$Header) item).text.toUpperCase());
        } else if (item instanceof MuteActivity$MuteListAdapter$Author) {
            final MuteActivity$MuteListAdapter$Author author = (MuteActivity$MuteListAdapter$Author) item;
            view = mInflater.inflate(R.layout.mute_author, null);

            final ConfigService service = activity.flipboardManager.getConfigService(author.mutedAuthor.serviceName);
            FLImageView image = (FLImageView) view.findViewById(R.id.image);
            if (image != null && service.icon64URL != null) {
                image.setImage(service.icon64URL);
            }
            ((FLTextIntf) view.findViewById(R.id.author_name)).setText(author.getDisplayName());
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkBox.setChecked(((MuteActivity$MuteListAdapter$Author) item).muted);
            final CheckBox finalCheckBox = checkBox;
            // Toggles the model value instead of reading the checkbox, syncs the box to it, and
            // marks the row changed so that MuteActivity sends it on pause.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    author.muted = !author.muted;
                    finalCheckBox.setChecked(author.muted);
                    author.changed = true;
                }
            });
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only author rows respond to clicks; header rows are disabled.
        return this.getItem(position) instanceof MuteActivity$MuteListAdapter$Author;
    }
}
