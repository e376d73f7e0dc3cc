/*
 * Holds only the MagazineGridComponent it was made for; the constructor's byte argument is not
 * used.
 */
package flipboard.gui.section.scrolling.component;

/**
 * The last tile of a magazine grid, which starts making a new magazine.
 */
public class MagazineGridComponent$CreateNewMagazineTile {
    final MagazineGridComponent component;

    MagazineGridComponent$CreateNewMagazineTile(MagazineGridComponent component, byte unused) {
        this.component = component;
    }
}
