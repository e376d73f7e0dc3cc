/*
 * Builds a three-column grid with one tile per offered section, sized from the screen width, and
 * tags each tile with its section. Taps are forwarded to the hosting activity. The activity calls
 * the static updateTileState to restyle a tile, the same method that styles each tile at creation.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import flipboard.activities.FirstRunActivity;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.model.FirstRunSection;

import java.util.List;
import java.util.Set;

/**
 * The sections offered on first run as a grid of tiles; a tap on a tile goes to the activity,
 * which picks or drops the section and calls updateTileState.
 */
public class SelectCategoriesGrid extends GridLayout implements View.OnClickListener {

    private static final int COLUMNS = 3;

    public SelectCategoriesGrid(Context context, List<FirstRunSection> sections, Set<FirstRunSection> selected) {
        super(context);
        setColumnCount(COLUMNS);
        // Example: a 1080 px wide screen gives tiles 360 px wide and 240 px tall, which is two
        // thirds of the width.
        int tileWidth = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        for (FirstRunSection section : sections) {
            View tile = View.inflate(context, R.layout.first_run_category_tile, null);
            // The tag is how the activity learns which section a tapped tile stands for.
            tile.setTag(section);
            tile.setOnClickListener(this);
            updateTileState(context, tile, (FLStaticTextView) tile.findViewById(R.id.first_run_tile_title), section, selected.contains(section));
            LayoutParams params = new LayoutParams();
            params.width = tileWidth;
            params.height = tileWidth * 2 / 3;
            addView(tile, params);
        }
    }

    /** Shows the tile's section and whether it is picked. */
    public static void updateTileState(Context context, View tile, FLStaticTextView title, FirstRunSection section, boolean selected) {
        title.setText(section.title);
        title.setTextColor(selected ? Color.WHITE : context.getResources().getColor(R.color.first_run_tile_text));
        tile.setBackgroundResource(selected ? R.drawable.first_run_tile_selected : R.drawable.first_run_tile);
        // setSelected also drives the tile's selected drawable state, alongside the explicit
        // background swap.
        tile.setSelected(selected);
    }

    @Override
    public void onClick(View tile) {
        ((FirstRunActivity) getContext()).onTileClicked(tile);
    }
}
