/*
 * Looks up a VideoView's title, subtitle, image, profile bar and action bar by resource id and
 * casts each to its field type. reset nulls all five fields so the view no longer points at its
 * children.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;

public class VideoView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, VideoView target, Object source)
    {
        View view;

        //title
        view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
        target.titleView = (FLStaticTextView) view;

        //subtitle
        view = finder.findRequiredView(source, R.id.subtitle, "field 'subtitleView'");
        target.subtitleView = (FLTextView) view;

        //image
        view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
        target.imageView = (FLImageView) view;

        //profile_bar
        view = finder.findRequiredView(source, R.id.profile_bar, "field 'profileBar'");
        target.profileBar = (ItemProfileBar) view;

        //action_bar
        view = finder.findRequiredView(source, R.id.action_bar, "field 'itemActionBar'");
        target.itemActionBar = (ItemActionBar) view;

    }

    public static void reset(VideoView target)
    {
        target.titleView = null;
        target.subtitleView = null;
        target.imageView = null;
        target.profileBar = null;
        target.itemActionBar = null;
    }
}
