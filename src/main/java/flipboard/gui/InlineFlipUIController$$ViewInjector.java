/*
 * Binds eleven view fields of the controller to views found under a source by resource id, and
 * clears them again. ButterKnife.inject, called from show() with the inflated root as source,
 * reaches inject here. Every lookup is required, so a layout without one of these ids throws
 * during injection, naming the quoted field in the message. reset sets the same eleven fields back
 * to null, which drops the controller's references to the views.
 */
package flipboard.gui;

import butterknife.ButterKnife;

import flipboard.app.R;

public class InlineFlipUIController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final flipboard.gui.InlineFlipUIController target, Object source) {
    // Each cast must match the view's class in the layout; a mismatch throws ClassCastException
    // here, not later where the field is used.
    target.snapshot = (android.widget.ImageView) finder.findRequiredView(source, R.id.snapshot, "field 'snapshot'");
    target.header = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.gridActionBar = finder.findRequiredView(source, R.id.grid_action_bar, "field 'gridActionBar'");
    target.userAvatar = (flipboard.gui.FLImageView) finder.findRequiredView(source, R.id.user_image, "field 'userAvatar'");
    target.magazineGrid = (flipboard.gui.FLDynamicGridView) finder.findRequiredView(source, R.id.magazine_grid, "field 'magazineGrid'");
    target.magazineUiWrapper = finder.findRequiredView(source, R.id.magazine_ui_wrapper, "field 'magazineUiWrapper'");
    target.headerDivider = finder.findRequiredView(source, R.id.header_divider, "field 'headerDivider'");
    target.caption = (android.widget.EditText) finder.findRequiredView(source, R.id.caption, "field 'caption'");
    target.gridBackground = finder.findRequiredView(source, R.id.grid_background, "field 'gridBackground'");
    target.topView = finder.findRequiredView(source, R.id.top_view, "field 'topView'");
    target.gridSpace = (android.widget.Space) finder.findRequiredView(source, R.id.grid_space, "field 'gridSpace'");
  }

  public static void reset(flipboard.gui.InlineFlipUIController target) {
    target.snapshot = null;
    target.header = null;
    target.gridActionBar = null;
    target.userAvatar = null;
    target.magazineGrid = null;
    target.magazineUiWrapper = null;
    target.headerDivider = null;
    target.caption = null;
    target.gridBackground = null;
    target.topView = null;
    target.gridSpace = null;
  }
}
