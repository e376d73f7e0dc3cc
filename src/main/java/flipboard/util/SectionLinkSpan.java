/*
 * Clickable span for one section link inside text set by SocialHelper.setSectionLinkText. A click
 * opens a new Section built from the link, unless the manager is busy or the app is restricted.
 * Drawing uses the link's own color when it is nonzero, otherwise the link_blue resource. The
 * typeface is bold or default according to the link's bold flag.
 */
package flipboard.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import flipboard.app.R;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

final class SectionLinkSpan extends ClickableSpan {
    final FeedSectionLink link;
    final Bundle bundle;
    final Context context;

    SectionLinkSpan(FeedSectionLink link, Bundle bundle, Context context) {
        this.link = link;
        this.bundle = bundle;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        final boolean busy = SocialHelper.manager.isBusy();
        // While busy or restricted, a tap does nothing at all, not even registering the section.
        if (busy || FlipboardManager.isRestricted()) {
            return;
        }
        Section targetSection = new Section(link);
        SocialHelper.openSection(targetSection, view.getContext(), bundle);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // In restricted mode the paint color is left untouched, so the text is not tinted like a
        // link, while the typeface below is still applied.
        if (!FlipboardManager.isRestricted()) {
            int linkColor;
            if (link.linkColor != 0) {
                linkColor = link.linkColor;
            } else {
                linkColor = context.getResources().getColor(R.color.link_blue);
            }
            ds.setColor(linkColor);
        }
        ds.setTypeface(link.bold ? SocialHelper.manager.boldTypeface : SocialHelper.manager.defaultTypeface);
    }
}
