/*
 * The list is a plain public field, set and read directly by the grid's code.
 */
package flipboard.gui.grid;

import flipboard.service.Section;

import java.util.List;

/**
 * One screen of a paged grid: the sections it shows, in order.
 */
public class Page {

    public List<Section> sections;
}
