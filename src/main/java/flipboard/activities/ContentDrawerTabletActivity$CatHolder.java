/*
 * Plain fields with no logic; whoever builds a category row sets them.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.FLTextView;

/**
 * Views of a category row of the tablet content drawer's left rail.
 */
class ContentDrawerTabletActivity$CatHolder {
    FLTextView title;
    View line;
    View arrowLeft;
    View arrowRight;
}
