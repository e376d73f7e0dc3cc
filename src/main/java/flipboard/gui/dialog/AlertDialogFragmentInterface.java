package flipboard.gui.dialog;

/**
 * An alert dialog fragment as its listeners see it.
 */
public interface AlertDialogFragmentInterface {
}
