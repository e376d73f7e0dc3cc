/*
 * Fragment shown for a magazine with no items yet: it inflates a fixed layout that explains how to
 * add items to it.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardFragment;
import flipboard.app.R;

/**
 * What a magazine shows before it exists anywhere but on this device: how to flip items into it.
 */
public class EmptyMagazineFragment extends FlipboardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters; with attachToRoot false the fragment
        // system does the attaching.
        return inflater.inflate(R.layout.empty_magazine, container, false);
    }
}
