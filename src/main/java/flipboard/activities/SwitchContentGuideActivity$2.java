package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.model.ConfigEdition;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SwitchContentGuideActivity$2 implements Runnable {

    final SwitchContentGuideActivity activity;

    final boolean finishWhenDone;

    final List editions;

    SwitchContentGuideActivity$2(SwitchContentGuideActivity activity_, List editions_, boolean finishWhenDone_) {
        activity = activity_;
        editions = editions_;
        finishWhenDone = finishWhenDone_;
    }

    @Override
    public void run() {
        // Rebuilds the rows with a system-default entry first, then one entry per config edition.
        // One Edition wrapper is made for each config edition: it is kept in adapter.editions
        // and read by onPause, and it also becomes the displayed, clickable row.
        SwitchContentGuideActivity$EditionsAdapter adapter = activity.editionsAdapter;

        SwitchContentGuideActivity$EditionsAdapter listAdapter = activity.editionsAdapter;
        List<SwitchContentGuideActivity$EditionsAdapter$Edition> newEditions = new ArrayList<>(editions.size());
        ConfigEdition systemEdition = new ConfigEdition();
        systemEdition.displayName = listAdapter.activity.getString(R.string.device_language);
        systemEdition.language = "language_system";
        systemEdition.locale = "locale_system";
        // Clear first so that a reload does not duplicate rows.
        listAdapter.clear();
        SwitchContentGuideActivity$EditionsAdapter$Edition systemEntry = new SwitchContentGuideActivity$EditionsAdapter$Edition(listAdapter, systemEdition);
        newEditions.add(systemEntry);
        listAdapter.add(systemEntry);
        for (Iterator iterator = editions.iterator(); iterator.hasNext();) {
            ConfigEdition configEdition = (ConfigEdition) iterator.next();
            SwitchContentGuideActivity$EditionsAdapter$Edition entry = new SwitchContentGuideActivity$EditionsAdapter$Edition(listAdapter, configEdition);
            newEditions.add(entry);
            // The same wrapper is the row, so selectedEdition is the entry that onPause reads.
            listAdapter.add(entry);
        }

        adapter.editions = newEditions;
        activity.editionsAdapter.notifyDataSetChanged();
        FlipboardManager.instance.setEditions(editions);
        // After a click (finishWhenDone), the activity finishes with result 1. Otherwise it stays
        // open and b() is called on whatever is returned for "progress", if anything.
        if (finishWhenDone) {
            activity.setResult(1);
            activity.finish();
        } else {
            FLProgressDialogFragment progress = (FLProgressDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("progress");
            if (progress != null)
                progress.dismissAllowingStateLoss();
        }
    }
}
