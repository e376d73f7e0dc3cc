/*
 * Shows one filtered list of the user's sections inside a drawer, with the filter passed as a
 * fragment argument. newInstance stores the filter, onCreate restores it, and onCreateView builds
 * the adapter, a header button and, for TOPICS and PEOPLE, an empty-state view. While observing
 * the user, a SECTIONS_CHANGED message reposts the section list to the adapter on the UI thread;
 * clicking a row opens its section.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.EditableListView;
import flipboard.gui.FLTextView;
import flipboard.gui.GenericEducationView;
import flipboard.model.UsageEventV2$SectionNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.ActivityUtil;
import flipboard.util.Observer;

public class TocDrawerListFragment extends FlipboardFragment implements AdapterView.OnItemClickListener, Observer {
    private EditableListView listView;
    TocDrawerListFragment$SectionAdapter sectionAdapter;
    TocDrawerListFragment$Filter filter;

    @Override
    public final void update(Object data, Object cookie, Object rock) {
        // Only the cookie is read; it is cast to User$Message, so a notification carrying any
        // other cookie type throws ClassCastException.
        final User$Message updateType = (User$Message) cookie;
        if (updateType == User$Message.SECTIONS_CHANGED) {
            FlipboardManager.instance.runOnUiThread(new TocDrawerListFragment$2(this));
        }
    }

    public TocDrawerListFragment() {
        User user = FlipboardManager.instance.user;

        // The observer is registered only when a user exists and is ready. Otherwise no section
        // changes reach this list, although onDestroy still calls detachObserver.
        if (user != null) {
            if (user.isReady()) {
                user.attachObserver(this);
            }
        }
    }

    /**
     * Use this factory rather than the bare constructor: onCreate needs the "filter" argument it
     * sets.
     */
    public static TocDrawerListFragment newInstance(TocDrawerListFragment$Filter filter) {
        Bundle extras = new Bundle();
        extras.putString("filter", filter.name());
        TocDrawerListFragment fragment = new TocDrawerListFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // valueOf throws if the argument is missing or names no Filter constant.
        filter = TocDrawerListFragment$Filter.valueOf(extras.getString("filter"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View header;
        listView = (EditableListView) View.inflate(context, R.layout.toc_drawer_list, null);

        sectionAdapter = new TocDrawerListFragment$SectionAdapter(this);
        // The adapter is filled at once from the user's current sections, so
        // FlipboardManager.instance.user must be non-null by this point.
        sectionAdapter.setSections(FlipboardManager.instance.user.sections);

        // TOPICS and PEOPLE get a header row; it shifts list positions by one, which onItemClick
        // handles through getItemAtPosition.
        if (filter == TocDrawerListFragment$Filter.TOPICS || filter == TocDrawerListFragment$Filter.PEOPLE) {
            header = View.inflate(context, R.layout.gray_header, null);
            FLTextView headerButton = (FLTextView) header.findViewById(R.id.toc_gray_header_text);
            if (filter == TocDrawerListFragment$Filter.TOPICS) {
                headerButton.setText(R.string.activity_title_find_topics);
            } else if (filter == TocDrawerListFragment$Filter.PEOPLE) {
                headerButton.setText(R.string.activity_title_find_people);
            }
            headerButton.setOnClickListener(new TocDrawerListFragment$1(this));
            listView.setDivider(null);
            listView.addHeaderView(header);
        }
        listView.setAdapter(sectionAdapter);
        listView.setOnItemClickListener(this);

        ViewGroup rootView;

        if (filter == TocDrawerListFragment$Filter.TOPICS || filter == TocDrawerListFragment$Filter.PEOPLE) {
            rootView = new FrameLayout(context);
            GenericEducationView<TocDrawerListFragment$Filter> emptyView = new TocSubEmptyStateView(getActivity());
            emptyView.setData(filter);
            // The list hides the empty view while the adapter has items and shows it when it has
            // none, so both sit in one FrameLayout.
            listView.setEmptyView(emptyView);
            rootView.addView(emptyView);
            rootView.addView(listView);
        } else {
            rootView = listView;
        }

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter lets a late SECTIONS_CHANGED post see null and skip the update.
        sectionAdapter = null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Observer removal happens in onDestroy, matching the constructor's registration, not in
        // onDestroyView.
        FlipboardManager.instance.user.detachObserver(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For the header row this returns null, and the null check keeps that click from opening
        // anything.
        Section section = (Section) parent.getItemAtPosition(position);
        if (section != null) {
            ActivityUtil.openSection((FlipboardActivity) getActivity(), section, UsageEventV2$SectionNavFrom.toc.toString());
        }
    }
}
