/*
 * Shows the discovery screen: a list of content guide sections with a search box. onCreateView
 * binds the views, fills the list through ContentGuideObserver and SectionsUpdateTask as
 * contentGuide.json loads, and opens SearchActivity when the box is tapped or when the launching
 * intent carries search text. The search box is hidden while the search is open and shown again in
 * onActivityResult for request code 1. groupBricks merges neighbouring brick sections into rows
 * before they are shown.
 */
package flipboard.gui.discovery;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.SwitchContentGuideActivity;
import flipboard.app.R;
import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.FLTextView;
import flipboard.model.ConfigSection;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.DualBrick;
import flipboard.model.TripleBrick;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import flipboard.util.ColorFilterUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends FlipboardFragment {
    ListView searchList;
    FLTextView searchBox;

    ContentDrawerListItemAdapter<ContentDrawerListItem> adapter;
    private RemoteWatchedFile contentGuideFile;
    private RemoteWatchedFile$Observer contentGuideObserver;

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        View localView = paramLayoutInflater.inflate(R.layout.discovery_view, null);
        ButterKnife.inject(this, localView);
        // A touch listener is set on the root view.
        localView.setOnTouchListener(new DiscoveryTouchListener(this));
        // The adapter must exist before watchFile is called, because SectionsUpdateTask writes
        // into it.
        this.adapter = new ContentDrawerListItemAdapter<>((FlipboardActivity)getActivity());
        this.searchList.setAdapter(this.adapter);
        // The edition row picks another content guide; a section row opens the section.
        this.searchList.setOnItemClickListener((parent, view, position, id) -> {
            ContentDrawerListItem item = this.adapter.itemAt(position);
            Section section = Section.fromListItem(item);
            if (item.getItemType() == ContentDrawerListItem.ITEM_TYPE_GUIDESWITCH) {
                startActivity(new Intent(getActivity(), SwitchContentGuideActivity.class));
            } else if (section != null) {
                ActivityUtil.openSection(getActivity(), section, "contentGuide");
            }
        });
        this.contentGuideObserver = new ContentGuideObserver(this);
        // The returned handle is kept so that onDestroy can remove this observer.
        this.contentGuideFile = FlipboardManager.instance.watchFile("contentGuide.json", this.contentGuideObserver);

       Drawable searchIcon = getResources().getDrawable(R.drawable.btn_teardown_search);
        // The search icon takes the shared color filter; setBounds is needed because
        // setCompoundDrawables, unlike the intrinsic-bounds variant, uses the drawable's bounds as
        // set.
        searchIcon.setColorFilter(ColorFilterUtil.getFilter());
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());

        this.searchBox.setCompoundDrawables(searchIcon, null, null, null);

        this.searchBox.setOnClickListener(new SearchBoxClickListener(this));

        Intent argIntent = getActivity().getIntent();
        if (argIntent.hasExtra("key_search_text"))
        {
            startSearch(argIntent.getStringExtra("key_search_text"));
            // The extra is removed so that the same search is not started again when the view is
            // recreated.
            argIntent.removeExtra("key_search_text");
        }
        return localView;
    }

    public final void startSearch(String argText)
    {
        Intent localIntent = new Intent((FlipboardActivity)getActivity(), SearchActivity.class);
        // Null or empty text opens the search with no query.
        if ((argText != null) && (!argText.isEmpty())) {
            localIntent.putExtra("key_search_text", argText);
        }
        // Request code 1 is the one onActivityResult checks to show the box again.
        startActivityForResult(localIntent, 1);
        ((FlipboardActivity)getActivity()).overridePendingTransition(0, 0);
        // The box is hidden (INVISIBLE, keeping its space) while the search is open.
        this.searchBox.setVisibility(View.INVISIBLE);
    }

    /**
     * groups bricks so they appear to be in a row when viewing folder topics
     */
    static List<ConfigSection> groupBricks(List<ConfigSection> sectionsInFolder)
    {
        // Holds the sections merged into a previous row; they are removed from the list at the
        // end.
        List<ConfigSection> sectionsInUse = new ArrayList<>();

        for (int i = 0; i < sectionsInFolder.size(); i++)
        {
            ConfigSection section = sectionsInFolder.get(i);
            // Looks one element ahead; null at the end of the list.
            ContentDrawerListItem nextSection = (i+1) < sectionsInFolder.size() ? sectionsInFolder.get(i + 1) : null;
            DualBrick localDualBrick;

            // Only item type 4 with a brick is grouped. A brick with 2 per row may take the next
            // matching brick as its child, and one with 3 per row may take up to two more columns.
            if ((section != null) && (section.getItemType() == 4) && (section.brick != null)) {
                if (section.brick.perRow == 2)
                {
                    localDualBrick = new DualBrick();
                    localDualBrick.setBrick(section.brick);
                    if ((nextSection != null) && (nextSection.getItemType() == 4))
                    {
                        ConfigSection possNextSection = (ConfigSection)nextSection;
                        if ((possNextSection.brick != null) && (possNextSection.brick.perRow == 2))
                        {
                            localDualBrick.childBrick = possNextSection.brick;
                            localDualBrick.childBrick.section = possNextSection;
                            sectionsInUse.add(possNextSection);
                            // The extra i++ skips the section that was just merged, so it is not
                            // grouped again as the start of a row.
                            i++;
                        }
                    }
                    // The section's brick is replaced by the wrapper even when no partner was
                    // found, so a lone brick still becomes a one-filled row.
                    section.brick = localDualBrick;
                }
                else if (section.brick.perRow == 3)
                {
                    TripleBrick tripleBrick = new TripleBrick();
                    tripleBrick.setBrick(section.brick);
                    if ((nextSection != null) && (nextSection.getItemType() == 4))
                    {
                       ConfigSection possNextSection = (ConfigSection)nextSection;
                        if ((possNextSection.brick != null) && (possNextSection.brick.perRow == 3))
                        {
                            tripleBrick.secondColumn = possNextSection.brick;
                            tripleBrick.secondColumn.section = possNextSection;
                            sectionsInUse.add(possNextSection);
                            i++;
                        }
                    }
                    // This reads i+1 after the possible increment above. When no second column was
                    // taken, it is the same element that already failed the identical test, so a
                    // third column only ever follows a second one.
                    ConfigSection thirdSection = (i+1) < sectionsInFolder.size() ? sectionsInFolder.get(i + 1) : null;
                    if ((thirdSection != null) && (thirdSection.getItemType() == 4) && (thirdSection.brick != null) && (thirdSection.brick.perRow == 3))
                    {
                        tripleBrick.thirdColumn = thirdSection.brick;
                        tripleBrick.thirdColumn.section = thirdSection;
                        sectionsInUse.add(thirdSection);
                        i++;
                    }
                    // For example, four 3-per-row bricks A, B, C, D give A holding B and C, then D
                    // alone, and the returned list is A, D.
                    section.brick = tripleBrick;
                }
            }
            if ((section.getItemType() == 3) && (section.getChildren() != null)) {
                // Item type 3 sections with children have those children passed through
                // ContentDrawerHandler.prepareItems.
                section.setChildren(ContentDrawerHandler.prepareItems(section.getChildren()));
            }
        }
        // The list passed in is changed in place and returned; removeAll drops the merged
        // sections, for example leaving A and C out of A, B, C with 2 per row.
        sectionsInFolder.removeAll(sectionsInUse);
        return sectionsInFolder;
    }

    @Override
    public final void onDestroy()
    {
        // Removing the observer keeps later file loads from reaching this fragment.
        this.contentGuideFile.removeObserver(this.contentGuideObserver);
        this.contentGuideFile = null;
        this.contentGuideObserver = null;
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int result, Intent intent)
    {
        // Any result code counts, so the box also comes back when the search is cancelled.
        if (requestCode == 1) {
            this.searchBox.setVisibility(View.VISIBLE);
        }
    }

}
