/*
 * Fragment that shows a profile's magazines in a grid. newInstanceById stores the section id in
 * the arguments, and onCreate turns that id into the user's section. onCreateView hands the grid
 * one of two sources. For the user's own profile, MagazineGridComponent gets all of the user's
 * magazines. For anyone else's profile, the grid view gets the section's items that are themselves
 * sections, and the component is switched to feed item mode.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.section.scrolling.component.MagazineGridComponent;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * The magazines of a profile as a grid of tiles: the user's own magazines for their own profile,
 * else the magazines the profile's section lists.
 */
public class MagazineGridFragment extends FlipboardFragment {

    private Section section;

    public static MagazineGridFragment newInstanceById(String sectionId) {
        MagazineGridFragment fragment = new MagazineGridFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads back.
        args.putString("extra_section_id", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, before onCreateView, so section is always assigned by the time
        // the view is built.
        section = FlipboardManager.instance.user.getOrCreateSection(getArguments().getString("extra_section_id"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magazine_grid_fragment, container, false);
        FLDynamicGridView gridView = (FLDynamicGridView) view.findViewById(R.id.magazine_grid);
        MagazineGridComponent grid = new MagazineGridComponent((FlipboardActivity) getActivity(), gridView);
        // Only the user's own profile uses the user's own magazine list; other profiles use what
        // their section has loaded.
        if (section.isOwnProfile()) {
            grid.setMagazines(FlipboardManager.instance.user.getAllMagazines());
        } else {
            List<FeedItem> magazines = new ArrayList<FeedItem>();
            // Only items already loaded in the section when the view is created are scanned. Any
            // that are not sections are left out.
            for (FeedItem item : section.getItems()) {
                if (item.isSection()) {
                    magazines.add(item);
                }
            }
            // The flag is set on the component, and the items go directly to the grid view instead
            // of through setMagazines.
            grid.feedItemMode = true;
            gridView.setItems(magazines);
        }
        return view;
    }
}
