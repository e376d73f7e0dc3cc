/*
 * Keeps one magazine tile's child views and its grid component. It is stored as the tile's tag, so
 * a recycled tile can be cleared and refilled without new lookups.
 */
package flipboard.gui.section.scrolling.component;

import android.widget.ImageView;
import android.widget.TextView;

import flipboard.gui.FLImageView;

public class MagazineGridComponent$MagazineTileHolder
{
  final MagazineGridComponent component;

  protected ImageView icon;

  protected FLImageView imageView;

  protected TextView titleTextView;

  protected TextView typeTextView;

  protected MagazineGridComponent$MagazineTileHolder(MagazineGridComponent component)
  {
    this.component = component;
  }
}
