/*
 * The title is typed by the text interface, so any view that implements it can serve.
 */
package flipboard.activities;

import flipboard.gui.FLTextIntf;

/**
 * Views of a header row of the tablet content drawer's left rail.
 */
class ContentDrawerTabletActivity$HeaderHolder {
    FLTextIntf title;
}
