/*
 * Supplies the drawer list with the user's sections, filtered by the owning fragment's filter, as
 * one text-and-image cell each. setSections builds a fresh filtered list and notifies the list;
 * getView reads the fragment's filter again to pick the cell layout and the image source, so the
 * filter has to stay fixed while the adapter is in use.
 */
package flipboard.gui.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backing adapter for TocDrawerListFragment.
 */
class TocDrawerListFragment$SectionAdapter extends BaseAdapter {
    final TocDrawerListFragment fragment;
    /**
     * Starts as an empty list so getCount returns 0 before setSections is first called.
     */
    List<Section> sections = Collections.emptyList();

    TocDrawerListFragment$SectionAdapter(TocDrawerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return this.sections.size();
    }

    @Override
    public Object getItem(int i) {
        return this.getSection(i);
    }

    private Section getSection(int i) {
        return this.sections.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View reuse, ViewGroup parent) {
        View view;
        TocDrawerListFragment$Holder holder;
        Section section = this.getSection(i);
        // A recycled cell already carries its holder in its tag; clearing the old image keeps the
        // previous section's picture from lingering until the new one is set.
        if (reuse != null) {
            view = reuse;
            holder = (TocDrawerListFragment$Holder) view.getTag();
            holder.image.clearImage();
        } else {
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            // Person cells are inflated against the parent so its layout params apply, without
            // attaching; other cells are inflated with no parent.
            if (fragment.filter == TocDrawerListFragment$Filter.PEOPLE) {
                view = inflater.inflate(R.layout.toc_drawer_list_person_cell, parent, false);
            } else {
                view = inflater.inflate(R.layout.toc_drawer_list_cell, null, false);
            }
            holder = new TocDrawerListFragment$Holder();
            view.setTag(holder);
            ButterKnife.inject(holder, view);
        }

        holder.text.setText(section.getDisplayTitle());
        // People rows show the section's own image; all others use its brick image.
        if (fragment.filter == TocDrawerListFragment$Filter.PEOPLE) {
            holder.image.setImage(section.tocSection.getImage());
        } else {
            holder.image.setImage(section.tocSection.brick);
        }
        return view;
    }

    public final void setSections(List<Section> newSections) {
        List<Section> sections = new ArrayList<>();
        // Any filter other than the three handled here throws IllegalStateException.
        switch (fragment.filter) {
            case ALL:

                for (Section n : newSections) {
                    if (!n.isCoverStories()) {
                        sections.add(n);
                    }
                }
                break;
            case PEOPLE:
                for (Section section : newSections) {
                    // People keep only profile sections that are not cover stories and have a
                    // display title.
                    if (!section.isCoverStories() && section.isProfile() && section.getDisplayTitle() != null) {
                        sections.add(section);
                    }
                }
                break;

            case TOPICS:
                for (Section section : newSections) {
                    // Topics keep topic sections with a non-null display title; unlike the other
                    // two filters they do not test isCoverStories.
                    if (section.isTopic() && section.getDisplayTitle() != null) {
                        sections.add(section);
                    }
                }
                break;

            default:
                throw new IllegalStateException("Unknown filter: " + fragment.filter);
        }
        // Only PEOPLE and TOPICS lists are sorted; ALL keeps the order of the input list.
        if (fragment.filter == TocDrawerListFragment$Filter.PEOPLE || fragment.filter == TocDrawerListFragment$Filter.TOPICS) {
            Collections.sort(sections, new TocDrawerListFragment$SectionAdapter$1(this));
        }
        // The list is replaced, not edited, so the adapter never holds the caller's list.
        this.sections = sections;
        notifyDataSetChanged();
    }
}
