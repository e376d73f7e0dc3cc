/*
 * Hands a list of freshly loaded items to the fragment and clears the section's in-progress flag.
 * If the fragment still has a FlipboardActivity, it then shows a short "Refreshed" toast.
 */
package flipboard.gui.section;

import android.widget.Toast;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;

import java.util.List;

public class SectionFragment$30 implements Runnable {
    final List items;
    final SectionFragment fragment;

    public SectionFragment$30(SectionFragment fragment, List list) {
        this.fragment = fragment;
        this.items = list;
    }

    @Override
    public void run() {
        this.fragment.processNewItems(this.items, true);
        // Cleared only after processNewItems returns, so the section still reads as in progress
        // while the items are being processed.
        this.fragment.section.setInProgress(false);
        FlipboardActivity flipboardActivity = SectionFragment.getFlipboardActivity(this.fragment);
        if (flipboardActivity != null) {
            FLToast.makeText(flipboardActivity, "Refreshed", Toast.LENGTH_SHORT).show();
        }
    }
}
