/*
 * Backs the content guide ListView with Edition wrappers and handles taps on them. getView draws
 * each wrapper's name, with a check mark visible only for isCurrent. A tap moves isCurrent and
 * selectedEdition to the tapped row, marks the activity as changed, shows a "progress" dialog and
 * reloads the guide with finishWhenDone set. The rebuilt list then ends with the activity
 * finishing with result 1.
 */
package flipboard.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.dialog.FLProgressDialogFragment;

import java.util.List;

class SwitchContentGuideActivity$EditionsAdapter extends ArrayAdapter<Object> implements AdapterView.OnItemClickListener {

    final SwitchContentGuideActivity activity;
    List<SwitchContentGuideActivity$EditionsAdapter$Edition> editions;
    SwitchContentGuideActivity$EditionsAdapter$Edition selectedEdition;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        Object item = getItem(position);
        View itemView = null;
        if (item instanceof SwitchContentGuideActivity$EditionsAdapter$Edition) {
            SwitchContentGuideActivity$EditionsAdapter$Edition edition = (SwitchContentGuideActivity$EditionsAdapter$Edition) item;
            itemView = inflater.inflate(R.layout.edition_item, null);
            ((FLTextView) itemView.findViewById(R.id.edition_name)).setText(edition.getDisplayName());
            View checkMark = itemView.findViewById(R.id.check_mark);
            int visibility;
            if (((SwitchContentGuideActivity$EditionsAdapter$Edition) item).isCurrent)
                visibility = View.VISIBLE;
            else
                visibility = View.INVISIBLE;
            // INVISIBLE keeps the check mark's space, so the labels stay aligned.
            checkMark.setVisibility(visibility);
        }
        return itemView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only Edition wrappers can be tapped; any other item type is disabled.
        Object item = getItem(position);
        return (item instanceof SwitchContentGuideActivity$EditionsAdapter$Edition);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions at or past getCount are ignored. An in-range item is cast to Edition, which
        // matches what SwitchContentGuideActivity$2 adds.
        if (position < getCount()) {
            SwitchContentGuideActivity$EditionsAdapter$Edition clickedEdition = (SwitchContentGuideActivity$EditionsAdapter$Edition) getItem(position);
            if (selectedEdition != null)
                selectedEdition.isCurrent = false;
            clickedEdition.isCurrent = true;
            selectedEdition = clickedEdition;
            if (!activity.editionChanged)
                activity.editionChanged = true;
            // Redraws the rows so the check mark moves at once, before the reload completes.
            notifyDataSetChanged();
            FLProgressDialogFragment progress = new FLProgressDialogFragment();
            progress.setMessage(R.string.please_wait);
            // SwitchContentGuideActivity$2 looks up this "progress" tag to dismiss the dialog when
            // finishWhenDone is false.
            progress.show(activity, "progress");
            activity.flipboardManager.setEdition(clickedEdition.edition.language, clickedEdition.edition.locale);
            activity.loadEditions(true);
        }
    }

    SwitchContentGuideActivity$EditionsAdapter(SwitchContentGuideActivity activity_) {
        super(activity_, 0, 0);
        activity = activity_;
        // editions has not been assigned when this check runs, so each construction starts a
        // content guide watch here. onCreate's later loadEditions(false) removes that observer and
        // registers a new one.
        if (editions == null || editions.isEmpty())
            activity.loadEditions(false);
    }
}
