/*
 * Shows a search view scoped to one section, identified by the remote id and title stored in its
 * arguments by newInstance. While the fragment exists it listens for back presses; back hides the
 * keyboard and removes the fragment with a fade. A tap on the speech button starts recognition
 * through SearchIconClickListener, and the first recognized phrase fills the search text.
 */
package flipboard.gui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$OnBackPressedListener;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;

public class SectionSearchFragment extends FlipboardFragment implements FlipboardActivity$OnBackPressedListener {

    private String sectionId;
    private String title;
    private SectionSearchView searchView;

    /**
     * The fragment should be created here, since onCreate reads both argument keys set below.
     */
    public static SectionSearchFragment newInstance(Section section) {
        SectionSearchFragment fragment = new SectionSearchFragment();
        Bundle args = new Bundle(2);
        args.putString("EXTRA_SECTION_ID", section.getRemoteId());
        args.putString("EXTRA_TITLE", section.getDisplayTitle());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        this.sectionId = this.getArguments().getString("EXTRA_SECTION_ID");
        this.title = this.getArguments().getString("EXTRA_TITLE");
        // The listener is registered here and removed in onDestroy, so back presses reach this
        // fragment only while it exists.
        if (getActivity() != null) {
            ((FlipboardActivity) this.getActivity()).addOnBackPressedListener((FlipboardActivity$OnBackPressedListener) this);
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        if (getActivity() != null) {
            ((FlipboardActivity) this.getActivity()).removeOnBackPressedListener(this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        this.searchView = new SectionSearchView(this.getActivity());
        this.searchView.setOnTouchListener(new SectionSearchTouchListener(this));

        // The section must be set on the view before it is returned, because the id and title come
        // from the arguments read in onCreate.
        this.searchView.setSection(this.sectionId, this.title);

        ((ImageView)this.searchView.findViewById(R.id.flip_search_menu_small_speech_btn)).setOnClickListener(new SearchIconClickListener(this));
        return this.searchView;
    }

    final void dismissSearch()
    {
        AndroidUtil.hideSoftKeyboard(this.getActivity());
        // The removal is only committed, so it runs later on the main thread rather than at once.
        getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).remove(this).commit();
    }

    @Override
    public final boolean onBackPressed()
    {
        dismissSearch();
        // Returning true tells the activity that the back press was consumed.
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // -1 is Activity.RESULT_OK; 26 is the request code used by SearchIconClickListener.
        if ((resultCode == -1) && (requestCode == 26)) {
            ArrayList matches = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
            if ((matches != null) && (matches.size() > 0)) {
                // Only the first match is used.
                String phrase = (String)matches.get(0);
                this.searchView.setSearchText(phrase);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
