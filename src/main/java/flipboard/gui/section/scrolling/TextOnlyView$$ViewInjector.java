/*
 * Looks up a TextOnlyView's title, subtitle, excerpt, profile bar and action bar by resource id
 * and casts each to its field type. reset nulls all five fields so the view no longer points at
 * its children.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;

public class TextOnlyView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, TextOnlyView target, Object source)
    {
        View view;

        //title
        view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
        target.titleView = (FLStaticTextView) view;

        //subtitle
        view = finder.findRequiredView(source, R.id.subtitle, "field 'subtitleView'");
        target.subtitleView = (FLTextView) view;

        //excerpt_text
        view = finder.findRequiredView(source, R.id.excerpt_text, "field 'excerptView'");
        target.excerptView = (FLStaticTextView) view;

        //profile_bar
        view = finder.findRequiredView(source, R.id.profile_bar, "field 'profileBar'");
        target.profileBar = (ItemProfileBar) view;

        //action_bar
        view = finder.findRequiredView(source, R.id.action_bar, "field 'itemActionBar'");
        target.itemActionBar = (ItemActionBar) view;

    }

    public static void reset(TextOnlyView target)
    {
        target.titleView = null;
        target.subtitleView = null;
        target.excerptView = null;
        target.profileBar = null;
        target.itemActionBar = null;
    }
}
