/*
 * A FlipTransitionViews that setup() fills with two pages: the cover, then the picker with its
 * grid of sections and a done button. setup must be called before setDoneButtonEnabled, since
 * doneButton is found only there. The current page is reported by index: the cover at 0, the
 * picker anywhere else. The done button hands the click to the hosting FirstRunActivity.
 */
package flipboard.gui.firstrun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import flipboard.activities.FirstRunActivity;
import flipboard.app.R;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;

import java.util.Set;

/**
 * First run on tablets, as pages to flip: a cover whose start button flips on, then the grid of
 * sections to pick from, with a done button.
 */
public class FirstRunView extends FlipTransitionViews {

    private View doneButton;

    public FirstRunView(FirstRunActivity activity) {
        super(activity);
    }

    /** Makes the pages: the cover, and the config's sections with those already picked. */
    public void setup(ConfigFirstLaunch config, Set<FirstRunSection> selectedSections) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View cover = inflater.inflate(R.layout.first_run_cover_tablet, this, false);
        FirstRunActivity.setTOSLinks(cover);
        cover.findViewById(R.id.first_run_start_button).setOnClickListener(v -> flipToNext());
        insertView(-1, cover);

        ViewGroup picker = (ViewGroup) inflater.inflate(R.layout.first_run_picker_tablet, this, false);
        ((ScrollView) picker.findViewById(R.id.first_run_grid_scroller)).addView(new SelectCategoriesGrid(getContext(), config.SectionsToChooseFrom, selectedSections));
        // Kept so the activity can enable the button as picks change, through
        // setDoneButtonEnabled.
        doneButton = picker.findViewById(R.id.first_run_done_button);
        // The cast assumes the view's context is the FirstRunActivity passed to the constructor.
        doneButton.setOnClickListener(v -> ((FirstRunActivity) getContext()).doneSelecting(v));
        insertView(-1, picker);
    }

    public void setDoneButtonEnabled(boolean enabled) {
        doneButton.setEnabled(enabled);
    }

    public FirstRunView$PageType getCurrentPageType() {
        // Index 0 is the cover, since it was inserted first; any other index counts as the picker.
        return getCurrentViewIndex() == 0 ? FirstRunView$PageType.cover : FirstRunView$PageType.category_selector;
    }
}
