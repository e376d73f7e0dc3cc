/*
 * Set as a cell's tag so a tap or drag handler can tell, from the tag alone, which kind of cell
 * was touched and where it sits. All fields are final, so a holder never changes after it is
 * built.
 */
package flipboard.gui.grid;

/**
 * The tag of a cell of the content drawer's grid: what kind of cell it is and where it sits.
 */
public class GridItemHolder {

    /** The kinds of cells. */
    public enum GridItemType {
        /** A section of the user's, from the paged grid. */
        DYNAMIC_GRID_ITEM,
        MY_MAGAZINE_ITEM,
        MY_PROFILE_ITEM,
        EDIT_OR_MORE_ITEM
    }

    public final GridItemType type;
    /** The page (for grid items) the cell is on. */
    public final int column;
    /** The cell's index on its page, or in its list. */
    public final int position;

    public GridItemHolder(GridItemType type, int column, int position) {
        this.type = type;
        this.column = column;
        this.position = position;
    }
}
