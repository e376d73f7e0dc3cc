/*
 * Fills a tile holder's image, title, icon and type label from an inflated magazine tile by
 * resource id. The adapter calls this once for each newly inflated tile, passing the tile root as
 * source. reset nulls the four fields.
 */
package flipboard.gui.section.scrolling.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;

public class MagazineGridComponent$MagazineTileHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, MagazineGridComponent$MagazineTileHolder target, Object source)
    {
        View view;

        //imageView
        view = finder.findRequiredView(source, R.id.magazine_tile_image, "field 'imageView'");
        target.imageView = (FLImageView) view;

        //titleTextView
        view = finder.findRequiredView(source, R.id.magazine_tile_title, "field 'titleTextView'");
        target.titleTextView = (TextView) view;

        //icon
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = (ImageView) view;

        //type
        view = finder.findRequiredView(source, R.id.type, "field 'typeTextView'");
        target.typeTextView = (TextView) view;

    }

    public static void reset(MagazineGridComponent$MagazineTileHolder target)
    {
        target.imageView = null;
        target.titleTextView = null;
        target.icon = null;
        target.typeTextView = null;
    }
}
