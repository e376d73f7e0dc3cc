/*
 * Holds the text and image views of one section cell; both fields are package-private and set from
 * outside.
 */
package flipboard.gui.personal;

import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;

/**
 * The views of one section cell.
 */
public class TocDrawerListFragment$Holder {
    FLTextView text;
    FLImageView image;
}
