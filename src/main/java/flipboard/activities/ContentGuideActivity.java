/*
 * Hosts the discovery fragment and opens the section behind any tapped brick, whose tag holds its
 * list item.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.discovery.DiscoveryFragment;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

/**
 * The content guide on its own screen, to find sections and magazines to follow.
 */
public class ContentGuideActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.content_guide_activity);
        // Added only on a fresh start: after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new DiscoveryFragment(), "content_guide").commit();
        }
    }

    /** A brick of the guide opens its section. */
    public void onBrickClicked(View view) {
        // The brick's tag must be a ContentDrawerListItem, or this cast throws.
        Section section = Section.fromListItem((ContentDrawerListItem) view.getTag());
        ActivityUtil.openSection(this, section, "contentGuide");
    }
}
